/*
 * Holds the state of one script run for a Hero owner: per-line integer and string arguments,
 * labels, run and sleep flags, and variables split into globals and a stack of local scopes.
 * Callers set currentLine, then read that line's arguments through resolveValue and getString. An
 * integer argument at or above VAR_OFFSET is a variable reference rather than a literal.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class Interpreter {
    /**
     * Marks the boundary between literal ints and variable references; the static block sets it to
     * 1048576.
     */
    private static int VAR_OFFSET;

    public Vector globals;
    public Vector locals;
    public Hashtable labels;
    public int[][] intArgs;
    public String[][] strings;
    public long sleepTime;
    public String name;
    public short[] opcodes;
    public boolean sleeping;

    public boolean instant;
    public boolean forced;
    public boolean running;
    public boolean background;

    private Stack scopeStack;

    public int lineCount, currentLine;

    public Hero owner;

    public Interpreter(Hero owner) {
        this.globals = new Vector();
        this.locals = new Vector();
        this.scopeStack = new Stack();
        this.labels = new Hashtable();
        this.owner = owner;
    }

    public final void jumpToMain() {
        Label label = (Label) this.labels.get("main");
        if (label == null) {
            this.currentLine = 0;
        } else {
            this.currentLine = label.line;
        }
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("参数：");
        // Both loops index by currentLine, so intArgs and strings must already hold a row for that
        // line.
        for (int i = 0; i < this.intArgs[this.currentLine].length; i++) {
            sb.append(this.intArgs[this.currentLine][i]);
            sb.append(" ");
        }
        for (int i = 0; i < this.strings[this.currentLine].length; i++) {
            sb.append("\"");
            sb.append(this.strings[this.currentLine][i]);
            sb.append("\"");
            sb.append(" ");
        }
        return sb.toString();
    }

    public final int resolveValue(int index) {
        int value = this.intArgs[this.currentLine][index];
        // Example with 2 globals: 1048576 reads globals[0], 1048578 reads locals[0], and 42 is
        // returned unchanged.
        if (value >= VAR_OFFSET) {
            int varIndex = value - VAR_OFFSET;
            if (varIndex < this.globals.size()) {
                return ((Attribute) this.globals.elementAt(varIndex)).getValue();
            }
            // Indices past the globals fall into the current local scope, which pushLocals
            // replaces.
            return ((Attribute) this.locals.elementAt(varIndex - this.globals.size())).getValue();
        } else {
            return value;
        }
    }

    public final boolean hasArgs(int index) {
        int firstArg = this.intArgs[this.currentLine][0];
        if (firstArg != 0) {
            return true;
        }
        return false;
    }

    public final String getString(int index) {
        return this.strings[this.currentLine][index];
    }

    public final Attribute findLocal(String key) {
        for (int i = 0; i < this.locals.size(); i++) {
            Attribute local = (Attribute)this.locals.elementAt(i);
            if (local.key.equals(key)) {
                return local;
            }
        }
        return null;
    }

    /**
     * 进入新函数时复制当前局部变量空间到栈并创建新局部变量空间
     */
    public final void pushLocals() {
        // Each call must pair with popLocals, which restores the Vector saved here.
        this.scopeStack.addElement(this.locals);
        this.locals = new Vector();
    }


    /**
     * 返回上级函数时从栈中恢复局部变量空间
     */
    public final void popLocals() {
        // Clearing empties the callee's scope before the caller's scope is restored; popping with
        // no matching push throws EmptyStackException.
        this.locals.removeAllElements();
        this.locals = (Vector)this.scopeStack.pop();
    }

    static {
        VAR_OFFSET = 1048576; // 256 * 256 * 16 = 1048576, 0x100000 小头序为 00 00 10 00
    }
}

/*
 * Loads compiled script files into Interpreter objects, caches them by file name and runs them one
 * instruction at a time. load reads a binary stream into per-line arrays of opcodes, string
 * arguments and integer arguments, followed by labels, global attributes and script variables.
 * register adds an interpreter to the shared running list and runs its first step at once; runAll
 * then steps every running script on each call. step first checks a chain of wait conditions
 * (sleep timer, global flags, dialogs, bar layout, blocking animations, sprite movement, camera
 * scrolling), then dispatches one opcode and advances currentLine. A Loader must be constructed
 * before register is called, because register goes through the static instance, and all scripts
 * share valueStack and GameState.scriptConstants.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * 脚本加载器
 */
public final class Loader implements ScriptOpcodes, Persistable {
  /**
   * Set by the constructor and used by the static register to call step, so register fails with a
   * null instance until a Loader has been built.
   */
  private static Loader instance;
  private GameMain game;
  /**
   * Scripts that runAll steps; step removes an entry once its running flag is false, so a
   * finished script leaves the list on the call after it ends.
   */
  private static Vector runningScripts = new Vector();
  /**
   * One stack shared by every running script: opcode 61 pushes values, opcode 62 pops a value into
   * a new variable and opcode 63 pops a return line.
   */
  private Stack valueStack = new Stack();
  /**
   * Keyed by the name with ".sc" appended, so a second load of the same name returns the same
   * Interpreter, still at its current line, and ignores the new sprite and isInstant arguments.
   */
  private static Hashtable scriptCache = new Hashtable();
  private Vector savedScripts = new Vector();
  private Vector savedOwners = new Vector();
  /**
   * The sprite most recently looked up by a sprite opcode; while it still has a path or non-zero
   * pending offsets, step holds every non-forced script.
   */
  private Hero currentSprite;
  /**
   * Set by opcodes 38 and 59 when their blocking argument is non-zero; step waits until isFinished
   * returns true and then clears it.
   */
  private Animation waitTask;
  /**
   * Set by opcode 51; step waits while the dialog's running flag stays true and drops the
   * reference once it turns false.
   */
  private SceneData waitDialog;

  public Loader(GameMain gameMain) {
    this.game = gameMain;
    // Builtins are registered before instance is published, so the event and save keys already
    // exist when the first script is registered.
    registerBuiltins();
    instance = this;
  }

  /**
   * 注册内置脚本变量
   */
  public static void registerBuiltins() {
    // Makes sure every name in EventKeys.keys and SaveKeys.saveKeys has an entry in
    // GameState.scriptConstants; a name found by findConstantEntry keeps its current value, and a
    // missing one is added with value 0.
    Attribute attr;
    int i = 0;
    for(i = 0; i < EventKeys.keys.length; i++) {
      if((attr = GameFlow.getConstant(EventKeys.keys[i])) == null) {
        attr = new Attribute(EventKeys.keys[i], 0);
        GameState.scriptConstants.put(EventKeys.keys[i], attr);
      }
    }
    for(i = 0; i < SaveKeys.saveKeys.length; i++) {
      if((attr = GameFlow.getConstant(SaveKeys.saveKeys[i])) == null) {
        attr = new Attribute(SaveKeys.saveKeys[i], 0);
        GameState.scriptConstants.put(SaveKeys.saveKeys[i], attr);
      }
    }
  }

  /**
   * Only empties the running list; cached interpreters stay in scriptCache with their current
   * line, so a later load returns them where they stopped.
   */
  public static void clearRunning() {
    runningScripts.removeAllElements();
  }

  /**
   * 注册运行一个脚本
   *
   * @param script
   */
  public static void register(Interpreter script) {
    // A script already in the list is not added or stepped a second time; only a debug message is
    // printed.
    if(!runningScripts.contains(script)) {
      // running marks the script as live; step removes any script whose running flag is false.
      script.running = true;
      script.jumpToMain();
      runningScripts.addElement(script);
      if(Config.debug) {
        System.out.println("===================reg================");
      }
      int i;
      for(i = 0; i < script.opcodes.length; i++) {
        if(Config.debug) {
          System.out.println(i + " " + ScriptOpcodes.commandNames[script.opcodes[i]]);
        }
      }

      // Runs the first instruction now instead of waiting for the next runAll; when instant is set,
      // step keeps chaining through the following instructions until a wait condition or the end
      // is reached.
      instance.step(script);
      // Except for background scripts, isScriptIdle becomes true only when that first run already
      // ended the script and cleared running again.
      if(!(script.background)) {
        GameState.isScriptIdle = !script.running;
      }
    } else if(Config.debug) {
      System.out.println("script have been reg-ed already");
    }
  }

  /**
   * After clearing, the next load of any name reads the resource again and builds a new
   * Interpreter.
   */
  public static void clearCache() {
    scriptCache.clear();
  }

  /**
   * 加载脚本文件
   *
   * @param name            脚本名称
   * @param referenceSprite 传入的脚本引用的角色（自身）
   * @param isInstant       是否连续执行
   * @return
   */
  public static Interpreter load(String name, Hero referenceSprite,
                                 boolean isInstant) {
    // Holds the instruction count read from the first short of the stream.
    short lineCount;
    Interpreter loadedScript = null;
    try {
      //检查结尾是否为.sc
      if(!name.endsWith(".sc")) {
        name += ".sc";
      }
      //初始化脚本解释器对象 和 文件缓存
      if(scriptCache.containsKey(name)) {
        return (Interpreter) (scriptCache.get(name));
      }
      loadedScript = new Interpreter(referenceSprite);
      loadedScript.name = name;
      loadedScript.instant = isInstant;
      if(Config.debug) {
        System.out.println(name);
      }
      // The stream holds a short instruction count, then for each instruction a short opcode,
      // optional int counts, UTF strings and ints, then the label, global and variable sections.
      DataInputStream dis = GameUtils.openResource(name);
      //加载编译的指令有多少行
      loadedScript.lineCount = lineCount = dis.readShort();
      //根据编译出的有效代码数初始化一些存放代码的集合
      loadedScript.opcodes = new short[lineCount];
      loadedScript.intArgs = new int[lineCount][];
      loadedScript.strings = new String[lineCount][];
      int strVarNum = 0;
      int intVarNum = 0;

      //读入每条编译后的有效代码（命令 和 参数）
      for(int i = 0; i < lineCount; i++) {
        short cmd = dis.readShort();
        if(Config.debug) {
          System.out.println("line=" + i + " " + ScriptOpcodes.commandNames[cmd]);
        }
        //存放每行命令
        loadedScript.opcodes[i] = cmd;
        //strVarNum :这行命令有多少个字符串参数
        //intVarNum :这行命令有多少个数字参数
        strVarNum = ScriptOpcodes.stringCounts[cmd];
        intVarNum = ScriptOpcodes.intCounts[cmd];
        if(Config.debug) {
          System.out.println(" cmd var " + strVarNum + " " + intVarNum);
        }
        //判断如果 strVarNum 等于-1，则 strVarNum 的值等于随后的下一个 int 值
        if(strVarNum == -1) {
          strVarNum = dis.readInt();
        }
        //初始化字符串参数集合
        loadedScript.strings[i] = new String[strVarNum];
        //判断如果 intVarNum 等于-1，则 intVarNum 的值等于随后的下一个 int 值
        if(intVarNum == -1) {
          intVarNum = dis.readInt();
        }
        //初始化数字参数集合
        loadedScript.intArgs[i] = new int[intVarNum];
        //读取和存储参数
        readArgs(loadedScript, i, dis);
      }

      // labelCount is reused as the entry count for each of the three trailing sections.
      int labelCount = dis.readShort();
      //读取和存储声明的标签
      for(int i = 0; i < labelCount; i++) {
        String key = dis.readUTF();
        byte type = dis.readByte();
        short value = dis.readShort();
        // Labels are keyed by name, so a repeated name replaces the earlier label.
        loadedScript.labels.put(key, new Label(key, type, value));
      }

      labelCount = dis.readShort();
      //读取全局属性变量
      for(int i = 0; i < labelCount; i++) {
        String key = dis.readUTF();
        int value = dis.readInt();
        Attribute att = new Attribute(key, value);
        // Global attributes overwrite any same-named entry in the shared scriptConstants and are also
        // kept in the script's globals, which step clears when the script is removed.
        GameState.scriptConstants.put(key, att);
        loadedScript.globals.addElement(att);
      }

      labelCount = dis.readShort();
      //读取脚本变量
      for(int i = 0; i < labelCount; i++) {
        // Script variables go only into globals and are not added to scriptConstants.
        loadedScript.globals.addElement(
                new Attribute(dis.readUTF(), dis.readInt()));
      }

      dis.close();
      //放入脚本解释器缓存类
      scriptCache.put(name, loadedScript);
      return loadedScript;
    } catch(IOException e) {
    }
    return loadedScript;
  }

  /**
   * 读取和存储参数
   *
   * @param script
   * @param line
   * @param dataIn
   * @throws IOException
   */
  private static void readArgs(Interpreter script, int line, DataInputStream dataIn)
          throws IOException {
    int i;
    // Strings are read first and ints second, matching the order the compiled stream stores them
    // after the counts.
    for(i = 0; i < script.strings[line].length; i++) {
      script.strings[line][i] = dataIn.readUTF();
      if(Config.debug) {
        System.out.print(script.strings[line][i] + " ");
      }
    }
    for(i = 0; i < script.intArgs[line].length; i++) {
      script.intArgs[line][i] = dataIn.readInt();
      if(Config.debug) {
        System.out.print(script.intArgs[line][i] + " ");
      }
    }
    if(Config.debug) {
      System.out.println();
    }
  }

  /**
   * 运行所有脚本
   */
  public final void runAll() {
    // Starts from true; every step of a live non-background script sets it back to false, so it
    // stays true only when no such script is still running.
    GameState.isScriptIdle = true;
    for(int i = 0; i < runningScripts.size(); i++) {
      Interpreter script = (Interpreter) runningScripts.elementAt(i);
      step(script);
      // A script that step removed moves the next one down to index i.
      if(!runningScripts.contains(script)) {
        i--;
      }
    }
  }

  /**
   * 逐行执行脚本
   * @param script
   */
  private void step(Interpreter script) {
    // A script marked dead by a previous step, by opcode 52 or by opcode 63 is removed here, and
    // its globals list is emptied.
    if(!script.running) {
      runningScripts.removeElement(script);
      script.globals.removeAllElements();
      return;
    }
    if(!(script.background)) {
      GameState.isScriptIdle = false;
    }
    //判断：如果当前代码行大于总代码行，跳出脚本运行
    if(script.currentLine >= script.lineCount - 1) {
      script.running = false;
      if(Config.debug) {
        System.out.println("脚本结束");
      }
      return;
    }
    //否则开始继续运行
    else {
      script.running = true;
    }
    //处于休眠状态时倒计时，未到时间则等待
    if(script.sleeping) {
      script.sleepTime -= Config.timeScale;
      if(script.sleepTime >= 0) {
        return;
      } else {
        script.sleeping = false;
      }
    }
    //非强制运行时，在以下各种等待状态下脚本停止
    if(!script.forced) {
      // && binds tighter than ||, so isMessageShown blocks only when the current screen's blocksInput is
      // also true.
      if(GameState.isPaused || GameState.isChoiceOpen
              || GameState.isConfirmOpen || GameState.isCreditsOpen
              || GameState.isMessageShown && GameState.currentMessage.visible) {
        return;
      }
      //对话框仍在运行则等待
      if(waitDialog != null) {
        if(!(waitDialog.isPlaying)) {
          waitDialog = null;
        } else {
          return;
        }
      }
      //界面边栏未归位则等待
      if(!(game.targetLeftBar == game.leftBarWidth
              && game.targetTopBar == game.topBarHeight
              && game.targetRightBar == game.rightBarX
              && game.targetBottomBar == game.bottomBarY)) {
        return;
      }
      //阻塞的动画未完成，则继续等待
      if(waitTask != null) {
        if(!(waitTask.isFinished())) {
          return;
        } else {
          waitTask = null;
        }
      }
      //假若有上条指令的角色对象，且路径列表不为空，则继续等待
      if(currentSprite != null) {
        if(currentSprite.hasPath()) {
          return;
        }
      }
      //假若有上条指令的角色对象，且pendingDx和pendingDy都不为空，则继续等待
      if(currentSprite != null) {
        if(!(currentSprite.pendingDx == 0
                && currentSprite.pendingDy == 0)) {
          return;
        }
      }
      //镜头移动未完成时，逐步滚动地图
      if(!(GameState.cameraX == 0 && GameState.cameraY == 0)) {
        GameMap m = game.sceneState.battlefield;
        for(int i = 0; i < 10; i++) {
          if(GameState.cameraX > 0) {
            GameState.cameraX--;
            if(m.scrollX < m.worldWidth - GameState.screenWidth) {
              m.scrollX++;
            }
          } else if(GameState.cameraX < 0) {
            GameState.cameraX++;
            if(m.scrollX > 0) {
              m.scrollX--;
            }
          }
          if(GameState.cameraY > 0) {
            GameState.cameraY--;
            if(m.scrollY < m.worldHeight - GameState.screenHeight) {
              m.scrollY++;
            }
          } else if(GameState.cameraY < 0) {
            GameState.cameraY++;
            if(m.scrollY > 0) {
              m.scrollY--;
            }
          }
        }
        return;
      }
    }
    //进入真正的脚本逻辑
    {
      //获得当前指令行
      short sc = script.opcodes[script.currentLine];
      if(Config.debug) {
        System.out.println(
                "run. cmd " + script.currentLine + " " + ScriptOpcodes.commandNames[sc] + " " + script.toString());
      }
      switch(sc) {
        // Defines or overwrites a shared attribute: a new name is added to scriptConstants, an existing
        // one only has its value changed.
        case 0: {
          //获取该行字符串变量
          String name = script.getString(0);
          //获取该行数字变量
          int value = script.resolveValue(0);
          Attribute attr;
          if((attr = GameFlow.findConstantEntry(script, name)) == null) {
            attr = new Attribute(name, value);
            GameState.scriptConstants.put(name, attr);
          } else {
            attr.setValue(value);
          }
          if(Config.debug) {
            System.out.println("def " + name + " " + value);
          }
          break;
        }
        // Jump targets are stored as line numbers and assigned minus one because currentLine++
        // follows the switch; target 12 gives 11, then 12. The key is checked as an attribute
        // first, then as a ListEntry by order, and a name that matches neither always jumps.
        case 1:
          // 如果当前索引变量与相应值不相等，跳转指定行
        {
          String key = script.getString(0);
          int value = script.resolveValue(0);
          int targetLine = script.resolveValue(1);
          Attribute attr;
          ListEntry item;
          if((attr = GameFlow.findConstantEntry(script, key)) != null) {
            if(attr.getValue() != value) {
              script.currentLine = targetLine - 1;
            }
          } else if((item = GameFlow.findItemByName(key)) != null) {
            if(item.order != value) {
              script.currentLine = targetLine - 1;
            }
          } else {
            script.currentLine = targetLine - 1;
          }

          break;
        }
        case 2:
          // 如果当前索引变量小于或等于相应值，跳转指定行
        {
          String key = script.getString(0);
          int value = script.resolveValue(0);
          int targetLine = script.resolveValue(1);
          Attribute attr;
          ListEntry item;
          if((attr = GameFlow.findConstantEntry(script, key)) != null) {
            if(attr.getValue() <= value) {
              script.currentLine = targetLine - 1;
            }
          } else if((item = GameFlow.findItemByName(key)) != null) {
            if(item.order <= value) {
              script.currentLine = targetLine - 1;
            }
          } else {
            script.currentLine = targetLine - 1;
          }

          break;
        }
        case 3:
          // 如果当前索引变量大于或等于相应值，跳转指定行
        {
          String key = script.getString(0);
          int value = script.resolveValue(0);
          int targetLine = script.resolveValue(1);
          if(Config.debug) {
            System.out.println("jms " + key + " " + value + " " + targetLine);
          }

          Attribute attr;
          ListEntry item;
          if((attr = GameFlow.findConstantEntry(script, key)) != null) {
            if(Config.debug) {
              System.out.println(attr.key + "=" + attr.getValue() + "?"
                      + value);
            }
            if(attr.getValue() >= value) {
              script.currentLine = targetLine - 1;
              if(Config.debug) {
                System.out.println(
                        "jump to line " + script.currentLine);
              }
            }
          } else if((item = GameFlow.findItemByName(key)) != null) {
            if(item.order >= value) {
              script.currentLine = targetLine - 1;
            }
          } else {
            script.currentLine = targetLine - 1;
          }

          break;
        }
        case 4:
          // Every string on this line is passed: the first names the target variable and the rest
          // form a postfix expression.
          evalPostfix(script, script.strings[script.currentLine]);
          break;
        case 5: {
          // 将指定角色瞬移到指定位置
          int roleIdx = script.resolveValue(0);
          currentSprite = game.sceneState.battlefield.objects.findById(roleIdx);
          if(currentSprite != null) {
            if(Config.debug) {
              System.out.println("setpos owner=" + currentSprite.index);
            }
            currentSprite.x = script.resolveValue(1)
                    + (GameMap.getTileSize() >> 1);
            currentSprite.y = script.resolveValue(2)
                    + (GameMap.getTileDim() >> 1);

            //对象移动导致位置改变，需重新排序
            game.sceneState.battlefield.sortNeeded = true;
            if(Config.debug) {
              System.out.println(
                      "setpos loc=" + currentSprite.x + " "
                              + currentSprite.y);
            }
          }
          break;
        }
        case 6: {
          // Sets the remaining movement offsets directly; the wait check in step holds the script
          // until both are zero again.
          int actorId = script.resolveValue(0);
          currentSprite = game.sceneState.battlefield.objects.findById(actorId);
          if(currentSprite != null) {
            currentSprite.pendingDx = script.resolveValue(1);
            currentSprite.pendingDy = script.resolveValue(2);
          }
          break;
        }
        case 7: {
          int roleId = script.resolveValue(0);
          currentSprite = game.sceneState.battlefield.objects.findById(roleId);
          if(currentSprite != null) {
            currentSprite.applyStance(script.resolveValue(1));
          }
          break;
        }
        case 8: {
          // Offsets run from the sprite's current position to the centred target: with x at 40, a
          // target of 64 and a tile size of 16, newX is 72 and dx is 32. Stance 3 is used when
          // moving to greater x and 2 for smaller x; equal x keeps the current stance.
          int roleId = script.resolveValue(0);
          currentSprite = game.sceneState.battlefield.objects.findById(roleId);
          if(currentSprite != null) {
            int newX = script.resolveValue(1)
                    + (GameMap.getTileSize() >> 1);
            int newY = script.resolveValue(2)
                    + (GameMap.getTileDim() >> 1);
            if(newX > currentSprite.x) {
              currentSprite.setStance(3);
            } else if(newX < currentSprite.x) {
              currentSprite.setStance(2);
            }
            int dx = newX - currentSprite.x;
            int dy = newY - currentSprite.y;
            currentSprite.pendingDx = dx;
            currentSprite.pendingDy = dy;
            if(Config.debug) {
              System.out.println("move x=" + dx + " y=" + dy);
            }
          }
          break;
        }
        case 9: {
          // The text is shown with a "D" prefix added.
          String text = script.getString(0);
          int portrait = script.resolveValue(0);
          int frame = script.resolveValue(1);
          GameFlow.showTextBox(script, portrait, frame, "D" + text);
          break;
        }
        // Opcodes 10, 12, 16 and 18 each clear one of the global flags that the wait check in step
        // tests, releasing non-forced scripts.
        case 10:
          GameState.isPaused = false;
          break;
        case 11:
          GameFlow.loadStartScene(game, script);
          break;
        case 12:
          GameState.isCreditsOpen = false;
          break;
        case 13: {
          // Starts the sleep countdown that step decrements; the chaining at the end of step is
          // skipped for this opcode so the countdown starts on the next call.
          int duration = script.resolveValue(0);
          script.sleeping = true;
          script.sleepTime = duration;
          break;
        }
        case 14: {
          // Unconditional jump; the minus one cancels the increment after the switch.
          int targetLine = script.resolveValue(0);
          script.currentLine = targetLine - 1;
          break;
        }
        case 15:
          showList(script);
          break;
        case 16:
          GameState.isChoiceOpen = false;
          break;
        case 17: {
          String chapterName = script.getString(0);
          String playerName = script.getString(1);
          String dialogAndRole = script.getString(2);
          GameFlow.startChapter(script, chapterName, playerName, dialogAndRole);
          break;
        }
        case 18:
          GameState.isConfirmOpen = false;
          break;
        // waitForKey may move currentLine back by one, so the same line runs again on the next
        // step until a matching key arrives.
        case 19:
          waitForKey(script);
          break;
        case 20: {
          // Quest entries move through order 0, then 1 here, 2 with opcode 21 and 3 with opcode
          // 47.
          int questKey = script.resolveValue(0);
          ListEntry item;
          if((item = GameFlow.getItem(questKey)) != null && item.order == 0) {
            item.order = 1;
          } else if(Config.debug) {
            System.out.println("脚本逻辑错误：已经领取任务！");
          }
          break;
        }
        case 21: {
          int questKey = script.resolveValue(0);
          ListEntry item;
          if((item = GameFlow.getItem(questKey)) != null) {
            item.order = 2;
          } else if(Config.debug) {
            System.out.println("脚本逻辑错误：未领取此任务！");
          }
          break;
        }
        case 22: {
          // Switches to the screen at this index in game.states.
          int screenIndex = script.resolveValue(0);
          game.setGameState((Screen) game.states
                          .elementAt(screenIndex), -1, true, true,
                  true);
          if(Config.debug) {
            System.out.println("不建议使用!");
          }
          break;
        }
        case 23: {
          int type = script.resolveValue(0);
          int x = script.resolveValue(1);
          int y = script.resolveValue(2);
          GameFlow.spawnActor(game.sceneState, type, x, y);
          break;
        }
        case 24:
          spawnSprite(script);
          break;
        case 26: {
          // centerCamera sets the scroll counters printed below, which step then drains before the
          // next line runs.
          int centerX = script.resolveValue(0);
          int centerY = script.resolveValue(1);
          GameFlow.centerCamera(game, centerX, centerY);
          if(Config.debug) {
            System.out.println("Global.focusMoveX=" + GameState.cameraX);
          }
          if(Config.debug) {
            System.out.println("Global.focusMoveY=" + GameState.cameraY);
          }
          break;
        }
        case 27: {
          String mapName = script.getString(0);
          int x = script.resolveValue(0);
          int y = script.resolveValue(1);
          GameFlow.enterMap(game, mapName, x, y);
          break;
        }
        case 28: {
          // Writes the second argument into the sprite's buffFrame when the id resolves to an
          // object.
          int roleId = script.resolveValue(0);
          currentSprite = game.sceneState.battlefield.objects.findById(roleId);
          if(currentSprite != null) {
            currentSprite.buffFrame = script.resolveValue(1);
          }
          break;
        }
        case 30: {
          String key = script.getString(0);
          int min = script.resolveValue(0);
          int max = script.resolveValue(1);
          Attribute attr;
          if((attr = GameFlow.findConstantEntry(script, key)) == null) {
            attr = new Attribute(key, 0);
            GameState.scriptConstants.put(key, attr);
          }
          attr.setValue(GameUtils.randomRange(min, max));
          if(Config.debug) {
            System.out.println("random " + attr.getValue());
          }
          break;
        }
        case 31:
          script.resolveValue(0);
          GameFlow.logUnimplementedAction();
          break;
        case 32:
          script.resolveValue(0);
          GameFlow.logUnimplementedMenu();
          break;
        case 33:
          GameFlow.saveGame(game, 0);
          break;
        case 34: {
          // Loads the save slot given by the argument.
          int slot = script.resolveValue(0);
          GameFlow.loadGame(game, slot);
          break;
        }
        case 35:
          // A non-zero int argument is passed as the first flag of the message call.
          GameFlow.addMessageAndShow(script.getString(0),
                  script.resolveValue(0) != 0, true);
          break;
        case 36:
          GameMain.clearMessages();
          if(Config.debug) {
            System.out.println("不建议使用");
          }
          break;
        case 37:
          unusedCommand(script);
          break;
        case 38: {
          String imgName = script.getString(0);
          int type = script.resolveValue(0);
          int x = script.resolveValue(1);
          int y = script.resolveValue(2);
          int layer = script.resolveValue(3);
          int direction = script.resolveValue(4);
          // A non-zero sixth argument makes the script wait for the new label's animation through
          // waitTask.
          boolean blocking = script.resolveValue(5) != 0;
          Effect effect = GameFlow.addAnimation(game, imgName, type, x, y, layer,
                  direction);
          if(blocking) {
            waitTask = effect.animation;
          }
          break;
        }
        case 39: {
          int layer = script.resolveValue(0);
          int index = script.resolveValue(1);
          boolean visible = script.resolveValue(2) != 0;
          GameFlow.setBlockVisible(game, layer, index, visible);
          break;
        }
        case 40: {
          if(Config.debug) {
            System.out.println("ScInterPreter.PlaySound()");
          }
          String filename = script.getString(0);
          int dimValue = script.resolveValue(0);
          GameFlow.playMusic(game, filename, dimValue);
          break;
        }
        case 41:
          GameFlow.haltMusic(game);
          break;
        case 42: {
          int roleId = script.resolveValue(0);
          boolean active = script.resolveValue(1) != 0;
          Hero target = game.sceneState.battlefield.objects.findById(roleId);
          if(target != null) {
            target.active = active;
          }
          break;
        }
        case 43:
          GameState.selectedHero = script.resolveValue(0);
          break;
        case 44: {
          int roleId = script.resolveValue(0);
          int action = script.resolveValue(1);
          GameFlow.showRoleStatus(game, roleId, action);
          break;
        }
        case 45: {
          // Feeds the key code to the game and runs one update at once, so the press takes effect
          // within this step.
          int key = script.resolveValue(0);
          game.keyPressed(key);
          if(Config.debug) {
            System.out.println("press " + key);
          }
          game.updateState();
          break;
        }
        case 46: {
          int roleId = script.resolveValue(0);
          currentSprite = game.sceneState.battlefield.objects.findById(roleId);
          if(currentSprite != null) {
            int x = script.resolveValue(1)
                    + (GameMap.getTileSize() >> 1);
            int y = script.resolveValue(2)
                    + (GameMap.getTileDim() >> 1);
            GameFlow.moveRole(currentSprite, x, y);
          }
          break;
        }
        case 47: {
          int questId = script.resolveValue(0);
          ListEntry item;
          if((item = GameFlow.getItem(questId)) != null) {
            item.order = 3;
          } else if(Config.debug) {
            System.out.println("脚本逻辑错误：未领取此任务！");
          }
          break;
        }
        case 48: {
          int heroIndex = script.resolveValue(0);
          GameFlow.switchHero(game.sceneState, heroIndex);
          break;
        }
        case 49: {
          // 设置连续执行及强制运行
          boolean enable = (script.resolveValue(0) != 0);
          script.instant = enable;
          script.forced = enable;
          break;
        }
        case 50:
          script.resolveValue(0);
          script.resolveValue(1);
          script.resolveValue(2);
          break;
        case 51: {
          String dialogName = script.getString(0);
          // The returned dialog is kept so step waits until it stops running.
          waitDialog = GameFlow.loadScene(game, dialogName);
          break;
        }
        case 52:
          // Returns before currentLine++ and without chaining; the next step sees running false and
          // removes the script.
          script.running = false;
          return;
        case 53: {
          int roleId = script.resolveValue(0);
          int behavior = script.resolveValue(1);
          Hero role = game.sceneState.battlefield.objects.findById(roleId);

          if(role != null) {
            role.setBehavior(behavior);
          }
          break;
        }
        case 54:
          GameFlow.addGameCompleteMessage();
          break;
        case 55:
          GameFlow.logUnimplementedEvent();
          break;
        case 56:
          GameFlow.showMainScreen(game);
          break;
        case 57: {
          int mapId = script.resolveValue(0);
          int oriMapWidth = script.resolveValue(1);
          int oriMapHeight = script.resolveValue(2);
          int targetTilesX = script.resolveValue(3);
          int targetTilesY = script.resolveValue(4);
          int changeTileSpeed = script.resolveValue(5);
          int leftTopTileX = script.resolveValue(6);
          int leftTopTileY = script.resolveValue(7);
          int topBarSize = script.resolveValue(8);
          int bottomBarSize = script.resolveValue(9);
          int delay = script.resolveValue(10);
          String variablePlay = script.getString(0);
          new Animation("/" + variablePlay);
          break;
        }
        case 58: {
          boolean isPaused = script.resolveValue(0) != 0;
          GameFlow.setPaused(game, isPaused);
          break;
        }
        case 59: {
          String spriteResource = script.getString(0);
          String name = script.getString(1);
          // A non-zero fifth argument blocks the script until the created effect's actor finishes.
          int repeats = script.resolveValue(0);
          int x = script.resolveValue(1);
          int y = script.resolveValue(2);
          int sequence = script.resolveValue(3);
          boolean isBlocking = script.resolveValue(4) != 0;
          ActorObject effect = GameFlow.createEffect(spriteResource, name, repeats,
                  x, y, sequence);
          if(isBlocking) {
            waitTask = effect.actor;
          }
          break;
        }
        case 60: {
          // Local variables live in the script's own locals list; findLocal decides between
          // updating the existing one and appending a new one.
          String key = script.getString(0);
          int value = script.resolveValue(0);
          Attribute att;
          if((att = script.findLocal(key)) == null) {
            att = new Attribute(key, value);
            script.locals.addElement(att);
          } else {
            att.setValue(value);
          }
          if(Config.debug) {
            System.out.println("def local " + key + " " + value);
          }
          break;
        }
        case 61: {
          // A numeric string is pushed as its value and any other string is looked up as an
          // attribute: "12" pushes 12, while "hp" pushes the value of attribute hp (0 if missing).
          String token = script.getString(0);
          int value = 0;
          try {
            value = Integer.parseInt(token);
          } catch(Exception e) {
            value = resolveValue(script, token);
          }
          valueStack.push(new Integer(value));
          break;
        }
        case 62: {
          // Always appends a new attribute to both locals and globals, even when the name already
          // exists.
          String key = script.getString(0);
          int value = ((Integer) valueStack.pop()).intValue();
          Attribute att = new Attribute(key, value);
          script.locals.addElement(att);
          script.globals.addElement(att);
          break;
        }
        case 63:
          // An empty stack means no caller is waiting, so the script is marked finished.
          if(valueStack.isEmpty()) {
            script.running = false;
            if(Config.debug) {
              System.out.println("script end!");
            }
          } else {
            // Restores the locals saved by opcode 66 before taking the return line, which must lie
            // under any pushed values on valueStack.
            script.popLocals();
            // 获取并弹出返回地址
            int returnLine = ((Integer) valueStack.pop()).intValue();
            // Minus one because currentLine++ after the switch moves onto the return line.
            script.currentLine = returnLine - 1;
          }
          break;
        case 65: {
          int goToIdx0 = script.resolveValue(0);
          break;
        }
        case 66:
          script.pushLocals();
          break;

        case 67:
          // Removes a shared attribute by name; later lookups of it fail until it is defined
          // again.
          GameState.scriptConstants.remove(script.getString(0));
          break;

        case 68: {
          int frames = script.resolveValue(0);
          int step = script.resolveValue(1);
          GameFlow.startShake(frames, step);
          break;
        }
        case 69: {
          // Both strings are read as hexadecimal, so "ff" gives 255 and "80" gives 128.
          int colorA = Integer.parseInt(script.getString(0), 16);
          int colorB = Integer.parseInt(script.getString(1), 16);
          int duration = script.resolveValue(0);

          GameFlow.startFlash(duration, colorA, colorB);
          break;
        }
        case 70: {
          boolean objectsOnly = script.hasArgs(0);
          GameFlow.setObjectsOnly(game, objectsOnly);
          break;
        }
        case 71:
          handleExtension(script);
          break;
        case 72: {
          int x = script.resolveValue(0);
          int y = script.resolveValue(1);
          int width = script.resolveValue(2);
          int height = script.resolveValue(3);
          GameFlow.setViewport(game, x, y, width, height);
          break;
        }
        case 73: {
          // 如果当前索引变量等于相应值，跳转指定行
          String key = script.getString(0);
          int value = script.resolveValue(0);
          int targetLine = script.resolveValue(1);

          if(Config.debug) {
            System.out.println("jms " + key + " " + value + " " + targetLine);
          }

          Attribute attr;
          ListEntry item;
          if((attr = GameFlow.findConstantEntry(script, key)) != null) {
            if(Config.debug) {
              System.out.println(attr.key + "=" + attr.getValue() + "?"
                      + value);
            }
            if(attr.getValue() == value) {
              script.currentLine = targetLine - 1;
              if(Config.debug) {
                System.out.println(
                        "jump to line " + script.currentLine);
              }
            }
          } else if((item = GameFlow.findItemByName(key)) != null) {
            if(item.order == value) {
              script.currentLine = targetLine - 1;
            }
          } else {
            script.currentLine = targetLine - 1;
          }

          break;
        }
        case 74:
          clearSprites(script);
          break;
        case 75: {
          int roleParam0 = script.resolveValue(0);
          int roleParam1 = script.resolveValue(1);
          GameFlow.setScrollOffset(game, roleParam0, roleParam1);
          break;
        }
        case 76: {
          // 如果当前索引变量小于相应值，跳转指定行
          String key = script.getString(0);
          int value = script.resolveValue(0);
          int targetLine = script.resolveValue(1);

          if(Config.debug) {
            System.out.println("jms " + key + " " + value + " " + targetLine);
          }

          Attribute attr;
          ListEntry item;
          if((attr = GameFlow.findConstantEntry(script, key)) != null) {
            if(Config.debug) {
              System.out.println(attr.key + "=" + attr.getValue() + "?"
                      + value);
            }
            if(attr.getValue() < value) {
              script.currentLine = targetLine - 1;
              if(Config.debug) {
                System.out.println(
                        "jump to line " + script.currentLine);
              }
            }
          } else if((item = GameFlow.findItemByName(key)) != null) {
            if(item.order < value) {
              script.currentLine = targetLine - 1;
            }
          } else {
            script.currentLine = targetLine - 1;
          }

          break;
        }
        case 77: {
          // 如果当前索引变量大于相应值，跳转指定行
          String key = script.getString(0);
          int value = script.resolveValue(0);
          int targetLine = script.resolveValue(1);

          if(Config.debug) {
            System.out.println("jms " + key + " " + value + " " + targetLine);
          }

          Attribute attr;
          ListEntry item;
          if((attr = GameFlow.findConstantEntry(script, key)) != null) {
            if(Config.debug) {
              System.out.println(attr.key + "=" + attr.getValue() + "?"
                      + value);
            }
            if(attr.getValue() > value) {
              script.currentLine = targetLine - 1;
              if(Config.debug) {
                System.out.println(
                        "jump to line " + script.currentLine);
              }
            }
          } else if((item = GameFlow.findItemByName(key)) != null) {
            if(item.order > value) {
              script.currentLine = targetLine - 1;
            }
          } else {
            script.currentLine = targetLine - 1;
          }

          break;
        }
        case 78: {
          String eventName = script.getString(0);
          GameFlow.enterScene(eventName);
          break;
        }
        case 79: {
          boolean enabled = script.resolveValue(0) != 0;
          GameState.isSkillMenuLocked = enabled;
          break;
        }
        case 80: {
          int roleId = script.resolveValue(0);
          int action = script.resolveValue(1);
          int loops = script.resolveValue(2);
          Hero role;
          if((role = game.sceneState.battlefield.objects.findById(roleId)) != null) {
            GameFlow.playRoleAction(role, action, loops);
          }
          break;
        }
        default:
          break;
      }

      // Moves to the next line; jumps and returns stored their target minus one so this lands
      // exactly on the target.
      script.currentLine++;
      // Chaining recurses once per line, so a long run of chained lines runs inside one runAll
      // call until a wait check returns or the script ends.
      if(script.instant) {
        // 休眠指令后不连续执行
        if(sc != 13) {
          step(script);
        }
      }
    }
  }

  /**
   * Calls update, which releases its animation, on each entry in GameState.effectList whose name
   * equals the line's first string and then removes it from the list.
   */
  private static void clearSprites(Interpreter script) {
    String spriteId = script.getString(0);
    for(int i = 0; i < GameState.effectList.size(); i++) {
      ActorObject object = (ActorObject) GameState.effectList.elementAt(i);
      if(spriteId.equals(object.name)) {
        object.update();
        GameState.effectList.removeElementAt(i);
        i--;
      }
    }
  }

  /**
   * 获取该指令不需要执行的参数以跳过
   * @param script
   */
  private void unusedCommand(Interpreter script) {
    // Reads every integer argument of the line, the first separately and the rest into vars,
    // before logging.
    int first = script.resolveValue(0);
    int[] vars = new int[(script.intArgs[script.currentLine].length - 1)];
    for(int i = 0; i < vars.length; i++) {
      vars[i] = script.resolveValue(i + 1);
    }

    GameFlow.logUnimplementedEvent();
  }

  /**
   * 计算后缀表达式并赋值给第一个变量
   *
   * @param script
   * @param expr
   */
  private static void evalPostfix(Interpreter script, String[] expr) {
    // Operands stay as strings on this stack and results are pushed back as decimal strings, so
    // resolveValue handles numbers, names and results alike. With tokens x a 3 + 2 * and a equal
    // to 4, a and 3 give 7, then 7 and 2 give 14, and x becomes 14.
    Stack operands = new Stack();
    Attribute target = GameFlow.resolveConstant(script, expr[0]);
    for(int i = 1; i < expr.length; i++) {
      String token = expr[i];
      if(token.equals("+") || token.equals("-") || token.equals("*")
              || token.equals("/")) {
        // The right operand is popped first, so with tokens a 3 -, left is a and right is 3;
        // division truncates toward zero as in Java int arithmetic.
        int right = resolveValue(script, (String) operands.pop());
        int left = resolveValue(script, (String) operands.pop());
        int result;

        if(token.equals("+")) {
          result = left + right;
        } else if(token.equals("-")) {
          result = left - right;
        } else if(token.equals("*")) {
          result = left * right;
        } else {
          result = left / right;
        }
        operands.push(new Integer(result).toString());
      } else {
        operands.push(token);
      }
    }
    int value = resolveValue(script, (String) operands.pop());
    target.setValue(value);
  }

  /**
   * A token whose first character is a digit, or a minus sign followed by a digit, is parsed as a
   * number; any other token is looked up with findConstantEntry, and a missing name yields 0.
   */
  private static int resolveValue(Interpreter script, String key) {
    if(Character.isDigit(key.charAt(0))
            || key.length() > 1 && key.charAt(0) == '-' && Character.isDigit(key.charAt(1))) {
      return Integer.parseInt(key);
    } else {
      Attribute attr;
      if((attr = GameFlow.findConstantEntry(script, key)) != null) {
        return attr.getValue();
      } else {
        if(Config.debug) {
          System.out.println("get null of calc var");
          return 0;
        }
      }
    }
    return 0;
  }

  private void spawnSprite(Interpreter script) {

    // The arguments are, in order, trigger type, x, y, width, height, movable flag, owner id and
    // repeatable flag, with the script name in the first string.
    int type = script.resolveValue(0);
    int x = script.resolveValue(1);
    int y = script.resolveValue(2);
    int width = script.resolveValue(3);
    int height = script.resolveValue(4);
    // If either coordinate is -1, both are picked at random below half the map size on each axis
    // until the collision cell is 0; with a mapWidth of 40, x falls in 0 to 19.
    if(x == -1 || y == -1) {
      do {
        x = GameUtils.nextPositiveInt()
                % (game.sceneState.battlefield.mapWidth >> 1);
        y = GameUtils.nextPositiveInt()
                % (game.sceneState.battlefield.mapHeight >> 1);
      } while(game.sceneState.battlefield.collision[y][x] != 0);
      if(Config.debug) {
        System.out.println("x=" + x + " " + "y=" + y);
      }
    }
    // The script name gets a leading "/" before being passed on.
    String name = "/" + script.getString(0);
    boolean movable = script.resolveValue(5) != 0;
    int npcId = script.resolveValue(6);
    boolean repeatable = script.resolveValue(7) != 0;
    GameFlow.addRoleBinding(game.sceneState.battlefield, x, y, width,
            height, type, movable, name, npcId, repeatable);
    if(Config.debug) {
      System.out.println(name);
    }
  }

  /**
   * 接收按键触发脚本 或 继续等待
   * @param script
   */
  private static void waitForKey(Interpreter script) {
    // The number of int arguments decides the mode: with none, any non-zero GameState.pressedKey
    // is accepted; otherwise only one of the listed values is.
    int argCount = script.intArgs[script.currentLine].length;
    // Set on every attempt while waiting and cleared only when a value is accepted.
    GameState.isWaitingForKey = true;
    if(argCount == 0) {
      if(GameState.pressedKey != 0) {
        int pressed = GameState.pressedKey;
        Attribute attr;
        // An accepted value is stored under EventKeys.keys[0] in scriptConstants so later lines can
        // branch on it, and pressedKey is reset to 0 so it is used only once.
        if((attr = GameFlow.findConstantEntry(script, EventKeys.keys[0])) == null) {
          attr = new Attribute(EventKeys.keys[0], pressed);
        } else {
          attr.setValue(pressed);
        }
        GameState.scriptConstants.put(EventKeys.keys[0], attr);
        GameState.isWaitingForKey = false;
        GameState.pressedKey = 0;
      } else {
        // Cancels the increment after the switch, so this line runs again on the next step.
        script.currentLine--;
      }
    } else {
      int[] keys = new int[argCount];
      // Each listed key is resolved through resolveValue, so names as well as numbers may be
      // given.
      for(int i = 0; i < keys.length; i++) {
        keys[i] = script.resolveValue(i);
      }
      boolean isTriggered = false;
      for(int i = 0; i < keys.length; i++) {
        if(GameState.pressedKey == keys[i]) {
          isTriggered = true;
        }
      }
      if(!isTriggered) {
        script.currentLine--;
      } else {
        int pressed = GameState.pressedKey;
        Attribute attr;
        if((attr = GameFlow.findConstantEntry(script, EventKeys.keys[0])) == null) {
          attr = new Attribute(EventKeys.keys[0], pressed);
        } else {
          attr.setValue(pressed);
        }
        GameState.scriptConstants.put(EventKeys.keys[0], attr);
        GameState.isWaitingForKey = false;
        GameState.pressedKey = 0;
      }
    }
    if(Config.debug) {
      System.out.println("scan key=" + GameState.pressedKey);
    }
  }

  private static void showList(Interpreter script) {
    String text = script.getString(0);
    // The first string is the text and the rest are choices: a line with 3 strings shows one text
    // with 2 choices.
    String[] choices = new String[(script.strings[script.currentLine].length - 1)];
    for(int i = 0; i < choices.length; i++) {
      choices[i] = script.getString(i + 1);
    }
    GameFlow.showChoice(script, text, choices);
  }

  /**
   * 处理扩展指令
   * @param script
   */
  private void handleExtension(Interpreter script) {
    if(Config.debug) {
      System.out.println("无扩展接口！");
    }
    // The first int selects the sub-command, and the first string carries its arguments, mostly as
    // comma-separated integers.
    int subCommand = script.resolveValue(0);
    String str = script.getString(0);

    switch(subCommand) {
      case 2:
        // "0,n" passes n to selectHero; "1,n" clears activated[n] and clears the companion's status
        // effects when the companion's own index is flagged as activated.
        String[] heroArgs = GameUtils.splitString(str, ",");
        int mode = Integer.valueOf(heroArgs[0]).intValue();
        int heroIndex = Integer.valueOf(heroArgs[1]).intValue();
        if(mode == 0) {
          game.sceneState.selectHero(heroIndex);
        } else if(mode == 1) {
          if(GameState.companion != null) {
            if(GameState.activated[GameState.companion.index]) {
              GameState.activated[heroIndex] = false;
              GameState.companion.stats.clearPoison();
              GameState.companion.stats.clearVertigo();
              GameState.companion.stats.clearLoseHeart();
              GameState.companion.active = false;
              GameState.companion = null;
            }
          }
        }
        break;
      case 5:
        // "12,3" calls incrementUsage(12) three times and then shows a message with the count and
        // the object's label.
        String[] itemArgs = GameUtils.splitString(str, ",");
        int itemId = Integer.valueOf(itemArgs[0]).intValue();
        int count = Integer.valueOf(itemArgs[1]).intValue();
        int k;
        for(k = 0; k < count; k++) {
          GameState.incrementUsage(itemId);
        }
        ObjectInfo oi = new ObjectInfo(itemId);
        GameFlow.addMessageAndShow("得到" + count + "个" + oi.label, false, false);
        break;
      case 0:
        int fade = Integer.valueOf(str).intValue();
        // Sets the scene's fade value and restarts a 12-frame fade.
        game.sceneState.fadeIn = fade;
        game.sceneState.fadeFrames = 12;
        break;
      case 1:
        Integer.valueOf(str).intValue();
        break;
      case 3:
        String booleanId[] = GameUtils.splitString(str, ",");
        // Unlocks or locks the given id depending on whether the second number is non-zero.
        int hostId = Integer.valueOf(booleanId[0]).intValue();
        int cmd = Integer.valueOf(booleanId[1]).intValue();
        GameState.setUnlocked(hostId, cmd != 0);
        break;
      case 4:
        int key = Integer.valueOf(str).intValue();
        if(key != 0) {
          GameState.setInputEnabled(true);
        } else {
          GameState.setInputEnabled(false);
        }
        break;
      case 6:
        String[] pet = GameUtils.splitString(str, ",");
        // Updates the pet in that slot and refreshes its status; an empty slot is skipped.
        int hostIndex = Integer.valueOf(pet[0]).intValue();
        int levelUp = Integer.valueOf(pet[1]).intValue();
        if(GameState.pets[hostIndex] != null) {
          GameState.pets[hostIndex].initialize(hostIndex, levelUp);
          GameState.pets[hostIndex].applyEquipment();
          GameState.pets[hostIndex].applyBuff(hostIndex);
          GameState.pets[hostIndex].fullRestore();
        }
        break;
      case 7:
        // 0 and 1 both open the option screen and feed it key 0 or 1; other values do nothing.
        int optionKey = Integer.valueOf(str).intValue();
        if(optionKey == 0) {
          game.setGameState(game.optionState, -1, false, true, false);
          game.optionState.setState(0);
        } else if(optionKey == 1) {
          game.setGameState(game.optionState, -1, false, true, false);
          game.optionState.setState(1);
        }
        break;
      case 8:
        String hisCard = str;
        int flag = Integer.valueOf(hisCard).intValue();
        GameState.setAutoPlay(flag != 0 ? true : false);
        break;
      case 9:
        String[] equipArgs = GameUtils.splitString(str, ",");
        // Equips the given item on the pet slot and restores it; there is no null check on the slot
        // here.
        int slot = Integer.valueOf(equipArgs[0]).intValue();
        int itemIndex = Integer.valueOf(equipArgs[1]).intValue();
        GameState.pets[slot].equipItem(itemIndex);
        GameState.pets[slot].fullRestore();
        break;
      case 10:
        boolean enable = Integer.valueOf(str).intValue() != 0;
        // Starts from index 1, so hero 0 is never toggled; only heroes whose activated entry is
        // set change active.
        for(int j = 1; j < GameState.activated.length; j++) {
          if(GameState.activated[j]) {
            game.sceneState.heroes[j].active = enable;
          }
        }
        break;
      case 12:
        // The value 100 switches to the story screen; any other value is a level id, reloaded only
        // when it differs from the current level, with tile id and default x and y taken from
        // strings 1 to 3.
        if(Integer.valueOf(str).intValue() != 100) {
          if(Integer.valueOf(str).intValue() != WorldMap.currentLevel) {
            WorldMap.loadLevel(Integer.valueOf(str).intValue());
          }
          WorldMap.seekTileById(Integer.valueOf(
                  script.getString(1)).intValue());
          GameMap.defaultX = Integer.valueOf(
                  script.getString(2)).intValue();
          GameMap.defaultY = Integer.valueOf(
                  script.getString(3)).intValue();
          GameFlow.enterMap(game, WorldMap.currentTile.mapName, -1, -1);
          // The music starts again only while GameState.musicEnabled is set.
          if(GameState.musicEnabled) {
            game.startMusic();
          }
        } else {
          game.setGameState(game.mapScreen, -1, true, true, false);

        }
        break;
      case 11:
        if(!GameState.hasSeenIntro) {
          // Before the intro has been seen, this opens the menu screen on purchase offer 0
          // (openDialog); afterwards it returns to the scene screen.
          game.setGameState(game.menuState, -1, false, true, false);
          game.menuState.openDialog(0);
        } else {
          game.setGameState(game.sceneState, -1, false, false, false);

        }
        break;
      case 13:
        game.setGameState(game.menuState, -1, false, true, false);
        game.menuState.openDialog(9);
        break;
      case 14:
        game.setGameState(game.menuState, -1, false, true, false);
        game.menuState.openDialog(10);
        break;
      case 15:
        String[] attributes = GameUtils.splitString(str, ",");
        // "r,a,v" writes v into StatTable.table[r][a] directly.
        int roleId = Integer.valueOf(attributes[0]).intValue();
        int attrID = Integer.valueOf(attributes[1]).intValue();
        int newValue = Integer.valueOf(attributes[2]).intValue();
        StatTable.table[roleId][attrID] = newValue;
        break;
      case 16:
        // Resets every pet slot and expects each slot to be filled.
        for(int j = 0; j < GameState.pets.length; j++) {
          GameState.pets[j].fullRestore();
        }
        break;
      //设置bgm
      case 17:
        // Sub-commands 17 to 20 each store one on or off setting: zero is off and any other number
        // is on.
        int bgm = Integer.valueOf(str).intValue();
        GameState.hasBgm = bgm != 0;
        break;
      //设置音效
      case 18:
        int sfx = Integer.valueOf(str).intValue();
        GameState.hasSfx = sfx != 0;
        break;
      //设置震动
      case 19:
        int vibration = Integer.valueOf(str).intValue();
        GameState.hasVibration = vibration != 0;
        break;
      case 20:
        int notification = Integer.valueOf(str).intValue();
        GameState.hasNotification = notification != 0;
        break;
      case 21:
        String costNum[] = GameUtils.splitString(str, ",");
        // Type 0 adds to budget and type 1 to energy, each capped at 999999: a budget of 999000
        // plus 5000 becomes 999999.
        int what = Integer.valueOf(costNum[0]).intValue();
        int times = Integer.valueOf(costNum[1]).intValue();
        if(what == 0) {
          GameState.budget += times;
          if(GameState.budget >= 999999) {
            GameState.budget = 999999;
          }
        } else if(what == 1) {
          GameState.energy += times;
          if(GameState.energy >= 999999) {
            GameState.energy = 999999;
          }
        }
        break;
      default:
        break;
    }

  }

  public final void load(DataInputStream dataIn) throws IOException {
    // Reads a byte count, then for each record a short role id, a UTF script name and a short
    // line; the script goes through the static load, so a cached interpreter is reused and only
    // its line is replaced.
    byte c = dataIn.readByte();
    savedScripts.removeAllElements();
    savedOwners.removeAllElements();
    for(int i = 0; i < c; i++) {
      int roleId = dataIn.readShort();
      Hero sprite = game.sceneState.battlefield.objects.findById(roleId);
      Interpreter script = load(dataIn.readUTF(), sprite, false);
      script.currentLine = dataIn.readShort();
      savedScripts.addElement(script);
      savedOwners.addElement(new Integer(roleId));
    }
  }

  /**
   * Once the saved map is loaded again, puts the scripts read by load back in the running list at
   * their saved lines, with their owners looked up on the new map.
   */
  public final void resumeSaved() {
    for(int i = 0; i < savedScripts.size(); i++) {
      Interpreter script = (Interpreter) savedScripts.elementAt(i);
      script.owner = game.sceneState.battlefield.objects.findById(((Integer) savedOwners.elementAt(i)).intValue());
      script.background = true;
      script.running = true;
      scriptCache.put(script.name, script);
      runningScripts.addElement(script);
    }
    savedScripts.removeAllElements();
    savedOwners.removeAllElements();
  }

  public final void handleEvent(DataWriter dataOut) {
    // Only background scripts are counted and written; the count is written first as a single
    // byte, and each matching script then writes its owner index, name and current line.
    int pendingEvents = 0;
    for(int i = 0; i < runningScripts.size(); i++) {
      Interpreter script = (Interpreter) runningScripts.elementAt(i);
      if(script.background) {
        pendingEvents++;
      }
    }

    try {
      // A failure writing the count is swallowed, and the records are still written after it.
      dataOut.out.writeByte((byte) pendingEvents);
    } catch(IOException e) {
    }
    for(int i = 0; i < runningScripts.size(); i++) {
      Interpreter script = (Interpreter) runningScripts.elementAt(i);
      if(script.background) {
        dataOut.writeShort(script.owner.index);
        dataOut.writeString(script.name);
        dataOut.writeShort(script.currentLine);
      }
    }

  }

}

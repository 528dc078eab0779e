/*
 * Keeps sprites in a doubly linked list threaded through their next and previous fields, together
 * with a size count. Adding appends at the tail and removing unlinks a sprite; both set
 * world.sortNeeded.
 */
package unnamed;

public final class SpriteList {
    public Hero head;
    private GameMap world;
    public int size;

    public SpriteList(GameMap world) {
        this.world = world;
    }

    /**
     * The first sprite is taken without a check. A later sprite whose non-negative index is
     * already present is ignored, and size does not change. Negative indexes are never treated as
     * duplicates.
     */
    public final void add(Hero sprite) {
        if (this.head == null) {
            this.head = sprite;
            if (Config.debug) {
                System.out.println("add new role");
            }
        } else {
            if (sprite.index >= 0 && this.findById(sprite.index) != null) {
                if (Config.debug) {
                    System.out.println(" already contain ");
                }

                return;
            }

            if (Config.debug) {
                System.out.println(" not contain " + sprite.index);
            }

            Hero last = this.tail();
            last.next = sprite;
            sprite.previous = last;
        }

        ++this.size;
        this.world.sortNeeded = true;
    }

    /**
     * Walks from head to the last node; head must be non-null.
     */
    private Hero tail() {
        Hero node = this.head;
        if (node.next == null) {
            return node;
        } else {
            while (node.next != null) {
                node = node.next;
            }

            return node;
        }
    }

    /**
     * A linear search that returns the first sprite with that index, or null.
     */
    public final Hero findById(int id) {
        Hero node = this.head;

        while (node != null) {
            if (node.index == id) {
                return node;
            }

            node = node.next;
        }

        if (Config.debug) {
            System.out.println("Sprite get null of id " + id);
        }

        return null;
    }

    /**
     * Requires a non-empty list. A non-head sprite with neither neighbour is taken as not in the
     * list, so size is left unchanged; its links are cleared in every case.
     */
    public final void remove(Hero sprite) {
        sprite.update();
        if (this.head.equals(sprite)) {
            this.head = this.head.next;
            if (this.head != null) {
                this.head.previous = null;
            }
            --this.size;
        } else {
            boolean unlinked = true;
            if (sprite.previous != null) {
                unlinked = false;
                sprite.previous.next = sprite.next;
            }

            if (sprite.next != null) {
                unlinked = false;
                sprite.next.previous = sprite.previous;
            }

            if (!unlinked) {
                --this.size;
            }
        }

        sprite.previous = null;
        sprite.next = null;
        this.world.sortNeeded = true;
    }

    /**
     * Unlinks every node so that cleared sprites keep no neighbours. A zero count skips
     * everything, and sortNeeded is not set.
     */
    public final void clear() {
        if (this.size != 0) {
            if (this.head != null) {
                Hero next;
                for (Hero node = this.head; node != null; node = next) {
                    next = node.next;
                    node.previous = null;
                    node.next = null;
                }

                this.head.previous = null;
                this.head.next = null;
                this.head = null;
                this.size = 0;
            }
        }
    }
}

package unnamed;

public final class SpriteList {
    public Hero head;
    private Battlefield world;
    public int size;

    public SpriteList(Battlefield world) {
        this.world = world;
    }

    public final void add(Hero sprite) {
        if (this.head == null) {
            this.head = sprite;
            if (Config.debugEnabled) {
                System.out.println("add new role");
            }
        } else {
            if (sprite.id >= 0 && this.findById(sprite.id) != null) {
                if (Config.debugEnabled) {
                    System.out.println(" already contain ");
                }

                return;
            }

            if (Config.debugEnabled) {
                System.out.println(" not contain " + sprite.id);
            }

            Hero last = this.tail();
            last.next = sprite;
            sprite.prev = last;
        }

        ++this.size;
        this.world.sortNeeded = true;
    }

    private Hero tail() {
        Hero node;
        if ((node = this.head).next == null) {
            return node;
        } else {
            while (node.next != null) {
                node = node.next;
            }

            return node;
        }
    }

    public final Hero findById(int id) {
        Hero node = this.head;

        while (node != null) {
            if (node.id == id) {
                return node;
            }

            node = node.next;
        }

        if (Config.debugEnabled) {
            System.out.println("Sprite get null of id " + id);
        }

        return null;
    }

    public final void remove(Hero sprite) {
        sprite.detach();
        if (this.head.equals(sprite)) {
            this.head = this.head.next;
            if (this.head != null) {
                this.head.prev = null;
            }
            --this.size;
        } else {
            boolean unlinked = true;
            if (sprite.prev != null) {
                unlinked = false;
                sprite.prev.next = sprite.next;
            }

            if (sprite.next != null) {
                unlinked = false;
                sprite.next.prev = sprite.prev;
            }

            if (!unlinked) {
                --this.size;
            }
        }

        this.world.sortNeeded = true;
    }

    public final void clear() {
        if (this.size != 0) {
            if (this.head != null) {
                Hero next;
                for (Hero node = this.head; node != null; node = next) {
                    next = node.next;
                    node.prev = null;
                    node.next = null;
                }

                this.head.prev = null;
                this.head.next = null;
                this.head = null;
                this.size = 0;
            }
        }
    }
}

/*
 * Loads a tile map resource into tile layers, a collision grid, three layers of scenery sprites,
 * drifting images and four fixed exits. It then draws and scrolls that world around the selected
 * hero, and answers movement and exit queries against the collision grid. loadMap drives the load:
 * it disposes the previous map, then reads the stream in a fixed order through readHeader,
 * readHeroes or the skip helpers, readObjects, initExits and readAnimations, and finally places
 * and frames the heroes. clear and reload work as a pair: clear drops cached images and marks the
 * map, and reload rebuilds images by replaying the per-image scale bytes in the same order
 * readHeader consumed them. paint merges objects and back sprites by depth and caches that order
 * until a sort is requested.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ImageCache base supplies get(name, scale), which image sprites use in both readHeader and
 * reload.
 */
public final class GameMap extends ImageCache implements Persistable {
    /**
     * Animation name of the first animated front sprite; it selects the particle set and the
     * parallax scenery, handleEvent writes it out and load reads it back.
     */
    private String sceneryName;
    private EffectSprite[] backSceneries;
    private EffectSprite[] foreSceneries;
    /**
     * Set by loadMap; when true the current enemies, effects, projectiles and items are kept, hero
     * and object records are skipped, and paint leaves out the foreground scenery.
     */
    public boolean keepState;
    /**
     * One flag per entry of exits, in the same order, taken from WorldMap.currentTile.exitFlags;
     * checkExits ignores closed exits and their markers start inactive.
     */
    private boolean[] exitOpen;
    /**
     * Start tile that initExits uses when the world cursor did not move between maps.
     */
    public static int defaultX = 0;
    public static int defaultY = 0;
    /**
     * Column and row used to place heroes when loadMap gets -1,-1 and no hero record or spawn
     * request placed them; initExits fills it from the direction of travel.
     */
    private int[] startTile = new int[2];
    public int mapWidth;
    public int mapHeight;
    private int layerCount;
    private int viewWidth;
    private int viewHeight;
    private Image cachedImage;
    /**
     * Indexed [layer][row][column]; a null cell comes from a negative tile index in the stream and
     * is empty.
     */
    private Tile[][][] tiles;
    /**
     * Static, so every map shares it; readHeader overwrites it on each load and all pixel and tile
     * conversions below use the latest value.
     */
    public static int tileSize = 16;
    public int worldWidth;
    public int worldHeight;
    /**
     * Holds RoleBinding entries; applyTriggers fires the ones whose type is 1.
     */
    public Vector triggers = new Vector(10, 10);
    /**
     * Indexed [row][column]; 0 is walkable and any other value blocks movement, spawning and the
     * walkable-row search in initExits.
     */
    public byte[][] collision;
    public String mapName;
    public String mapDescription;
    public BattleScene game;
    /**
     * When set, the next full paint resorts frontSprites by bottom edge and clears the flag.
     */
    public boolean needsBackRebuild;
    /**
     * When set, the next full paint resorts overlaySprites by bottom edge and clears the flag.
     */
    public boolean needsFrontRebuild;
    /**
     * One Effect per exit, placed at the exit's top-left corner; paint draws markers 1 to 3 under
     * the objects and marker 0 above the foreground scenery.
     */
    private Entity[] exitMarkers;
    public Entity[] frontSprites;
    public Entity[] backSprites;
    public Entity[] overlaySprites;
    /**
     * Linked list of Hero nodes through head, next and previous; paint reorders it by bottom edge
     * whenever sortNeeded is set.
     */
    public SpriteList objects;
    private Vector tempSprites = new Vector(4, 4);
    private Vector animatedSprites = new Vector(8, 8);
    private Vector interactiveSprites = new Vector(8, 8);
    private Exit[] exits;
    private DriftingImage[] animations;
    private int spawnCount = 0;
    /**
     * Cursor into sceneryData[0]; every tile sheet and image sprite load takes the next scale
     * byte, so loads must happen in the same order in readHeader and reload.
     */
    private int imageIndex;
    /**
     * Set by clear and reset by reload and at the end of loadMap; reload does nothing unless it is
     * set.
     */
    private boolean needsReload = false;
    private int backgroundColor;
    /**
     * loadMap gives it one row of 512 bytes; image loads read their scale value from that row in
     * sequence.
     */
    private byte[][] sceneryData;
    private String[] tileImageNames;
    /**
     * World pixel at the view's left edge; every entity paint receives it as the offset.
     */
    public int scrollX;
    public int scrollY;
    private int visibleEndX;
    private int visibleEndY;
    /**
     * When set, paint draws only the back scenery and the objects, skipping tiles, sprites, items
     * and overlays.
     */
    public boolean objectsOnly;
    public boolean hasTriggerEnemy = false;
    public Enemy triggerEnemy;
    /**
     * When set, the next full paint resorts the objects, merges them with backSprites and refills
     * drawOrder; when clear, paint replays drawOrder unchanged even if objects moved.
     */
    public boolean sortNeeded = true;
    /**
     * Cached merged draw order of objects and back sprites; its length is kept at objects.size +
     * backSprites.length and drawCount holds how many slots the last merge filled.
     */
    private Entity[] drawOrder;
    private int drawCount;
    /**
     * Two pixels per tile; built and drawn only while Config.showBoxes is set.
     */
    private Image minimap;
    /**
     * Set by load so the next loadMap without a hero record places heroes at spawnTileX and
     * spawnTileY; loadMap clears it once used.
     */
    public boolean hasSpawnRequest = false;
    private int spawnTileX;
    private int spawnTileY;
    /**
     * Exit index remembered when checkExits opens the return prompt instead of leaving the map.
     */
    public static int lastExit = 0;

    /**
     * The sprite list is created with this map as its owner; no map data exists until loadMap
     * runs.
     */
    public GameMap(final BattleScene game) {
        this.objects = new SpriteList(this);
        this.game = game;
    }

    /**
     * Before any map is loaded tiles is null, so only the base image cache is cleared; after a
     * load, every scenery piece, layer sprite and object gets update() first.
     */
    public final void clear() {
        if (Config.debug) {
            System.out.println("PMap.clear()");
        }
        this.cachedImage = null;
        if (this.tiles != null) {
            for (int i = 0; i < this.backSceneries.length; ++i) {
                this.backSceneries[i].update();
            }
            for (int j = 0; j < this.foreSceneries.length; ++j) {
                this.foreSceneries[j].update();
            }
            for (int k = 0; k < this.frontSprites.length; ++k) {
                this.frontSprites[k].update();
            }
            for (int l = 0; l < this.backSprites.length; ++l) {
                this.backSprites[l].update();
            }
            for (int m = 0; m < this.overlaySprites.length; ++m) {
                this.overlaySprites[m].update();
            }
            for (Hero a = this.objects.head; a != null; a = a.next) {
                a.update();
            }
        }
        super.clear();
        // Marks the images as gone so the next reload call rebuilds them.
        this.needsReload = true;
    }

    /**
     * Drops every per-map array after clear so the next load starts from nulls; createScenery only
     * rebuilds the parallax scenery when those arrays are null. Without a loaded map it does no
     * more than clear.
     */
    public final void dispose() {
        this.clear();
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.length; ++i) {
                this.tiles[i] = null;
            }
            this.tiles = null;
            for (int j = 0; j < this.collision.length; ++j) {
                this.collision[j] = null;
            }
            this.collision = null;
            this.exitMarkers = null;
            this.backSceneries = null;
            this.foreSceneries = null;
            this.frontSprites = null;
            this.backSprites = null;
            this.overlaySprites = null;
            this.exits = null;
            this.animations = null;
            for (int k = 0; k < this.sceneryData.length; ++k) {
                this.sceneryData[k] = null;
            }
            this.sceneryData = null;
        }
    }

    public final void reload() {
        // Reset on every call, even when nothing is reloaded, so the scale bytes line up with the
        // order readHeader used.
        this.imageIndex = 0;
        if (!this.needsReload) {
            return;
        }
        if (Config.debug) {
            System.out.println("=================map reload=================");
        }
        final Image[] images = new Image[this.tileImageNames.length];
        final int[] tileCounts = new int[this.tileImageNames.length];
        int total = 0;
        for (int i = 0; i < images.length; ++i) {
            // Scale bytes are consumed in the readHeader order: tile sheets first, then image
            // sprites of the front, back and overlay layers, one byte each.
            images[i] = GameUtils.loadImageScaled("/" + this.tileImageNames[i], this.sceneryData[0][this.imageIndex++]);
            final int count = images[i].getWidth() / GameMap.tileSize * (images[i].getHeight() / GameMap.tileSize);
            // tileCounts is cumulative, so sheet i owns global indexes tileCounts[i-1] up to
            // tileCounts[i]-1; a 128x64 sheet and a 64x64 sheet with 16-pixel tiles give counts 32
            // and 48.
            tileCounts[i] = i == 0 ? count : tileCounts[i - 1] + count;
            total += count;
        }
        final Image[] tileImages = new Image[total];
        for (int i = 0; i < tileCounts.length; ++i) {
            final int columns = images[i].getWidth() / GameMap.tileSize;
            final int start = i == 0 ? 0 : tileCounts[i - 1];
            for (int j = start; j < tileCounts[i]; ++j) {
                // A tile's local index j - start is laid out row by row; with 8 columns and
                // 16-pixel tiles, local index 11 sits at column 3, row 1, so x 48 and y 16.
                final int x = (j - start) % columns * GameMap.tileSize;
                final int y = (j - start) / columns * GameMap.tileSize;
                tileImages[j] = Image.createImage(images[i], x, y, GameMap.tileSize, GameMap.tileSize, 0);
            }
        }
        this.computeViewport();
        for (int i = 0; i < total; ++i) {
            tileImages[i] = null;
        }
        // Scenery and animated sprites reload their own animations, while image sprites fetch
        // their image again from the cache with the next scale byte.
        for (int i = 0; i < this.backSceneries.length; ++i) {
            this.backSceneries[i].reloadAnimation();
        }
        for (int i = 0; i < this.foreSceneries.length; ++i) {
            this.foreSceneries[i].reloadAnimation();
        }
        for (int i = 0; i < this.frontSprites.length; ++i) {
            if (this.frontSprites[i] instanceof ImageSprite) {
                final ImageSprite sprite = (ImageSprite) this.frontSprites[i];
                sprite.image = this.get(sprite.name, this.sceneryData[0][this.imageIndex++]);
            }
            else {
                ((Effect) this.frontSprites[i]).reloadSprite();
            }
        }
        for (int i = 0; i < this.backSprites.length; ++i) {
            if (this.backSprites[i] instanceof ImageSprite) {
                final ImageSprite sprite = (ImageSprite) this.backSprites[i];
                sprite.image = this.get(sprite.name, this.sceneryData[0][this.imageIndex++]);
            }
            else {
                ((Effect) this.backSprites[i]).reloadSprite();
            }
        }
        for (int i = 0; i < this.overlaySprites.length; ++i) {
            if (this.overlaySprites[i] instanceof ImageSprite) {
                final ImageSprite sprite = (ImageSprite) this.overlaySprites[i];
                sprite.image = this.get(sprite.name, this.sceneryData[0][this.imageIndex++]);
            }
            else {
                ((Effect) this.overlaySprites[i]).reloadSprite();
            }
        }
        // Objects are reset only after every layer image has been restored.
        for (Hero a = this.objects.head; a != null; a = a.next) {
            a.reset();
        }
        // The scroll is pulled back inside the world before drawing resumes.
        this.clampScroll();
        this.needsReload = false;
    }

    /**
     * tileX and tileY request a hero tile, with -1,-1 meaning the start tile from initExits;
     * keepState keeps the current actors and skips hero and object records; fullLoad keeps type-1
     * object records and fires type-1 triggers at the end.
     */
    public final void loadMap(String name, final int tileX, final int tileY, final boolean keepState, final boolean fullLoad) {
        this.keepState = keepState;
        // The progress target climbs through 5, 20, 40, 80 and 100 as sections finish, with
        // host.waitForLoad called between the steps.
        GameMain.loadProgress = 0;
        GameMain.loadTarget = 5;
        this.game.host.pickTip();
        GameState.resetInput();
        this.imageIndex = 0;
        // Only the map names ZC1, ZC2 and ZC3 switch GameState.isDebug on, which changes how
        // checkExits leaves the map.
        if (!name.equals("ZC1") && !name.equals("ZC2") && !name.equals("ZC3")) {
            GameState.isDebug = false;
        }
        else {
            GameState.isDebug = true;
        }
        // A bare name such as "A1" becomes "A1.map" and is opened as "/A1.map".
        if (!name.endsWith(".map")) {
            name = name + ".map";
        }
        this.mapName = name;
        final DataInputStream stream = GameUtils.openResource("/" + name);
        Loader.clearCache();
        this.game.host.waitForLoad();
        this.dispose();
        // Without keepState the battle lists start empty, so actors from the previous map do not
        // carry over.
        if (!keepState) {
            this.game.enemies.removeAllElements();
            this.game.effects.removeAllElements();
            this.game.projectiles.removeAllElements();
            this.game.items.removeAllElements();
        }
        // An activated companion is stopped, has its path and target cleared, and is moved onto
        // the hero so it arrives together with the hero.
        if (GameState.companion != null && GameState.activated[GameState.companion.index]) {
            GameState.companion.stopAction();
            GameState.companion.clearPath();
            GameState.companion.enableTrail(GameState.hero);
            GameState.companion.timer = 0;
            GameState.companion.target = null;
            GameState.companion.setPosition(GameState.hero.x, GameState.hero.y);
        }
        this.game.storyTriggered = false;
        this.hasTriggerEnemy = false;
        this.triggerEnemy = null;
        this.tempSprites.removeAllElements();
        this.animatedSprites.removeAllElements();
        this.interactiveSprites.removeAllElements();
        this.triggers.removeAllElements();
        this.objects.clear();
        // Fresh row of scale bytes for this load; imageIndex was reset above, so readHeader starts
        // reading at entry 0.
        this.sceneryData = new byte[1][512];
        this.game.host.waitForLoad();
        try {
            // The shared animation exists only on world cells of type 2; on other cells any
            // previous one is released and cleared.
            if (WorldMap.currentTile.cellType == 2) {
                GameState.sharedImages = new Animation("/EG_0");
                GameState.sharedImages.play(0);
                GameState.sharedImages.setRepeat(-1);
            }
            else {
                if (GameState.sharedImages != null) {
                    GameState.sharedImages.release();
                }
                GameState.sharedImages = null;
            }
            this.readHeader(stream, keepState);
            GameMain.loadTarget = 20;
            this.game.host.waitForLoad();
            boolean heroPlaced;
            if (keepState) {
                heroPlaced = true;
                // Each hero record is 14 bytes (three ints and two bytes, as readHeroes reads
                // them), so a count of 3 skips 42 bytes.
                stream.skip(stream.readInt() * 14);
                // Object records are skipped with the same layout readObjects reads, so the stream
                // stays aligned for the following sections.
                skipEntities(stream);
            }
            else {
                heroPlaced = this.readHeroes(stream);
                this.readObjects(stream, fullLoad);
            }
            this.game.host.waitForLoad();
            GameMain.loadTarget = 40;
            this.game.host.waitForLoad();
            // One byte between the object records and the drifting images is read and ignored.
            stream.readByte();
            // initExits needs the collision grid from readHeader and the world cursor state, and
            // it must run before any placement below uses startTile.
            this.initExits();
            this.game.host.waitForLoad();
            this.readAnimations(stream);
            stream.close();
            GameMain.loadTarget = 80;
            // When no hero record placed the party, the priority is a pending spawn request, then
            // the start tile for -1,-1, then the given column, then a stored spawn column, and
            // finally a fixed fallback.
            if (!heroPlaced) {
                if (this.hasSpawnRequest) {
                    this.hasSpawnRequest = false;
                    // Only the column is pulled into range: negative columns become 5 and columns
                    // past the edge become mapWidth - 3; the row is used as stored.
                    if (this.spawnTileX < 0) {
                        this.spawnTileX = 5;
                    }
                    else if (this.spawnTileX >= this.mapWidth) {
                        this.spawnTileX = this.mapWidth - 3;
                    }
                    // Heroes go to the pixel centre of the tile; with 16-pixel tiles, tile (5, 10)
                    // becomes (88, 168).
                    this.game.moveHeroesTo(this.spawnTileX * GameMap.tileSize + GameMap.tileSize / 2, this.spawnTileY * GameMap.tileSize + GameMap.tileSize / 2);
                }
                else if (tileX == -1 && tileY == -1) {
                    if (this.startTile[0] < 0) {
                        this.startTile[0] = 5;
                    }
                    else if (this.startTile[0] >= this.mapWidth) {
                        this.startTile[0] = this.mapWidth - 3;
                    }
                    this.game.moveHeroesTo(this.startTile[0] * GameMap.tileSize + GameMap.tileSize / 2, this.startTile[1] * GameMap.tileSize + GameMap.tileSize / 2);
                }
                else if (tileX > 0 && tileX < this.mapWidth) {
                    this.game.moveHeroesTo(tileX * GameMap.tileSize + GameMap.tileSize / 2, tileY * GameMap.tileSize + GameMap.tileSize / 2);
                }
                else if (this.spawnTileX > 0 && this.spawnTileX < this.mapWidth) {
                    this.game.moveHeroesTo(this.spawnTileX * GameMap.tileSize + GameMap.tileSize / 2, this.spawnTileY * GameMap.tileSize + GameMap.tileSize / 2);
                }
                else {
                    // Last resort is column 5 in the third row from the bottom; with 16-pixel
                    // tiles and 30 rows that is (88, 440).
                    this.game.moveHeroesTo(5 * GameMap.tileSize + GameMap.tileSize / 2, (this.mapHeight - 3) * GameMap.tileSize + GameMap.tileSize / 2);
                }
            }
            this.game.host.waitForLoad();
            this.game.show();
            this.game.host.waitForLoad();
            // drawOrder gets one slot per object and back sprite, and sortNeeded makes the first
            // paint fill it.
            this.drawOrder = new Entity[this.objects.size + this.backSprites.length];
            this.sortNeeded = true;
            this.game.host.waitForLoad();
            this.computeViewport();
            this.game.host.waitForLoad();
            if (!keepState) {
                // The view first jumps so the selected hero is half a screen from the left edge,
                // for example hero x 500 on a 240-wide screen gives scroll 380 before clamping,
                // and centerOnHero then sets the vertical position.
                this.scrollTo(this.objects.findById(GameState.selectedHero).x - GameState.screenWidth / 2, 0);
                this.centerOnHero();
            }
            this.game.host.waitForLoad();
            GameMain.loadTarget = 100;
            this.game.host.waitForLoad();
            if (!keepState) {
                // The flags passed to setGameState differ depending on whether this game is
                // already the host's current state.
                if (this.game.equals(this.game.host.currentState)) {
                    this.game.host.setGameState(this.game, -1, false, false, true);
                }
                else {
                    this.game.host.setGameState(this.game, -1, true, true, true);
                }
            }
            if (fullLoad) {
                // Type-1 triggers fire only after the heroes are placed and the game state is set.
                this.applyTriggers();
            }
        }
        catch (IOException ex) {
        }
        if (Config.showBoxes) {
            // The minimap is built only when the debug boxes are enabled, after the map size is
            // known.
            this.createMinimap(2);
        }
        this.needsReload = false;
    }

    /**
     * Triggers of any other type stay in the list without firing.
     */
    private void applyTriggers() {
        for (int i = 0; i < this.triggers.size(); ++i) {
            final RoleBinding trigger = (RoleBinding) this.triggers.elementAt(i);
            if (trigger.type == 1) {
                trigger.trigger(this.game);
            }
        }
    }

    /**
     * Each record is a UTF image name, a short left and top, a byte periodX and periodY, and a
     * boolean behind-sprites flag; an int background colour follows the last record and fills the
     * screen at the start of paint.
     */
    private void readAnimations(final DataInputStream stream) throws IOException {
        final byte count = stream.readByte();
        this.animations = new DriftingImage[count];
        for (int n = 0; n < count; ++n) {
            this.animations[n] = new DriftingImage(this);
            final DriftingImage animation = this.animations[n];
            animation.name = stream.readUTF();
            animation.image = GameUtils.loadImage("/" + animation.name);
            animation.left = stream.readShort();
            animation.top = stream.readShort();
            animation.periodX = stream.readByte();
            animation.periodY = stream.readByte();
            animation.behindSprites = stream.readBoolean();
        }
        this.backgroundColor = stream.readInt();
    }

    /**
     * Each record is skipped as nine bytes (four shorts and the type byte), a boolean, a UTF
     * string, two bytes for a short and a final boolean, mirroring readObjects field by field.
     */
    private static void skipEntities(final DataInputStream stream) throws IOException {
        for (int count = stream.readInt(), i = 0; i < count; ++i) {
            stream.skip(9L);
            stream.readBoolean();
            stream.readUTF();
            stream.skip(2L);
            stream.readBoolean();
        }
    }

    /**
     * Each record holds a rectangle, a type, a movable flag, a script path, an NPC id and a
     * repeatable flag; records of type 1 are kept only on a full load, every other type always.
     */
    private void readObjects(final DataInputStream stream, final boolean fullLoad) throws IOException {
        for (int count = stream.readInt(), i = 0; i < count; ++i) {
            final short x = stream.readShort();
            final short y = stream.readShort();
            final short width = stream.readShort();
            final short height = stream.readShort();
            final byte type = stream.readByte();
            final boolean movable = stream.readBoolean();
            final String scriptPath = "/" + stream.readUTF();
            final short npcId = stream.readShort();
            final boolean repeatable = stream.readBoolean();
            if (fullLoad || type != 1) {
                GameFlow.addRoleBinding(this, x, y, width, height, type, movable, scriptPath, npcId, repeatable);
            }
        }
    }

    /**
     * Every hero in game.heroes is relinked into objects, whether or not a record mentions it; the
     * result tells loadMap whether a record placed the main hero.
     */
    private boolean readHeroes(final DataInputStream stream) throws IOException {
        boolean heroPlaced = false;
        for (int i = 0; i < this.game.heroes.length; ++i) {
            // Links are cleared first so no stale next or previous pointer from the previous map
            // survives objects.add.
            this.game.heroes[i].previous = null;
            this.game.heroes[i].next = null;
        }
        for (int j = 0; j < this.game.heroes.length; ++j) {
            this.game.heroes[j].reset();
            // Hero 0 is never deactivated here; other heroes stay in the list but inactive unless
            // GameState.activated marks them.
            if (j != 0 && !GameState.activated[j]) {
                this.game.heroes[j].active = false;
            }
            this.objects.add(this.game.heroes[j]);
        }
        this.game.getMainHero().timer = 0;
        this.game.getMainHero().actionDelay = 0;
        this.game.getMainHero().level = this;
        for (int count = stream.readInt(), k = 0; k < count; ++k) {
            final int x = stream.readInt();
            final int y = stream.readInt();
            final int heroIndex = stream.readInt();
            final byte stance = stream.readByte();
            final byte facing = stream.readByte();
            Hero hero;
            // A record with the main hero's index moves the whole party through moveHeroesTo; any
            // other index creates a new Hero following the main hero and adds it to the object
            // list.
            if (heroIndex == this.game.getMainHero().index) {
                hero = this.game.getMainHero();
                this.game.moveHeroesTo(x, y);
                heroPlaced = true;
                if (Config.debug) {
                    System.out.println("hero load at " + x + " " + y);
                }
            }
            else {
                hero = new Hero(heroIndex, this.game.getMainHero(), this.game.pathFinder, this);
                hero.setBehavior(0);
                this.addObject(hero);
            }
            hero.setPosition(x, y);
            hero.setStance(stance);
            hero.facing = facing;
        }
        return heroPlaced;
    }

    private void addObject(final Hero hero) {
        this.objects.add(hero);
    }

    /**
     * Keeps game.items ordered by ascending worldY so later items paint over earlier ones; a new
     * item goes before the first item lying strictly lower, so with worldY 10, 20, 30 a new 20
     * lands at index 2.
     */
    public final void insertByPriority(final Hero hero) {
        int i;
        for (i = 0; i < this.game.items.size(); ++i) {
            final ItemDrop item = (ItemDrop) this.game.items.elementAt(i);
            if (((ItemDrop) hero).worldY < item.worldY) {
                break;
            }
        }
        this.game.items.insertElementAt(hero, i);
    }

    /**
     * Adds to game.effects and to the object list; its place in the depth order appears only after
     * the next sort request.
     */
    public final void addNpc(final Hero hero) {
        this.game.effects.addElement(hero);
        this.addObject(hero);
    }

    /**
     * Adds to game.projectiles and to the object list.
     */
    public final void addEffect(final Hero hero) {
        this.game.projectiles.addElement(hero);
        this.addObject(hero);
    }

    /**
     * Adds to game.enemies and to the object list; checkExits keeps exits shut while that enemy
     * list is non-empty.
     */
    public final void addProp(final Hero hero) {
        this.game.enemies.addElement(hero);
        this.addObject(hero);
    }

    /**
     * Undoes addProp by removing the same hero from both game.enemies and the object list.
     */
    public final void removeProp(final Hero hero) {
        this.game.enemies.removeElement(hero);
        this.objects.remove(hero);
    }

    /**
     * Stream order: tile sheet names, description, tile size, map size, layer count, tile indexes,
     * ignored bytes, collision, optional actors, then front, back and overlay sprite records.
     */
    private void readHeader(final DataInputStream stream, final boolean keepState) throws IOException {
        this.tileImageNames = new String[stream.readByte()];
        for (int i = 0; i < this.tileImageNames.length; ++i) {
            this.tileImageNames[i] = stream.readUTF();
        }
        this.mapDescription = stream.readUTF();
        final int tileWidth = stream.readInt();
        final int tileHeight = stream.readInt();
        GameMap.tileSize = tileWidth;
        GameMap.tileSize = tileHeight;
        final Image[] images = new Image[this.tileImageNames.length];
        final int[] tileCounts = new int[this.tileImageNames.length];
        int total = 0;
        // Each sheet's tiles get consecutive global indexes, with tileCounts holding the running
        // total after each sheet.
        for (int i = 0; i < images.length; ++i) {
            images[i] = GameUtils.loadImageScaled("/" + this.tileImageNames[i], this.sceneryData[0][this.imageIndex++]);
            total += images[i].getWidth() / tileWidth * (images[i].getHeight() / tileHeight);
            tileCounts[i] = total;
        }
        this.mapWidth = stream.readInt();
        this.mapHeight = stream.readInt();
        this.layerCount = stream.readByte();
        this.worldWidth = GameMap.tileSize * this.mapWidth;
        this.worldHeight = GameMap.tileSize * this.mapHeight;
        this.viewWidth = GameState.screenWidth;
        this.viewHeight = GameState.screenHeight;
        // tiles is allocated [layer][row][column] and filled from the stream below.
        this.tiles = new Tile[this.layerCount][this.mapHeight][this.mapWidth];
        final Image[] tileImages = new Image[total];
        for (int i = 0; i < tileCounts.length; ++i) {
            final int columns = images[i].getWidth() / GameMap.tileSize;
            final int start = i == 0 ? 0 : tileCounts[i - 1];
            for (int j = start; j < tileCounts[i]; ++j) {
                final int x = (j - start) % columns * GameMap.tileSize;
                final int y = (j - start) / columns * GameMap.tileSize;
                tileImages[j] = Image.createImage(images[i], x, y, GameMap.tileSize, GameMap.tileSize, 0);
            }
        }
        // Tile indexes are stored per layer column by column (x outer, y inner), and a negative
        // index leaves the cell empty.
        for (int layer = 0; layer < this.layerCount; ++layer) {
            for (int x = 0; x < this.mapWidth; ++x) {
                for (int y = 0; y < this.mapHeight; ++y) {
                    final int index = stream.readInt();
                    if (index >= 0) {
                        this.tiles[layer][y][x] = new Tile(tileImages[index], index);
                    }
                }
            }
        }
        for (int i = 0; i < total; ++i) {
            tileImages[i] = null;
        }
        // one byte per tile and layer is read and ignored
        for (int layer = 0; layer < this.layerCount; ++layer) {
            for (int x = 0; x < this.mapWidth; ++x) {
                for (int y = 0; y < this.mapHeight; ++y) {
                    stream.readByte();
                }
            }
        }
        // Collision bytes follow the same column-by-column order as the tile indexes.
        this.collision = new byte[this.mapHeight][this.mapWidth];
        for (int x = 0; x < this.mapWidth; ++x) {
            for (int y = 0; y < this.mapHeight; ++y) {
                this.collision[y][x] = stream.readByte();
            }
        }
        // A boolean flag guards an optional list of placed actors, each given by three ints: type,
        // x and y.
        if (stream.readBoolean()) {
            final int count = stream.readInt();
            for (int i = 0; i < count; ++i) {
                final int type = stream.readInt();
                final int x = stream.readInt();
                final int y = stream.readInt();
                GameFlow.spawnActor(this.game, type, x, y);
            }
        }
        // Random actors from the world tile's attributes are added only when the current actors
        // were not kept.
        if (!keepState) {
            this.scatterSpawns();
        }
        String scenery = null;
        final int frontCount = stream.readInt();
        this.frontSprites = new Entity[frontCount];
        for (int i = 0; i < frontCount; ++i) {
            Entity sprite;
            // Sprite record: a boolean for animated; then either an int frame and a UTF animation
            // name, or a byte transform and a UTF image name; then int x, y, width, height, an
            // ignored short and a short extraHeight.
            if (stream.readBoolean()) {
                final int frame = stream.readInt();
                final String animationName = stream.readUTF();
                // Only the first animated front sprite names the scenery and sets up particle
                // slots; later animated sprites leave both unchanged.
                if (scenery == null) {
                    scenery = animationName;
                    this.sceneryName = scenery;
                    System.out.println("sceneryname=" + scenery);
                    this.setupSlots(scenery);
                }
                final Effect effect = new Effect();
                effect.loadAnimation(animationName, frame);
                // An effect goes into animatedSprites if its frame has a body box and into
                // interactiveSprites if it has an attack box, so one effect can be in both lists
                // or in neither.
                if (effect.animation.hasBodyBox(frame)) {
                    this.animatedSprites.addElement(effect);
                }
                if (effect.animation.hasAttackBox(frame)) {
                    this.interactiveSprites.addElement(effect);
                }
                sprite = effect;
            }
            else {
                final ImageSprite imageSprite = new ImageSprite();
                imageSprite.transform = stream.readByte();
                imageSprite.name = stream.readUTF();
                imageSprite.image = this.get(imageSprite.name, this.sceneryData[0][this.imageIndex++]);
                sprite = imageSprite;
            }
            sprite.index = i;
            sprite.x = stream.readInt();
            sprite.y = stream.readInt();
            sprite.width = stream.readInt();
            sprite.height = stream.readInt();
            // The short between the size and extraHeight is read and ignored.
            stream.readShort();
            sprite.extraHeight = stream.readShort();
            this.frontSprites[i] = sprite;
        }
        // The parallax scenery is built right after the front layer, from the scenery name found
        // there.
        this.createScenery(scenery);
        final int backCount = stream.readInt();
        this.backSprites = new Entity[backCount];
        // Back sprites use the same record layout and join the depth merge in paint; they never
        // change the scenery name.
        for (int i = 0; i < backCount; ++i) {
            Entity sprite;
            if (stream.readBoolean()) {
                final int frame = stream.readInt();
                final String animationName = stream.readUTF();
                final Effect effect = new Effect();
                effect.loadAnimation(animationName, frame);
                if (effect.animation.hasBodyBox(frame)) {
                    this.animatedSprites.addElement(effect);
                }
                if (effect.animation.hasAttackBox(frame)) {
                    this.interactiveSprites.addElement(effect);
                }
                sprite = effect;
            }
            else {
                final ImageSprite imageSprite = new ImageSprite();
                imageSprite.transform = stream.readByte();
                imageSprite.name = stream.readUTF();
                imageSprite.image = this.get(imageSprite.name, this.sceneryData[0][this.imageIndex++]);
                sprite = imageSprite;
            }
            sprite.index = i;
            sprite.x = stream.readInt();
            sprite.y = stream.readInt();
            sprite.width = stream.readInt();
            sprite.height = stream.readInt();
            stream.readShort();
            sprite.extraHeight = stream.readShort();
            this.backSprites[i] = sprite;
        }
        // Overlay sprites use the same record layout and are drawn above the objects.
        final int overlayCount = stream.readInt();
        this.overlaySprites = new Entity[overlayCount];
        for (int i = 0; i < overlayCount; ++i) {
            Entity sprite;
            if (stream.readBoolean()) {
                final int frame = stream.readInt();
                final String animationName = stream.readUTF();
                final Effect effect = new Effect();
                effect.loadAnimation(animationName, frame);
                if (effect.animation.hasBodyBox(frame)) {
                    this.animatedSprites.addElement(effect);
                }
                if (effect.animation.hasAttackBox(frame)) {
                    this.interactiveSprites.addElement(effect);
                }
                sprite = effect;
            }
            else {
                final ImageSprite imageSprite = new ImageSprite();
                imageSprite.transform = stream.readByte();
                imageSprite.name = stream.readUTF();
                imageSprite.image = this.get(imageSprite.name, this.sceneryData[0][this.imageIndex++]);
                sprite = imageSprite;
            }
            sprite.index = i;
            sprite.x = stream.readInt();
            sprite.y = stream.readInt();
            sprite.width = stream.readInt();
            sprite.height = stream.readInt();
            stream.readShort();
            sprite.extraHeight = stream.readShort();
            this.overlaySprites[i] = sprite;
        }
    }

    /**
     * Every existing particle and spark state releases its sprite and the lists are emptied, so
     * switching maps never leaves slots from the previous scenery.
     */
    private void setupSlots(final String scenery) {
        this.game.particlesEnabled = false;
        this.game.sparksEnabled = false;
        if (this.game.particles.size() > 0) {
            for (int n = 0; n < this.game.particles.size(); ++n) {
                final PlayerState playerState = (PlayerState) this.game.particles.elementAt(n);
                if (playerState.sprite != null) {
                    playerState.sprite.release();
                }
                playerState.sprite = null;
            }
        }
        this.game.particles.removeAllElements();
        if (this.game.sparks.size() > 0) {
            for (int n = 0; n < this.game.sparks.size(); ++n) {
                final ShuyeState shuyeState = (ShuyeState) this.game.sparks.elementAt(n);
                if (shuyeState.sprite != null) {
                    shuyeState.sprite.release();
                }
                shuyeState.sprite = null;
            }
        }
        this.game.sparks.removeAllElements();
        // Scenery D0 enables 15 spark slots and D2 enables 15 particle slots; any other name
        // leaves both effects disabled and empty.
        if (scenery.equals("D0")) {
            this.game.sparksEnabled = true;
            for (int i = 0; i < 15; ++i) {
                this.game.sparks.addElement(new ShuyeState());
            }
            return;
        }
        if (scenery.equals("D2")) {
            this.game.particlesEnabled = true;
            for (int i = 0; i < 15; ++i) {
                this.game.particles.addElement(new PlayerState());
            }
        }
    }

    private void initExits() {
        this.exits = new Exit[4];
        this.exitOpen = new boolean[4];
        int topRow = -1;
        // Start rows for entering from below are measured from the second-to-last row of the map.
        final int bottomRow = this.mapHeight - 2;
        // first row that has a walkable tile
        for (int row = 0; row < this.mapHeight; ++row) {
            for (int column = 0; column < this.mapWidth; ++column) {
                if (this.collision[row][column] == 0) {
                    topRow = row;
                    break;
                }
            }
            if (topRow != -1) {
                break;
            }
        }
        // Exit rectangles sit at fixed tile positions whatever the map size; with 16-pixel tiles,
        // exit 0 covers pixels x 384 to 480 and y 336 to 384.
        for (int i = 0; i < 4; ++i) {
            this.exits[i] = new Exit();
            switch (i) {
                case 0: {
                    this.exits[i].x = 24 * GameMap.tileSize;
                    this.exits[i].y = 21 * GameMap.tileSize;
                    this.exits[i].width = 6 * GameMap.tileSize;
                    this.exits[i].height = 3 * GameMap.tileSize;
                    break;
                }
                case 1: {
                    this.exits[i].x = 24 * GameMap.tileSize;
                    this.exits[i].y = 15 * GameMap.tileSize;
                    this.exits[i].width = 6 * GameMap.tileSize;
                    this.exits[i].height = 3 * GameMap.tileSize;
                    break;
                }
                case 2: {
                    // Exits 2 and 3 are tall strips three tiles wide and six tiles high at columns
                    // 1 and 47.
                    this.exits[i].x = 1 * GameMap.tileSize;
                    this.exits[i].y = 18 * GameMap.tileSize;
                    this.exits[i].width = 3 * GameMap.tileSize;
                    this.exits[i].height = 6 * GameMap.tileSize;
                    break;
                }
                case 3: {
                    this.exits[i].x = 47 * GameMap.tileSize;
                    this.exits[i].y = 18 * GameMap.tileSize;
                    this.exits[i].width = 3 * GameMap.tileSize;
                    this.exits[i].height = 6 * GameMap.tileSize;
                    break;
                }
                default:
                    break;
            }
        }
        for (int i = 0; i < 4; ++i) {
            // Only an exit flag equal to 1 opens that exit; every other value leaves it closed.
            if (WorldMap.currentTile.exitFlags[i] == 1) {
                this.exitOpen[i] = true;
            }
        }
        this.exitMarkers = new Entity[4];
        for (int i = 0; i < 4; ++i) {
            final Effect effect = new Effect();
            effect.x = this.exits[i].x;
            effect.y = this.exits[i].y;
            // All four markers share one animation resource and differ only by sequence index, one
            // sequence per exit.
            final Animation animation = new Animation("/" + Config.mapLinkDir);
            effect.animation = animation;
            effect.resourcePath = animation.data.path;
            effect.sequenceIndex = i;
            effect.active = this.exitOpen[i];
            this.exitMarkers[i] = effect;
        }
        // The start tile follows the cursor move on the world map: vertical moves start near the
        // horizontal middle, horizontal moves start at a side edge at mid height.
        if (WorldMap.prevX == WorldMap.cursorX) {
            // When prevY is greater than cursorY the hero starts near the bottom; for a 50x30 map
            // that is column 23, row 26.
            if (WorldMap.prevY > WorldMap.cursorY) {
                this.startTile[0] = this.mapWidth / 2 - 2;
                this.startTile[1] = bottomRow - 2;
                return;
            }
            if (WorldMap.prevY < WorldMap.cursorY) {
                this.startTile[0] = this.mapWidth / 2 - 2;
                // The hero starts two rows below the first walkable row found above.
                this.startTile[1] = topRow + 2;
                return;
            }
            this.startTile[0] = GameMap.defaultX;
            this.startTile[1] = GameMap.defaultY;
            return;
        }
        // When prevX is greater than cursorX the hero starts at column mapWidth - 3, halfway
        // between topRow and bottomRow; with topRow 4 and 30 rows that is row 16.
        if (WorldMap.prevX > WorldMap.cursorX) {
            this.startTile[0] = this.mapWidth - 3;
            this.startTile[1] = topRow + (bottomRow - topRow) / 2;
            return;
        }
        if (WorldMap.prevX < WorldMap.cursorX) {
            this.startTile[0] = 2;
            this.startTile[1] = topRow + (bottomRow - topRow) / 2;
        }
    }

    private void scatterSpawns() {
        for (int i = 0; i < WorldMap.tileAttributes.length; ++i) {
            if (WorldMap.tileAttributes[i] != -1) {
                // each entry packs the actor type (thousands) and the count
                final int type = WorldMap.tileAttributes[i] / 1000;
                // For example 3005 yields five actors of type 3; entries of -1 are skipped.
                final int count = WorldMap.tileAttributes[i] % 1000;
                for (int j = 0; j < count; ++j) {
                    int x;
                    int y;
                    do {
                        // Positions are drawn until one has collision 0, so the map needs at least
                        // one walkable tile for this loop to finish.
                        x = GameUtils.randomBelow(this.mapWidth);
                        y = GameUtils.randomBelow(this.mapHeight);
                    } while (this.collision[y][x] != 0);
                    GameFlow.spawnActor(this.game, type, x, y);
                }
            }
        }
    }

    /**
     * Builds both parallax strips from sequences 0 and 1 of the scenery animation, using the first
     * frame's bounds as the tile width and height.
     */
    private void createScenery(final String animationName) {
        if (this.backSceneries == null || this.foreSceneries == null) {
            new EffectSprite();
            final EffectSprite template = new EffectSprite();
            template.loadAnimation(animationName, 0);
            System.out.println("createScenery() sceneryname = " + animationName);
            final int backWidth = template.animation.getSequence(0).entries[0].getBounds().width;
            final int backHeight = template.animation.getSequence(0).entries[0].getBounds().height;
            // Enough back copies to span twice the world width; a 800-wide world with 200-wide
            // frames gives 9 copies.
            final int backCount = (this.worldWidth << 1) / backWidth + 1;
            this.backSceneries = new EffectSprite[backCount];
            for (int i = 0; i < backCount; ++i) {
                this.backSceneries[i] = new EffectSprite();
                this.backSceneries[i].loadAnimation(animationName, 0);
                // Copies start half a world to the left and overlap by one pixel, so with the
                // half-speed scroll in paint there is no gap; the 9 copies above start at x -400,
                // -201, -2 and so on.
                this.backSceneries[i].x = -this.worldWidth / 2 + i * (backWidth - 1);
                this.backSceneries[i].y = this.worldHeight / 2;
                this.backSceneries[i].width = backWidth;
                this.backSceneries[i].height = backHeight;
            }
            final int foreWidth = template.animation.getSequence(1).entries[0].getBounds().width;
            final int foreHeight = template.animation.getSequence(1).entries[0].getBounds().height;
            // Foreground copies cover four world widths from one world to the left, matching the
            // double-speed scroll in paint; 800 wide with 160-wide frames gives 21 copies.
            final int foreCount = (this.worldWidth << 2) / foreWidth + 1;
            this.foreSceneries = new EffectSprite[foreCount];
            for (int j = 0; j < foreCount; ++j) {
                this.foreSceneries[j] = new EffectSprite();
                this.foreSceneries[j].loadAnimation(animationName, 1);
                this.foreSceneries[j].x = -this.worldWidth + j * (foreWidth - 1);
                this.foreSceneries[j].y = this.worldHeight / 2;
                this.foreSceneries[j].width = foreWidth;
                this.foreSceneries[j].height = foreHeight;
            }
            template.update();
        }
    }

    /**
     * In-place exchange sort by ascending bottom edge, comparing each slot with every later one,
     * so lower sprites end up later in the array and paint over higher ones.
     */
    private static void sortByDepth(final Entity[] array) {
        for (int i = 0; i < array.length; ++i) {
            for (int j = i + 1; j < array.length; ++j) {
                final Entity actor = array[i];
                final Entity other = array[j];
                if (actor.getBottom() > other.getBottom()) {
                    array[i] = other;
                    array[j] = actor;
                }
            }
        }
    }

    /**
     * Layer 0 is front, 1 is back and 2 is overlay; any other value leaves array null and fails at
     * array.length. A new array replaces the old one, and sorting it after storing still affects
     * the stored array because it is the same object.
     */
    public final void appendSprites(final Entity[] added, final int layer) {
        Entity[] array = null;
        if (layer == 0) {
            array = this.frontSprites;
        }
        else if (layer == 1) {
            array = this.backSprites;
        }
        else if (layer == 2) {
            array = this.overlaySprites;
        }
        final Vector vector = new Vector(array.length + added.length);
        for (int i = 0; i < array.length; ++i) {
            vector.addElement(array[i]);
        }
        for (int j = 0; j < added.length; ++j) {
            vector.addElement(added[j]);
        }
        final Entity[] merged = new Entity[vector.size()];
        vector.copyInto(merged);
        if (layer == 0) {
            this.frontSprites = merged;
        }
        else if (layer == 1) {
            this.backSprites = merged;
            // Changing the back layer changes the merge with the objects, so drawOrder is resized
            // and a resort is requested.
            this.drawOrder = new Entity[this.objects.size + this.backSprites.length];
            this.sortNeeded = true;
        }
        else if (layer == 2) {
            this.overlaySprites = merged;
        }
        sortByDepth(merged);
    }

    /**
     * Same layer rules as appendSprites, for a single sprite.
     */
    public final void addSprite(final Entity actor, final int layer) {
        Entity[] array = null;
        if (layer == 0) {
            array = this.frontSprites;
        }
        else if (layer == 1) {
            array = this.backSprites;
        }
        else if (layer == 2) {
            array = this.overlaySprites;
        }
        final Vector vector = new Vector(array.length + 1);
        for (int i = 0; i < array.length; ++i) {
            vector.addElement(array[i]);
        }
        vector.addElement(actor);
        final Entity[] merged = new Entity[vector.size()];
        vector.copyInto(merged);
        if (layer == 0) {
            this.frontSprites = merged;
        }
        else if (layer == 1) {
            this.backSprites = merged;
            this.drawOrder = new Entity[this.objects.size + this.backSprites.length];
            this.sortNeeded = true;
        }
        else if (layer == 2) {
            this.overlaySprites = merged;
        }
        sortByDepth(merged);
    }

    /**
     * Same layer rules as appendSprites; sprites are matched with equals, the removed ones get
     * update(), and the rest keep their relative order before the final sort.
     */
    public final void removeSprites(final Entity[] removed, final int layer) {
        Entity[] array = null;
        if (layer == 0) {
            array = this.frontSprites;
        }
        else if (layer == 1) {
            array = this.backSprites;
        }
        else if (layer == 2) {
            array = this.overlaySprites;
        }
        final Vector vector = new Vector(array.length - 1);
        for (int i = 0; i < array.length; ++i) {
            final Entity actor = array[i];
            boolean found = false;
            for (int j = 0; j < removed.length; ++j) {
                if (actor.equals(removed[j])) {
                    found = true;
                    break;
                }
            }
            if (found) {
                actor.update();
            }
            else {
                vector.addElement(actor);
            }
        }
        final Entity[] remaining = new Entity[vector.size()];
        vector.copyInto(remaining);
        if (layer == 0) {
            this.frontSprites = remaining;
        }
        else if (layer == 1) {
            this.backSprites = remaining;
            this.drawOrder = new Entity[this.objects.size + this.backSprites.length];
            this.sortNeeded = true;
        }
        else if (layer == 2) {
            this.overlaySprites = remaining;
        }
        sortByDepth(remaining);
    }

    /**
     * Stores the offsets as given; callers clamp them first.
     */
    private void setScroll(final int scrollX, final int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    /**
     * Visible extent is the view size rounded up to whole tiles plus one spare tile; with 16-pixel
     * tiles a 240 width gives 256 and a 220 width gives 208 + 32 = 240.
     */
    private final void computeViewport() {
        this.visibleEndX = this.viewWidth;
        this.visibleEndY = this.viewHeight;
        if (this.viewWidth % GameMap.tileSize != 0) {
            this.visibleEndX = this.viewWidth / GameMap.tileSize * GameMap.tileSize + (GameMap.tileSize << 1);
        }
        else {
            this.visibleEndX += GameMap.tileSize;
        }
        if (this.viewHeight % GameMap.tileSize != 0) {
            this.visibleEndY = this.viewHeight / GameMap.tileSize * GameMap.tileSize + (GameMap.tileSize << 1);
        }
        else {
            this.visibleEndY += GameMap.tileSize;
        }
    }

    /**
     * The upper limits are applied last, so a world smaller than the view ends negative: world 200
     * with view 240 gives scrollX -40, unlike scrollTo, which ends at 0.
     */
    public final void clampScroll() {
        if (this.scrollX < 0) {
            this.scrollX = 0;
        }
        if (this.scrollY < 0) {
            this.scrollY = 0;
        }
        if (this.scrollX > this.worldWidth - this.viewWidth) {
            this.scrollX = this.worldWidth - this.viewWidth;
        }
        if (this.scrollY > this.worldHeight - this.viewHeight) {
            this.scrollY = this.worldHeight - this.viewHeight;
        }
    }

    /**
     * Four paths exist: shake mode 1, blinking and objectsOnly each draw just the objects and
     * return early, while the normal path draws every layer. With drawObjects false, the merge
     * leaves objects out of drawOrder.
     */
    public final void paint(final Graphics graphics, final int n, final int n2, final boolean drawObjects) {
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        graphics.translate(0, 0);
        // Shake mode 1 blanks the screen and shows only objects inside the view.
        if (GameMain.shakeFrames > 0 && GameMain.shakeMode == 1) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            for (Hero hero = this.objects.head; hero != null; hero = hero.next) {
                if (hero.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    hero.paint(graphics, this.scrollX, this.scrollY);
                }
            }
            graphics.translate(0, 0);
            GameMain.drawParticles(graphics);
            return;
        }
        if (GameMain.blinkCounter > 0) {
            GameMain.drawBlink(graphics);
            for (Hero hero = this.objects.head; hero != null; hero = hero.next) {
                if (hero.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    hero.paint(graphics, this.scrollX, this.scrollY);
                }
            }
            graphics.translate(0, 0);
            GameMain.drawParticles(graphics);
            return;
        }
        // Back scenery is offset by half the horizontal scroll, so it moves at half speed for a
        // parallax effect.
        for (int i = 0; i < this.backSceneries.length; ++i) {
            this.backSceneries[i].paint(graphics, this.scrollX / 2, this.scrollY);
        }
        if (this.objectsOnly) {
            for (Hero hero = this.objects.head; hero != null; hero = hero.next) {
                if (hero.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    hero.paint(graphics, this.scrollX, this.scrollY);
                }
            }
            graphics.translate(0, 0);
            GameMain.drawParticles(graphics);
            return;
        }
        // Drifting images flagged behindSprites are drawn here and the rest after the overlays;
        // each drawAnimations call also advances their motion.
        this.drawAnimations(graphics, true);
        if (this.needsBackRebuild) {
            sortSprites(this.frontSprites);
            this.needsBackRebuild = false;
        }
        if (this.needsFrontRebuild) {
            sortSprites(this.overlaySprites);
            this.needsFrontRebuild = false;
        }
        this.drawSprites(this.frontSprites, graphics, this.scrollX, this.scrollY, false);
        // Markers 1 to 3 lie under the objects; marker 0 is drawn later, on top.
        for (int j = 1; j < 4; ++j) {
            this.exitMarkers[j].paint(graphics, this.scrollX, this.scrollY);
        }
        // Items paint in list order, which insertByPriority keeps by worldY.
        for (int k = 0; k < this.game.items.size(); ++k) {
            final ItemDrop item = (ItemDrop) this.game.items.elementAt(k);
            item.render(graphics, this.scrollX, this.scrollY);
        }
        if (this.sortNeeded) {
            // The object count may have changed since drawOrder was sized, so it is reallocated
            // before refilling.
            if (this.drawOrder.length != this.objects.size + this.backSprites.length) {
                this.drawOrder = new Entity[this.objects.size + this.backSprites.length];
            }
            if (this.objects.head != null) {
                // selection sort of the object list by depth
                Hero previous = null;
                Hero beforeMin = null;
                Hero min;
                // Each pass finds the node with the lowest bottom edge from current onward,
                // remembering the node before it, and swaps it into current's place by relinking
                // next pointers; equal bottoms are not swapped, so their order is kept.
                for (Hero current = this.objects.head; current.next != null; current = min.next) {
                    min = current;
                    for (Hero scan = current; scan.next != null; scan = scan.next) {
                        if (min.getBottom() > scan.next.getBottom()) {
                            beforeMin = scan;
                            min = scan.next;
                        }
                    }
                    // The node before current (or head) is pointed at min first, then the two
                    // nodes trade places.
                    if (current != min) {
                        if (current == this.objects.head) {
                            this.objects.head = min;
                        }
                        else {
                            previous.next = min;
                        }
                        final Hero afterMin = min.next;
                        // Adjacent nodes need only two links changed; for nonadjacent ones min
                        // takes current's successor and current goes after beforeMin.
                        if (current.next == min) {
                            min.next = current;
                            current.next = afterMin;
                        }
                        else {
                            min.next = current.next;
                            beforeMin.next = current;
                            current.next = afterMin;
                        }
                    }
                    // min now sits where current was, so the next pass starts at the node that
                    // follows it.
                    previous = min;
                }
                // Only next links were changed during the sort, so previous links are rebuilt from
                // the head; the head's own previous is left untouched.
                for (Hero hero = this.objects.head; hero != null && hero.next != null; hero = hero.next) {
                    hero.next.previous = hero;
                }
            }
            this.sortNeeded = false;
            this.drawCount = 0;
            Hero object = this.objects.head;
            final Entity[] sprites = this.backSprites;
            if (sprites != null && sprites.length != 0) {
                // merge the sorted objects with the back sprites by depth
                for (int i = 0; i < sprites.length; ++i) {
                    final Entity actor = sprites[i];
                    if (drawObjects && object != null) {
                        final int objectDepth = object.getBottom();
                        // An object whose bottom is above the sprite's is emitted first; on equal
                        // bottoms the sprite goes first.
                        if (actor.getBottom() > objectDepth) {
                            this.drawOrder[this.drawCount++] = object;
                            if (object.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                                object.paint(graphics, this.scrollX, this.scrollY);
                            }
                            object = object.next;
                            // Decrementing i retries the same sprite against the next object;
                            // sprites with bottoms 50 and 120 and objects with 40, 100 and 130
                            // give the order 40, 50, 100, 120, 130.
                            --i;
                            continue;
                        }
                    }
                    this.drawOrder[this.drawCount++] = actor;
                    if (actor.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                        actor.paint(graphics, this.scrollX, this.scrollY);
                    }
                }
                // Objects lower than every back sprite are appended after the loop.
                if (drawObjects && object != null) {
                    this.drawOrder[this.drawCount++] = object;
                    if (object.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                        object.paint(graphics, this.scrollX, this.scrollY);
                    }
                    while (object.next != null) {
                        object = object.next;
                        this.drawOrder[this.drawCount++] = object;
                        if (object.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                            object.paint(graphics, this.scrollX, this.scrollY);
                        }
                    }
                }
            }
            else if (drawObjects) {
                this.drawOrder[this.drawCount++] = object;
                if (object.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    object.paint(graphics, this.scrollX, this.scrollY);
                }
                while (object.next != null) {
                    object = object.next;
                    this.drawOrder[this.drawCount++] = object;
                    if (object.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                        object.paint(graphics, this.scrollX, this.scrollY);
                    }
                }
            }
        }
        else {
            // Without a sort request the cached order is replayed, culled against the view.
            for (int i = 0; i < this.drawCount; ++i) {
                final Entity actor = this.drawOrder[i];
                if (actor.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    actor.paint(graphics, this.scrollX, this.scrollY);
                }
            }
        }
        this.drawSprites(this.overlaySprites, graphics, this.scrollX, this.scrollY, true);
        this.drawAnimations(graphics, false);
        // Foreground scenery moves at twice the scroll speed and is skipped on maps loaded with
        // keepState.
        if (!this.keepState) {
            for (int i = 0; i < this.foreSceneries.length; ++i) {
                this.foreSceneries[i].paint(graphics, this.scrollX << 1, this.scrollY);
            }
        }
        for (int i = 0; i < 1; ++i) {
            this.exitMarkers[i].paint(graphics, this.scrollX, this.scrollY);
        }
        GameMain.drawParticles(graphics);
        // The trigger enemy draws itself on top of the map unless its own map is in objectsOnly
        // mode.
        if (this.hasTriggerEnemy && this.triggerEnemy != null && !this.triggerEnemy.level.objectsOnly) {
            this.triggerEnemy.draw(graphics);
        }
        graphics.translate(0, 0);
        // Particle and spark slots draw only while no script runs, and only slots whose active
        // flag is false.
        if (this.game.particlesEnabled && GameState.isScriptIdle) {
            for (int i = 0; i < this.game.particles.size(); ++i) {
                final PlayerState playerState = (PlayerState) this.game.particles.elementAt(i);
                if (!playerState.active) {
                    playerState.sprite.draw(graphics, playerState.posX + playerState.delay, playerState.posY - playerState.frame);
                }
            }
        }
        if (this.game.sparksEnabled && GameState.isScriptIdle) {
            for (int i = 0; i < this.game.sparks.size(); ++i) {
                final ShuyeState shuyeState = (ShuyeState) this.game.sparks.elementAt(i);
                if (!shuyeState.active) {
                    shuyeState.sprite.draw(graphics, shuyeState.posX + shuyeState.timer, shuyeState.posY + shuyeState.frame);
                }
            }
        }
        if (Config.showBoxes && GameState.isScriptIdle) {
            // Anchor 24 is TOP|RIGHT in MIDP Graphics, so the minimap hangs in the screen's
            // top-right corner.
            graphics.drawImage(this.minimap, GameState.screenWidth, 0, 24);
            for (int i = 0; i < this.exits.length; ++i) {
                final Exit exit = this.exits[i];
                if (this.exitOpen[i]) {
                    graphics.setColor(1628159);
                    // Exits are scaled to two pixels per tile; with 16-pixel tiles exit 0 becomes
                    // a 12x6 box at 48, 42 inside the minimap.
                    graphics.fillRect(GameState.screenWidth - this.minimap.getWidth() + (exit.x / GameMap.tileSize << 1), exit.y / GameMap.tileSize << 1, exit.width / GameMap.tileSize << 1, exit.height / GameMap.tileSize << 1);
                }
            }
            for (Hero hero = this.objects.head; hero != null; hero = hero.next) {
                // Objects of kinds 2 and 3 get dots, and kind 1 only when activated and active; a
                // hero at x 200 with 16-pixel tiles sits 25 pixels from the minimap's left edge.
                if (hero.kind == 2) {
                    graphics.setColor(-16776961);
                    graphics.fillRect((hero.x << 1) / GameMap.tileSize + GameState.screenWidth - this.minimap.getWidth(), (hero.y << 1) / GameMap.tileSize, 2, 2);
                }
                else if (hero.kind == 3) {
                    if (GameState.isInputEnabled && hero.active) {
                        graphics.setColor(-65536);
                        graphics.fillRect((hero.x << 1) / GameMap.tileSize + GameState.screenWidth - this.minimap.getWidth(), (hero.y << 1) / GameMap.tileSize, 2, 2);
                        // The countdown ring advances only while this debug overlay is drawn, once
                        // per active kind-3 object per frame; it shrinks by one pixel every
                        // countdownBase ticks and stops at zero.
                        if (this.game.countdownActive) {
                            graphics.setColor(-1);
                            graphics.drawArc((hero.x << 1) / GameMap.tileSize + GameState.screenWidth - this.minimap.getWidth() - this.game.countdownTotal / 2, (hero.y << 1) / GameMap.tileSize - this.game.countdownTotal / 2, this.game.countdownTotal, this.game.countdownTotal, 0, 360);
                            --this.game.countdown;
                            if (this.game.countdown <= 0) {
                                this.game.countdown = this.game.countdownBase;
                                --this.game.countdownTotal;
                                if (this.game.countdownTotal <= 0) {
                                    this.game.countdownTotal = 0;
                                    this.game.countdownActive = false;
                                }
                            }
                        }
                    }
                }
                else if (hero.kind == 1 && GameState.activated[hero.index] && hero.active) {
                    graphics.setColor(-16711936);
                    graphics.fillRect((hero.x << 1) / GameMap.tileSize + GameState.screenWidth - this.minimap.getWidth(), (hero.y << 1) / GameMap.tileSize, 2, 2);
                }
            }
        }
    }

    /**
     * Same ascending bottom-edge exchange sort as sortByDepth, used by paint for the front and
     * overlay layers.
     */
    private static void sortSprites(final Entity[] array) {
        for (int n = 0; n < array.length; ++n) {
            for (int i = n + 1; i < array.length; ++i) {
                if (array[n].getBottom() > array[i].getBottom()) {
                    final Entity actor = array[n];
                    array[n] = array[i];
                    array[i] = actor;
                }
            }
        }
    }

    /**
     * Each image moves one pixel along an axis every |period| calls in the direction of the
     * period's sign; periodX -3 moves it left one pixel every third call. Motion stops while paint
     * takes an early-return path.
     */
    private void drawAnimations(final Graphics graphics, final boolean behind) {
        for (int n = 0; n < this.animations.length; ++n) {
            if (this.animations[n].behindSprites == behind) {
                final DriftingImage animation = this.animations[n];
                final int x = animation.left - animation.owner.scrollX;
                final int y = animation.top - animation.owner.scrollY;
                // Drawn only when the image overlaps the screen, with anchor 20, which is
                // TOP|LEFT.
                if (x + animation.image.getWidth() >= 0 && x <= GameState.screenWidth && y + animation.image.getHeight() >= 0 && y <= GameState.screenHeight) {
                    graphics.drawImage(animation.image, x, y, 20);
                }
                ++animation.tickX;
                ++animation.tickY;
                if (animation.periodX != 0 && animation.tickX == Math.abs(animation.periodX)) {
                    animation.tickX = 0;
                    if (animation.periodX > 0) {
                        ++animation.left;
                    }
                    else {
                        --animation.left;
                    }
                }
                if (animation.periodY != 0 && animation.tickY == Math.abs(animation.periodY)) {
                    animation.tickY = 0;
                    if (animation.periodY > 0) {
                        ++animation.top;
                    }
                    else {
                        --animation.top;
                    }
                }
                // wrap around the world edges
                if (animation.left + animation.image.getWidth() < 0) {
                    animation.left = animation.owner.worldWidth;
                }
                else if (animation.left > animation.owner.worldWidth) {
                    animation.left = 0;
                }
                if (animation.top + animation.image.getHeight() < 0) {
                    animation.top = animation.owner.worldHeight;
                }
                else if (animation.top > animation.owner.worldHeight) {
                    animation.top = 0;
                }
            }
        }
    }

    /**
     * Sprites outside the view rectangle are skipped; the rest paint with the given offsets.
     */
    private void drawSprites(final Entity[] sprites, final Graphics graphics, final int offsetX, final int offsetY, final boolean overlay) {
        for (int i = 0; i < sprites.length; ++i) {
            final Entity actor;
            if ((actor = sprites[i]).intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                if (overlay) {
                    actor.paint(graphics, offsetX, offsetY);
                }
                else {
                    actor.paint(graphics, offsetX, offsetY);
                }
            }
        }
    }

    /**
     * One 2x2 cell per tile is filled before ImageFilter.makeTransparent processes the image; the
     * result is the overlay paint draws.
     */
    private Image createMinimap(final int n) {
        this.minimap = Image.createImage(this.mapWidth << 1, this.mapHeight << 1);
        final Graphics graphics = this.minimap.getGraphics();
        for (int i = 0; i < this.mapWidth; ++i) {
            for (int j = 0; j < this.mapHeight; ++j) {
                graphics.setColor(-16777216);
                graphics.fillRect(i << 1, j << 1, 2, 2);
            }
        }
        this.minimap = ImageFilter.makeTransparent(this.minimap, 96);
        return this.minimap;
    }

    /**
     * A tile is free only inside the grid, with collision 0 and no other active object whose index
     * is above -50 standing on it; an object at x 40 occupies column 2 with 16-pixel tiles.
     */
    public final boolean isFreeAt(final Hero hero, final int tileX, final int tileY) {
        if (tileX >= 0 && tileY >= 0 && tileX < this.collision[0].length && tileY < this.collision.length) {
            for (Hero other = this.objects.head; other != null; other = other.next) {
                if (other.index > -50 && other.active && !other.equals(hero) && other.x / GameMap.tileSize == tileX && other.y / GameMap.tileSize == tileY) {
                    return false;
                }
            }
            if (this.collision[tileY][tileX] == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Direction 0 moves down, 1 up, 2 left and 3 right; a negative direction is refused. tileX and
     * tileY serve only to check that the next tile lies inside the grid.
     */
    public final boolean canMoveInDirection(final Hero hero, final int tileX, final int tileY, final int direction) {
        if (direction < 0) {
            return false;
        }
        int posX = hero.x;
        int posY = hero.y;
        int nextX = tileX;
        int nextY = tileY;
        if (direction == 1) {
            posY -= GameMap.tileSize;
            --nextY;
        }
        else if (direction == 0) {
            posY += GameMap.tileSize;
            ++nextY;
        }
        else if (direction == 2) {
            posX -= GameMap.tileSize;
            --nextX;
        }
        else if (direction == 3) {
            posX += GameMap.tileSize;
            ++nextX;
        }
        // Probes lie six pixels left, right, above and below a point one tile ahead; every
        // combination of probe column and row is tested. Moving right from (100, 100) with
        // 16-pixel tiles checks columns 6 and 7 in rows 5 and 6.
        final int[] probeX = new int[4];
        final int[] probeY = new int[4];
        probeX[0] = (posX - 6) / GameMap.tileSize;
        probeY[0] = posY / GameMap.tileSize;
        probeX[1] = (posX + 6) / GameMap.tileSize;
        probeY[1] = posY / GameMap.tileSize;
        probeX[2] = posX / GameMap.tileSize;
        probeY[2] = (posY - 6) / GameMap.tileSize;
        probeX[3] = posX / GameMap.tileSize;
        probeY[3] = (posY + 6) / GameMap.tileSize;
        // Probe cells outside the grid are ignored rather than treated as blocked; any blocking
        // cell among the rest refuses the move.
        if (nextX >= 0 && nextY >= 0 && nextX < this.collision[0].length && nextY < this.collision.length) {
            boolean free = true;
            for (int i = 0; i < probeY.length; ++i) {
                for (int j = 0; j < probeX.length; ++j) {
                    if (probeX[j] >= 0 && probeY[i] >= 0) {
                        if (probeX[j] < this.collision[0].length) {
                            if (probeY[i] < this.collision.length) {
                                if (this.collision[probeY[i]][probeX[j]] != 0) {
                                    free = false;
                                }
                            }
                        }
                    }
                }
            }
            return free;
        }
        return false;
    }

    /**
     * Row 0 and column 0 count as outside here, unlike in isFreeAt, which accepts them.
     */
    public final boolean isWalkable(final int tileX, final int tileY) {
        if (tileX >= 1 && tileY >= 1 && tileX < this.collision[0].length && tileY < this.collision.length) {
            if (this.collision[tileY][tileX] == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Uses the same bounds as isWalkable but ignores the collision values.
     */
    public final boolean inBounds(final int tileX, final int tileY) {
        if (tileX >= 1 && tileY >= 1 && tileX < this.collision[0].length && tileY < this.collision.length) {
            return true;
        }
        return false;
    }

    /**
     * Both accessors return the shared static tile size.
     */
    public static int getTileSize() {
        return GameMap.tileSize;
    }

    public static int getTileDim() {
        return GameMap.tileSize;
    }

    public final int getMapHeight() {
        return this.mapHeight;
    }

    public final int getMapWidth() {
        return this.mapWidth;
    }

    public final void centerOnHero() {
        Hero hero;
        // If the selected hero is missing, the main hero is used and becomes the selected one.
        if ((hero = this.objects.findById(GameState.selectedHero)) == null) {
            hero = this.game.getMainHero();
            GameState.selectedHero = hero.index;
        }
        int targetX = this.scrollX;
        // follow the hero horizontally, at most 16 pixels per call
        if (hero.facing == 0) {
            if (hero.x - (hero.width >> 1) - this.scrollX < this.viewWidth * 40 / 80) {
                int step;
                if ((step = (hero.x - (hero.width >> 1) - this.scrollX - this.viewWidth * 40 / 80) / 2) > 0) {
                    if (step > 16) {
                        step = 16;
                    }
                }
                else if (step < -16) {
                    step = -16;
                }
                targetX += step;
            }
            else if (hero.x - (hero.width >> 1) - this.scrollX > (this.viewWidth << 2) / 8) {
                int step;
                if ((step = (hero.x - (hero.width >> 1) - this.scrollX - this.viewWidth * 40 / 80) / 2) > 0) {
                    if (step > 16) {
                        step = 16;
                    }
                }
                else if (step < -16) {
                    step = -16;
                }
                targetX += step;
            }
        }
        else if (hero.x + (hero.width >> 1) - this.scrollX > this.viewWidth * 40 / 80) {
            int step;
            if ((step = (hero.x + (hero.width >> 1) - this.scrollX - this.viewWidth * 40 / 80) / 2) > 0) {
                if (step > 16) {
                    step = 16;
                }
            }
            else if (step < -16) {
                step = -16;
            }
            targetX += step;
        }
        else if (hero.x + (hero.width >> 1) - this.scrollX < (this.viewWidth << 2) / 8) {
            int step;
            if ((step = (hero.x + (hero.width >> 1) - this.scrollX - this.viewWidth * 40 / 80) / 2) > 0) {
                if (step > 16) {
                    step = 16;
                }
            }
            else if (step < -16) {
                step = -16;
            }
            targetX += step;
        }
        // Vertically the hero is placed three quarters down the view with no easing; hero y 400
        // with a 320-high view gives 160.
        final int targetY = hero.y - this.viewHeight * 3 / 4 > 0 ? hero.y - this.viewHeight * 3 / 4 : 0;
        // The upper clamp runs before the zero clamp, so a world smaller than the view ends at 0.
        final int clampedX = targetX < this.worldWidth - this.viewWidth ? targetX : this.worldWidth - this.viewWidth;
        final int clampedY = targetY < this.worldHeight - this.viewHeight ? targetY : this.worldHeight - this.viewHeight;
        this.setScroll(clampedX > 0 ? clampedX : 0, clampedY > 0 ? clampedY : 0);
    }

    /**
     * Clamps the requested offset into the world; with world 800, view 240 and x 700, scrollX
     * becomes 560.
     */
    public final void scrollTo(final int x, final int y) {
        final int left = x > 0 ? x : 0;
        final int top = y > 0 ? y : 0;
        final int clampedX = left < this.worldWidth - this.viewWidth ? left : this.worldWidth - this.viewWidth;
        final int clampedY = top < this.worldHeight - this.viewHeight ? top : this.worldHeight - this.viewHeight;
        this.setScroll(clampedX > 0 ? clampedX : 0, clampedY > 0 ? clampedY : 0);
    }

    /**
     * Reads fields in the order handleEvent writes them: the map name (ignored), the spawn tile
     * and the scenery name. The spawn takes effect on the next loadMap that has no hero record.
     */
    public final void load(final DataInputStream stream) throws IOException {
        stream.readUTF();
        this.spawnTileX = stream.readInt();
        this.spawnTileY = stream.readInt();
        this.hasSpawnRequest = true;
        this.sceneryName = stream.readUTF();
    }

    /**
     * Pixel positions become tiles by integer division; a hero at x 250 with 16-pixel tiles is
     * stored as column 15.
     */
    public final void handleEvent(final DataWriter writer) {
        writer.writeString(this.game.battlefield.mapName);
        writer.writeInt(this.game.getMainHero().x / GameMap.tileSize);
        writer.writeInt(this.game.getMainHero().y / GameMap.tileSize);
        writer.writeString(this.sceneryName);
    }

    public final void checkExits(final int x, final int y, final int direction) {
        for (int k = 0; k < this.exits.length; ++k) {
            final Exit exit = this.exits[k];
            // An exit fires only when it is open, equals the given direction, contains the point
            // with inclusive edges, and any held direction key matches it: down for 0, up for 1,
            // left for 2 and right for 3.
            if ((!GameState.isUpKey() || k == 1) && (!GameState.isDownKey() || k == 0) && (!GameState.isLeftKey() || k == 2)
                    && (!GameState.isRightKey() || k == 3) && this.exitOpen[k] && k == direction && exit.x <= x
                    && exit.x + exit.width >= x && exit.y <= y && exit.y + exit.height >= y) {
                // In debug maps only a step onto the world map tile named "bigmap" does anything:
                // the game autosaves, shows a message, moves the world cursor and sets game state
                // 2.
                if (GameState.isDebug) {
                    WorldMap.peekStep(k);
                    if (WorldMap.peekTile.mapName.equals("bigmap")) {
                        GameState.isPausedFlag = true;
                        GameFlow.saveGame(this.game.host, 0);
                        GameFlow.addMessage("\u6e38\u620f\u5df2\u81ea\u52a8\u5b58\u6863", true);
                        WorldMap.moveCursor(k);
                        this.game.state = 2;
                    }
                }
                else if (this.game.enemies.size() == 0) {
                    if (!this.hasTriggerEnemy || this.triggerEnemy == null || !this.triggerEnemy.active) {
                        // The first attempt with a trigger enemy opens the return prompt and
                        // stores the exit instead of leaving.
                        if (this.game.returnPromptState == -1 && this.hasTriggerEnemy) {
                            this.game.returnPromptState = 0;
                            GameMap.lastExit = k;
                        }
                        else {
                            WorldMap.peekStep(k);
                            if (WorldMap.peekTile.mapName.equals("bigmap")) {
                                GameState.isPausedFlag = true;
                                GameFlow.saveGame(this.game.host, 0);
                                GameFlow.addMessage("\u6e38\u620f\u5df2\u81ea\u52a8\u5b58\u6863", true);
                                WorldMap.moveCursor(k);
                                this.game.state = 2;
                            }
                            else {
                                // Any other neighbour moves the cursor and enters that map at its
                                // start tile, saving automatically when the world level is 0.
                                WorldMap.moveCursor(k);
                                GameFlow.enterMap(this.game.host, WorldMap.currentTile.mapName, -1, -1);
                                if (WorldMap.currentLevel == 0) {
                                    GameState.isPausedFlag = false;
                                    GameFlow.saveGame(this.game.host, 0);
                                }
                            }
                            // The prompt state is reset after leaving, so the next trigger-enemy
                            // map prompts again.
                            this.game.returnPromptState = -1;
                        }
                    }
                }
                else {
                    // With enemies left, a message is started and the hero stays on the map.
                    this.game.startMessage(2, 0);
                }
            }
        }
    }

    /**
     * Both request methods only mark the depth order stale; the resort happens on the next full
     * paint.
     */
    public final void requestSort() {
        this.sortNeeded = true;
    }

    public final void requestResort() {
        this.sortNeeded = true;
    }
}

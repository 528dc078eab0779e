package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMap extends ImageCache implements Persistable {
    private String sceneryName;
    private EffectSprite[] backSceneries;
    private EffectSprite[] foreSceneries;
    public boolean keepState;
    private boolean[] panelVisible;
    public static int defaultX = 0;
    public static int defaultY = 0;
    private int[] startTile = new int[2];
    public int mapWidth;
    public int mapHeight;
    private int layerCount;
    private int viewWidth;
    private int viewHeight;
    private Image cachedImage;
    private Tile[][][] tiles;
    public static int tileSize = 16;
    public int worldWidth;
    public int worldHeight;
    public Vector triggers = new Vector(10, 10);
    public byte[][] collision;
    public String mapName;
    public String mapDescription;
    public BattleScene game;
    public boolean needsBackRebuild;
    public boolean needsFrontRebuild;
    private Entity2[] hudSprites;
    public Entity2[] frontSprites;
    public Entity2[] backSprites;
    public Entity2[] overlaySprites;
    public SpriteList objects;
    private Vector tempSprites = new Vector(4, 4);
    private Vector animatedSprites = new Vector(8, 8);
    private Vector interactiveSprites = new Vector(8, 8);
    private Exit[] exits;
    private Animation2[] animations;
    private int spawnCount = 0;
    private int imageIndex;
    private boolean needsReload = false;
    private int backgroundColor;
    private byte[][] sceneryData;
    private String[] tileImageNames;
    public int scrollX;
    public int scrollY;
    private int visibleEndX;
    private int visibleEndY;
    public boolean objectsOnly;
    public boolean cursorActive = false;
    public Enemy popupMenu;
    public boolean sortNeeded = true;
    private Entity2[] drawOrder;
    private int drawCount;
    private Image minimap;
    public boolean hasSpawnRequest = false;
    private int spawnTileX;
    private int spawnTileY;
    public static int lastExit = 0;

    public GameMap(final BattleScene game) {
        this.objects = new SpriteList(this);
        this.game = game;
    }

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
            for (int n2 = 0; n2 < this.overlaySprites.length; ++n2) {
                this.overlaySprites[n2].update();
            }
            for (Hero a = this.objects.head; a != null; a = a.next) {
                a.update();
            }
        }
        super.clear();
        this.needsReload = true;
    }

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
            this.hudSprites = null;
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
            images[i] = GameUtils.loadImageScaled("/" + this.tileImageNames[i], this.sceneryData[0][this.imageIndex++]);
            final int count = images[i].getWidth() / GameMap.tileSize * (images[i].getHeight() / GameMap.tileSize);
            tileCounts[i] = i == 0 ? count : tileCounts[i - 1] + count;
            total += count;
        }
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
        this.computeViewport();
        for (int i = 0; i < total; ++i) {
            tileImages[i] = null;
        }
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
        for (Hero a = this.objects.head; a != null; a = a.next) {
            a.reset();
        }
        this.clampScroll();
        this.needsReload = false;
    }

    public final void loadMap(String name, final int tileX, final int tileY, final boolean keepState, final boolean fullLoad) {
        this.keepState = keepState;
        GameMain.loadProgress = 0;
        GameMain.loadTarget = 5;
        this.game.host.pickTip();
        GameState.resetInput();
        this.imageIndex = 0;
        if (!name.equals("ZC1") && !name.equals("ZC2") && !name.equals("ZC3")) {
            GameState.isDebug = false;
        }
        else {
            GameState.isDebug = true;
        }
        if (!name.endsWith(".map")) {
            name = name + ".map";
        }
        this.mapName = name;
        final DataInputStream stream = GameUtils.openResource("/" + name);
        Loader.clearCache();
        this.game.host.waitForLoad();
        this.dispose();
        if (!keepState) {
            this.game.enemies.removeAllElements();
            this.game.effects.removeAllElements();
            this.game.projectiles.removeAllElements();
            this.game.items.removeAllElements();
        }
        if (GameState.companion != null && GameState.activated[GameState.companion.index]) {
            GameState.companion.stopAction();
            GameState.companion.clearPath();
            GameState.companion.enableTrail(GameState.hero);
            GameState.companion.timer = 0;
            GameState.companion.targetRef = null;
            GameState.companion.setPosition(GameState.hero.x, GameState.hero.y);
        }
        this.game.storyTriggered = false;
        this.cursorActive = false;
        this.popupMenu = null;
        this.tempSprites.removeAllElements();
        this.animatedSprites.removeAllElements();
        this.interactiveSprites.removeAllElements();
        this.triggers.removeAllElements();
        this.objects.clear();
        this.sceneryData = new byte[1][512];
        this.game.host.waitForLoad();
        try {
            if (WorldMap.currentTile.side == 2) {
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
                stream.skip(stream.readInt() * 14);
                skipEntities(stream);
            }
            else {
                heroPlaced = this.readHeroes(stream);
                this.readObjects(stream, fullLoad);
            }
            this.game.host.waitForLoad();
            GameMain.loadTarget = 40;
            this.game.host.waitForLoad();
            stream.readByte();
            this.initExits();
            this.game.host.waitForLoad();
            this.readAnimations(stream);
            stream.close();
            GameMain.loadTarget = 80;
            if (!heroPlaced) {
                if (this.hasSpawnRequest) {
                    this.hasSpawnRequest = false;
                    if (this.spawnTileX < 0) {
                        this.spawnTileX = 5;
                    }
                    else if (this.spawnTileX >= this.mapWidth) {
                        this.spawnTileX = this.mapWidth - 3;
                    }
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
                    this.game.moveHeroesTo(5 * GameMap.tileSize + GameMap.tileSize / 2, (this.mapHeight - 3) * GameMap.tileSize + GameMap.tileSize / 2);
                }
            }
            this.game.host.waitForLoad();
            this.game.show();
            this.game.host.waitForLoad();
            this.drawOrder = new Entity2[this.objects.size + this.backSprites.length];
            this.sortNeeded = true;
            this.game.host.waitForLoad();
            this.computeViewport();
            this.game.host.waitForLoad();
            if (!keepState) {
                this.scrollTo(this.objects.findById(GameState.selectedHero).x - GameState.screenWidth / 2, 0);
                this.centerOnHero();
            }
            this.game.host.waitForLoad();
            GameMain.loadTarget = 100;
            this.game.host.waitForLoad();
            if (!keepState) {
                if (this.game.equals(this.game.host.currentState)) {
                    this.game.host.setGameState(this.game, -1, false, false, true);
                }
                else {
                    this.game.host.setGameState(this.game, -1, true, true, true);
                }
            }
            if (fullLoad) {
                this.applyTriggers();
            }
        }
        catch (IOException ex) {
        }
        if (Config.showBoxes) {
            this.createMinimap(2);
        }
        this.needsReload = false;
    }

    private void applyTriggers() {
        for (int i = 0; i < this.triggers.size(); ++i) {
            final RoleBinding trigger = (RoleBinding) this.triggers.elementAt(i);
            if (trigger.type == 1) {
                trigger.trigger(this.game);
            }
        }
    }

    private void readAnimations(final DataInputStream dataInputStream) throws IOException {
        final byte count = dataInputStream.readByte();
        this.animations = new Animation2[count];
        for (int n = 0; n < count; ++n) {
            this.animations[n] = new Animation2(this);
            final Animation2 animation2 = this.animations[n];
            animation2.name = dataInputStream.readUTF();
            animation2.image = GameUtils.loadImage("/" + animation2.name);
            animation2.left = dataInputStream.readShort();
            animation2.top = dataInputStream.readShort();
            animation2.width = dataInputStream.readByte();
            animation2.height = dataInputStream.readByte();
            animation2.visible = dataInputStream.readBoolean();
        }
        this.backgroundColor = dataInputStream.readInt();
    }

    private static void skipEntities(final DataInputStream dataInputStream) throws IOException {
        for (int int1 = dataInputStream.readInt(), i = 0; i < int1; ++i) {
            dataInputStream.skip(9L);
            dataInputStream.readBoolean();
            dataInputStream.readUTF();
            dataInputStream.skip(2L);
            dataInputStream.readBoolean();
        }
    }

    private void readObjects(final DataInputStream dataInputStream, final boolean b) throws IOException {
        for (int int1 = dataInputStream.readInt(), i = 0; i < int1; ++i) {
            final short short1 = dataInputStream.readShort();
            final short short2 = dataInputStream.readShort();
            final short short3 = dataInputStream.readShort();
            final short short4 = dataInputStream.readShort();
            final byte byte1 = dataInputStream.readByte();
            final boolean boolean1 = dataInputStream.readBoolean();
            final String s = "/" + dataInputStream.readUTF();
            final short short5 = dataInputStream.readShort();
            final boolean boolean2 = dataInputStream.readBoolean();
            if (b || byte1 != 1) {
                GameFlow.addRoleBinding(this, short1, short2, short3, short4, byte1, boolean1, s, short5, boolean2);
            }
        }
    }

    private boolean readHeroes(final DataInputStream dataInputStream) throws IOException {
        boolean b = false;
        final BattleScene sceneState = this.game;
        final SpriteList list = this.objects;
        for (int i = 0; i < sceneState.heroes.length; ++i) {
            sceneState.heroes[i].previous = null;
            sceneState.heroes[i].next = null;
        }
        for (int j = 0; j < sceneState.heroes.length; ++j) {
            sceneState.heroes[j].reset();
            if (j != 0 && !GameState.activated[j]) {
                sceneState.heroes[j].active = false;
            }
            list.add(sceneState.heroes[j]);
        }
        this.game.getMainHero().timer = 0;
        ((Hero) this.game.getMainHero()).actionDelay = 0;
        this.game.getMainHero().level = this;
        for (int int1 = dataInputStream.readInt(), k = 0; k < int1; ++k) {
            final int int2 = dataInputStream.readInt();
            final int int3 = dataInputStream.readInt();
            final int int4 = dataInputStream.readInt();
            final byte byte1 = dataInputStream.readByte();
            final byte byte2 = dataInputStream.readByte();
            Hero hero;
            if (int4 == this.game.getMainHero().index) {
                hero = this.game.getMainHero();
                this.game.moveHeroesTo(int2, int3);
                b = true;
                if (Config.debug) {
                    System.out.println("hero load at " + int2 + " " + int3);
                }
            }
            else {
                hero = new Hero(int4, this.game.getMainHero(), this.game.inputHandler, this);
                hero.setBehavior(0);
                this.addObject(hero);
            }
            hero.setPosition(int2, int3);
            hero.setStance(byte1);
            hero.facing = byte2;
        }
        return b;
    }

    private void addObject(final Hero hero) {
        this.objects.add(hero);
    }

    public final void insertByPriority(final Hero hero) {
        final BattleScene sceneState = this.game;
        int i;
        for (i = 0; i < sceneState.items.size(); ++i) {
            final Missile item = (Missile) sceneState.items.elementAt(i);
            if (((Missile) hero).worldY < item.worldY) {
                break;
            }
        }
        sceneState.items.insertElementAt(hero, i);
    }

    public final void addNpc(final Hero hero) {
        this.game.effects.addElement(hero);
        this.addObject(hero);
    }

    public final void addEffect(final Hero hero) {
        this.game.projectiles.addElement(hero);
        this.addObject(hero);
    }

    public final void addProp(final Hero hero) {
        this.game.enemies.addElement(hero);
        this.addObject(hero);
    }

    public final void removeProp(final Hero hero) {
        this.game.enemies.removeElement(hero);
        this.objects.remove(hero);
    }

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
        this.collision = new byte[this.mapHeight][this.mapWidth];
        for (int x = 0; x < this.mapWidth; ++x) {
            for (int y = 0; y < this.mapHeight; ++y) {
                this.collision[y][x] = stream.readByte();
            }
        }
        if (stream.readBoolean()) {
            final int count = stream.readInt();
            for (int i = 0; i < count; ++i) {
                final int type = stream.readInt();
                final int x = stream.readInt();
                final int y = stream.readInt();
                GameFlow.spawnActor(this.game, type, x, y);
            }
        }
        if (!keepState) {
            this.scatterSpawns();
        }
        String scenery = null;
        final int frontCount = stream.readInt();
        this.frontSprites = new Entity2[frontCount];
        for (int i = 0; i < frontCount; ++i) {
            Entity2 sprite;
            if (stream.readBoolean()) {
                final int frame = stream.readInt();
                final String animationName = stream.readUTF();
                if (scenery == null) {
                    scenery = animationName;
                    this.sceneryName = scenery;
                    System.out.println("sceneryname=" + scenery);
                    this.setupSlots(scenery);
                }
                final Effect effect = new Effect();
                effect.loadAnimation(animationName, frame);
                if (effect.animation.hasStartFlag(frame)) {
                    this.animatedSprites.addElement(effect);
                }
                if (effect.animation.hasEndFlag(frame)) {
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
            this.frontSprites[i] = sprite;
        }
        this.createScenery(scenery);
        final int backCount = stream.readInt();
        this.backSprites = new Entity2[backCount];
        for (int i = 0; i < backCount; ++i) {
            Entity2 sprite;
            if (stream.readBoolean()) {
                final int frame = stream.readInt();
                final String animationName = stream.readUTF();
                final Effect effect = new Effect();
                effect.loadAnimation(animationName, frame);
                if (effect.animation.hasStartFlag(frame)) {
                    this.animatedSprites.addElement(effect);
                }
                if (effect.animation.hasEndFlag(frame)) {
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
        final int overlayCount = stream.readInt();
        this.overlaySprites = new Entity2[overlayCount];
        for (int i = 0; i < overlayCount; ++i) {
            Entity2 sprite;
            if (stream.readBoolean()) {
                final int frame = stream.readInt();
                final String animationName = stream.readUTF();
                final Effect effect = new Effect();
                effect.loadAnimation(animationName, frame);
                if (effect.animation.hasStartFlag(frame)) {
                    this.animatedSprites.addElement(effect);
                }
                if (effect.animation.hasEndFlag(frame)) {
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
            for (int n2 = 0; n2 < this.game.sparks.size(); ++n2) {
                final ShuyeState shuyeState = (ShuyeState) this.game.sparks.elementAt(n2);
                if (shuyeState.sprite != null) {
                    shuyeState.sprite.release();
                }
                shuyeState.sprite = null;
            }
        }
        this.game.sparks.removeAllElements();
        if (scenery.equals("D0")) {
            this.game.sparksEnabled = true;
            for (int i = 0; i < 15; ++i) {
                this.game.sparks.addElement(new ShuyeState());
            }
            return;
        }
        if (scenery.equals("D2")) {
            this.game.particlesEnabled = true;
            for (int n3 = 0; n3 < 15; ++n3) {
                this.game.particles.addElement(new PlayerState());
            }
        }
    }

    private void initExits() {
        this.exits = new Exit[4];
        this.panelVisible = new boolean[4];
        int n = -1;
        final int n2 = this.mapHeight - 2;
        // first row that has a walkable tile
        for (int n3 = 0; n3 < this.mapHeight; ++n3) {
            for (int n4 = 0; n4 < this.mapWidth; ++n4) {
                if (this.collision[n3][n4] == 0) {
                    n = n3;
                    break;
                }
            }
            if (n != -1) {
                break;
            }
        }
        for (int n5 = 0; n5 < 4; ++n5) {
            this.exits[n5] = new Exit();
            switch (n5) {
                case 0: {
                    this.exits[n5].x = 24 * GameMap.tileSize;
                    this.exits[n5].y = 21 * GameMap.tileSize;
                    this.exits[n5].width = 6 * GameMap.tileSize;
                    this.exits[n5].height = 3 * GameMap.tileSize;
                    break;
                }
                case 1: {
                    this.exits[n5].x = 24 * GameMap.tileSize;
                    this.exits[n5].y = 15 * GameMap.tileSize;
                    this.exits[n5].width = 6 * GameMap.tileSize;
                    this.exits[n5].height = 3 * GameMap.tileSize;
                    break;
                }
                case 2: {
                    this.exits[n5].x = 1 * GameMap.tileSize;
                    this.exits[n5].y = 18 * GameMap.tileSize;
                    this.exits[n5].width = 3 * GameMap.tileSize;
                    this.exits[n5].height = 6 * GameMap.tileSize;
                    break;
                }
                case 3: {
                    this.exits[n5].x = 47 * GameMap.tileSize;
                    this.exits[n5].y = 18 * GameMap.tileSize;
                    this.exits[n5].width = 3 * GameMap.tileSize;
                    this.exits[n5].height = 6 * GameMap.tileSize;
                    break;
                }
                default:
                    break;
            }
        }
        for (int n6 = 0; n6 < 4; ++n6) {
            if (WorldMap.currentTile.bounds[n6] == 1) {
                this.panelVisible[n6] = true;
            }
        }
        this.hudSprites = new Entity2[4];
        for (int n7 = 0; n7 < 4; ++n7) {
            final Effect effect = new Effect();
            effect.x = this.exits[n7].x;
            effect.y = this.exits[n7].y;
            final Animation animation = new Animation("/" + Config.mapLinkDir);
            effect.animation = animation;
            effect.resourcePath = animation.data.path;
            effect.frameIndex = n7;
            effect.active = this.panelVisible[n7];
            this.hudSprites[n7] = effect;
        }
        if (WorldMap.prevX == WorldMap.cursorX) {
            if (WorldMap.prevY > WorldMap.cursorY) {
                this.startTile[0] = this.mapWidth / 2 - 2;
                this.startTile[1] = n2 - 2;
                return;
            }
            if (WorldMap.prevY < WorldMap.cursorY) {
                this.startTile[0] = this.mapWidth / 2 - 2;
                this.startTile[1] = n + 2;
                return;
            }
            this.startTile[0] = GameMap.defaultX;
            this.startTile[1] = GameMap.defaultY;
            return;
        }
        if (WorldMap.prevX > WorldMap.cursorX) {
            this.startTile[0] = this.mapWidth - 3;
            this.startTile[1] = n + (n2 - n) / 2;
            return;
        }
        if (WorldMap.prevX < WorldMap.cursorX) {
            this.startTile[0] = 2;
            this.startTile[1] = n + (n2 - n) / 2;
        }
    }

    private void scatterSpawns() {
        for (int i = 0; i < WorldMap.tileAttributes.length; ++i) {
            if (WorldMap.tileAttributes[i] != -1) {
                // each entry packs the actor type (thousands) and the count
                final int type = WorldMap.tileAttributes[i] / 1000;
                final int count = WorldMap.tileAttributes[i] % 1000;
                for (int j = 0; j < count; ++j) {
                    int x;
                    int y;
                    do {
                        x = GameUtils.randomBelow(this.mapWidth);
                        y = GameUtils.randomBelow(this.mapHeight);
                    } while (this.collision[y][x] != 0);
                    GameFlow.spawnActor(this.game, type, x, y);
                }
            }
        }
    }

    private void createScenery(final String s) {
        if (this.backSceneries == null || this.foreSceneries == null) {
            new EffectSprite();
            final EffectSprite template = new EffectSprite();
            template.loadAnimation(s, 0);
            System.out.println("createScenery() sceneryname = " + s);
            final int backWidth = template.animation.getSequence(0).entries[0].getBounds().width;
            final int backHeight = template.animation.getSequence(0).entries[0].getBounds().height;
            final int backCount = (this.worldWidth << 1) / backWidth + 1;
            this.backSceneries = new EffectSprite[backCount];
            for (int i = 0; i < backCount; ++i) {
                this.backSceneries[i] = new EffectSprite();
                this.backSceneries[i].loadAnimation(s, 0);
                this.backSceneries[i].x = -this.worldWidth / 2 + i * (backWidth - 1);
                this.backSceneries[i].y = this.worldHeight / 2;
                this.backSceneries[i].width = backWidth;
                this.backSceneries[i].height = backHeight;
            }
            final int foreWidth = template.animation.getSequence(1).entries[0].getBounds().width;
            final int foreHeight = template.animation.getSequence(1).entries[0].getBounds().height;
            final int foreCount = (this.worldWidth << 2) / foreWidth + 1;
            this.foreSceneries = new EffectSprite[foreCount];
            for (int j = 0; j < foreCount; ++j) {
                this.foreSceneries[j] = new EffectSprite();
                this.foreSceneries[j].loadAnimation(s, 1);
                this.foreSceneries[j].x = -this.worldWidth + j * (foreWidth - 1);
                this.foreSceneries[j].y = this.worldHeight / 2;
                this.foreSceneries[j].width = foreWidth;
                this.foreSceneries[j].height = foreHeight;
            }
            template.update();
        }
    }

    private static void sortByDepth(final Entity2[] array) {
        for (int n = 0; n < array.length; ++n) {
            for (int n2 = n + 1; n2 < array.length; ++n2) {
                final Entity2 actor = array[n];
                final Entity2 actor2 = array[n2];
                if (actor.getBottom() > actor2.getBottom()) {
                    array[n] = actor2;
                    array[n2] = actor;
                }
            }
        }
    }

    public final void appendSprites(final Entity2[] added, final int n) {
        Entity2[] array = null;
        if (n == 0) {
            array = this.frontSprites;
        }
        else if (n == 1) {
            array = this.backSprites;
        }
        else if (n == 2) {
            array = this.overlaySprites;
        }
        final Vector vector = new Vector(array.length + added.length);
        for (int i = 0; i < array.length; ++i) {
            vector.addElement(array[i]);
        }
        for (int j = 0; j < added.length; ++j) {
            vector.addElement(added[j]);
        }
        final Entity2[] array2 = new Entity2[vector.size()];
        vector.copyInto(array2);
        if (n == 0) {
            this.frontSprites = array2;
        }
        else if (n == 1) {
            this.backSprites = array2;
            this.drawOrder = new Entity2[this.objects.size + this.backSprites.length];
            this.sortNeeded = true;
        }
        else if (n == 2) {
            this.overlaySprites = array2;
        }
        sortByDepth(array2);
    }

    public final void addSprite(final Entity2 actor, final int n) {
        Entity2[] array = null;
        if (n == 0) {
            array = this.frontSprites;
        }
        else if (n == 1) {
            array = this.backSprites;
        }
        else if (n == 2) {
            array = this.overlaySprites;
        }
        final Vector vector = new Vector(array.length + 1);
        for (int i = 0; i < array.length; ++i) {
            vector.addElement(array[i]);
        }
        vector.addElement(actor);
        final Entity2[] array2 = new Entity2[vector.size()];
        vector.copyInto(array2);
        if (n == 0) {
            this.frontSprites = array2;
        }
        else if (n == 1) {
            this.backSprites = array2;
            this.drawOrder = new Entity2[this.objects.size + this.backSprites.length];
            this.sortNeeded = true;
        }
        else if (n == 2) {
            this.overlaySprites = array2;
        }
        sortByDepth(array2);
    }

    public final void removeSprites(final Entity2[] removed, final int n) {
        Entity2[] array = null;
        if (n == 0) {
            array = this.frontSprites;
        }
        else if (n == 1) {
            array = this.backSprites;
        }
        else if (n == 2) {
            array = this.overlaySprites;
        }
        final Vector vector = new Vector(array.length - 1);
        for (int i = 0; i < array.length; ++i) {
            final Entity2 actor = array[i];
            boolean b = false;
            for (int j = 0; j < removed.length; ++j) {
                if (actor.equals(removed[j])) {
                    b = true;
                    break;
                }
            }
            if (b) {
                actor.update();
            }
            else {
                vector.addElement(actor);
            }
        }
        final Entity2[] a = new Entity2[vector.size()];
        vector.copyInto(a);
        if (n == 0) {
            this.frontSprites = a;
        }
        else if (n == 1) {
            this.backSprites = a;
            this.drawOrder = new Entity2[this.objects.size + this.backSprites.length];
            this.sortNeeded = true;
        }
        else if (n == 2) {
            this.overlaySprites = a;
        }
        sortByDepth(a);
    }

    private void setScroll(final int scrollX, final int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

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

    public final void paint(final Graphics graphics, final int n, final int n2, final boolean b) {
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        graphics.translate(0, 0);
        if (GameMain.shakeFrames > 0 && GameMain.shakeMode == 1) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            for (Hero a1 = this.objects.head; a1 != null; a1 = a1.next) {
                if (a1.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    a1.paint(graphics, this.scrollX, this.scrollY);
                }
            }
            graphics.translate(0, 0);
            GameMain.drawParticles(graphics);
            return;
        }
        if (GameMain.blinkCounter > 0) {
            GameMain.drawBlink(graphics);
            for (Hero a2 = this.objects.head; a2 != null; a2 = a2.next) {
                if (a2.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    a2.paint(graphics, this.scrollX, this.scrollY);
                }
            }
            graphics.translate(0, 0);
            GameMain.drawParticles(graphics);
            return;
        }
        for (int a3 = 0; a3 < this.backSceneries.length; ++a3) {
            this.backSceneries[a3].paint(graphics, this.scrollX / 2, this.scrollY);
        }
        if (this.objectsOnly) {
            for (Hero a4 = this.objects.head; a4 != null; a4 = a4.next) {
                if (a4.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    a4.paint(graphics, this.scrollX, this.scrollY);
                }
            }
            graphics.translate(0, 0);
            GameMain.drawParticles(graphics);
            return;
        }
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
        for (int j = 1; j < 4; ++j) {
            this.hudSprites[j].paint(graphics, this.scrollX, this.scrollY);
        }
        for (int k = 0; k < this.game.items.size(); ++k) {
            final Missile item = (Missile) this.game.items.elementAt(k);
            item.render(graphics, this.scrollX, this.scrollY);
        }
        if (this.sortNeeded) {
            if (this.drawOrder.length != this.objects.size + this.backSprites.length) {
                this.drawOrder = new Entity2[this.objects.size + this.backSprites.length];
            }
            if (this.objects.head != null) {
                // selection sort of the object list by depth
                Hero previous = null;
                Hero beforeMin = null;
                Hero min;
                for (Hero current = this.objects.head; current.next != null; current = min.next) {
                    min = current;
                    for (Hero scan = current; scan.next != null; scan = scan.next) {
                        if (min.getBottom() > scan.next.getBottom()) {
                            beforeMin = scan;
                            min = scan.next;
                        }
                    }
                    if (current != min) {
                        if (current == this.objects.head) {
                            this.objects.head = min;
                        }
                        else {
                            previous.next = min;
                        }
                        final Hero afterMin = min.next;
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
                    previous = min;
                }
                for (Hero a5 = this.objects.head; a5 != null && a5.next != null; a5 = a5.next) {
                    a5.next.previous = a5;
                }
            }
            this.sortNeeded = false;
            this.drawCount = 0;
            Hero object = this.objects.head;
            final Entity2[] sprites = this.backSprites;
            if (sprites != null && sprites.length != 0) {
                // merge the sorted objects with the back sprites by depth
                for (int i = 0; i < sprites.length; ++i) {
                    final Entity2 actor = sprites[i];
                    if (b && object != null) {
                        final int objectDepth = object.getBottom();
                        if (actor.getBottom() > objectDepth) {
                            this.drawOrder[this.drawCount++] = object;
                            if (object.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                                object.paint(graphics, this.scrollX, this.scrollY);
                            }
                            object = object.next;
                            --i;
                            continue;
                        }
                    }
                    this.drawOrder[this.drawCount++] = actor;
                    if (actor.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                        actor.paint(graphics, this.scrollX, this.scrollY);
                    }
                }
                if (b && object != null) {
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
            else if (b) {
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
            for (int drawCount2 = 0; drawCount2 < this.drawCount; ++drawCount2) {
                final Entity2 actor2 = this.drawOrder[drawCount2];
                if (actor2.intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                    actor2.paint(graphics, this.scrollX, this.scrollY);
                }
            }
        }
        this.drawSprites(this.overlaySprites, graphics, this.scrollX, this.scrollY, true);
        this.drawAnimations(graphics, false);
        if (!this.keepState) {
            for (int tileY = 0; tileY < this.foreSceneries.length; ++tileY) {
                this.foreSceneries[tileY].paint(graphics, this.scrollX << 1, this.scrollY);
            }
        }
        for (int rowOffset = 0; rowOffset < 1; ++rowOffset) {
            this.hudSprites[rowOffset].paint(graphics, this.scrollX, this.scrollY);
        }
        GameMain.drawParticles(graphics);
        if (this.cursorActive && this.popupMenu != null && !this.popupMenu.level.objectsOnly) {
            this.popupMenu.draw(graphics);
        }
        graphics.translate(0, 0);
        if (this.game.particlesEnabled && GameState.isScriptIdle) {
            for (int index = 0; index < this.game.particles.size(); ++index) {
                final PlayerState playerState = (PlayerState) this.game.particles.elementAt(index);
                if (!playerState.active) {
                    playerState.sprite.draw(graphics, playerState.posX + playerState.delay, playerState.posY - playerState.frame);
                }
            }
        }
        if (this.game.sparksEnabled && GameState.isScriptIdle) {
            for (int index2 = 0; index2 < this.game.sparks.size(); ++index2) {
                final ShuyeState shuyeState = (ShuyeState) this.game.sparks.elementAt(index2);
                if (!shuyeState.active) {
                    shuyeState.sprite.draw(graphics, shuyeState.posX + shuyeState.timer, shuyeState.posY + shuyeState.frame);
                }
            }
        }
        if (Config.showBoxes && GameState.isScriptIdle) {
            graphics.drawImage(this.minimap, GameState.screenWidth, 0, 24);
            for (int index3 = 0; index3 < this.exits.length; ++index3) {
                final Exit exit = this.exits[index3];
                if (this.panelVisible[index3]) {
                    graphics.setColor(1628159);
                    graphics.fillRect(GameState.screenWidth - this.minimap.getWidth() + (exit.x / GameMap.tileSize << 1), exit.y / GameMap.tileSize << 1, exit.width / GameMap.tileSize << 1, exit.height / GameMap.tileSize << 1);
                }
            }
            for (Hero a12 = this.objects.head; a12 != null; a12 = a12.next) {
                if (a12.kind == 2) {
                    graphics.setColor(-16776961);
                    graphics.fillRect((a12.x << 1) / GameMap.tileSize + GameState.screenWidth - this.minimap.getWidth(), (a12.y << 1) / GameMap.tileSize, 2, 2);
                }
                else if (a12.kind == 3) {
                    if (GameState.isInputEnabled && a12.active) {
                        graphics.setColor(-65536);
                        graphics.fillRect((a12.x << 1) / GameMap.tileSize + GameState.screenWidth - this.minimap.getWidth(), (a12.y << 1) / GameMap.tileSize, 2, 2);
                        if (this.game.countdownActive) {
                            graphics.setColor(-1);
                            graphics.drawArc((a12.x << 1) / GameMap.tileSize + GameState.screenWidth - this.minimap.getWidth() - this.game.countdownTotal / 2, (a12.y << 1) / GameMap.tileSize - this.game.countdownTotal / 2, this.game.countdownTotal, this.game.countdownTotal, 0, 360);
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
                else if (a12.kind == 1 && GameState.activated[a12.index] && a12.active) {
                    graphics.setColor(-16711936);
                    graphics.fillRect((a12.x << 1) / GameMap.tileSize + GameState.screenWidth - this.minimap.getWidth(), (a12.y << 1) / GameMap.tileSize, 2, 2);
                }
            }
        }
    }

    private static void sortSprites(final Entity2[] array) {
        for (int n = 0; n < array.length; ++n) {
            for (int i = n + 1; i < array.length; ++i) {
                if (array[n].getBottom() > array[i].getBottom()) {
                    final Entity2 actor3 = array[n];
                    array[n] = array[i];
                    array[i] = actor3;
                }
            }
        }
    }

    private void drawAnimations(final Graphics graphics, final boolean b) {
        for (int n = 0; n < this.animations.length; ++n) {
            if (this.animations[n].visible == b) {
                final Animation2 animation = this.animations[n];
                final int x = animation.left - animation.owner.scrollX;
                final int y = animation.top - animation.owner.scrollY;
                if (x + animation.image.getWidth() >= 0 && x <= GameState.screenWidth && y + animation.image.getHeight() >= 0 && y <= GameState.screenHeight) {
                    graphics.drawImage(animation.image, x, y, 20);
                }
                ++animation.imageIndex;
                ++animation.alpha;
                if (animation.width != 0 && animation.imageIndex == Math.abs(animation.width)) {
                    animation.imageIndex = 0;
                    if (animation.width > 0) {
                        ++animation.left;
                    }
                    else {
                        --animation.left;
                    }
                }
                if (animation.height != 0 && animation.alpha == Math.abs(animation.height)) {
                    animation.alpha = 0;
                    if (animation.height > 0) {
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

    private void drawSprites(final Entity2[] array, final Graphics graphics, final int n, final int n2, final boolean b) {
        for (int i = 0; i < array.length; ++i) {
            final Entity2 actor;
            if ((actor = array[i]).intersects(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight)) {
                if (b) {
                    actor.paint(graphics, n, n2);
                }
                else {
                    actor.paint(graphics, n, n2);
                }
            }
        }
    }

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

    public final boolean isFreeAt(final Hero hero, final int n, final int n2) {
        if (n >= 0 && n2 >= 0 && n < this.collision[0].length && n2 < this.collision.length) {
            for (Hero a = this.objects.head; a != null; a = a.next) {
                if (a.index > -50 && a.active && !a.equals(hero) && a.x / GameMap.tileSize == n && a.y / GameMap.tileSize == n2) {
                    return false;
                }
            }
            if (this.collision[n2][n] == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean canMoveInDirection(final Hero hero, final int n, final int n2, final int n3) {
        if (n3 < 0) {
            return false;
        }
        int posX = hero.x;
        int posY = hero.y;
        int n4 = n;
        int n5 = n2;
        if (n3 == 1) {
            posY -= GameMap.tileSize;
            --n5;
        }
        else if (n3 == 0) {
            posY += GameMap.tileSize;
            ++n5;
        }
        else if (n3 == 2) {
            posX -= GameMap.tileSize;
            --n4;
        }
        else if (n3 == 3) {
            posX += GameMap.tileSize;
            ++n4;
        }
        final int[] array = new int[4];
        final int[] array2 = new int[4];
        array[0] = (posX - 6) / GameMap.tileSize;
        array2[0] = posY / GameMap.tileSize;
        array[1] = (posX + 6) / GameMap.tileSize;
        array2[1] = posY / GameMap.tileSize;
        array[2] = posX / GameMap.tileSize;
        array2[2] = (posY - 6) / GameMap.tileSize;
        array[3] = posX / GameMap.tileSize;
        array2[3] = (posY + 6) / GameMap.tileSize;
        if (n4 >= 0 && n5 >= 0 && n4 < this.collision[0].length && n5 < this.collision.length) {
            boolean free = true;
            for (int i = 0; i < array2.length; ++i) {
                for (int j = 0; j < array.length; ++j) {
                    if (array[j] >= 0 && array2[i] >= 0) {
                        if (array[j] < this.collision[0].length) {
                            if (array2[i] < this.collision.length) {
                                if (this.collision[array2[i]][array[j]] != 0) {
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

    public final boolean isWalkable(final int n, final int n2) {
        if (n >= 1 && n2 >= 1 && n < this.collision[0].length && n2 < this.collision.length) {
            if (this.collision[n2][n] == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean inBounds(final int n, final int n2) {
        if (n >= 1 && n2 >= 1 && n < this.collision[0].length && n2 < this.collision.length) {
            return true;
        }
        return false;
    }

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
        Hero a;
        if ((a = this.objects.findById(GameState.selectedHero)) == null) {
            a = this.game.getMainHero();
            GameState.selectedHero = a.index;
        }
        int n2 = this.scrollX;
        // follow the hero horizontally, at most 16 pixels per call
        if (a.facing == 0) {
            if (a.x - (a.width >> 1) - this.scrollX < this.viewWidth * 40 / 80) {
                int n11;
                if ((n11 = (a.x - (a.width >> 1) - this.scrollX - this.viewWidth * 40 / 80) / 2) > 0) {
                    if (n11 > 16) {
                        n11 = 16;
                    }
                }
                else if (n11 < -16) {
                    n11 = -16;
                }
                n2 += n11;
            }
            else if (a.x - (a.width >> 1) - this.scrollX > (this.viewWidth << 2) / 8) {
                int n12;
                if ((n12 = (a.x - (a.width >> 1) - this.scrollX - this.viewWidth * 40 / 80) / 2) > 0) {
                    if (n12 > 16) {
                        n12 = 16;
                    }
                }
                else if (n12 < -16) {
                    n12 = -16;
                }
                n2 += n12;
            }
        }
        else if (a.x + (a.width >> 1) - this.scrollX > this.viewWidth * 40 / 80) {
            int n13;
            if ((n13 = (a.x + (a.width >> 1) - this.scrollX - this.viewWidth * 40 / 80) / 2) > 0) {
                if (n13 > 16) {
                    n13 = 16;
                }
            }
            else if (n13 < -16) {
                n13 = -16;
            }
            n2 += n13;
        }
        else if (a.x + (a.width >> 1) - this.scrollX < (this.viewWidth << 2) / 8) {
            int n14;
            if ((n14 = (a.x + (a.width >> 1) - this.scrollX - this.viewWidth * 40 / 80) / 2) > 0) {
                if (n14 > 16) {
                    n14 = 16;
                }
            }
            else if (n14 < -16) {
                n14 = -16;
            }
            n2 += n14;
        }
        final int n16 = a.y - this.viewHeight * 3 / 4 > 0 ? a.y - this.viewHeight * 3 / 4 : 0;
        final int clampedX = n2 < this.worldWidth - this.viewWidth ? n2 : this.worldWidth - this.viewWidth;
        final int clampedY = n16 < this.worldHeight - this.viewHeight ? n16 : this.worldHeight - this.viewHeight;
        this.setScroll(clampedX > 0 ? clampedX : 0, clampedY > 0 ? clampedY : 0);
    }

    public final void scrollTo(final int n, final int n2) {
        final int n3 = n > 0 ? n : 0;
        final int n4 = n2 > 0 ? n2 : 0;
        final int n5 = n3 < this.worldWidth - this.viewWidth ? n3 : this.worldWidth - this.viewWidth;
        final int n6 = n4 < this.worldHeight - this.viewHeight ? n4 : this.worldHeight - this.viewHeight;
        this.setScroll(n5 > 0 ? n5 : 0, n6 > 0 ? n6 : 0);
    }

    public final void load(final DataInputStream dataInputStream) throws IOException {
        dataInputStream.readUTF();
        this.spawnTileX = dataInputStream.readInt();
        this.spawnTileY = dataInputStream.readInt();
        this.hasSpawnRequest = true;
        this.sceneryName = dataInputStream.readUTF();
    }

    public final void handleEvent(final DataWriter inputEvent) {
        inputEvent.writeString(this.game.battlefield.mapName);
        inputEvent.writeInt(this.game.getMainHero().x / GameMap.tileSize);
        inputEvent.writeInt(this.game.getMainHero().y / GameMap.tileSize);
        inputEvent.writeString(this.sceneryName);
    }

    public final void checkExits(final int i, final int j, final int n) {
        for (int k = 0; k < this.exits.length; ++k) {
            final Exit exit = this.exits[k];
            if ((!GameState.isUpKey() || k == 1) && (!GameState.isDownKey() || k == 0) && (!GameState.isLeftKey() || k == 2)
                    && (!GameState.isRightKey() || k == 3) && this.panelVisible[k] && k == n && exit.x <= i
                    && exit.x + exit.width >= i && exit.y <= j && exit.y + exit.height >= j) {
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
                    if (!this.cursorActive || this.popupMenu == null || !this.popupMenu.active) {
                        if (this.game.returnPromptState == -1 && this.cursorActive) {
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
                                WorldMap.moveCursor(k);
                                GameFlow.showSpeechAt(this.game.host, WorldMap.currentTile.mapName, -1, -1);
                                if (WorldMap.currentLevel == 0) {
                                    GameState.isPausedFlag = false;
                                    GameFlow.saveGame(this.game.host, 0);
                                }
                            }
                            this.game.returnPromptState = -1;
                        }
                    }
                }
                else {
                    this.game.startMessage(2, 0);
                }
            }
        }
    }

    public final void requestSort() {
        this.sortNeeded = true;
    }

    public final void requestResort() {
        this.sortNeeded = true;
    }
}

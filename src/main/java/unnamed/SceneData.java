/*
 * Plays a timed scene. update() advances currentFrame toward frameCount, fires the dialog records
 * scheduled for each frame and, when playback ends, switches to the screen captured at
 * construction. render() finds the stageData entry covering the current frame, sets the frame rate
 * and a centred clip from it, then draws either the game map or the scene's three sprite lists.
 * dispose() requires stageData to be set.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class SceneData implements Screen {
    /**
     * Value 1 selects removal of this scene's sprites from gameMap when playback ends; render
     * reads the mode of the stage reader's own scene instead.
     */
    public int mode;
    public GameMain context;
    public SceneObject[] spriteArr;
    public SceneObject[] animSprites;
    public SceneObject[] obstacles;
    public SceneObject[] effects;
    public Record[] dialogScript;
    public EntityListReader stageData;
    public GameMap gameMap;
    public int frameCount;
    public int currentFrame;
    public boolean needsReset;
    /**
     * Taken once from context.sceneState in the constructor, so reassigning sceneState later does
     * not change where this scene returns.
     */
    private Screen nextScreen;
    public boolean isPlaying;

    public SceneData(GameMain context) {
        this.context = context;
        this.nextScreen = this.context.sceneState;
    }

    public final void show() {
    }

    public final void render(Graphics g) {
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        g.setColor(-16777216);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        if (this.stageData != null) {
            EntityListReader reader = this.stageData;
            int frame = this.currentFrame;

            // Find the stage entry whose frame range contains the current frame
            StageObject entry = null;
            // Ranges are inclusive at both ends, and the first matching entry wins when ranges
            // overlap.
            for (int i = 0; i < reader.entries.length; ++i) {
                StageObject candidate = reader.entries[i];
                if (candidate.firstFrame <= frame && candidate.lastFrame >= frame) {
                    entry = candidate;
                    break;
                }
            }

            if (entry != null) {
                // Interpolates from startRate toward endRate by the frame's offset from firstFrame,
                // and lastFrame must exceed firstFrame because their difference is the divisor; e.g.
                // startRate 10, endRate 30, firstFrame 0, lastFrame 20, frame 5 gives 10 + 5*20/20 = 15.
                GameState.setFrameRate(entry.startRate + (frame - entry.firstFrame) * (entry.endRate - entry.startRate) / (entry.lastFrame - entry.firstFrame));
                // width and height are percentages of the screen; e.g. 50 on a 240-pixel-wide
                // screen gives 120.
                int viewWidth = entry.width * GameState.screenWidth / 100;
                int viewHeight = entry.height * GameState.screenHeight / 100;
                Point origin;
                if ((origin = entry.getCell(frame)) != null) {
                    // Unary minus binds before the shift, so this is (-viewHeight) >> 1, which
                    // rounds down: 121 gives -61.
                    int offsetY = -viewHeight >> 1;
                    int offsetX = -viewWidth >> 1;
                    origin.x += offsetX;
                    origin.y += offsetY;
                    // Clip to a view centred on the screen
                    g.setClip(GameState.screenWidth - viewWidth >> 1, GameState.screenHeight - viewHeight >> 1, viewWidth, viewHeight);
                    if (reader.context.mode == 1) {
                        reader.mapData.requestResort();
                        reader.mapData.needsBackRebuild = true;
                        reader.mapData.needsFrontRebuild = true;
                        reader.mapData.scrollTo(origin.x, origin.y);
                        reader.mapData.paint(g, 0, 0, false);
                    } else {
                        SceneData scene = reader.context;
                        int x = origin.x;
                        int y = origin.y;

                        // Lists are drawn as obstacles, then animated sprites, then effects, so
                        // later lists appear on top.
                        for (int i = 0; i < scene.obstacles.length; ++i) {
                            scene.obstacles[i].paint(g, x, y);
                        }

                        for (int i = 0; i < scene.animSprites.length; ++i) {
                            scene.animSprites[i].paint(g, x, y);
                        }

                        for (int i = 0; i < scene.effects.length; ++i) {
                            scene.effects[i].paint(g, x, y);
                        }

                    }
                }

            }
        }
    }

    public final void dispose() {
        int i;
        if (this.dialogScript != null) {
            for (i = 0; i < this.dialogScript.length; ++i) {
                this.dialogScript[i] = null;
            }

            this.dialogScript = null;
        }

        EntityListReader reader = this.stageData;

        for (i = 0; i < reader.entries.length; ++i) {
            reader.entries[i] = null;
        }

        reader.entries = null;
        this.stageData = null;
    }

    public final void update() {
        if (this.isPlaying && !GameState.isPaused) {
            if (this.dialogScript != null) {
                for (int i = 0; i < this.dialogScript.length; ++i) {
                    // Every record scheduled for this frame fires, in array order, so several
                    // records can share one frame.
                    if (this.dialogScript[i].frame == this.currentFrame) {
                        this.dialogScript[i].apply();
                    }
                }
            }

            // currentFrame stops at frameCount, and the next update after that ends playback.
            if (this.currentFrame < this.frameCount) {
                ++this.currentFrame;
            } else {
                this.isPlaying = false;
                if (this.needsReset) {
                    // The map is disposed and released before the screen switch, so its memory can
                    // be reclaimed first.
                    this.gameMap.dispose();
                    this.gameMap = null;
                    System.gc();
                    this.context.setGameState(this.nextScreen, 0, true, true, true);
                } else {
                    if (this.mode == 1) {
                        // Each list is removed with its own index, 0, 1 or 2, and keepState is
                        // cleared before the map reference is dropped.
                        this.gameMap.requestResort();
                        this.gameMap.removeSprites(this.obstacles, 0);
                        this.gameMap.removeSprites(this.animSprites, 1);
                        this.gameMap.removeSprites(this.effects, 2);
                        this.gameMap.keepState = false;
                        this.gameMap = null;
                        System.gc();
                    }

                    this.context.setGameState(this.nextScreen, -1, false, false, false);
                }

                Config.timeScale = 100;
            }
        }

    }

    /**
     * Scene state is neither saved nor restored.
     */
    public final void load(DataInputStream in) {
    }

    public final void handleEvent(DataWriter writer) {
    }
}

/*
 * Overlay screen that draws the current scene, a UI frame, the active pet's description, a
 * scrolling hint line and two sprite-drawn numbers, and moves to another game state on input. show
 * must run before render, because it loads the "/UI" animation and takes from frame 132 the
 * hotspot rectangles that render uses for placement. dispose releases both, and a later show
 * reloads them.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class UiScreen implements Screen {
    private GameMain game;

    private Animation resources;

    private int state;
    private Frame[] hotspots;
    
    public UiScreen(GameMain gMain){
        game=gMain;
    }

	public final void load(DataInputStream dis) {
	}

	public final void handleEvent(DataWriter ie) {
	}
    
    public final void dispose() {
        if (resources != null) {
            resources.release();
        }
        resources=null;
        hotspots=null;
    }


    public final void show() {
        // Loaded only when absent, so repeated show calls reuse the same animation.
        if (resources == null) {
            resources = new Animation("/UI");
        }
        state = 0;
        switch (state) {
            case 0:
            // render uses hotspot 5 for the description box, 2 for the marquee, and 3 and 4 for
            // the two numbers.
            hotspots=resources.getFrame(132).getHitBoxes();
            GameState.resetAnimation();


            break;
        default:
            break;
        }
    }

    

    public final void update() {
        switch (state) {
        case 0:
            // Checked before any key, so while isConfirmOpen holds, the right and select keys are
            // ignored.
            if (GameState.isLeftKey()) {
            	game.setGameState( game.inventoryScene,-1,true,true,false);
                break;
            } else {
                if (GameState.isRightKey()) {
                	game.setGameState(game.pauseMenu,-1,true,true,false);
                    break;
                } else if (GameState.isSelectKey() || GameState.isSoftKeyLeft()) {
                	game.setGameState(game.sceneState,-1,true,false,false);
                    break;
                }
                 
            }
            break;
        default:
            break;
        }
        GameState.resetInput();
    }
    public final void render(Graphics g) {
        // The scene is drawn first so the UI frame and text sit on top of it.
        game.sceneState.render(g);

        switch (state) {
        case 0:


        {
        	resources.getFrame(132).paint(g, GameState.centerX, GameState.centerY);
        	

            int descX = GameState.getCenteredX(hotspots[5].x);
            int descY = GameState.getCenteredY(hotspots[5].y);
            int descW = hotspots[5].width;
            g.setClip(descX, descY, descW, hotspots[5].height);
            String desc=GameState.petEntries[GameState.findActiveQuest()].hint;
            // Lines step down by fontHeight; the clip cuts off any that fall below the box height.
            String[] lines= GameUtils.wrapTextByWidth(GameState.font, desc, descW);
            for(int line=0;line<lines.length;line++){
            	UiDraw.drawTextColor(g, lines[line], descX, descY+line*GameState.fontHeight, 0, 0x000000);
            }
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

            int x = GameState.getCenteredX(hotspots[2].x);
            int y = GameState.getCenteredY(hotspots[2].y);
            int w = hotspots[2].width;
            g.setClip(x, y, w, hotspots[2].height);
            String text = "打通副本可获得丰厚奖励";

            // Scrolling marquee: starts after a one-second delay, wraps when fully scrolled out
            if ((++GameState.animFrame) >= (1 * GameState.getFrameRate())) {
                GameState.animFrame = (1 * GameState.getFrameRate());
                // After the delay, the text moves 2 pixels per rendered frame. Once the offset
                // passes the text width it jumps to -w, so the text starts again at the box's
                // right edge. Example: w 100 and text width 200 give offsets 0, 2, … 202, then
                // -100.
                if ((GameState.animTimer += 2) > GameState.font.stringWidth(text)) {
                	GameState.animTimer = -w;
                }
            }


            UiDraw.drawTextColor(g, text, x-GameState.animTimer, y, 20, 0xFFFFFF);

            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

            x = GameState.getCenteredX(hotspots[3].x);
            y = GameState.getCenteredY(hotspots[3].y);
            
            // budget and energy are drawn as digit sprites from statusImages[0] at hotspots 3 and
            // 4.
            UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, GameState.budget+"", x, y, true, GameState.screenWidth, GameState.screenHeight);
            
            
            x = GameState.getCenteredX(hotspots[4].x);
            y = GameState.getCenteredY(hotspots[4].y);
            
            UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, GameState.energy+"", x, y, true, GameState.screenWidth, GameState.screenHeight);
        	
        }
        
        break;
        default:
            break;
        }
    }

}

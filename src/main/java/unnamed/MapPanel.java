/*
 * Full-screen world map panel. show builds three Animation objects from "/UI_xdt" and takes hit
 * boxes from frame 0, with box 6 as the map viewport. It then centres the scroll on the cursor
 * cell and clamps it. update scrolls with the arrow keys and returns to the scene state on the
 * left soft key or digit 0. render draws the scene, the panel, labels at boxes 2 to 5, then the
 * clipped grid of 100 × 54 cells with their exits and marks.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class MapPanel implements Screen
{
    private GameMain game;
    private Animation uiSprites;
    private Animation cursorSprite;
    private Animation markSprite;
    private int scrollX;
    private int scrollY;
    private int contentWidth;
    private int contentHeight;
    private Frame[] hotspots;
    /**
     * Cell type to panel frame: types 0, 1 and 2 use frame 1, and type 3 uses frame 3.
     */
    private int[] cellTypeMap = new int[]{1, 1, 1, 3};
    public MapPanel( final GameMain g ) { super(); this.game = g; }
    public final void load( final DataInputStream is ) {}
    /**
     * Releases each animation before dropping it; show rebuilds whatever is null.
     */
    public final void dispose() { if ( this.uiSprites != null ) { this.uiSprites.release(); }  this.uiSprites = null; this.hotspots = null; if ( this.cursorSprite != null ) { this.cursorSprite.release(); }  this.cursorSprite = null; if ( this.markSprite != null ) { this.markSprite.release(); }  this.markSprite = null; }
    /**
     * Centres the cursor cell in viewport box 6, then clamps so the map edge never leaves the
     * viewport. Example: with a 200-wide box, cursorX 3 and 5 columns, the start is 100 − 350 =
     * −250. The minimum is 200 − 500 = −300, so −250 stays. A map shorter than the viewport is
     * centred vertically instead.
     */
    public final void show() { if ( this.uiSprites == null ) { this.uiSprites = new Animation( "/UI_xdt" ); this.hotspots = this.uiSprites.getFrame( 0 ).getHitBoxes(); }  if ( this.cursorSprite == null ) { this.cursorSprite = new Animation( "/UI_xdt" ); }  if ( this.markSprite == null ) { this.markSprite = new Animation( "/UI_xdt" ); }  this.contentWidth = WorldMap.tiles[0].length * 100; this.contentHeight = WorldMap.tiles.length * 54; this.scrollX = this.hotspots[6].width / 2 - ( WorldMap.cursorX * 100 + 50 ); this.scrollY = this.hotspots[6].height / 2 - ( WorldMap.cursorY * 54 + 27 ); if ( this.scrollX > 0 ) { this.scrollX = 0; }  if ( this.scrollX < this.hotspots[6].width - this.contentWidth )  { this.scrollX = this.hotspots[6].width - this.contentWidth; }  if ( this.hotspots[6].height > this.contentHeight ) { this.scrollY = ( this.hotspots[6].height - this.contentHeight ) / 2; } else { if ( this.scrollY > 0 ) { this.scrollY = 0; }  if ( this.scrollY < this.hotspots[6].height - this.contentHeight ) { this.scrollY = this.hotspots[6].height - this.contentHeight; }  }  this.markSprite.advance( 4 + GameState.hero.index, -1 ); }
    /**
     * Scrolls 9 pixels per frame with the same clamps as show. Vertical keys do nothing when the
     * map fits the viewport height. resetInput after leaving stops the exit key from reaching the
     * scene.
     */
    public final void update() { if ( this.hotspots[6].height > this.contentHeight ) {} else { if ( GameState.isUpKey() ) { this.scrollY += 9; if ( this.scrollY > 0 ) { this.scrollY = 0; }  }  if ( GameState.isDownKey() ) { this.scrollY -= 9; if ( this.scrollY < this.hotspots[6].height - this.contentHeight ) { this.scrollY = this.hotspots[6].height - this.contentHeight; }  }  }  if ( GameState.isLeftKey() ) { this.scrollX += 9; if ( this.scrollX > 0 ) { this.scrollX = 0; }  }  if ( GameState.isRightKey() ) { this.scrollX -= 9; if ( this.scrollX < this.hotspots[6].width - this.contentWidth ) { this.scrollX = this.hotspots[6].width - this.contentWidth; }  }  if ( GameState.isSoftKeyLeft() || GameState.keyToDigit() == 0 ) { this.game.setGameState( this.game.sceneState, -1, false, false, false ); GameState.resetInput(); }  this.markSprite.advance( 4 + GameState.hero.index, -1 ); }
    /**
     * Labels are centred on their box tops (HCENTER | TOP). Cells of type 500 are skipped, and the
     * +50 and +27 offsets put the drawing point at a cell's centre. Each exit flagged 1 draws
     * frame k + 4. Type-2 cells add mark frame 2, and the cursor cell adds the animated mark. The
     * clip is reset to the full screen at the end.
     */
    public final void render( final Graphics g ) { this.game.sceneState.render( g ); this.uiSprites.getFrame( 0 ).paint( g, GameState.centerX, GameState.centerY ); g.setColor( 0 ); String str = "\u7cbe\u82f1\u602a"; int x = GameState.getCenteredX( this.hotspots[2].x ); int y = GameState.getCenteredY( this.hotspots[2].y ); g.drawString( str, x + ( this.hotspots[2].width >> 1 ), y, 17 ); str = "Boss"; x = GameState.getCenteredX( this.hotspots[3].x ); y = GameState.getCenteredY( this.hotspots[3].y ); g.drawString( str, x + ( this.hotspots[3].width >> 1 ), y, 17 ); str = "\u5f53\u524d\u4f4d\u7f6e"; x = GameState.getCenteredX( this.hotspots[4].x ); y = GameState.getCenteredY( this.hotspots[4].y ); g.drawString( str, x + ( this.hotspots[4].width >> 1 ), y, 17 ); str = WorldMap.regionNames[WorldMap.currentLevel]; x = GameState.getCenteredX( this.hotspots[5].x ); y = GameState.getCenteredY( this.hotspots[5].y ); g.drawString( str, x + ( this.hotspots[5].width >> 1 ), y, 17 ); x = GameState.getCenteredX( this.hotspots[6].x ); y = GameState.getCenteredY( this.hotspots[6].y ); g.setClip( x, y, this.hotspots[6].width, this.hotspots[6].height ); for ( int i = 0; i < WorldMap.tiles.length; ++i ) { for ( int j = 0; j < WorldMap.tiles[i].length; ++j ) { if ( WorldMap.tiles[i][j] != null && WorldMap.tiles[i][j].cellType != 500 ) { int frameIndex = this.cellTypeMap[WorldMap.tiles[i][j].cellType]; int cellOffsetX = this.scrollX + 50; int cellOffsetY = this.scrollY + 27; this.uiSprites.getFrame( frameIndex ).paint( g, x + cellOffsetX + j * 100, y + cellOffsetY + i * 54 ); for ( int k = 0; k < WorldMap.tiles[i][j].exitFlags.length; ++k ) { if ( WorldMap.tiles[i][j].exitFlags[k] == 1 ) { final boolean openEdge; /* a left/right exit leading to an empty (500) neighbour is drawn with the cursor animation */ switch ( k ) { case 2: { if ( j - 1 >= 0 && WorldMap.tiles[i][j - 1] != null && WorldMap.tiles[i][j - 1].cellType == 500 ) { openEdge = true; break; }  }  openEdge = false; break; case 3: { if ( j + 1 < WorldMap.tiles[0].length && WorldMap.tiles[i][j + 1] != null && WorldMap.tiles[i][j + 1].cellType == 500 ) { openEdge = true; break; }  }  openEdge = false; break; default: { openEdge = false; break; } }  if ( openEdge ) { this.cursorSprite.advance( k + 4, -1 ); this.cursorSprite.draw( g, x + cellOffsetX + j * 100, y + cellOffsetY + i * 54 ); } else { this.uiSprites.getFrame( k + 4 ).paint( g, x + cellOffsetX + j * 100, y + cellOffsetY + i * 54 ); }  }  }  if ( WorldMap.tiles[i][j].cellType == 2 ) { this.markSprite.getFrame( 2 ).paint( g, x + cellOffsetX + j * 100, y + cellOffsetY + i * 54 ); }  if ( i == WorldMap.cursorY && j == WorldMap.cursorX ) { this.markSprite.draw( g, x + cellOffsetX + j * 100, y + cellOffsetY + i * 54 ); }  }  }  }  g.setClip( 0, 0, GameState.screenWidth, GameState.screenHeight ); }

    public final void handleEvent( final DataWriter event ) {}
}

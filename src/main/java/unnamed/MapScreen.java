/*
 * Shows a scrollable world map where the player steers a free cursor, snaps onto reachable nodes
 * or unlocked dungeon markers, reads a scrolling description and presses fire to enter that node's
 * level. show() builds per-node tables from the static text rows and sprite hit boxes, advances
 * quest progress held in GameState, and may start a blink-then-pan reveal. update() plays that
 * reveal before it accepts any input, and render() draws from the same fields. show() must run
 * before update() or render(), because it loads the sprites and tables both rely on. load() and
 * handleEvent() read and write the same four cursor values in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Progress is shared through GameState statics (reachedNode, currentNode, dungeonUnlocked, text
 * scroll counters), so calling show() changes game-wide state, not just this screen.
 */
public final class MapScreen
	implements Screen
{
	/**
	 * Owner used to reach titleState and sceneState and to switch game state when a node is
	 * entered.
	 */
	private GameMain game;

	/**
	 * Holds the map background; its frame 1 hit boxes give node positions, and other frames are
	 * painted as node icons, markers and highlights.
	 */
	private Animation mapSprites;
	private Animation cursorSprite;
	private Animation targetSprite;
	private Animation uiSprites;

	/**
	 * One hit box per nodeData row, in the same order, so index n is both a node id and its map
	 * rectangle; indices 14 to 17 are the dungeon markers.
	 */
	private Frame[] nodeFrames;
	/**
	 * Hit boxes of UI frames 0 to 3: frames 0 and 1 are info panels, and frames 2 and 3 are help
	 * panels, each chosen by panelIndex.
	 */
	private Frame[][] uiFrames;

	/**
	 * 0 or 1, set to 1 whenever cursorY is past 200, so the panel frame is picked from where the
	 * cursor sits on the map.
	 */
	private int panelIndex = 0;

	/**
	 * True while the cursor is snapped to a node or marker; update() then only listens for fire,
	 * and render() shows the description panel instead of the help panel.
	 */
	private boolean atNode = false;

	/**
	 * Set by show() when new nodes were reached; update() counts animTimer down and blocks input
	 * while it is set.
	 */
	private boolean animating;

	/**
	 * Highest node reached before show() advanced progress; nodes at or below it are drawn
	 * steadily during the blink.
	 */
	private int previousNode = 0;
	/**
	 * Blink countdown: 18 down to -1 takes 19 updates, and render() shows new nodes only on odd
	 * values.
	 */
	private int animTimer = 18;

	/**
	 * Index into nodeLayout and nodeLabels; -1 until something is selected or restored, and
	 * written to saves as is.
	 */
	private int selectedNode = -1;

	/**
	 * Set once the blink ends; update() then moves the offsets back toward savedOffsetX/Y by 6
	 * pixels a tick.
	 */
	private boolean panning = false;

	/**
	 * Cursor position in map coordinates, not screen coordinates; render() adds the offsets to
	 * draw it.
	 */
	private int cursorX;
	private int cursorY;

	/**
	 * Screen translation of the 360-pixel map, kept between screenWidth-360 (or screenHeight-360)
	 * and 0 so the map always covers the screen.
	 */
	private int offsetX;
	private int offsetY;

	/**
	 * Camera position held before show() jumped to a newly reached node; the pan returns the
	 * camera here.
	 */
	private int savedOffsetX;
	private int savedOffsetY;
	/**
	 * Set by load() when the save was taken while snapped to a node, so show() rewraps that node's
	 * description.
	 */
	private boolean needsRestore;

	// map data : index, name, level id, zone, description, extra value
	private static String[][] nodeData = {
			{
					"\t0\t",
					"\t\u89C2\u97F3\u9662\t",
					"\t16\t",
					"\t\u4E3B\u57CE\t",
					"\tD\u4E00\u5EA7\u5343\u5E74\u53E4\u5239\uFF0C\u53EF\u8D2D\u4E70\u6B66\u5668\u836F\u54C1\u3002\t",
					"\t0\t"
			},
			{
					"\t1\t",
					"\t\u9ED1\u98CE\u5C71\t",
					"\t1\t",
					"\t\u68EE\u6797\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A1-5\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u6BD2\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u9ED1\u718A\u7CBE\u3002\t",
					"\t0\t"
			},
			{
					"\t2\t",
					"\t\u4E91\u6808\u6D1E\t",
					"\t2\t",
					"\t\u5C71\u6D1E\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A5-10\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u6BD2\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u732A\u521A\u9B23\u3002\t",
					"\t0\t"
			},
			{
					"\t3\t",
					"\t\u9AD8\u8001\u5E84\t",
					"\t17\t",
					"\t\u4E3B\u57CE\t",
					"\tD\u539F\u672C\u662F\u4E00\u5EA7\u7E41\u534E\u7684\u57CE\u9547\uFF0C\u53EF\u8D2D\u4E70\u6B66\u5668\u836F\u54C1\u3002\t",
					"\t0\t"
			},
			{
					"\t4\t",
					"\t\u9EC4\u98CE\u5CAD\t",
					"\t3\t",
					"\t\u6C99\u6F20\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A10-20\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u7729\u6655\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u9EC4\u98CE\u602A\u3002\t",
					"\t0\t"
			},
			{
					"\t5\t",
					"\t\u6D41\u6C99\u6CB3\t",
					"\t4\t",
					"\t\u6D77\u5E95\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A20-30\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u6BD2\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u6CB3\u7AE5\u3002\t",
					"\t0\t"
			},
			{
					"\t6\t",
					"\t\u767D\u9AA8\u6797\t",
					"\t5\t",
					"\t\u68EE\u6797\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A30-40\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u5931\u5FC3\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u767D\u9AA8\u7CBE\u3002\t",
					"\t0\t"
			},
			{
					"\t7\t",
					"\t\u767D\u9AA8\u6D1E\t",
					"\t6\t",
					"\t\u5C71\u6D1E\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A40-50\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u7729\u6655\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u767D\u9AA8\u7CBE\u3002\t",
					"\t0\t"
			},
			{
					"\t8\t",
					"\t\u706B\u4E91\u6D1E\t",
					"\t7\t",
					"\t\u5C71\u6D1E\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A50-60\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u6BD2\uFF0C\u7729\u6655\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u7EA2\u5B69\u513F\u3002\t",
					"\t0\t"
			},
			{
					"\t9\t",
					"\t\u706B\u7130\u5C71\t",
					"\t8\t",
					"\t\u6C99\u6F20\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A60-70\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u7729\u6655\uFF0C\u5931\u5FC3\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u725B\u9B54\u738B\u3002\t",
					"\t0\t"
			},
			{
					"\t10\t",
					"\t\u6731\u7D2B\u56FD\t",
					"\t18\t",
					"\t\u4E3B\u57CE\t",
					"\tD\u897F\u57DF\u8FB9\u9672\u7684\u4E00\u4E2A\u5C0F\u56FD\uFF0C\u53EF\u8D2D\u4E70\u6B66\u5668\u836F\u54C1\u3002\t",
					"\t0\t"
			},
			{
					"\t11\t",
					"\t\u76D8\u4E1D\u5CAD\t",
					"\t9\t",
					"\t\u68EE\u6797\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A70-80\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u6BD2\uFF0C\u5931\u5FC3\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u8718\u86DB\u7CBE\u3002\t",
					"\t0\t"
			},
			{
					"\t12\t",
					"\t\u901A\u5929\u6CB3\t",
					"\t10\t",
					"\t\u6D77\u5E95\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A80-90\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u6BD2\uFF0C\u7729\u6655\uFF0C\u5931\u5FC3\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u7075\u611F\u5927\u738B\u3002\t",
					"\t0\t"
			},
			{
					"\t13\t",
					"\t\u8FF7\u5E7B\u6797\t",
					"\t11\t",
					"\t\u68EE\u6797\t",
					"\tR\u5EFA\u8BAE\u7B49\u7EA7D\uFF1A90-99\u7EA7\uFF1BR\u602A\u7269\u9644\u52A0\u653B\u51FBD\uFF1A\u6BD2\uFF0C\u7729\u6655\uFF0C\u5931\u5FC3\uFF1BR\u5173\u5E95\u5934\u76EED\uFF1A\u516D\u8033\u7315\u7334\u3002\t",
					"\t0\t"
			},
			{
					"\t14\t",
					"\t\u526F\u672C\u4E00\t",
					"\t12\t",
					"\t\u6D77\u5E95\t",
					"\tD\u5173\u5E95\u5956\u52B1\uFF1A\u87E0\u6843\u679C*30\uFF0C1000\u91D1\uFF0C\u5B8C\u7F8E\u62A4\u6CD5\u68CD*1\uFF0C\u8FD8\u9B42\u4E39*10\uFF0C1000\u5B9D\u77F3\uFF0C\u5B8C\u7F8E\u964D\u5996\u68D2*1\u3002\t",
					"\t0\t"
			},
			{
					"\t15\t",
					"\t\u526F\u672C\u4E8C\t",
					"\t13\t",
					"\t\u68EE\u6797\t",
					"\tD\u5173\u5E95\u5956\u52B1\uFF1A\u4EBA\u53C2\u679C*20\uFF0C2500\u91D1\uFF0C\u5B8C\u7F8E\u820D\u5229\u6756*1\uFF0C\u91CE\u679C\u9152*30\uFF0C1500\u5B9D\u77F3\uFF0C\u5B8C\u7F8E\u660E\u955C\u6756*1\u3002\t",
					"\t0\t"
			},
			{
					"\t16\t",
					"\t\u526F\u672C\u4E09\t",
					"\t14\t",
					"\t\u6C99\u6F20\t",
					"\tD\u5173\u5E95\u5956\u52B1\uFF1A\u5B8C\u7F8E\u4E5D\u9F7F\u8019*1\uFF0C\u5B8C\u7F8E\u4FEE\u7F57\u8019*1\uFF0C\u5B8C\u7F8E\u65E5\u6708\u94F2*1\uFF0C\u5B8C\u7F8E\u901A\u5929\u94F2*1\uFF0C\u5B8C\u7F8E\u5982\u610F\u68D2*1\uFF0C\u5B8C\u7F8E\u6D6E\u5C60\u6756*1\u3002\t",
					"\t0\t"
			},
			{
					"\t17\t",
					"\t\u526F\u672C\u56DB\t",
					"\t15\t",
					"\t\u5C71\u6D1E\t",
					"\tD\u5173\u5E95\u5956\u52B1\uFF1A500\u91D1\uFF0C3000\u5B9D\u77F3\uFF0C\u5B8C\u7F8E\u6DF7\u5143\u8019*1\uFF0C800\u5B9D\u77F3\uFF0C5000\u91D1\uFF0C\u5B8C\u7F8E\u964D\u9F99\u94F2*1\u3002\t",
					"\t0\t"
			}
	};

	// quest progress : unlocked node, current node
	private int[][] nodeLinks = {
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 1, 1 },
			{ 1, 1 },
			{ 1, 0 },
			{ 2, 2 },
			{ 2, 0 },
			{ 3, 3 },
			{ 4, 4 },
			{ 5, 5 },
			{ 6, 6 },
			{ 6, 3 },
			{ 7, 7 },
			{ 10, 10 },
			{ 8, 8 },
			{ 9, 9 },
			{ 10, 10 },
			{ 11, 11 },
			{ 12, 12 },
			{ 13, 13 },
			{ 13, 0 }
	};

	/**
	 * Node ids that unlock the dungeon at the same index when current and reached progress both
	 * land on them; index i pairs with marker node i+14.
	 */
	private int[] bossNodes = { 3, 7, 8, 11 };

	// map sections: name, description
	private String[][] nodeLabels;

	// expanded path data: index, x position, y position, zone, level id, extra value
	private int[][] nodeLayout;

	/**
	 * Set when progress is at node 13 for both reached and current; render() then skips the blink
	 * and the current-node highlight.
	 */
	private boolean showAllNodes = false;

	// word-wrapped lines for info panel text
	private String[] pathLines;

	// constructor
	public MapScreen(GameMain game) {
		// Only stores the owner; every sprite and table is built later in show().
		this.game = game;
	}

	// release animations
	public final void dispose() {
		// Each sprite is released and nulled, so the next show() passes its null checks and
		// reloads everything.
		if (this.mapSprites != null)
			this.mapSprites.release();
		this.mapSprites = null;
		if (this.cursorSprite != null)
			this.cursorSprite.release();
		this.cursorSprite = null;
		if (this.targetSprite != null)
			this.targetSprite.release();
		this.targetSprite = null;
		if (this.uiSprites != null)
			this.uiSprites.release();
		this.uiSprites = null;
		// Hit box arrays come from the released sprites, so they are dropped with them.
		this.nodeFrames = null;
		this.uiFrames = null;
	}

	// initialize map data
	public final void show() {
		// load map animation
		if (this.mapSprites == null) {
			// The null guard makes repeat show() calls keep the loaded sprites and the cursor
			// position instead of resetting them.
			this.mapSprites = new Animation("/DDT");
			// Node positions are taken from frame 1 hit boxes, so that frame must have at least as
			// many boxes as nodeData has rows.
			this.nodeFrames = this.mapSprites.getFrame(1).getHitBoxes();
			int frameX = this.nodeFrames[0].x;
			int frameY = this.nodeFrames[0].y;
			// Shift by one halves the size; e.g. a 20x14 box at (40,300) puts the cursor at
			// (50,307).
			int halfWidth = this.nodeFrames[0].width >> 1;
			int halfHeight = this.nodeFrames[0].height >> 1;
			this.cursorX = frameX + halfWidth;
			this.cursorY = frameY + halfHeight;
			// With the example cursorY of 307, which is over 200, panel 1 is chosen.
			this.panelIndex = this.cursorY > 200 ? 1 : 0;
		}

		// load cursor animation
		if (this.cursorSprite == null) {
			// Cursor and highlight are separate Animation instances from the same resource, so
			// each can loop its own sequence (1 and 2) forever with repeat -1.
			this.cursorSprite = new Animation("/DDT");
			this.cursorSprite.play(1);
			this.cursorSprite.setRepeat(-1);
		}

		// load highlight animation
		if (this.targetSprite == null) {
			this.targetSprite = new Animation("/DDT");
			this.targetSprite.play(2);
			this.targetSprite.setRepeat(-1);
		}

		// load info panel animation
		if (this.uiSprites == null) {
			// Four UI frames are read because panelIndex picks 0 or 1 and the help panels use
			// 2+panelIndex.
			this.uiSprites = new Animation("/UI_ddt");
			this.uiFrames = new Frame[4][];
			for (int panel = 0; panel < this.uiFrames.length; panel++)
				this.uiFrames[panel] = this.uiSprites.getFrame(panel).getHitBoxes();
		}

		// parse map data
		this.nodeLabels = new String[nodeData.length][2];
		// Columns: 0 index, 1 x, 2 y, 3 zone code, 4 level id, 5 extra value.
		this.nodeLayout = new int[nodeData.length][6];

		// Every raw field is wrapped in tabs, so each one goes through stripTabs before it is
		// compared or parsed.
		for (int node = 0; node < nodeData.length; node++) {
			// extract name and description from raw data
			String[] raw = nodeData[node];
			// Column 1 is the display name and column 4 is the description that is word-wrapped
			// into the info panel.
			this.nodeLabels[node][0] = GameUtils.stripTabs(raw[1]);
			this.nodeLabels[node][1] = GameUtils.stripTabs(raw[4]);

			// extract node position from animation frame
			this.nodeLayout[node][0] = node;
			// Layout x/y are the hit box corners, not centres; drawing adds +10/+5 for the cursor,
			// while selection uses true centres.
			this.nodeLayout[node][1] = this.nodeFrames[node].x;
			this.nodeLayout[node][2] = this.nodeFrames[node].y;

			// parse zone type (town, forest, etc.)
			int zone = -1;
			// Six literal zone names map to codes 0 to 5; any other text leaves -1, which render()
			// turns into icon frame 4.
			if (GameUtils.stripTabs(raw[3]).equals("\u4E3B\u57CE"))
				zone = 0;
			else if (GameUtils.stripTabs(raw[3]).equals("\u68EE\u6797"))
				zone = 1;
			else if (GameUtils.stripTabs(raw[3]).equals("\u6D77\u5E95"))
				zone = 2;
			else if (GameUtils.stripTabs(raw[3]).equals("\u5C71\u6D1E"))
				zone = 3;
			else if (GameUtils.stripTabs(raw[3]).equals("\u6C99\u6F20"))
				zone = 4;
			else if (GameUtils.stripTabs(raw[3]).equals("\u526F\u672C"))
				zone = 5;
			// render() paints icon frame zone+5, so codes 0 to 5 use frames 5 to 10.
			this.nodeLayout[node][3] = zone;

			// parse level id and extra value
			this.nodeLayout[node][4] = GameUtils.parseNumber(GameUtils.stripTabs(raw[2]));
			// Level id is what loadLevel receives on fire; e.g. row 3 holds 17, so node 3 loads
			// level 17.
			this.nodeLayout[node][5] = GameUtils.parseNumber(GameUtils.stripTabs(raw[5]));
		}

		// initialize map state
		this.animating = false;
		// Captured before progress may advance below, so the blink can tell old nodes from new
		// ones.
		this.previousNode = GameState.reachedNode;

		// final node reached: show every node
		if (GameState.reachedNode == 13 && GameState.currentNode == 13) {
			// Once set, this branch skips quest lookup, so currentNode and reachedNode stay as
			// they are.
			this.showAllNodes = true;
		} else {
			// find next active quest node
			int activeQuest = GameState.findActiveQuest();
			// -1 from findActiveQuest means no active quest; any other value indexes nodeLinks,
			// e.g. 9 gives current 2 and reached 2.
			if (activeQuest != -1) {
				// move to next node
				GameState.currentNode = this.nodeLinks[activeQuest][1];
				// Column 0 of a nodeLinks row is the reached node and column 1 the current node;
				// rows where they differ, such as {6,3}, leave the highlight behind the frontier.
				GameState.reachedNode = this.nodeLinks[activeQuest][0];

				// check if reached a boss node
				for (int boss = 0; boss < this.bossNodes.length; boss++) {
					// Dungeons already unlocked are skipped, and the break means one show()
					// unlocks at most one; e.g. row {3,3} matches bossNodes[0] and unlocks dungeon
					// 0.
					if (GameState.dungeonUnlocked[boss])
						continue;
					// Both values must equal the boss node, so a row like {1,0} unlocks nothing.
					if (GameState.currentNode == this.bossNodes[boss] && GameState.reachedNode == this.bossNodes[boss]) {
						GameState.dungeonUnlocked[boss] = true;
						break;
					}
				}
			} else {
				// no active quest
				GameState.currentNode = 100;
				// currentNode 100 is past nodeLayout's length, so the cursor-placement block below
				// skips it, while reachedNode 10 keeps nodes 0 to 10 visible.
				GameState.reachedNode = 10;
			}

			// animate travel to new node
			if (this.previousNode < GameState.reachedNode) {
				// A negative previousNode is raised to 0 so render()'s node <= previousNode test
				// still keeps node 0 steady.
				if (this.previousNode < 0)
					this.previousNode = 0;

				// The camera jumps to the new node now; update() blinks it for 19 ticks, then pans
				// back to savedOffset.
				this.animating = true;
				this.animTimer = 18;

				// calculate map offset to center on target node
				int target = GameState.reachedNode;
				// The current camera is saved first because the offsets are overwritten right
				// below.
				this.savedOffsetX = this.offsetX;
				this.savedOffsetY = this.offsetY;

				int nodeX = this.nodeLayout[target][1];
				int nodeY = this.nodeLayout[target][2];

				// Centres the node on screen; e.g. centerX 120 and node x 300 give -180, which the
				// clamp below raises to 240-360 = -120 on a 240-wide screen.
				this.offsetX = GameState.centerX - nodeX;
				this.offsetY = GameState.centerY - nodeY;

				// constrain offset to map bounds
				if (this.offsetX > 0)
					this.offsetX = 0;
				if (this.offsetY > 0)
					this.offsetY = 0;
				// 360 is the map's width and height in pixels; this lower bound keeps the map's
				// right or bottom edge from entering the screen.
				if (this.offsetX < GameState.screenWidth - 360)
					this.offsetX = GameState.screenWidth - 360;
				if (this.offsetY < GameState.screenHeight - 360)
					this.offsetY = GameState.screenHeight - 360;
			}
		}

		// rebuild info text for a node restored from a save
		if (this.needsRestore) {
			// Runs after the UI sprites are loaded above, since it needs the panel width, and
			// wraps the description of the selectedNode read from the save.
			int panelWidth = this.uiFrames[this.panelIndex][0].width;
			this.pathLines = GameFlow.wrapText(this.nodeLabels[this.selectedNode][1], panelWidth);
			GameState.resetAnimation();
		}

		// move cursor to the current node
		if (GameState.currentNode != -1 && GameState.currentNode < this.nodeLayout.length) {
			// Same +10/+5 offset that render() uses for sprites, so the cursor sits where the
			// highlight is drawn.
			this.cursorX = this.nodeLayout[GameState.currentNode][1] + 10;
			this.cursorY = this.nodeLayout[GameState.currentNode][2] + 5;

			// position info panel based on cursor location (top or bottom of screen)
			this.panelIndex = this.cursorY > 200 ? 1 : 0;
			// Snaps the selection to the current node, overriding any selectedNode restored from a
			// save when progress has a valid current node.
			this.selectedNode = GameState.currentNode;

			// word-wrap node description for display
			int panelWidth = this.uiFrames[this.panelIndex][0].width;
			// The text is wrapped to the width of the panel chosen just above, because panels 0
			// and 1 can differ in width.
			this.pathLines = GameFlow.wrapText(this.nodeLabels[this.selectedNode][1], panelWidth);
			GameState.resetAnimation();
		}
	}

	// update animations, panning, and input
	public final void update() {
		// blink newly unlocked nodes, then start panning
		if (this.animating) {
			// Input is blocked for the whole blink because this branch returns before any key
			// checks.
			this.animTimer--;
			// Goes below zero only after the 19th update, when panning takes over.
			if (this.animTimer < 0) {
				this.animating = false;
				this.panning = true;
			}
			return;
		}

		// pan camera toward the saved offset
		if (this.panning) {
			// Each axis steps 6 pixels toward the saved value, independently, so diagonal pans
			// finish one axis first.
			if (this.savedOffsetX > this.offsetX)
				this.offsetX += 6;
			else if (this.savedOffsetX < this.offsetX)
				this.offsetX -= 6;

			if (this.savedOffsetY > this.offsetY)
				this.offsetY += 6;
			else if (this.savedOffsetY < this.offsetY)
				this.offsetY -= 6;

			// snap to target when close enough
			if (Math.abs(this.offsetX - this.savedOffsetX) < 6)
				this.offsetX = this.savedOffsetX;
			// Snapping stops overshoot; e.g. an offset of -9 heading to -3 steps to -3 directly.
			if (Math.abs(this.offsetY - this.savedOffsetY) < 6)
				this.offsetY = this.savedOffsetY;

			// stop panning when camera reaches target
			if (this.offsetX == this.savedOffsetX && this.offsetY == this.savedOffsetY)
				this.panning = false;
			// Returns while panning, so the cursor sprites freeze and keys are ignored until the
			// camera settles.
			return;
		}

		// Sprites advance only in the input phase, so they pause during the blink and the pan.
		this.cursorSprite.update();
		this.targetSprite.update();

		// handle cursor movement (D-pad)
		if (GameState.isUpKey() || GameState.isDownKey() || GameState.isLeftKey() || GameState.isRightKey()) {
			// move up
			if (GameState.isUpKey()) {
				this.atNode = false;
				// The cursor moves 6 pixels a tick between about 10 and 350 in map space; the map
				// scrolls only while the offset has room within its clamp.
				if (this.cursorY > 10) {
					this.cursorY -= 6;
					// scroll map once the cursor passes the screen center
					if (this.cursorY + this.offsetY < GameState.centerY && this.offsetY < 0)
						this.offsetY += 6;
				}
				// The panel is re-chosen after vertical moves only, since horizontal moves cannot
				// change cursorY.
				this.panelIndex = this.cursorY > 200 ? 1 : 0;
			}

			// move down
			if (GameState.isDownKey()) {
				this.atNode = false;
				// Scrolling down requires the offset to stay above screenHeight-360 so the bottom
				// edge never shows.
				if (this.cursorY < 350) {
					this.cursorY += 6;
					// scroll map once the cursor passes the screen center
					if (this.cursorY + this.offsetY > GameState.centerY && this.offsetY > GameState.screenHeight - 360)
						this.offsetY -= 6;
				}
				this.panelIndex = this.cursorY > 200 ? 1 : 0;
			}

			// move left
			if (GameState.isLeftKey()) {
				this.atNode = false;
				// Horizontal limits mirror the vertical ones, with the centre test on X.
				if (this.cursorX > 10) {
					this.cursorX -= 6;
					// scroll map once the cursor passes the screen center
					if (this.cursorX + this.offsetX < GameState.centerX && this.offsetX < 0)
						this.offsetX += 6;
				}
			}

			// move right
			if (GameState.isRightKey()) {
				this.atNode = false;
				// Scrolling right stops at screenWidth-360, the same bound the clamps in show()
				// and load() use.
				if (this.cursorX < 350) {
					this.cursorX += 6;
					// scroll map once the cursor passes the screen center
					if (this.cursorX + this.offsetX > GameState.centerX && this.offsetX > GameState.screenWidth - 360)
						this.offsetX -= 6;
				}
			}
			// Returning right after movement means snapping and fire are only checked on ticks
			// with no direction pressed.
			return;
		}

		// handle node selection
		if (!this.atNode) {
			// check if hovering over a node
			for (int node = 0; node < this.nodeLayout.length; node++) {
				// Nodes are ordered by progress, so the scan stops at the first node past
				// reachedNode instead of skipping it.
				if (node > GameState.reachedNode)
					break;

				// Selection uses the centre of the hit box, unlike the +10/+5 drawing offset.
				int frameX = this.nodeFrames[node].x;
				int frameY = this.nodeFrames[node].y;
				int halfWidth = this.nodeFrames[node].width >> 1;
				int halfHeight = this.nodeFrames[node].height >> 1;

				int nodeCenterX = frameX + halfWidth;
				int nodeCenterY = frameY + halfHeight;

				// 25 pixels is the snap radius; e.g. a dx of 15 and dy of 20 give exactly 25 and
				// still snap.
				if (distance(nodeCenterX, nodeCenterY, this.cursorX, this.cursorY) > 25)
					continue;

				// select this node
				this.atNode = true;
				// The cursor jumps to the node centre, so the next direction press starts from
				// there.
				this.cursorX = nodeCenterX;
				this.cursorY = nodeCenterY;
				this.selectedNode = node;

				// word-wrap node description
				int panelWidth = this.uiFrames[this.panelIndex][0].width;
				this.pathLines = GameFlow.wrapText(this.nodeLabels[this.selectedNode][1], panelWidth);
				GameState.resetAnimation();
				break;
			}

			// check for dungeon completion markers
			for (int quest = 0; quest < GameState.dungeonUnlocked.length; quest++) {
				// Marker i exists only once dungeon i is unlocked, and it uses node slot i+14 for
				// its position and text.
				if (!GameState.dungeonUnlocked[quest])
					continue;
				// Offset 14 lines markers up with the last four nodeData rows, so dungeonUnlocked
				// is expected to hold four entries.
				int frameX = this.nodeFrames[quest + 14].x;
				int frameY = this.nodeFrames[quest + 14].y;
				int halfWidth = this.nodeFrames[quest + 14].width >> 1;
				int halfHeight = this.nodeFrames[quest + 14].height >> 1;

				int nodeCenterX = frameX + halfWidth;
				int nodeCenterY = frameY + halfHeight;

				// check if cursor is near dungeon marker
				if (distance(nodeCenterX, nodeCenterY, this.cursorX, this.cursorY) <= 25) {
					// Records which dungeon was picked on titleState before the selection changes.
					this.game.titleState.shopType = quest;
					this.atNode = true;
					this.cursorX = nodeCenterX;
					this.cursorY = nodeCenterY;
					this.selectedNode = quest + 14;

					// word-wrap node description
					int panelWidth = this.uiFrames[this.panelIndex][0].width;
					this.pathLines = GameFlow.wrapText(this.nodeLabels[this.selectedNode][1], panelWidth);
					GameState.resetAnimation();
					// Returns on the first matching marker; if no marker is close, a node found by
					// the loop above stays selected.
					return;
				}
			}
			// Fire is ignored until the cursor is snapped, since this return comes before the fire
			// check.
			return;
		}

		// enter selected node
		if (GameState.isFireKey()) {
			// Column 4 holds the parsed level id, so the node's level loads before the scene
			// switch.
			WorldMap.loadLevel(this.nodeLayout[this.selectedNode][4]);
			GameState.isPausedFlag = false;
			// The scene is switched before its state is zeroed and enterMap() runs, so those calls
			// act on the scene that is now active.
			this.game.setGameState(this.game.sceneState, -1, true, true, true);
			this.game.sceneState.state = 0;
			this.game.sceneState.enterMap();
			GameMain.clearMessages();
		}
	}

	// render map, nodes, and info panel
	public final void render(Graphics graphics) {
		// draw map background
		this.mapSprites.draw(graphics, this.offsetX, this.offsetY);

		// draw all unlocked nodes
		for (int node = 0; node < this.nodeLayout.length; node++) {
			// The same early break as in update(), so nodes past reachedNode are never drawn or
			// selectable.
			if (node > GameState.reachedNode)
				break;

			// draw node (with blink effect during animation)
			if (this.showAllNodes) {
				// In show-all mode each visible node is drawn steadily with only the cursor, with
				// no blink and no current-node highlight.
				this.mapSprites.getFrame(this.nodeLayout[node][3] + 5).paint(graphics, this.offsetX + this.nodeLayout[node][1], this.offsetY + this.nodeLayout[node][2]);
				// draw cursor on selected node
				if (this.atNode && this.selectedNode == node)
					this.cursorSprite.draw(graphics, this.offsetX + this.nodeLayout[node][1] + 10, this.offsetY + this.nodeLayout[node][2] + 5);
				continue;
			}

			// During the blink, nodes newer than previousNode appear only on odd animTimer values;
			// e.g. with previous 2 and reached 3, node 3 flickers every other tick.
			if (!this.animating || node <= this.previousNode || this.animTimer % 2 == 1)
				this.mapSprites.getFrame(this.nodeLayout[node][3] + 5).paint(graphics, this.offsetX + this.nodeLayout[node][1], this.offsetY + this.nodeLayout[node][2]);

			// draw highlight on current node
			if (GameState.currentNode == node)
				this.targetSprite.draw(graphics, this.offsetX + this.nodeLayout[node][1] + 10, this.offsetY + this.nodeLayout[node][2] + 5);

			// draw cursor on selected node
			if (this.atNode && this.selectedNode == node)
				this.cursorSprite.draw(graphics, this.offsetX + this.nodeLayout[node][1] + 10, this.offsetY + this.nodeLayout[node][2] + 5);
		}

		// draw completed dungeon markers
		for (int quest = 0; quest < GameState.dungeonUnlocked.length; quest++) {
			if (!GameState.dungeonUnlocked[quest])
				continue;
			int unused = 0;
			// Markers draw their zone icon first, then frame 4 on top of it.
			this.mapSprites.getFrame(this.nodeLayout[quest + 14][3] + 5).paint(graphics, this.offsetX + this.nodeLayout[quest + 14][1], this.offsetY + this.nodeLayout[quest + 14][2]);
			// Frame 4 is also the icon frame for an unknown zone code of -1.
			this.mapSprites.getFrame(4).paint(graphics, this.offsetX + this.nodeLayout[quest + 14][1], this.offsetY + this.nodeLayout[quest + 14][2]);
			if (this.atNode && this.selectedNode == quest + 14)
				this.cursorSprite.draw(graphics, this.offsetX + this.nodeLayout[quest + 14][1] + 10, this.offsetY + this.nodeLayout[quest + 14][2] + 5);
		}

		// draw info panel
		if (!this.atNode) {
			// draw free cursor
			this.cursorSprite.draw(graphics, this.offsetX + this.cursorX, this.offsetY + this.cursorY);

			// draw movement help panel
			this.uiSprites.getFrame(2 + this.panelIndex).paint(graphics, GameState.centerX, GameState.centerY);

			// draw "2468 = move"
			int labelX = GameState.getCenteredX(this.uiFrames[2 + this.panelIndex][0].x);
			// Each label is clipped to its own hit box on the help panel frame 2+panelIndex, then
			// the clip is reset to the full screen.
			int labelY = GameState.getCenteredY(this.uiFrames[2 + this.panelIndex][0].y);
			// The clip trims text that is wider than its box instead of letting it spill over the
			// panel.
			graphics.setClip(labelX, labelY, this.uiFrames[2 + this.panelIndex][0].width, this.uiFrames[2 + this.panelIndex][0].height);
			UiDraw.drawTextColor(graphics, "2468\u79FB\u52A8", labelX, labelY, 0, 0);
			// The fourth label below has no reset of its own; the clip reset at the end of
			// render() covers it.
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

			// draw "current location"
			labelX = GameState.getCenteredX(this.uiFrames[2 + this.panelIndex][1].x);
			labelY = GameState.getCenteredY(this.uiFrames[2 + this.panelIndex][1].y);
			graphics.setClip(labelX, labelY, this.uiFrames[2 + this.panelIndex][1].width, this.uiFrames[2 + this.panelIndex][1].height);
			UiDraw.drawTextColor(graphics, "\u5F53\u524D\u4F4D\u7F6E", labelX, labelY, 0, 0);
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

			// draw "current task"
			labelX = GameState.getCenteredX(this.uiFrames[2 + this.panelIndex][2].x);
			labelY = GameState.getCenteredY(this.uiFrames[2 + this.panelIndex][2].y);
			graphics.setClip(labelX, labelY, this.uiFrames[2 + this.panelIndex][2].width, this.uiFrames[2 + this.panelIndex][2].height);
			UiDraw.drawTextColor(graphics, "\u5F53\u524D\u4EFB\u52A1", labelX, labelY, 0, 0);
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

			// draw "sub quest"
			labelX = GameState.getCenteredX(this.uiFrames[2 + this.panelIndex][3].x);
			labelY = GameState.getCenteredY(this.uiFrames[2 + this.panelIndex][3].y);
			graphics.setClip(labelX, labelY, this.uiFrames[2 + this.panelIndex][3].width, this.uiFrames[2 + this.panelIndex][3].height);
			UiDraw.drawTextColor(graphics, "\u526F\u672C\u4EFB\u52A1", labelX, labelY, 0, 0);
		} else {
			// draw node highlight on map
			this.mapSprites.getFrame(this.selectedNode + 12).paint(graphics, this.offsetX, this.offsetY);

			// draw info panel with node description
			this.uiSprites.getFrame(this.panelIndex).paint(graphics, GameState.centerX, GameState.centerY);

			// The description box is frame 0's first hit box on the chosen info panel, and the
			// text scrolls inside that clip.
			int textX = GameState.getCenteredX(this.uiFrames[this.panelIndex][0].x);
			int textY = GameState.getCenteredY(this.uiFrames[this.panelIndex][0].y);
			int clipWidth = this.uiFrames[this.panelIndex][0].width;
			int clipHeight = this.uiFrames[this.panelIndex][0].height;
			// The clip hides lines scrolled outside the box, since drawing below is offset by
			// animTimer.
			graphics.setClip(textX, textY, clipWidth, clipHeight);

			// animFrame counts up for one second's worth of frames (getFrameRate()) before
			// scrolling starts, then is held there.
			GameState.animFrame += 1;
			// After that delay animTimer grows by 2 each frame, moving the text up 2 pixels a
			// frame.
			if (GameState.animFrame >= 1 * GameState.getFrameRate()) {
				GameState.animFrame = 1 * GameState.getFrameRate();
				GameState.animTimer += 2;
				// Once all lines have scrolled past, the position resets to -clipHeight so the
				// text re-enters from below the box; e.g. 3 lines of height 12 reset after 36.
				if (GameState.animTimer > this.pathLines.length * GameState.fontHeight)
					GameState.animTimer = -clipHeight;
			}

			int drawX = textX;
			int drawY = textY;
			int lineStartX = textX;
			// Black is the default unless color markers apply below.
			graphics.setColor(0);

			// pick the starting text color
			int colorIndex = GameState.colorOffsets.length - 1;
			// colorOffsets holds character positions where the color changes, and textColors holds
			// the matching colors; a negative last entry means its color is used from the start.
			boolean lastMarkerNonNegative = 0 <= GameState.colorOffsets[colorIndex];

			if (lastMarkerNonNegative) {
				// find first positive color marker
				for (int marker = 0; marker < GameState.colorOffsets.length; marker++) {
					if (0 < GameState.colorOffsets[marker]) {
						// Otherwise the starting color is the one just before the first marker
						// with a positive position.
						colorIndex = marker - 1;
						graphics.setColor(GameState.textColors[colorIndex]);
						break;
					}
				}
			} else {
				// With a negative last entry, its color applies until a later character position
				// matches another marker.
				graphics.setColor(GameState.textColors[colorIndex]);
			}

			// render text line by line, character by character with color changes
			int charIndex = 0;
			// charIndex runs across all wrapped lines, so marker positions count characters in the
			// whole wrapped text, not per line.
			for (int line = 0; line < this.pathLines.length; line++) {
				for (int column = 0; column < this.pathLines[line].length(); column++) {
					// check if color change needed
					for (int marker = 0; marker < GameState.colorOffsets.length; marker++) {
						// Only the first marker that equals the current position is applied.
						if (charIndex == GameState.colorOffsets[marker]) {
							graphics.setColor(GameState.textColors[marker]);
							break;
						}
					}

					// draw character
					char ch = this.pathLines[line].charAt(column);
					// Anchor 20 is TOP|LEFT in MIDP, and subtracting animTimer scrolls the text up
					// as the timer grows.
					graphics.drawChar(ch, drawX, drawY - GameState.animTimer, 20);
					// Characters are placed one at a time using the font's width for each one, so
					// mixed-width glyphs line up.
					drawX += graphics.getFont().charWidth(ch);
					charIndex++;
				}

				// move to next line
				drawX = lineStartX;
				// Lines are spaced by fontHeight, the same unit used for the scroll reset above.
				drawY += GameState.fontHeight;
			}
		}

		// reset clipping
		graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	}

	// calculate distance between two points using integer square root
	private static int distance(int x1, int y1, int x2, int y2) {
		// The squared sum is computed in int before widening to long; map-sized differences up to
		// a few hundred stay well within int range.
		return (int)GameUtils.integerSqrt((long)((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
	}

	// load map state
	public final void load(DataInputStream stream) throws IOException {
		// Fields are read in the same order handleEvent() writes them: cursorX, cursorY,
		// selectedNode, atNode.
		this.cursorX = stream.readInt();
		this.cursorY = stream.readInt();
		this.selectedNode = stream.readInt();
		this.atNode = stream.readBoolean();
		// The text cannot be wrapped here because the UI frames may not be loaded yet, so show()
		// does it when the flag is set.
		this.needsRestore = false;
		if (this.atNode)
			this.needsRestore = true;
		this.panelIndex = this.cursorY > 200 ? 1 : 0;
		// The camera is centred on the restored cursor with the same clamp as in show(); e.g. a
		// cursor at (50,60) with centre (120,160) gives +70/+100, which is clamped to 0,0.
		this.offsetX = GameState.centerX - this.cursorX;
		this.offsetY = GameState.centerY - this.cursorY;
		if (this.offsetX > 0)
			this.offsetX = 0;
		if (this.offsetY > 0)
			this.offsetY = 0;
		// This lower bound applies the 360-pixel map size, the same value used in show() and
		// update().
		if (this.offsetX < GameState.screenWidth - 360)
			this.offsetX = GameState.screenWidth - 360;
		if (this.offsetY < GameState.screenHeight - 360)
			this.offsetY = GameState.screenHeight - 360;
	}

	// save map state
	public final void handleEvent(DataWriter writer) {
		// The write order must match load(): cursorX, cursorY, selectedNode, atNode.
		writer.writeInt(this.cursorX);
		writer.writeInt(this.cursorY);
		writer.writeInt(this.selectedNode);
		writer.writeBoolean(this.atNode);
	}
}

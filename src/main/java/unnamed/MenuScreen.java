/*
 * Runs an in-game menu screen through a per-frame update and render loop. The screen has a
 * scrolling list of nine entries, a five-item shop with quantity and confirm steps, a timed notice
 * popup, and a state that waits on a purchase dialog and applies its outcome. show must run before
 * update or render, because setState and render read hit boxes from the UI animation that show
 * loads, and dispose releases that animation. Choosing a paid entry calls openDialog, which
 * records pendingAction, puts a PopupCanvas on the display and parks the screen in STATE_DIALOG
 * until PopupCanvas.lastResult stops being -1. pendingChoice, assigned after openDialog returns,
 * tells the result handler where to go next.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {

	/**
	 * Labels for the main list, in the order that the select handler's cursor cases 0 to 8 expect.
	 * render shows at most six of them at a time.
	 */
	private final String[] menuLabels = {
			"\u968f\u8eab\u5546\u5e97",
			"\u8fd4\u56de\u5927\u5730\u56fe",
			"\u8d2d\u4e70\u5143\u5b9d",
			"\u964d\u9b54\u5b9d\u77f3",
			"\u5341\u500d\u7ecf\u9a8c",
			"\u6253\u901a\u7ecf\u8109",
			"\u5168\u5458\u5341\u7ea7",
			"\u9b54\u6cd5\u65e0\u9650",
			"\u6280\u80fd\u5168\u6ee1"
	};

	/**
	 * Top-level values for state. STATE_DIALOG polls the purchase dialog's result, and STATE_POPUP
	 * shows a short notice before going back to returnState.
	 */
	private static final byte STATE_MAIN_MENU = 0;
	private static final byte STATE_SHOP = 1;
	private static final byte STATE_DIALOG = 10;
	private static final byte STATE_POPUP = 99;

	/**
	 * Steps of the shop, kept in subState: browsing items, picking how many units, and confirming
	 * the charge.
	 */
	private static final byte SUB_BROWSE = 0;
	private static final byte SUB_QUANTITY = 1;
	private static final byte SUB_CONFIRM = 2;


	private GameMain game;

	/**
	 * Public and static, so it is shared by every instance and readable outside this class.
	 * openDialog sets it to true, and each path that finishes handling a dialog result sets it
	 * back to false.
	 */
	public static boolean dialogOpen = false;
	/**
	 * Says where a handled dialog result returns to: -1 for none, 0 for setState(returnState), 1
	 * to clear the shop and then setState(returnState), and 2 or 3 for option state pages 0 or 1.
	 * openDialog resets it to -1, so callers must assign it after that call.
	 */
	public static int pendingChoice = -1;
	private int state;
	private Animation uiSprites;
	private Vector items = new Vector();
	private Frame[] menuItems;
	private Frame[] bottomItems;
	private Animation headerSprites;
	/**
	 * Units picked in the quantity step. The value stays between 0 and 99 minus the units already
	 * held.
	 */
	private int quantity;
	/**
	 * quantity times the selected item's goldPrice, recomputed on every left or right press.
	 */
	private int goldCost;
	/**
	 * quantity times the selected item's gemPrice, recomputed together with goldCost.
	 */
	private int spiritCost;
	/**
	 * Selects the popup notice: 0 for too little budget, 1 for too little energy, 2 for no
	 * quantity chosen. When the popup ends, 0 and 1 also open the matching purchase dialog.
	 */
	private int purchaseResult;
	/**
	 * Frames left before the popup closes, counted down once per update.
	 */
	private int waitFrames;
	/**
	 * State that the popup and the dialog go back to. Entering STATE_MAIN_MENU resets it to 0, and
	 * the shop stores its own state here before showing a popup.
	 */
	private int returnState;
	private Frame[] popupItems;
	/**
	 * Index of the selected shop item, wrapping within 0 to items.size() - 1. paintShop also uses
	 * it to place the cursor at hit box 5 + pageIndex.
	 */
	private int pageIndex;
	private Frame[] shopItems;
	private Animation cursorSprite;
	private ObjectInfo selected;
	private int subState;
	/**
	 * Selected row of the main list, from 0 to menuLabels.length - 1.
	 */
	private int menuCursor;
	/**
	 * First list row shown. Only 0 and 3 are ever assigned, giving rows 0 to 5 or rows 3 to 8.
	 */
	private int scrollOffset;
	private Frame[] mainMenuItems;
	private String[] wrappedLines;
	private PopupCanvas dialog;
	/**
	 * openDialog's argument plus one, so 0 means no dialog is pending. The STATE_DIALOG handlers
	 * switch on this value.
	 */
	private int pendingAction = 0;

	public MenuScreen(GameMain game) {
		this.game = game;
	}
	
	/**
	 * Releases both animations, drops the cached hit box arrays and, through clearItems, the shop
	 * data. After this, show must run again before update or render, since both dereference
	 * uiSprites.
	 */
	public final void dispose() {
		if (uiSprites != null) {
			uiSprites.release();
		}
		uiSprites = null;
		if (headerSprites != null) {
			headerSprites.release();
		}
		headerSprites = null;
		menuItems = null;
		bottomItems = null;
		mainMenuItems = null;
		clearItems();
		popupItems = null;
	}

	/**
	 * Each animation is loaded only while its field is null, so repeated calls reuse it. Hit boxes
	 * of frames 165 and 143 are cached once here for the quantity and confirm overlays. Every call
	 * then restarts at the top of the main list.
	 */
	public final void show() {
		if (uiSprites == null) {
			uiSprites = new Animation("/UI");
			uiSprites.play(11);
			uiSprites.setRepeat(-1);
			menuItems = uiSprites.getFrame(165).getHitBoxes();
			bottomItems = uiSprites.getFrame(143).getHitBoxes();
		}

		if (headerSprites == null) {
			headerSprites = new Animation("/UI");
			headerSprites.play(10);
			headerSprites.setRepeat(-1);
		}

		setState(STATE_MAIN_MENU);
	}

	private void setState(int newState) {
		state = newState;
		switch (state) {
		case STATE_MAIN_MENU:
			menuCursor = 0;
			scrollOffset = 0;
			returnState = 0;
			// Hit boxes 2 to 7 of this frame are the six visible list rows that render uses.
			mainMenuItems = uiSprites.getFrame(168).getHitBoxes();
			break;
		case STATE_SHOP:
			// Builds the shop only when subState is SUB_BROWSE or below. Returning from the
			// no-quantity popup with subState still SUB_QUANTITY keeps the existing items and
			// stays on the quantity step.
			if (subState <= 0) {
				if (cursorSprite == null) {
					cursorSprite = new Animation("/UI");
					cursorSprite.play(3);
					cursorSprite.setRepeat(-1);
				}

				pageIndex = 0;
				shopItems = uiSprites.getFrame(43).getHitBoxes();

				// Appends without clearing the list first, so clearItems must run before the shop
				// is entered again; otherwise the list grows by five each time.
				for (int i = 0; i < 5; ++i) {
					items.addElement(new ObjectInfo(i));
				}

				// selectItem reads shopItems[2], so it has to follow the assignment above.
				selectItem(0);
				subState = SUB_BROWSE;
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			break;
		case STATE_POPUP:
			// Two seconds' worth of frames. This case then falls into the empty dialog case and
			// breaks.
			waitFrames = 2 * GameState.getFrameRate();
			popupItems = uiSprites.getFrame(142).getHitBoxes();
		case STATE_DIALOG:
		case 11:
		default:
			break;
		}

	}

	/**
	 * Handles one frame of input for the current state, with at most one key acted on per branch.
	 * The resetInput call at the end clears the keys, so each press acts only once.
	 */
	public final void update() {
		stateSwitch:
		switch (state) {
		case STATE_MAIN_MENU:
			uiSprites.update();
			if (GameState.isUpKey()) {
				--menuCursor;
				// Clamps at the first row. Moving up onto row 3 scrolls the window back to rows 0
				// to 5, and row 3 stays visible there.
				if (menuCursor <= 0) {
					menuCursor = 0;
				}

				if (menuCursor == 3) {
					scrollOffset = 0;
				}
			} else if (GameState.isDownKey()) {
				++menuCursor;
				// Clamps at the last row, 8. Reaching row 5 (9 - 4) shows rows 3 to 8, so the
				// cursor always stays inside the six-row window: going down from 4 to 5 sets the
				// offset to 3, and going up from 4 to 3 sets it back to 0.
				if (menuCursor >= menuLabels.length - 1) {
					menuCursor = menuLabels.length - 1;
				}

				if (menuCursor == menuLabels.length - 4) {
					scrollOffset = 3;
				}
			} else if (GameState.isSelectKey()) {
				// Each paid row opens a dialog whose argument is one less than the pendingAction
				// case that grants it. For example, row 2 calls openDialog(1), and the grant
				// happens under pendingAction 2. pendingChoice 0 sends that handler back to the
				// main list.
				switch (menuCursor) {
				case 0:
					setState(STATE_SHOP);
					break;
				case 1:
				    // Saves to slot 0, posts a message and switches to the scene state with its
				    // state set to 2.
				    GameState.isPausedFlag = true;
				    GameFlow.saveGame(game, 0);
				    GameFlow.addMessage("\u6e38\u620f\u5df2\u81ea\u52a8\u5b58\u6863", true);
				    game.setGameState(game.sceneState, -1, true, false, false);
				    game.sceneState.state = 2;
					break;
				case 2:
					openDialog(1);
					pendingChoice = 0;
					break;
				case 3:
					openDialog(2);
					pendingChoice = 0;
					break;
				case 4:
					// Rows 4, 5, 7 and 8 are one-time unlocks. Once the flag is set, a message
					// appears and no dialog opens.
					if (GameState.hasSeenTutorial) {
						GameFlow.addMessage("\u5341\u500d\u7ecf\u9a8c\u5df2\u5f00\u542f", true);
						GameState.resetInput();
					} else {
						openDialog(3);
						pendingChoice = 0;
					}
					break;
				case 5:
					if (GameState.hasSeenShop) {
						GameFlow.addMessage("\u7ecf\u8109\u5df2\u5168\u90e8\u6253\u901a", true);
						GameState.resetInput();
					} else {
						openDialog(4);
						pendingChoice = 0;
					}
					break;
				case 6:
					// The dialog is offered only while at least one unlocked member is below level
					// 99; otherwise a message is posted.
					boolean canLevelUp = false;

					for (int i = 0; i < GameState.pets.length; ++i) {
						if (GameState.unlocked[i] && GameState.pets[i].level < 99) {
							canLevelUp = true;
							break;
						}
					}

					if (canLevelUp) {
						openDialog(6);
						pendingChoice = 0;
					} else {
						GameFlow.addMessage("\u5df2\u5347\u5230\u6700\u9ad8\u7b49\u7ea7", true);
					}
					break;
				case 7:
					if (GameState.hasSeenBattle) {
						GameFlow.addMessage("\u9b54\u6cd5\u65e0\u9650\u5df2\u5f00\u542f", true);
						GameState.resetInput();
					} else {
						openDialog(7);
						pendingChoice = 0;
					}
					break;
				case 8:
					if (GameState.hasSeenEnding) {
						GameFlow.addMessage("\u6280\u80fd\u5df2\u5168\u90e8\u6ee1\u7ea7", true);
						GameState.resetInput();
					} else {
						openDialog(8);
						pendingChoice = 0;
					}
					break;
				default:
					break;
				}
			} else if(GameState.isSoftKeyLeft()){
			    // The left soft key leaves the list and goes back to the scene state.
			    game.setGameState(game.sceneState, -1, true, false, false);
			}
			break;
		case STATE_SHOP:
			cursorSprite.update();
			if (subState == SUB_BROWSE) {
				// Up jumps to the first item and down to the last, while left and right step one
				// item and wrap. For example, left from 0 goes to 4 with five items.
				if (GameState.isUpKey()) {
					pageIndex = 0;
					selectItem(pageIndex);
					GameState.resetAnimation();
				} else if (GameState.isDownKey()) {
					pageIndex = items.size() - 1;
					selectItem(pageIndex);
					GameState.resetAnimation();
				} else if (GameState.isLeftKey()) {
					--pageIndex;
					if (pageIndex < 0) {
						pageIndex = items.size() - 1;
					}

					selectItem(pageIndex);
					GameState.resetAnimation();
				} else if (GameState.isRightKey()) {
					++pageIndex;
					if (pageIndex > items.size() - 1) {
						pageIndex = 0;
					}

					selectItem(pageIndex);
					GameState.resetAnimation();
				} else if (GameState.isSelectKey()) {
					// The quantity step always starts from zero units and zero cost.
					quantity = 0;
					goldCost = 0;
					spiritCost = 0;
					subState = SUB_QUANTITY;
				} else if(GameState.isSoftKeyLeft()){
				    // Shop data is dropped on leaving, so the next entry through setState rebuilds
				    // it.
				    clearItems();
                    game.setGameState(game.sceneState, -1, true, false, false);
                }
			} else if (subState == SUB_QUANTITY) {
				headerSprites.update();
				if (GameState.isLeftKey()) {
					--quantity;
					if (quantity <= 0) {
						quantity = 0;
					}

					goldCost = selected.goldPrice * quantity;
					spiritCost = selected.gemPrice * quantity;
				} else if (GameState.isRightKey()) {
					++quantity;
					// Caps the total held at 99. Holding 95 allows at most 4 more, and holding 99
					// caps the quantity at 0.
					if (quantity >= 99 - GameState.itemQuantities[selected.id]) {
						quantity = 99 - GameState.itemQuantities[selected.id];
					}

					goldCost = selected.goldPrice * quantity;
					spiritCost = selected.gemPrice * quantity;
				} else if (GameState.isSelectKey()) {
					// Checks run in this order: no quantity wins over a budget shortfall, which
					// wins over an energy shortfall. Each failure remembers the shop as
					// returnState and shows the popup over it.
					if (quantity < 1) {
						purchaseResult = 2;
						returnState = state;
						setState(STATE_POPUP);
						GameState.resetInput();
					} else if (goldCost > GameState.budget) {
						purchaseResult = 0;
						returnState = state;
						setState(STATE_POPUP);
						GameState.resetInput();
					} else if (spiritCost > GameState.energy) {
						purchaseResult = 1;
						returnState = state;
						setState(STATE_POPUP);
						GameState.resetInput();
					} else {
						subState = SUB_CONFIRM;
					}
				} else if (GameState.isSoftKeyLeft()) {
					subState = SUB_BROWSE;
				}
			} else if (subState == SUB_CONFIRM) {
				
				if (GameState.isSelectKey()) {
					// Deducts both costs together, then adds the units one incrementUsage call at
					// a time.
					GameState.budget -= goldCost;
					GameState.energy -= spiritCost;

					for (int i = 0; i < quantity; ++i) {
						GameState.incrementUsage(selected.id);
					}

					subState = SUB_BROWSE;
				} else if (GameState.isSoftKeyLeft()) {
					subState = SUB_BROWSE;
				}
			}
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			break;
		case 9:
			break;
		// Polls PopupCanvas.lastResult every frame. Paths that break out of dialogSwitch rather
		// than stateSwitch end in the shared tail at the bottom, which returns to the scene state
		// and clears the dialog fields.
		case 10:
			// -1 keeps waiting; results 2 and 5 grant the purchase, the others return without it
		    dialogSwitch:
		    switch(PopupCanvas.lastResult){
		    case 2:
		    case 5:
		        // Grants keyed by pendingAction. Budget and energy are clamped to 999999, so
		        // 998500 + 2000 becomes 999999.
		        switch (pendingAction) {
                case 1:
                    GameState.budget += 2000;
                    if (GameState.budget >= 999999) {
                        GameState.budget = 999999;
                    }
                    // After this grant the inner break leaves dialogSwitch, so the shared tail
                    // still switches to the scene state.
                    game.sceneState.state = 0;
                    GameState.hasSeenIntro = true;
                    GameState.saveSmsState();
                    GameFlow.addMessage("正版验证已开启，赠送2000元宝。请注意保存游戏！", true);
                    break;
                case 2:
                    GameState.budget += 5000;
                    if (GameState.budget >= 999999) {
                        GameState.budget = 999999;
                    }
                    GameFlow.addMessage("获得5000元宝。请注意保存游戏！", true);
                    // With a pending choice, returns according to pendingChoice and leaves
                    // stateSwitch, which skips the scene tail. Without one, the tail returns to
                    // the scene state.
                    if (pendingChoice != -1) {
                        if (pendingChoice == 0) {
                            setState(returnState);
                            pendingChoice = -1;
                        } else if (pendingChoice == 1) {
                            clearItems();
                            setState(returnState);
                            pendingChoice = -1;
                        } else if (pendingChoice == 2) {
                            
                            game.setGameState(game.optionState, -1, true, true, false);
                            game.optionState.setState(0);
                            pendingChoice = -1;
                        } else if (pendingChoice == 3) {
                            game.setGameState(game.optionState, -1, true, true, false);
                            game.optionState.setState(1);
                            pendingChoice = -1;
                        }
                        dialogOpen = false;
                        pendingAction = 0;
                        dialog = null;
                        break stateSwitch;
                    }
                    break;
                case 3:
                    GameState.energy += 2000;
                    if (GameState.energy >= 999999) {
                        GameState.energy = 999999;
                    }
                    GameFlow.addMessage("获得2000降魔宝石。请注意保存游戏！", true);
                    if (pendingChoice != -1) {
                        if (pendingChoice == 0) {
                            setState(returnState);
                            pendingChoice = -1;
                        } else if (pendingChoice == 1) {
                            clearItems();
                            setState(returnState);
                            pendingChoice = -1;
                        } else if (pendingChoice == 2) {
                            
                            game.setGameState(game.optionState, -1, true, true, false);
                            game.optionState.setState(0);
                            pendingChoice = -1;
                        } else if (pendingChoice == 3) {
                            game.setGameState(game.optionState, -1, true, true, false);
                            game.optionState.setState(1);
                            pendingChoice = -1;
                        }
                        dialogOpen = false;
                        pendingAction = 0;
                        dialog = null;
                        break stateSwitch;
                    }
                    break;
                case 4:
                    // Each one-time flag is saved through GameState.saveSmsState right after it is
                    // set.
                    GameState.hasSeenTutorial = true;
                    GameState.saveSmsState();
                    GameFlow.addMessage("十倍经验已开启。请注意保存游戏！", true);
                    break;
                case 5:
                    GameState.hasSeenShop = true;
                    // Resets the grid, then calls refresh on each unlocked member.
                    MeridianTable.resetGrid();
                    for (int i = 0; i < GameState.unlocked.length; i++) {
                        if (GameState.unlocked[i]) {
                            GameState.pets[i].refresh();
                        }
                    }
                    GameState.saveSmsState();
                    GameFlow.addMessage("经脉等级全满。请注意保存游戏！", true);
                    break;
                case 6:
                    for (int i = 0; i < GameState.unlocked.length; i++) {
                        if (GameState.unlocked[i]) {
                            GameState.pets[i].refresh();
                        }
                    }
                    // Sets the scene and hero states to 0 and sets coins to ten seconds' worth of
                    // frames.
                    game.sceneState.state = 0;
                    GameState.hero.moveState = 0;
                    GameState.coins = 10 * GameState.getFrameRate();
                    GameFlow.addMessage("已经原地复活。请注意保存游戏！", true);
                    break;
                case 7:
                    for (int i = 0; i < GameState.unlocked.length; i++) {
                        if (GameState.unlocked[i]) {
                            // Ten levelUp calls for each unlocked member.
                            for (int level = 0; level < 10; level++) {
                                GameState.pets[i].levelUp();
                            }
                        }
                    }
                    GameFlow.addMessage("全员等级提升十级。请注意保存游戏！", true);
                    break;
                case 8:
                    GameState.hasSeenBattle = true;
                    GameState.saveSmsState();
                    GameFlow.addMessage("魔法无限已开启。请注意保存游戏！", true);
                    break;
                case 9:
                    GameState.hasSeenEnding = true;
                    StatTable.init();
                    for (int i = 0; i < GameState.unlocked.length; i++) {
                        if (GameState.unlocked[i]) {
                            GameState.pets[i].refresh();
                        }
                    }
                    GameState.saveSmsState();
                    GameFlow.addMessage("技能等级全满。请注意保存游戏！", true);
                    break;
                case 10:
                    // Unlocks member 2 and prepares it at the hero's level. The StatTable entry
                    // becomes 5 if hasSeenEnding is set, otherwise 1. Case 11 does the same for
                    // member 3.
                    GameState.setUnlocked(2, true);
                    game.sceneState.selectHero(2);
                    GameState.pets[2].initialize(2, GameState.hero.stats.level);
                    GameState.pets[2].equipItem(37);
                    GameState.pets[2].applyBuff(2);
                    GameState.pets[2].refresh();
                    if (GameState.hasSeenEnding) {
                        StatTable.table[2][1] = 5;
                    } else {
                        StatTable.table[2][1] = 1;
                    }
                    GameFlow.addMessage("猪八戒已加入队伍。请注意保存游戏！", true);
                    break;
                case 11:
                    GameState.setUnlocked(3, true);
                    game.sceneState.selectHero(3);
                    GameState.pets[3].initialize(3, GameState.hero.stats.level);
                    GameState.pets[3].equipItem(52);
                    GameState.pets[3].applyBuff(3);
                    GameState.pets[3].refresh();
                    if (GameState.hasSeenEnding) {
                        StatTable.table[3][1] = 5;
                    } else {
                        StatTable.table[3][1] = 1;
                    }
                    GameFlow.addMessage("沙和尚已加入队伍。请注意保存游戏！", true);
                    break;
                case 12:{
                    // Copies the slice of titleState's tables for its shopType, itemCount entries
                    // long starting at petValues[shopType], and grants each entry. Kind 126 adds
                    // to budget and kind 127 adds to energy, both capped. Any other kind adds its
                    // amount as units of the item found by name.
                    Pointer ps = game.titleState;
                    ps.itemOffset = GameState.petValues[ps.shopType];
                    ps.itemCount = GameState.weaponLevels[ps.shopType];
                    ps.itemNames = new String[ps.itemCount];
                    ps.itemAmounts = new int[ps.itemCount];
                    ps.itemKinds = new int[ps.itemCount];
                    for (int i = 0; i < ps.itemCount; ++i) {
                        ps.itemNames[i] = ps.itemNameTable[ps.shopType][i + ps.itemOffset];
                        ps.itemAmounts[i] = ps.itemAmountTable[ps.shopType][i + ps.itemOffset];
                        ps.itemKinds[i] = ps.itemKindTable[ps.shopType][i + ps.itemOffset];
                        switch (ps.itemKinds[i]) {
                        case 126:
                            GameState.budget += ps.itemAmounts[i];
                            if (GameState.budget >= 999999) {
                                GameState.budget = 999999;
                            }
                            break;
                        case 127:
                            GameState.energy += ps.itemAmounts[i];
                            if (GameState.energy >= 999999) {
                                GameState.energy = 999999;
                            }
                            break;
                        default:
                            for (int count = 0; count < ps.itemAmounts[i]; ++count) {
                                GameState.incrementUsage(GameState.indexOfItem(ps.itemNames[i]));
                            }
                            break;
                        }
                    }
                    GameFlow.addMessage("已获得全部奖励。请注意保存游戏！", true);
                    // Autosaves and returns to the scene in the same way as list row 1. It then
                    // leaves stateSwitch directly, so the tail does not switch state a second
                    // time.
                    GameState.isPausedFlag = true;
                    GameFlow.saveGame(game, 0);
                    GameFlow.addMessage("游戏已自动存档", true);
                    game.setGameState(game.sceneState, -1, true, false, false);
                    game.sceneState.state = 2;
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                }
                    break stateSwitch;
                default:
                    break;
                }
		        break;
		    case 0:
		    case 1:
		    case 3:
		    case 4:
                // Declines and other results, keyed by pendingAction. Cases that finish here leave
                // through the break after this switch and skip the scene tail.
                switch (pendingAction) {
                case 1:
                    // Clears the flag, releases the loading image if there is one, disposes the
                    // scene, empties the Loader state and re-enters the current map.
                    GameState.hasSeenIntro = false;
                    GameState.isPaused = false;
                    if (GameMain.loadingImage != null) {
                        GameMain.loadingImage.release();
                        GameMain.loadingImage = null;
                        GameState.itemNames = null;
                    }
                    game.sceneState.dispose();
                    Loader.clearCache();
                    Loader.clearRunning();
                    GameFlow.enterMap(game, WorldMap.currentTile.mapName, -1, -1);
                    GameState.isInputEnabled = false;
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    game.sceneState.state = 0;
                    break;
                case 2:
                    // Declined budget and energy dialogs return by pendingChoice, just as a grant
                    // does. Without a choice they break dialogSwitch and fall into the scene tail.
                    if (pendingChoice != -1) {
                        if (pendingChoice == 0) {
                            setState(returnState);
                            pendingChoice = -1;
                        } else if (pendingChoice == 1) {
                            clearItems();
                            setState(returnState);
                            pendingChoice = -1;
                        } else if (pendingChoice == 2) {
                            
                            game.setGameState(game.optionState, -1, true, true, false);
                            game.optionState.setState(0);
                            pendingChoice = -1;
                        } else if (pendingChoice == 3) {
                            game.setGameState(game.optionState, -1, true, true, false);
                            game.optionState.setState(1);
                            pendingChoice = -1;
                        }
                        dialogOpen = false;
                        pendingAction = 0;
                        dialog = null;
                        break;
                    }
                    break dialogSwitch;
                case 3:
                    if (pendingChoice != -1) {
                        if (pendingChoice == 0) {
                            setState(returnState);
                            pendingChoice = -1;
                        } else if (pendingChoice == 1) {
                            clearItems();
                            setState(returnState);
                            pendingChoice = -1;
                        } else if (pendingChoice == 2) {
                            
                            game.setGameState(game.optionState, -1, true, true, false);
                            game.optionState.setState(0);
                            pendingChoice = -1;
                        } else if (pendingChoice == 3) {
                            game.setGameState(game.optionState, -1, true, true, false);
                            game.optionState.setState(1);
                            pendingChoice = -1;
                        }
                        dialogOpen = false;
                        pendingAction = 0;
                        dialog = null;
                        break;
                    }
                    break dialogSwitch;
                case 4:
                    // Declined one-time and level dialogs go back to returnState, which is the
                    // main list when they were opened from there.
                    setState(returnState);
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    break;
                case 5:
                    setState(returnState);
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    break;
                case 6:
                    // Disposes the scene and switches to the splash state at page 1.
                    game.sceneState.dispose();
                    game.setGameState(game.splashState, -1, true, true, true);
                    game.splashState.setState(1);
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    break;
                case 7:
                    setState(returnState);
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    break;
                case 8:
                    setState(returnState);
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    break;
                case 9:
                    setState(returnState);
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    break;
                case 10:
                case 11:
                    // Switches to skillState and sets splashState to page 0.
                    game.setGameState(game.skillState, -1, true, true, true);
                    game.splashState.setState(0);
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    break;
                case 12:
                    // Autosaves and returns to the scene with its state set to 2, as list row 1
                    // does.
                    GameState.isPausedFlag = true;
                    GameFlow.saveGame(game, 0);
                    GameFlow.addMessage("游戏已自动存档", true);
                    game.setGameState(game.sceneState, -1, true, false, false);
                    game.sceneState.state = 2;
                    dialogOpen = false;
                    pendingAction = 0;
                    dialog = null;
                    break;
                default:
                    break dialogSwitch;
                }
                break stateSwitch;
		    // No result yet, so the screen stays in this state and polls again on the next frame.
		    case -1:
		        break stateSwitch;
		    default:
		        break;
		    }
		    // Shared tail for paths that did not leave stateSwitch: back to the scene state with
		    // no dialog pending.
		    game.setGameState(game.sceneState, -1, true, false, false);
		    dialogOpen = false;
		    pendingAction = 0;
		    dialog = null;
            break;
		case STATE_POPUP:
			// Counts down once per frame. At zero, a budget or energy shortfall opens the matching
			// purchase dialog with pendingChoice 1, so a grant or a decline clears and rebuilds
			// the shop. A no-quantity notice goes straight back to the quantity step through
			// setState.
			if (waitFrames > 0) {
				--waitFrames;
				if (waitFrames == 0) {
					quantity = 0;
					goldCost = 0;
					if (purchaseResult == 0) {
						openDialog(1);
						subState = SUB_BROWSE;
						pendingChoice = 1;
					} else if (purchaseResult == 1) {
						openDialog(2);
						subState = SUB_BROWSE;
						pendingChoice = 1;
					} else {
						setState(returnState);
					}
				}
			}
			break;
		default:
			break;
		}

		GameState.resetInput();
	}

	public final void render(Graphics g) {
	    // Draws the scene first as a backdrop, then the overlay for the current state on top.
	    game.sceneState.render(g);
		switch (state) {
		case STATE_MAIN_MENU:
			uiSprites.getFrame(168).paint(g, GameState.centerX, GameState.centerY);
			uiSprites.draw(g, GameState.centerX, GameState.centerY);
			// Draws up to six labels, starting at scrollOffset, into hit boxes 2 to 7, each
			// centred by adding half its box width. With offset 3, label 8 lands in box 2 + 5 = 7.
			int index = scrollOffset;

			int end;
			for (int last = (end = scrollOffset + 6) > menuLabels.length ? menuLabels.length : end; index < last; ++index) {
				int x = GameState.getCenteredX(mainMenuItems[2 + (index - scrollOffset) % 6].x);
				int y = GameState.getCenteredY(mainMenuItems[2 + (index - scrollOffset) % 6].y);
				int halfWidth = mainMenuItems[2 + (index - scrollOffset) % 6].width >> 1;
				UiDraw.drawTextColor(g, menuLabels[index], x + halfWidth, y, 17, 0);
			}

			// Redraws the selected label in its row with a different colour value from the 0 used
			// for the others.
			int cursorX = GameState.getCenteredX(mainMenuItems[2 + (menuCursor - scrollOffset) % 6].x);
			int cursorY = GameState.getCenteredY(mainMenuItems[2 + (menuCursor - scrollOffset) % 6].y);
			int cursorHalfWidth = mainMenuItems[2 + (menuCursor - scrollOffset) % 6].width >> 1;
			UiDraw.drawTextColor(g, menuLabels[menuCursor], cursorX + cursorHalfWidth, cursorY, 17, 16711680);
			break;
		case STATE_SHOP:
			paintShop(g);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			break;
		case STATE_POPUP:
			// the popup is drawn over the screen it was opened from
			switch (returnState) {
			// The shop case falls into default, so the shop is painted under the popup frame. The
			// notice text is drawn only while waitFrames is above zero.
			case STATE_SHOP:
				paintShop(g);
			default:
				uiSprites.getFrame(142).paint(g, GameState.centerX, GameState.centerY);
				if (waitFrames > 0) {
					int popupX = GameState.getCenteredX(popupItems[0].x);
					int popupY = GameState.getCenteredY(popupItems[0].y);
					int popupHalfWidth = popupItems[0].width >> 1;
					switch (purchaseResult) {
					case 0:
						UiDraw.drawTextColor(g, "\u91d1\u94b1\u4e0d\u8db3", popupX + popupHalfWidth, popupY, 17, 0);
						break;
					case 1:
						UiDraw.drawTextColor(g, "\u5b9d\u77f3\u4e0d\u8db3", popupX + popupHalfWidth, popupY, 17, 0);
						break;
					case 2:
						UiDraw.drawTextColor(g, "\u8bf7\u9009\u62e9\u8d2d\u4e70\u6570\u91cf", popupX + popupHalfWidth, popupY, 17, 0);
						break;
					default:
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Releases the cursor animation and empties the item list. setState(STATE_SHOP) recreates
	 * both.
	 */
	private void clearItems() {
		if (cursorSprite != null) {
			cursorSprite.release();
		}

		cursorSprite = null;
		shopItems = null;
		items.removeAllElements();
	}

	/**
	 * Stores the item and re-wraps its description to the width of hit box 2, the box that
	 * paintShop clips the text to.
	 */
	private void selectItem(int index) {
		selected = (ObjectInfo) items.elementAt(index);
		int width = shopItems[2].width;
		wrappedLines = GameFlow.wrapText(selected.description, width);
	}

	/**
	 * Paints the shop frame, the cursor at hit box 5 + pageIndex, budget at box 3 and energy at
	 * box 4. It then draws the scrolling description clipped to box 2, and last the quantity or
	 * confirm overlay chosen by subState.
	 */
	private void paintShop(Graphics g) {
		uiSprites.getFrame(43).paint(g, GameState.centerX, GameState.centerY);
		int x = GameState.getCenteredX(shopItems[5 + pageIndex].x);
		int y = GameState.getCenteredY(shopItems[5 + pageIndex].y);
		cursorSprite.draw(g, x, y);
		x = GameState.getCenteredX(shopItems[3].x);
		y = GameState.getCenteredY(shopItems[3].y);
		UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, GameState.budget + "", x, y, true, GameState.screenWidth,
				GameState.screenHeight);
		x = GameState.getCenteredX(shopItems[4].x);
		y = GameState.getCenteredY(shopItems[4].y);
		UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, GameState.energy + "", x, y, true, GameState.screenWidth,
				GameState.screenHeight);
		x = GameState.getCenteredX(shopItems[2].x);
		y = GameState.getCenteredY(shopItems[2].y);
		int width = shopItems[2].width;
		int height = shopItems[2].height;
		g.setClip(x, y, width, height);
		// scroll the description text inside its box
		if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
			GameState.animFrame = 1 * GameState.getFrameRate();
			GameState.animTimer += 2;
			if (GameState.animTimer > GameState.font.stringWidth(selected.description)) {
				GameState.animTimer = -width;
			}
		}

		drawText(g, x, y);
		// Restores the full-screen clip before the overlays are drawn.
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		if (subState == SUB_QUANTITY) {
			// Quantity overlay: units at menuItems box 2, gold cost at box 3 and spirit cost at
			// box 4.
			uiSprites.getFrame(165).paint(g, GameState.centerX, GameState.centerY);
			x = GameState.getCenteredX(menuItems[2].x);
			y = GameState.getCenteredY(menuItems[2].y);
			UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, quantity + "", x, y, true, GameState.screenWidth,
					GameState.screenHeight);
			headerSprites.draw(g, GameState.centerX, GameState.centerY);
			x = GameState.getCenteredX(menuItems[3].x);
			y = GameState.getCenteredY(menuItems[3].y);
			UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, goldCost + "", x, y, true, GameState.screenWidth,
					GameState.screenHeight);
			x = GameState.getCenteredX(menuItems[4].x);
			y = GameState.getCenteredY(menuItems[4].y);
			UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, spiritCost + "", x, y, true, GameState.screenWidth,
					GameState.screenHeight);
		} else if (subState == SUB_CONFIRM) {
			// Confirm overlay, showing the prompt with the selected item's label appended.
			uiSprites.getFrame(143).paint(g, GameState.centerX, GameState.centerY);
			x = GameState.getCenteredX(bottomItems[2].x);
			y = GameState.getCenteredY(bottomItems[2].y);
			int halfWidth = bottomItems[2].width >> 1;
			UiDraw.drawTextColor(g, "\u662f\u5426\u8d2d\u4e70" + selected.label, x + halfWidth, y, 17, 0);
		}

	}

	/**
	 * Draws every wrapped line on one row, one character at a time. x advances by each glyph width
	 * and is shifted left by animTimer, which produces the scroll. charIndex counts characters
	 * across all lines, so colour changes listed in GameState.colorOffsets apply to the text as a
	 * whole.
	 */
	private void drawText(Graphics g, int left, int top) {
		int x = left;
		int y = top;
		int charIndex = 0;
		g.setColor(0);
		// pick the colour of the range the text starts in
		if (charIndex <= GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
			for (int i = 0; i < GameState.colorOffsets.length; ++i) {
				if (charIndex < GameState.colorOffsets[i]) {
					// The first offset greater than 0 selects the colour before it.
					g.setColor(GameState.textColors[i - 1]);
					break;
				}
			}
		} else {
			g.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
		}

		for (int line = 0; line < wrappedLines.length; ++line) {
			for (int col = 0; col < wrappedLines[line].length(); ++col) {
				for (int i = 0; i < GameState.colorOffsets.length; ++i) {
					// At each listed offset, switches to the matching textColors entry.
					if (charIndex == GameState.colorOffsets[i]) {
						g.setColor(GameState.textColors[i]);
						break;
					}
				}

				char ch = wrappedLines[line].charAt(col);
				// Anchor 20 is Graphics.TOP | Graphics.LEFT.
				g.drawChar(ch, x - GameState.animTimer, y, 20);
				x += g.getFont().charWidth(ch);
				++charIndex;
			}
		}

	}

	public final void load(DataInputStream stream) {
	}

	public final void handleEvent(DataWriter writer) {
	}
	
	/**
	 * pendingAction and pendingChoice are set before the state change. The canvas receives the
	 * original action number, is started, and then replaces the current display until a result
	 * arrives.
	 */
	public final void openDialog(int action) {
        pendingAction = action + 1;
        pendingChoice = -1;
        setState(STATE_DIALOG);
        dialogOpen = true;
        dialog = new PopupCanvas(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas,
                pendingAction - 1);
        dialog.startLoading();
        MainLet.instance.display.setCurrent(dialog);

    }
}

/*
 * Three parallel lookup tables indexed by script opcode: an int argument count, a string argument
 * count and a display name.
 */
package unnamed;

public interface ScriptOpcodes {
    /**
     * All three arrays hold 81 entries and must stay aligned when a command is added. SetPos at
     * index 5 takes 3 int arguments, LoadEvent at 24 takes 8 and AddBullet at 57 takes 11. A -1
     * stands in place of a count that the compiled line gives itself: in intCounts for ScanInput,
     * Shop, Revive and ExtendCmd.
     */
    public static final int[] intCounts = {1, 2, 2, 2, 0, 3, 3, 2, 3, 2, 0, 0, 0, 1, 1, 0, 0, 0, 0, -1, 1, 1, 1, 3, 8, 0, 2, 2, 2, 3, 2, 1, 1, 1, 1, 1, 0, -1, 6, 3, 1, 0, 2, 1, 2, 1, 3, 1, 1, 1, 3, 0, 0, 2, 0, -1, 0, 11, 1, 5, 1, 0, 0, 0, 1, 1, 0, 0, 2, 1, 1, -1, 4, 2, 0, 2, 2, 2, 0, 1, 3};
    public static final int[] stringCounts = {1, 1, 1, 1, -1, 0, 0, 0, 0, 1, 0, 2, 0, 0, 0, -1, 0, 3, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 2, 1, 1, 1, 0, 1, 1, 0, 1, 0, 2, 0, -1, 0, 1, 1, 0, 1, 1, 1, 0, 0};
    public static final String[] commandNames = {"DefConst", "JME", "JMB", "JMS", "Const", "SetPos", "MoveChar", "SetCharDir", "SetCharLoc", "ShowTextBox", "HideTextBox", "ShowStoryScreen", "HideStoryScreen", "Pause", "Goto", "ShowList", "HideList", "ShowChoice", "HideChoice", "ScanInput", "PutMission", "FinishMission", "SetGameState", "LoadEnemy", "LoadEvent", "Empty", "MoveFocus", "LoadMap", "SetNpcStatus", "ChangeAttribute", "Random", "AddTeamate", "RemoveTeamate", "SaveGame", "LoadGame", "ShowInfo", "HideInfo", "Shop", "PLayAnimation", "SetBlockVisible", "PlaySound", "StopSound", "SetNpcVisible", "SetFocusNpc", "SetNpcEmo", "PressKey", "WalkNpc", "DropMission", "SwitchHero", "SetMultiCmd", "SetWeather", "Trailer", "Break", "SetNpcAI", "GameFinish", "Revive", "GameOver", "AddBullet", "BlackScreen", "PlayUIAnim", "DefInt", "Push", "Pop", "Return", "GetOwnerAttr", "GetHeroAttr", "IntoMethod", "ReleaseConst", "Shock", "Splush", "ShutDownMap", "ExtendCmd", "SetSceneRect", "JMNE", "StopUIAnim", "SetCameraLoc", "JMNS", "JMNB", "LoadMonitorScript", "LockHero", "NpcPlayAction"};
}

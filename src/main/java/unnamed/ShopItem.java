/*
 * One row of the role table ("/"+Config.npcDir+".bin"): the portrait animation shown in dialogs,
 * the speaker name, and the sprite animation of the map character.
 */
package unnamed;

public final class ShopItem {
    public String resource;
    public String speakerName;
    public String spriteName;

    public ShopItem(String resource, String speakerName, String spriteName) {
        this.resource = resource;
        this.speakerName = speakerName;
        this.spriteName = spriteName;
    }
}

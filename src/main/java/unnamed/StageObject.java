package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class StageObject {
    public int x;
    public int y;
    public int width = 100;
    public int height = 100;
    public byte typeId;
    public byte subType;
    public abstract Point getCell(int index);
    public void readFrom(DataInputStream stream, SceneData data) throws IOException {
        this.typeId = stream.readByte();
        this.subType = stream.readByte();
        this.x = stream.readShort();
        this.y = stream.readShort();
        this.width = stream.readShort();
        this.height = stream.readShort();
    }
}

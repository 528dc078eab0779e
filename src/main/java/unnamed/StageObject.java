/*
 * Base for stage items read from a stream: readFrom fills the shared fields and subclasses supply
 * getCell.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class StageObject {
    public int firstFrame;
    public int lastFrame;
    public int width = 100;
    public int height = 100;
    public byte startRate;
    public byte endRate;
    public abstract Point getCell(int index);
    public void readFrom(DataInputStream stream, SceneData data) throws IOException {
        // The order is fixed: two rate bytes, then first frame, last frame, width and height as
        // shorts; subclasses read their own data after this.
        this.startRate = stream.readByte();
        this.endRate = stream.readByte();
        this.firstFrame = stream.readShort();
        this.lastFrame = stream.readShort();
        this.width = stream.readShort();
        this.height = stream.readShort();
    }
}

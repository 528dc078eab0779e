/*
 * Stage object whose cell positions come from a tileset sprite, chosen by an index byte read after
 * the shared StageObject fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StageEntity extends StageObject {
    private SceneObject tileset;
    private int index;

    public final Point getCell(int index) {
        // readFrom must run first, because before it tileset is null.
        return tileset.interpolatePosition(index);
    }

    public final void readFrom(DataInputStream stream, SceneData scene) throws IOException {
        super.readFrom(stream, scene);
        index = stream.readByte();
        tileset = scene.spriteArr[index];
    }
}

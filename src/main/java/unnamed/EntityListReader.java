/*
 * Reads a list of stage objects from a stream. A byte gives the count, then each entry starts with
 * its own type byte: 1 builds a LinearSegment, and any other value builds a StageEntity. Either
 * object then reads its own fields from the same stream, using the scene passed to load.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EntityListReader
{
    public StageObject[] entries;

    GameMap mapData;
    SceneData context;

    public final void load(DataInputStream stream, SceneData scene) throws IOException
    {
        // The scene and its map are stored before any entry is read, replacing whatever an earlier
        // load left here.
        this.context = scene;
        mapData = context.gameMap;
        byte count = stream.readByte();
        entries = new StageObject[count];

        for (int i = 0; i < count; i++)
        {
            StageObject obj = null;
            byte type = stream.readByte();
            if (type == 1) {
                obj = new LinearSegment();
                obj.readFrom(stream, scene);
            } else {
                obj = new StageEntity();
                obj.readFrom(stream, scene);
            }
            entries[i] = obj;
        }
    }
}

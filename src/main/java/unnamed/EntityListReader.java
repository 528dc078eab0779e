package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EntityListReader
{
    public StageObject[] entries;

    GameMap mapData;
    SceneData context;

    public final void load(DataInputStream stream, SceneData loader) throws IOException
    {
        this.context = loader;
        mapData = context.gameMap;
        byte count = stream.readByte();
        entries = new StageObject[count];

        for (int i = 0; i < count; i++)
        {
            StageObject obj = null;
            byte type = stream.readByte();
            if (type == 1) {
                obj = new LinearSegment();
                obj.readFrom(stream, loader);
            } else {
                obj = new StageEntity();
                obj.readFrom(stream, loader);
            }
            entries[i] = obj;
        }
    }
}

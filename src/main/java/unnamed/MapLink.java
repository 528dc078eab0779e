/*
 * Parses a map exit from either the literal "bigmap" or seven comma-separated fields; unknown type
 * letters leave cellType 0.
 */
package unnamed;

public final class MapLink
{
	public int[] exitFlags;
	public int cellType;
	public int linkId;
	public String mapName;

	public MapLink(String definition)
	{
		exitFlags = new int[4];
		if (definition.equals("bigmap"))
		{
			mapName = "bigmap";
			cellType = 500;
		}
		else
		{
			// For example, "1,0,0,1,m,2,town" gives exitFlags {0,1,0,1}, cellType 1, linkId 2 and
			// mapName "town". The first two fields swap places.
			String[] parts = GameUtils.splitString(definition, ",");
			exitFlags[0] = GameUtils.parseNumber(parts[1]);
			exitFlags[1] = GameUtils.parseNumber(parts[0]);
			exitFlags[2] = GameUtils.parseNumber(parts[2]);
			exitFlags[3] = GameUtils.parseNumber(parts[3]);
			if (parts[4].equals("b"))
			{
				cellType = 0;
			}
			else if (parts[4].equals("m"))
			{
				cellType = 1;
			}
			else if (parts[4].equals("r"))
			{
				cellType = 2;
			}
			else if (parts[4].equals("e"))
			{
				cellType = 3;
			}
			linkId = GameUtils.parseNumber(parts[5]);
			mapName = parts[6];
		}
	}
}

/*
 * Parses a map exit from either the literal "bigmap" or seven comma-separated fields; unknown side
 * letters leave side 0.
 */
package unnamed;

public final class MapLink
{
	public int[] bounds;
	public int side;
	public int linkId;
	public String mapName;

	public MapLink(String definition)
	{
		bounds = new int[4];
		if (definition.equals("bigmap"))
		{
			mapName = "bigmap";
			side = 500;
		}
		else
		{
			// For example, "10,20,30,40,m,2,town" gives bounds {20,10,30,40}, side 1, linkId 2 and
			// mapName "town". The first two fields swap places.
			String[] parts = GameUtils.splitString(definition, ",");
			bounds[0] = GameUtils.parseNumber(parts[1]);
			bounds[1] = GameUtils.parseNumber(parts[0]);
			bounds[2] = GameUtils.parseNumber(parts[2]);
			bounds[3] = GameUtils.parseNumber(parts[3]);
			if (parts[4].equals("b"))
			{
				side = 0;
			}
			else if (parts[4].equals("m"))
			{
				side = 1;
			}
			else if (parts[4].equals("r"))
			{
				side = 2;
			}
			else if (parts[4].equals("e"))
			{
				side = 3;
			}
			linkId = GameUtils.parseNumber(parts[5]);
			mapName = parts[6];
		}
	}
}

/*
 * Maps the letter codes D, B, W, R, G and Y to RGB colours by shared index; 'R' gives index 3,
 * which is 16711680. Unknown codes give -1.
 */
package unnamed;

public abstract class CharMap
{
    public static final int[] colors = new int[]{0, 0, 16777215, 16711680, 65280, 16776960};
    public static final char[] colorCodes = new char[]{'D', 'B', 'W', 'R', 'G', 'Y'};
    public static int indexOfColorCode( final char c ) { for ( int i = 0; i < CharMap.colorCodes.length; ++i ) { if ( CharMap.colorCodes[i] == c ) { return i; }  }  return -1; }
}

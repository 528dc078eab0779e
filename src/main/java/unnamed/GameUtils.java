/*
 * Static helpers shared across the game: random numbers from one shared Random, string parsing and
 * splitting, per-character text wrapping, image and resource loading, rectangle overlap, integer
 * square root and outlined text drawing. Wrapping text to frame-shaped boxes keeps state between
 * calls. applyFrameWidths fills wrapWidths from an animation frame and resets wrapIndex.
 * wrapTextByWidths then reads and advances that shared state, so the two must be called in that
 * order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils
{
	/**
	 * One generator, created with the default Random constructor, serves every random helper
	 * below.
	 */
	private static Random random = new Random();
	/**
	 * Pixel widths that wrapTextByWidths measures lines against. applyFrameWidths overwrites them.
	 */
	private static int[] wrapWidths = { 206, 206 };
	/**
	 * Which entry of wrapWidths the current line is measured against. It persists between calls
	 * until applyFrameWidths resets it.
	 */
	private static int wrapIndex = 0;
	/**
	 * Mode 0 alternates between two widths and mode 1 uses only the first. Callers set it before
	 * applyFrameWidths.
	 */
	public static int textMode;
	/**
	 * Row being filled by drawOutlinedWrappedText. It is reset to 0 after each fill.
	 */
	private static int lineIndex = 0;

	public static int nextPositiveInt()
	{
		// The unsigned shift clears the sign bit, so the result lies in 0..Integer.MAX_VALUE.
		return random.nextInt() >>> 1;
	}

	public static int randomBelow(int max)
	{
		// The result lies in 0..max-1. A max of 0 throws ArithmeticException.
		return (random.nextInt() >>> 1) % max;
	}

	public static int randomSignedBelow(int max)
	{
		// The sign is kept, so the result lies in -(max-1)..max-1.
		return random.nextInt() % max;
	}

	public static int randomRange(int min, int max)
	{
		// Both ends are inclusive: for min 3 and max 5, value % 3 + 3 gives 3, 4 or 5.
		return GameUtils.nextPositiveInt() % (max - min + 1) + min;
	}

	public static int parseNumber(String str)
	{
		char[] chars = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chars.length; ++i)
		{
			// Only '-' and digits are kept, so "x=-12px" gives -12. "4-2" stays "4-2" and makes
			// parseInt throw NumberFormatException, as does a string with no digits.
			if (chars[i] == '-' || (chars[i] >= 48 && chars[i] <= 57))
			{
				sb.append(chars[i]);
			}
		}
		return Integer.parseInt(sb.toString());
	}

	public static String stripTabs(String src)
	{
		char[] chars = src.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chars.length; ++i)
		{
			if (chars[i] != '\t')
			{
				sb.append(chars[i]);
			}
		}
		return sb.toString();
	}

	// Squared cosine of the angle between the two points and the x axis, scaled by 1,000,000.
	public static long squaredCosine(int x1, int y1, int x2, int y2)
	{
		long scaledDxSquared = Math.abs(x1 - x2) * 1000L * Math.abs(x1 - x2) * 1000L;
		long distanceSquared = Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2);
		// Worked: dx 3 and dy 4 give 9,000,000 / 25 = 360,000. Identical points make the divisor 0
		// and throw ArithmeticException.
		return scaledDxSquared / distanceSquared;
	}

	public static String[] splitString(String text, String token)
	{
		int i = 0;
		Vector v = new Vector();
		int pos;
		// Splits on every literal occurrence of token and keeps empty pieces: "a,,b" gives
		// ["a","","b"] and "a," gives ["a",""]. Text without the token comes back as a one-element
		// array.
		pos = text.indexOf(token);
		while (pos < text.length() && pos != -1)
		{
			v.addElement(text.substring(i, pos));
			i = pos + token.length();
			pos = text.indexOf(token, pos + token.length());
		}
		// Whatever follows the last token is always added, even when it is empty.
		v.addElement(text.substring(i));
		String[] results = new String[v.size()];
		for (int j = 0; j < v.size(); j++)
		{
			results[j] = (String) v.elementAt(j);
		}
		return results;
	}

	public static String[] wrapTextByWidth(Font font, String text, int width)
	{
		String[] wrapped = null;
		Vector lines = new Vector();
		StringBuffer currentLine = new StringBuffer();
		for (int i = 0; i < text.length(); ++i)
		{
			char lastChar = text.charAt(i);
			// Each step measures the current line plus the next character, so breaks fall between
			// any two characters, not at spaces. If the first character alone is too wide, an
			// empty line is emitted before it.
			if (font.stringWidth(new StringBuffer().append(currentLine.toString()).append(text.charAt(i)).toString()) > width)
			{
				lines.addElement(currentLine.toString());
				currentLine.delete(0, currentLine.toString().length());
				currentLine.append(lastChar);
			}
			else
			{
				currentLine.append(lastChar);
			}
		}
		// The last partial line is always added, so empty text yields one empty string.
		lines.addElement(currentLine.toString());
		wrapped = new String[lines.size()];
		lines.copyInto(wrapped);
		return wrapped;
	}

	public static void applyFrameWidths(Animation animation, int frameIndex)
	{
		Frame[] boxes;
		if (GameUtils.textMode == 0)
		{
			// Mode 0 copies the widths of the first two boxes, so the returned array must hold at
			// least two entries.
			boxes = animation.getFrame(frameIndex).getFirstHitBoxes(0, 1);
			for (int i = 0; i < wrapWidths.length; ++i)
			{
				wrapWidths[i] = boxes[i].width;
			}
		}
		else if (GameUtils.textMode == 1)
		{
			boxes = animation.getFrame(frameIndex).getHitBoxes();
			wrapWidths[0] = boxes[0].width;
		}
		// Resetting here makes the next wrap start against wrapWidths[0].
		GameUtils.wrapIndex = 0;
	}

	public static String[] wrapTextByWidths(Font font, String text)
	{
		String[] wrapped = null;
		Vector lines = new Vector();
		StringBuffer currentLine = new StringBuffer();
		for (int i = 0; i < text.length(); ++i)
		{
			char lastChar = text.charAt(i);
			if (font.stringWidth(new StringBuffer().append(currentLine.toString()).append(text.charAt(i)).toString()) > wrapWidths[GameUtils.wrapIndex])
			{
				// In mode 0 each break switches width: index 0 becomes 1, and 1 becomes 2, which
				// resets to 0. Lines therefore alternate widths[0], widths[1], widths[0] and so
				// on. In mode 1 the index stays 0.
				if (GameUtils.textMode == 0 && ++GameUtils.wrapIndex > 1)
				{
					GameUtils.wrapIndex = 0;
				}
				lines.addElement(currentLine.toString());
				currentLine.delete(0, currentLine.toString().length());
				currentLine.append(lastChar);
			}
			else
			{
				currentLine.append(lastChar);
			}
		}
		lines.addElement(currentLine.toString());
		wrapped = new String[lines.size()];
		lines.copyInto(wrapped);
		return wrapped;
	}

	public static Image loadImage(String path)
	{
		Image image = null;
		// With usePng, a path lacking ".png" gets it appended, so it is always loaded as a PNG;
		// without, a path lacking it is the resource under its bare name.
		if (Config.usePng)
		{
			if (path.endsWith(".png") == false)
			{
				path = new StringBuffer().append(path).append(".png").toString();
			}
		}
		boolean usePng = path.endsWith(".png");
		try
		{
			image = Image.createImage(path);
		}
		catch (IOException e)
		{
			// A missing or unreadable image yields null instead of an exception, so callers must
			// check the result.
			image = null;
			if (Config.debug)
			{
				System.out.println(new StringBuffer().append(usePng ? "error loading[png] " : "error loading ").append(path).toString());
			}
		}
		return image;
	}

	public static Image loadImageScaled(String path, int scale)
	{
		if (Config.usePng)
		{
			// In PNG mode the scale argument is ignored.
			return GameUtils.loadImage(path);
		}
		if (path.endsWith(".png"))
		{
			// Cuts from the first ".png" onward, so loadImageFile receives the bare name.
			path = path.substring(0, path.indexOf(".png"));
		}
		return GameUtils.loadImageFile(path, scale);
	}

	// The image path taken when usePng is off: loadImage takes the bare name as it is. Enlarges
	// the image by the whole factor scale, one source pixel to a scale x scale block; a scale of 0
	// or 1 keeps it as it is.
	public static Image loadImageFile(String path, int scale)
	{
		Image image = GameUtils.loadImage(path);
		if (image == null || scale <= 1)
		{
			return image;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int[] src = new int[w * h];
		image.getRGB(src, 0, w, 0, 0, w, h);
		int[] dst = new int[w * scale * h * scale];
		for (int y = 0; y < h * scale; y++)
		{
			for (int x = 0; x < w * scale; x++)
			{
				dst[y * w * scale + x] = src[y / scale * w + x / scale];
			}
		}
		return Image.createRGBImage(dst, w * scale, h * scale, true);
	}

	public static DataInputStream openResource(String filename)
	{
		// getClass() here is String's class, so a name without a leading '/' resolves relative to
		// the java.lang package.
		return new DataInputStream(filename.getClass().getResourceAsStream(filename));
	}

	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		boolean result = false;
		// Compares the distance between centres with half the summed sizes, where >> 1 halves with
		// rounding down. Touching edges count as overlap: (0,0,10,10) and (10,0,10,10) give dx 10
		// <= 10, so the result is true.
		int dx = Math.abs((x1 + (w1 >> 1)) - (x2 + (w2 >> 1)));
		int dy = Math.abs((y1 + (h1 >> 1)) - (y2 + (h2 >> 1)));
		if (dx <= (w1 + w2 >> 1) && dy <= (h1 + h2 >> 1))
		{
			result = true;
		}
		return result;
	}

	public static final long integerSqrt(long n)
	{
		long result = 0L;
		// Digit-by-digit binary square root: bit walks the powers of four down from 2^62, and
		// result ends as floor(sqrt(n)), e.g. 10 gives 3. A negative n never passes the
		// comparison, so the result is 0.
		for (long bit = 1L << 62; bit > 0L; bit >>= 2)
		{
			if (n >= (result + bit))
			{
				n -= (result + bit);
				result = (result >> 1) + bit;
			}
			else
			{
				result >>= 1;
			}
		}
		return result;
	}

	public static void drawOutlinedWrappedText(Graphics g, String text, int x, int y, int width, int color, int lineHeight, int lineWidth)
	{
		// Width 60 with charWidth 6 gives 10 characters per row. A width below charWidth gives 0,
		// and the modulo below then throws ArithmeticException.
		int charsPerLine = width / GameState.charWidthSample;
		int rows;
		// Ceiling division: 23 characters at 10 per row gives 3 rows. Empty text gives 0 rows and
		// draws nothing.
		if (text.length() % charsPerLine == 0)
		{
			rows = text.length() / charsPerLine;
		}
		else
		{
			rows = text.length() / charsPerLine + 1;
		}
		int colLimit = charsPerLine;
		char[] ch = new char[1];
		String[] rowStrings = new String[rows];
		for (int i = 0; i < text.length(); ++i)
		{
			// colLimit never changes from charsPerLine, so every character passes this test and is
			// appended to row lineIndex.
			if (colLimit > i % charsPerLine)
			{
				ch[0] = text.charAt(i);
				String charStr = new String(ch);
				if (i % charsPerLine == 0)
				{
					rowStrings[GameUtils.lineIndex] = charStr;
				}
				else
				{
					rowStrings[GameUtils.lineIndex] = new StringBuffer().append(rowStrings[GameUtils.lineIndex]).append(charStr).toString();
				}
				// After the last column of a row, filling moves on to the next row.
				if (colLimit - 1 == i % charsPerLine)
				{
					++GameUtils.lineIndex;
				}
			}
		}
		// The reset lets the next call start filling at row 0.
		GameUtils.lineIndex = 0;
		for (int i = 0; i < rowStrings.length; ++i)
		{
			String str = rowStrings[i];
			// Rows are stacked by GameState.fontHeight below a 2-pixel margin. Anchor 17 is
			// Graphics.TOP|HCENTER, so x is the horizontal centre of each row.
			int rowY = y + i * GameState.fontHeight + 2;
			// Outline in the given colour around black text; colour 0 means no outline.
			if (color != 0)
			{
				g.setColor(color);
				g.drawString(str, x + 1, rowY + 1, 17);
				g.drawString(str, x + 1, rowY - 1, 17);
				g.drawString(str, x - 1, rowY + 1, 17);
				g.drawString(str, x - 1, rowY - 1, 17);
				g.drawString(str, x, rowY - 1, 17);
				g.drawString(str, x, rowY + 1, 17);
				g.drawString(str, x - 1, rowY, 17);
				g.drawString(str, x + 1, rowY, 17);
			}
			// The black text is drawn last so it sits on top of the outline copies.
			g.setColor(0);
			g.drawString(str, x, rowY, 17);
			g.setColor(0);
		}
	}
}

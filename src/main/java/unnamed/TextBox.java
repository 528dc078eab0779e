/*
 * Base for a timed on-screen message: the constructor records the creation time with a 2000 ms
 * duration. setText turns a string with inline colour-code characters into wrapped lines plus
 * colour changes keyed by plain-text position. paint draws a rounded box centred vertically and
 * switches colour as it reaches each recorded position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextBox {

	public long startTime;
	private String[] lines;
	public int duration;
	public boolean visible;
	private int[] colors;
	private int[] colorIndexes;

	public TextBox() {
		startTime = 0L;
		duration = 2000;
		visible = true;
		startTime = System.currentTimeMillis();
	}

	public final void paint(Graphics g) {
		int strWidth = Config.font.stringWidth(lines[0]);
		// One line is centred horizontally; several lines start at one eighth of the screen width.
		int startX = lines.length == 1 ? (GameState.screenWidth - Config.font.stringWidth(lines[0])) >> 1 : GameState.screenWidth >> 3;
		int x = startX;
		int y = (GameState.screenHeight - lines.length * Config.fontHeight) >> 1;
		// The box width comes from the first line's width plus a 5-pixel margin on each side.
		int bgWidth = strWidth + 10;
		int bgHeight = lines.length * Config.font.getHeight() + 10;
		int colorIndex = 0;
		UiDraw.drawRoundBox(g, startX - 5, y - 5, bgWidth, bgHeight, 8046847, 1148086);
		g.setColor(colors[0]);
		for (int i = 0; i < lines.length; i++) {
			for (int j = 0; j < lines[i].length(); j++) {
				// colorIndex counts drawn characters across all lines, so a change applies when
				// the count reaches its stored position.
				for (int k = 0; k < colorIndexes.length; k++) {
					if (colorIndex == colorIndexes[k]) {
						g.setColor(colors[k]);
						break;
					}
				}
				char ch = lines[i].charAt(j);
				g.drawChar(ch, x, y, 20);
				x += g.getFont().charWidth(ch);
				colorIndex++;
			}
			x = startX;
			y = y + Config.fontHeight;
		}
	}

	protected final void setText(String s, int width) {
		s = GameFlow.expandBrackets(null, s);
		int j;
		int count = 0;
		for (j = 0; j < s.length(); j++) {
			if (CharMap.indexOfColorCode(s.charAt(j)) != -1) {
				count++;
			}
		}

		colors = new int[count];
		colorIndexes = new int[count];
		int k = 0;
		StringBuffer buffer = new StringBuffer();
		for (j = 0; j < s.length(); j++) {
			int l;
			if ((l = CharMap.indexOfColorCode(s.charAt(j))) != -1) {
				colors[k] = CharMap.colors[l];
				// j - k gives the position in the text with codes removed: a code at index 4 with
				// one code before it changes colour at plain-text position 3.
				colorIndexes[k] = j - k;
				k++;
			} else {
				buffer.append(s.charAt(j));
			}
		}

		// Wrapping uses the text without codes, so positions match the characters paint draws.
		lines = GameUtils.wrapTextByWidth(Config.font, buffer.toString(), width);
		boolean noLeadingColor = true;
		for (j = 0; j < CharMap.colorCodes.length; j++) {
			if (s.charAt(0) == CharMap.colorCodes[j]) {
				noLeadingColor = false;
				break;
			}
		}
		if (noLeadingColor) {
			// Without a leading code a 'D' is put in front, which the next pass counts only if it
			// is one of CharMap's codes.
			s = new StringBuffer().append('D').append(s).toString();
		}
		if (Config.debug) {
			System.out.println(s);
		}
		StringBuffer stripped = new StringBuffer();
		for (j = 0; j < s.length(); j++) {
			boolean keep = true;
			for (int l = 0; l < CharMap.colorCodes.length; l++) {
				if (s.charAt(j) == CharMap.colorCodes[l]) {
					keep = false;
					break;
				}
			}
			if (keep) {
				stripped.append(s.charAt(j));
			}
		}

		// The colour arrays are rebuilt from the possibly prefixed string, replacing those from
		// the first pass, and paint uses these.
		count = 0;
		for (j = 0; j < s.length(); j++) {
			if (CharMap.indexOfColorCode(s.charAt(j)) != -1) {
				count++;
			}
		}

		colors = new int[count];
		colorIndexes = new int[count];
		k = 0;
		StringBuffer plainText = new StringBuffer();
		for (j = 0; j < s.length(); j++) {
			int l;
			if ((l = CharMap.indexOfColorCode(s.charAt(j))) != -1) {
				colors[k] = CharMap.colors[l];
				colorIndexes[k] = j - k;
				k++;
			} else {
				plainText.append(s.charAt(j));
			}
		}
	}

}

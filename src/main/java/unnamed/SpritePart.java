/*
 * One drawable primitive of an animation. Its type byte selects an image region, a line, a
 * rectangle, a triangle, an arc, a rounded rectangle or text. load reads only the fields that type
 * needs, and draw dispatches on the same type to a Graphics call or to UiDraw.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpritePart {
	
	private int type;
	private int color = -1;
	private String text;
	private int extra;
	private int index;
	private short offsetX;
	private short offsetY;
	protected short width;
	protected short height;
	private byte imageIndex;
	/**
	 * Arc angles for types 6 and 7, corner arc sizes for types 8 and 9, and the third point for
	 * types 4 and 5.
	 */
	private int arg1;
	private int arg2;
	private Image image;

	/**
	 * Only the origin is shifted by (x, y). Lines use width and height as the end point, and
	 * triangles use (width, height) and (arg1, arg2) untranslated. Type 4 draws the three edges of
	 * the triangle that type 5 fills. Arcs and rounded rectangles use width and height as size.
	 * Text passes extra through to UiDraw. Any other type draws nothing.
	 */
	public final void draw( final Graphics g, int x, int y, final byte flip ) { g.setColor( this.color ); switch ( this.type ) { case 0: { UiDraw.drawImageRegion( g, this.image, x, y, this.offsetX, this.offsetY, this.width, this.height, flip ); }  break; case 1: { g.drawLine( x, y, this.width, this.height ); }  break; case 2: { g.drawRect( x, y, this.width, this.height ); }  break; case 3: { g.fillRect( x, y, this.width, this.height ); }  break; case 4: { g.drawLine( x + this.offsetX, y + this.offsetY, this.width, this.height ); g.drawLine( this.arg1, this.arg2, this.width, this.height ); g.drawLine( x + this.offsetX, y + this.offsetY, this.arg1, this.arg2 ); }  break; case 5: { g.fillTriangle( x + this.offsetX, y + this.offsetY, this.width, this.height, this.arg1, this.arg2 ); }  break; case 6: { g.drawArc( x, y, this.width, this.height, this.arg1, this.arg2 ); }  break; case 7: { g.fillArc( x, y, this.width, this.height, this.arg1, this.arg2 ); }  break; case 8: { g.drawRoundRect( x, y, this.width, this.height, this.arg1, this.arg2 ); }  break; case 9: { g.fillRoundRect( x, y, this.width, this.height, this.arg1, this.arg2 ); }  break; case 10: { UiDraw.drawText( g, this.text, x, y, this.extra ); }  break; default: break; } }

	/**
	 * Layouts after the type byte: type 0 has four shorts and an image-index byte, with no colour.
	 * Types 1 to 3 have an int colour and two shorts. Types 4 and 5 have a colour and six shorts.
	 * Types 6 to 9 have a colour and four shorts. Type 10 has a colour, a UTF string and an int. A
	 * read error is swallowed, leaving the fields read so far.
	 */
	protected final void load( final int index, final DataInputStream is, final AnimationData animationData ) {
		try {
			this.index = index;
			this.type = is.readByte();
			switch ( this.type ) {
			case 0: {
				this.offsetX = is.readShort();
				this.offsetY = is.readShort();
				this.width = is.readShort();
				this.height = is.readShort();
				this.imageIndex = is.readByte();
				// Needs animationData.images already filled, which AnimationData.load does before
				// reading parts.
				this.image = animationData.images[this.imageIndex];
				break;
			}
			case 1: {
				this.color = is.readInt();
				this.width = is.readShort();
				this.height = is.readShort();
				break;
			}
			case 2: {
				this.color = is.readInt();
				this.width = is.readShort();
				this.height = is.readShort();
				break;
			}
			case 3: {
				this.color = is.readInt();
				this.width = is.readShort();
				this.height = is.readShort();
				break;
			}
			case 4: {
				this.color = is.readInt();
				this.offsetX = is.readShort();
				this.offsetY = is.readShort();
				this.width = is.readShort();
				this.height = is.readShort();
				this.arg1 = is.readShort();
				this.arg2 = is.readShort();
				break;
			}
			case 5: {
				this.color = is.readInt();
				this.offsetX = is.readShort();
				this.offsetY = is.readShort();
				this.width = is.readShort();
				this.height = is.readShort();
				this.arg1 = is.readShort();
				this.arg2 = is.readShort();
				break;
			}
			case 6: {
				this.color = is.readInt();
				this.width = is.readShort();
				this.height = is.readShort();
				this.arg1 = is.readShort();
				this.arg2 = is.readShort();
				break;
			}
			case 7: {
				this.color = is.readInt();
				this.width = is.readShort();
				this.height = is.readShort();
				this.arg1 = is.readShort();
				this.arg2 = is.readShort();
				break;
			}
			case 8: {
				this.color = is.readInt();
				this.width = is.readShort();
				this.height = is.readShort();
				this.arg1 = is.readShort();
				this.arg2 = is.readShort();
				break;
			}
			case 9: {
				this.color = is.readInt();
				this.width = is.readShort();
				this.height = is.readShort();
				this.arg1 = is.readShort();
				this.arg2 = is.readShort();
				break;
			}
			case 10: {
				this.color = is.readInt();
				this.text = is.readUTF();
				this.extra = is.readInt();
				break;
			}
			default:
				break;
			}
		}
		catch ( final Exception streamexception ) {
			 }
	}
}

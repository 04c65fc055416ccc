/*
 * Static helpers for a MIDP game. They cover length-prefixed array streaming over
 * DataInput/DataOutput streams, random rolls, image and sound loading, rectangle tests, and
 * integer trigonometry on a 256-step circle where 4096 stands for 1.0. Each write method pairs
 * with a read method that expects the same prefix width, so data must be read back in the order it
 * was written. The text-drawing routines restore the colour or reset the clip to a fixed 240 by
 * 320 area when they finish. The scrolling routines keep offsets and a timer in static fields, so
 * every caller shares that state.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Util {

	/**
	 * Shared generator for rollChance and randomBelow; randomInRange draws from altRandom instead.
	 */
	public static final Random r = new Random();
	
	private Util() {}

	//--------------------------------------------------------------------------------------------------------------
	
	// streaming
	
	public static final void writeByteArray(byte[] array, DataOutputStream output) throws Exception {
		// The count is written as a full int, matching readByteArray; the short and int array
		// forms below use a short prefix instead.
		int count = array.length;
		output.writeInt(count);
		for (int i = 0; i < count; i++)
			output.writeByte(array[i]);
	}
	
	public static final byte[] readByteArray(DataInputStream input) throws Exception {
		// Allocates from the int length prefix, so the stream must have been written by
		// writeByteArray.
		byte array[] = new byte[input.readInt()];
		for (int i = 0; i < array.length; i++)
			array[i] = input.readByte();
		return array;
	}
	
	public static final void writeShortArray(short[] array, DataOutputStream output) throws Exception {
		int count = array.length;
		output.writeShort(count);
		for (int i = 0; i < count; i++) 
			output.writeShort(array[i]);
	}
	
	public static final void writeIntArray(int[] array, DataOutputStream output) throws Exception {
		int count = array.length;
		output.writeShort(count);
		for (int i = 0; i < count; i++) 
			output.writeInt(array[i]);
	}
	
	/**
	 * Each row carries its own short length, so rows may differ in length and readShortMatrix
	 * rebuilds a ragged array.
	 */
	public static final void writeShortMatrix(short[][] array, DataOutputStream output) throws Exception {
		int count = array.length;
		output.writeShort(count);
		for (int i = 0; i < count; i++) {
			output.writeShort(array[i].length);
			for (int n = 0; n < array[i].length; n++)
				output.writeShort(array[i][n]);
		}
	}
	
	public static final short[] readShortArray(DataInputStream input) throws Exception {
		short array[] = new short[input.readShort()];
		for (int i = 0; i < array.length; i++)
			array[i] = input.readShort();
		return array;
	}
	
	public static final int[] readIntArray(DataInputStream input) throws Exception {
		int array[] = new int[input.readShort()];
		for (int i = 0; i < array.length; i++)
			array[i] = input.readInt();
		return array;
	}
	
	public static final short[][] readShortMatrix(DataInputStream input) throws Exception {
		short[][] array = new short[input.readShort()][];
		for (int i = 0; i < array.length; i++) {
			array[i] = new short[input.readShort()];
			for (int n = 0; n < array[i].length; n++)
				array[i][n] = input.readShort();
		}
		return array;
	}
	
	/**
	 * Reads `bytes` bytes big-endian starting at offset; each byte is masked to 8 bits before it
	 * is placed. For {0x01, 0x02} with bytes=2 the result is 258. One- and two-byte values are
	 * then sign-extended, so {0xFF, 0xFF} gives -1. A four-byte value gets its sign from the int
	 * itself, and a three-byte value is never sign-extended.
	 */
	public static final int decodeInt(byte[] array, int offset, int bytes) {
		int value = 0;
		for (int i = bytes - 1; i >= 0; i--)
			value |= ((array[offset + i] << ((bytes - i - 1) << 3)) & (0xff << ((bytes - i - 1) << 3)));
		switch (bytes) {
			case 1: value = (byte) value; break;
			case 2: value = (short) value; break;
		}
		return value;
	}
	
	//--------------------------------------------------------------------------------------------------------------
	
	public static final boolean rollPercent(int value) {
		return rollChance(value, 100);
	}
	
	/**
	 * Returns true with chance n out of d; n <= 0 never succeeds and n >= d always does.
	 * rollPercent(25) succeeds when the draw modulo 100 is below 25.
	 */
	public static final boolean rollChance(int n, int d) {
		if (n <= 0) return false;
		if (n >= d) return true;
		if (Math.abs(r.nextInt()) % d < n) return true;
		return false;
	}
	
	/**
	 * Result lies in 0..above-1; zero is special-cased to avoid a division by zero.
	 */
	public static final int randomBelow(int above) {
		if (above == 0) return 0;
		return Math.abs(r.nextInt()) % above;
	}
	
	/**
	 * Resolves id to "/bin/<id>.png" on the classpath and returns null if loading throws, so
	 * callers must check for null.
	 */
	public static final Image loadImage(String id) {
		Image image = null;
		try {
			image = Image.createImage("/bin/" + id + ".png");
		} catch (Exception ex) { }
		return image;
	}
	
	/**
	 * Draws four copies offset by one pixel in the outline colour, then the text on top, and
	 * finally restores the caller's colour. Only the BASELINE|HCENTER anchor gets the
	 * FontInfo.baselineOffset adjustment.
	 */
	public static final void drawOutlinedString(Graphics g, String value, int x, int y, int anchor, int color, int outlineColor) {
		int c = g.getColor();
		if (anchor == (Graphics.BASELINE | Graphics.HCENTER)) y += FontInfo.baselineOffset;
		g.setColor(outlineColor);
		g.drawString(value, x - 1,	y,		anchor);
		g.drawString(value, x + 1,	y,		anchor);
		g.drawString(value, x,		y - 1,	anchor);
		g.drawString(value, x,		y + 1,	anchor);
		g.setColor(color);
		g.drawString(value, x,		y,		anchor);
		g.setColor(c);
	}
	
	public static final void fillRectColor(Graphics g, int x, int y, int w, int h, int color) {
		int c = g.getColor();
		g.setColor(color);
		g.fillRect(x, y, w, h);
		g.setColor(c);
	}
	
	/**
	 * Goes through the Nokia DirectGraphics polygon fill, which takes the colour as ARGB and
	 * leaves the Graphics colour untouched.
	 */
	public static final void fillQuad(Graphics g, int x, int y, int w, int h, int color) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		int px[] = new int[] { x, x + w, x + w, x };
		int py[] = new int[] { y, y, y + h, y + h };
		dg.fillPolygon(px, 0, py, 0, 4, color);
	}
	
	/**
	 * Passes elements 2 and 3 as width and height, not as far corner coordinates.
	 */
	public static final void fillRectArray(Graphics g, short[] array, int color) {
		fillQuad(g, array[0], array[1], array[2], array[3], color);
	}
	
	/**
	 * Moves both corners of an {x1, y1, x2, y2} rectangle; a null rectangle is ignored.
	 */
	public static final void offsetRect(short[] rect, int x, int y) {
		if (rect == null) return;
		rect[0] += x;
		rect[1] += y;
		rect[2] += x;
		rect[3] += y;
	}
	
	/**
	 * The test is inclusive on all edges, and each pair of corner coordinates may be given in
	 * either order.
	 */
	public static final boolean containsPoint(int x, int y, int x1, int y1, int x2, int y2) {
		if (x1 > x2) {
			if (x > x1 || x < x2) return false;
		} else {
			if (x < x1 || x > x2) return false;
		}
		if (y1 > y2) {
			if (y > y1 || y < y2) return false;
		} else {
			if (y < y1 || y > y2) return false;
		}
		return true;
	}
	
	/**
	 * Expects {x1, y1, x2, y2} with x1 <= x2 and y1 <= y2; edges that only touch count as
	 * intersecting, and a null argument counts as not intersecting.
	 */
	public static final boolean rectsIntersect(short[] rect1, short[] rect2) {
		if (rect1 == null || rect2 == null) return false;
		if (rect1[0] > rect2[2] || rect2[0] > rect1[2]) return false;
		if (rect1[1] > rect2[3] || rect2[1] > rect1[3]) return false;
		return true;
	}
	
	private static final String NUMBERS = "0123456789-";
	
	/**
	 * Expects a strip image holding the glyphs of NUMBERS in order, all the same width. Each
	 * character is drawn by clipping to one cell and shifting the strip left by its index. With a
	 * 110-pixel strip, each cell is 10 wide, so '3' at i=0 is drawn at px-30 and clipped to
	 * px..px+10. position[1] and position[2] give the start point.
	 */
	public static final void drawNumber(Graphics g, Image image, String number, int[] position) {
		int digitWidth = image.getWidth() / NUMBERS.length(), digitHeight = image.getHeight();
		int px = position[1], py = position[2];
		int digitIndex, numWidth = number.length();
		for (int i = 0; i < numWidth; i++) {
			digitIndex = 0;
			switch (number.charAt(i)) {
				case '-': digitIndex = 10; break;
				default:  digitIndex = number.charAt(i) - 48; break;
			}
			g.setClip(px + i * digitWidth, py, digitWidth, digitHeight);
			g.drawImage(image, px + i * digitWidth - digitIndex * digitWidth, py, Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(0, 0, 240, 320);
	}
	
	private static int scrollOffset = 0;
	private static String scrollText = "";
	
	/**
	 * Each call moves the text 6 pixels left. Once the offset passes the text width, it becomes -w
	 * so the text re-enters from the right edge. Passing a different string resets the offset.
	 */
	public static final void drawScrollingText(Graphics g, String text, int x, int y, int w, int h) {
		if (text == null || text == "") return;
		if (!scrollText.equals(text)) {
			scrollOffset = 0;
			scrollText = text;
		}
		g.setClip(x, y, w - 3, h);
		g.drawString(text, x - scrollOffset, y, Graphics.LEFT | Graphics.TOP);
		scrollOffset += 6;
		if (scrollOffset > FontInfo.font.stringWidth(text))
			scrollOffset = -w;
		g.setClip(0, 0, 240, 320);
	}
	
	/**
	 * Holds increasing ratios scaled by 4096 for angle steps 0 to 32, an eighth of the 256-step
	 * circle; searchAngleTable matches a minor/major axis ratio against it.
	 */
	private static final short[] asinTable = new short[] {
		0, 100, 201, 302, 403, 505, 607, 710,
		814, 919, 1025, 1133, 1242, 1353, 1465, 1580,
		1696, 1815, 1937, 2061, 2189, 2320, 2455, 2593,
		2736, 2884, 3037, 3196, 3361, 3533, 3712, 3899,
		4095
	};
	
	/**
	 * Sine for steps 0 to 64 (a quarter circle), scaled so 4096 is 1.0; cosTable holds the same
	 * values in reverse.
	 */
	private static final short[] sinTable = new short[] {
		0, 100, 200, 301, 401, 501, 601, 700,
		799, 897, 995, 1092, 1189, 1284, 1379, 1474,
		1567, 1659, 1751, 1841, 1930, 2018, 2105, 2191,
		2275, 2358, 2439, 2519, 2598, 2675, 2750, 2824,
		2896, 2966, 3034, 3101, 3166, 3229, 3289, 3348,
		3405, 3460, 3513, 3563, 3612, 3658, 3702, 3744,
		3784, 3821, 3856, 3889, 3919, 3947, 3973, 3996,
		4017, 4035, 4051, 4065, 4076, 4084, 4091, 4094,
		4096
	};
	
	private static final short[] cosTable = new short[] {
		4096, 4094, 4091, 4084, 4076, 4065, 4051, 4035,
		4017, 3996, 3973, 3947, 3919, 3889, 3856, 3821,
		3784, 3744, 3702, 3658, 3612, 3563, 3513, 3460,
		3405, 3348, 3289, 3229, 3166, 3101, 3034, 2966,
		2896, 2824, 2750, 2675, 2598, 2519, 2439, 2358, 
		2275, 2191, 2105, 2018, 1930, 1841, 1751, 1659,
		1567, 1474, 1379, 1284, 1189, 1092, 995, 897,
		799, 700, 601, 501, 401, 301, 200, 100,
		0
	};
	
	/**
	 * Returns a direction in 0..255, with 64 steps per quarter turn, and (0,0) gives 0. The octant
	 * is found first: when |y| > |x| the lookup uses the swapped ratio and is subtracted from 64.
	 * The signs then pick the quadrant. For example, (10,10) gives 32, (0,5) gives 64 and (-5,0)
	 * gives 128.
	 */
	public static final int angleOf(int x, int y) {
		if (x == 0 && y == 0) return 0;
		final int ax = x >= 0 ? x : -x, ay = y >= 0 ? y : -y;
		int d;
		if (ax >= ay)
			d = searchAngleTable(((ay << 12) / ax));
		else
			d = 64 - searchAngleTable(((ax << 12) / ay));
		if (x >= 0) {
			if (y >= 0)
				return d;
			else
				return 256 - d;
		} else {
			if (y >= 0)
				return 128 - d;
			else
				return 128 + d;
		}
	}
	
	/**
	 * Narrows min and max around n with step sizes 8, 4, 2, 1, then returns whichever bracket
	 * index has the closer table value; ties go to min.
	 */
	private static final int searchAngleTable(int n) {
		int min = 0, max = 32, mid = 16;
		for (int i = 16; i > 0; i >>= 1) {
			if (asinTable[mid] > n) {
				max = mid;
				mid -= (i >> 1);
			} else {
				min = mid;
				mid += (i >> 1);
			}
		}
		if (asinTable[max] - n < n - asinTable[min])
			return max;
		else
			return min;
	}
	
	/**
	 * Expects angle in 0..256. It folds the angle into 0..64 using symmetry, then negates for
	 * angles strictly between 64 and 192. cosScaled(100, 128) folds to index 0 and returns -100.
	 */
	public static final int cosScaled(int value, int angle) {	
		int a = angle;
		if (a >= 128) a = 256 - a;
		if (a > 64) a = 128 - a;
		value = (value * cosTable[a]) >> 12;
		if (angle > 64 && angle < 192) value = -value;
		return value;
	}
	
	/**
	 * The angle is folded the same way as in cosScaled, and the result is negated above 128.
	 * sinScaled(100, 192) folds to 64 and returns -100.
	 */
	public static final int sinScaled(int value, int angle) {
		int a = angle;
		if (a >= 128) a = 256 - a;
		if (a > 64) a = 128 - a;
		value = (value * sinTable[a]) >> 12;
		if (angle <= 128) return value;
		return -value;
	}
	
	/**
	 * Octagonal estimate equal to max + min - 5/8 of min. (3,4) gives 6, and (100,100) gives 137
	 * against a true 141.
	 */
	public static final int approxDistance(int x, int y) {
		final int ax = x >= 0 ? x : -x, ay = y >= 0 ? y : -y;
		final int m = ax > ay ? ay : ax;
		return (ax + ay - (m >> 1) - (m >> 2) + (m >> 3));
	}
	
	/**
	 * Integer Newton iteration starting from n, stopping once the guess stops shrinking, which
	 * gives the floor root. For n=10 the guesses run 10, 5, 3, 3 and the result is 3.
	 */
	public static final int sqrt(int n) {
		if (n <= 0) return 0;
		int a = n, b;
		do {
			b = a;
			a = ((a + (n / b)) >> 1);
		} while (a < b && a > 0);
		return a;
	}
	
	public static final void swapShorts(short[] array, int i1, int i2) {
		short s = array[i1];
		array[i1] = array[i2];
		array[i2] = s;
	}
	
	/**
	 * Picks a MIME type from the file suffix; unknown suffixes give an empty string.
	 */
	private static String audioMimeType(String id) {
		if (id.endsWith("amr")) return "audio/amr";
		if (id.endsWith("mid")) return "audio/midi";
		if (id.endsWith("wav")) return "audio/x-wav";
		if (id.endsWith("aac")) return "audio/3gp";
		return "";
	}
	
	/**
	 * Loads "/bin/<id>" and realizes and prefetches it so that a later start has less to do. It
	 * returns null if creation fails; a failure after creation still returns the created player.
	 */
	public static final Player loadPlayer(String id) {
		Player player = null;
		InputStream in = Util.class.getResourceAsStream("/bin/" + id);
		try {
			player = Manager.createPlayer(in, audioMimeType(id));
			player.realize();
			player.prefetch();
		} catch(Exception ex) { ex.printStackTrace(); }
		return player;
	}
	
	public static final void playLooped(Player player) {
		if (player == null) return;
		try {
			// -1 is the MMAPI value for looping until stopped.
			player.setLoopCount(-1);
			player.start();
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	public static final void playWithLoops(Player player, int count) {
		if (player == null) return;
		try {
			// MMAPI rejects a count of 0; that exception is caught and printed here, like any
			// other.
			player.setLoopCount(count);
			player.start();
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	public static final void stopPlayer(Player player) {
		if (player == null) return;
		try {
			player.stop();
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * A target counts as inside when it is within range by integer distance and its direction
	 * differs from facing by at most half the width. The difference is folded into 0..128 so it
	 * wraps around 0. With facing 0 and a target at 250 the difference is 6, which passes for
	 * width 16.
	 */
	public static final boolean isInSector(int facing, int ox, int oy, int width, int range, int tx, int ty) {
		int dx = tx - ox, dy = ty - oy;
		if (Util.sqrt(Math.abs(dx * dx) + Math.abs(dy * dy)) > range) return false;
		int a = facing - Util.angleOf(dx, dy);
		if (a < 0) a = -a;
		if (a > 128) a = (256 - a);
		if (a <= (width >> 1)) return true;
		return false;
	}
	
	public static final int drawRichTextWrapped(Graphics g, String text, int yOffset, int x, int y, int w, int h, int anchor, int color, int shadowColor) {
		String drawString = null;
		int lineWidth = 0, px = x, py = y, pw = w, prevY = 0;
		int breakAt = 0, charWidth = 0, substrStart = 0, drawX = 0;
		int len = text.length();
		// Accumulates character widths per line. A '&' flushes the text before it, overflow steps
		// i back one character so that character starts the next line, and the last character
		// flushes the remainder.
		for (int i = 0; i < len; i++) {
				// can we fit onto this line?
				lineWidth += g.getFont().charWidth(text.charAt(i));
				if (text.charAt(i) == '&') {
					drawString = text.substring(substrStart, i - 1 + 1);
					substrStart = i + 1;
					lineWidth = 0;
				} else if (lineWidth > pw) {
					// this char won't fit on the current line, so draw the substring
					i--;
					drawString = text.substring(substrStart, i + 1);
					lineWidth = 0;
					substrStart = i + 1;
				} else if (i == (len - 1)) {
					drawString = text.substring(substrStart, i + 1);
					lineWidth = 0;
				}
	
				if (drawString != null) {
					g.setClip(x, y, w, h);
					// Only HCENTER|TOP and LEFT|TOP draw anything, but every flushed line still
					// advances py.
					switch (anchor) {
						case Graphics.HCENTER | Graphics.TOP: drawX = px + (pw >> 1); Util.drawOutlinedString(g, drawString, drawX, py + yOffset, anchor, color, shadowColor); break;
						case Graphics.LEFT | Graphics.TOP: Util.drawOutlinedString(g, drawString, px, py + yOffset, anchor, color, shadowColor); break;
					}
					// Each line moves down by the font height plus 2, so three lines at height 12
					// return 42.
					prevY = py = py + g.getFont().getHeight() + 2;
					drawString = null;
					g.setClip(0, 0, 240, 320);
				}
		}
		return prevY - y;
	}
	
	public static final int drawTextInBoxSimple(Graphics g, String text, int yOffset, short[] box, int anchor, int color, int shadowColor) {
		return drawRichTextWrapped(g, text, yOffset, box[0], box[1], box[2], box[3], anchor, color, shadowColor);
	}
	
	/**
	 * Returns the overlap of two {x1, y1, x2, y2} rectangles as a new array, or null when they do
	 * not intersect.
	 */
	public static final short[] intersectRects(short[] r1, short[] r2) {
		if (!rectsIntersect(r1, r2)) return null;
		short minX, minY, maxX, maxY;
		short x1 = r1[0], y1 = r1[1], x2 = r1[2], y2 = r1[3], x3 = r2[0], y3 = r2[1], x4 = r2[2], y4 = r2[3];
		minX = (x1 >= x3) ? x1 : x3;
		minY = (y1 >= y3) ? y1 : y3;
		maxX = (x2 <= x4) ? x2 : x4;
		maxY = (y2 <= y4) ? y2 : y4;
		return new short[] { minX, minY, maxX, maxY };
	}
	
	/**
	 * Allocates the table on first use; only -1 and 1 fill it, so other values keep its previous
	 * contents.
	 */
	public static final void setOrientation(byte ori) {
		if (orientations == null) orientations = new short[4];
		orientation = ori;
		if (orientation == -1) {
			orientations[0] = 0;
			orientations[1] = 90;
			orientations[2] = 180;
			orientations[3] = 270;
		} else if (orientation == 1) {
			orientations[0] = 90;
			orientations[1] = 180;
			orientations[2] = 270;
			orientations[3] = 360;
		}
	}
	
	public static final boolean isPointInRect(int x, int y, short[] rect) {
		return containsPoint(x, y, rect[0], rect[1], rect[2], rect[3]);
	}
	
	public static final int drawTextInBox(Graphics g, String text, int yOffset, short[] box, int anchor) {
		return drawWrappedText(g, text, yOffset, box[0], box[1], box[2], box[3], anchor);
	}
	
	// '&' starts a new line, "[/c=value]" sets the colour, "[/x=grade]" draws rank icons
	public static final int drawWrappedText(Graphics g, String text, int yOffset, int x, int y, int w, int h, int anchor) {
		int startX = 0;
		int startY = 0;
		int currX = 0;
		int currY = 0;
		int maxX = x + 1;
		int maxY = y + 1;
		int maxWidth = w;
		int maxHeight = h - 2;
		int renderCount = 1;
		boolean juice = false, lulz = false;
		g.setClip(maxX - 1, maxY - 1, maxWidth, maxHeight + 2);
		int textLen = text.length();
		int textW = g.getFont().stringWidth(text);
		char lastC = ' ';
		StringBuffer iconBuffer = null;
		for (int i = 0; i < textLen; i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': currY += FontInfo.lineHeight; currX = 0; break;
				case '[': renderCount = 0; break;
				case '/': if (renderCount == 0) lulz = true; break;
				case '=': if (renderCount == 0) {
					lulz = false;
					juice = true;
					iconBuffer = new StringBuffer();
				} break;
				case ']': juice = false;
					renderCount = 1;
				default: {
					if (lulz)
						lastC = c;
					else if (juice)
						iconBuffer.append(c);
					else if (renderCount != 0) {
						if (iconBuffer != null) {
							switch (lastC) {
								case 'c': g.setColor(Integer.parseInt(iconBuffer.toString())); break;
								case 'x': {
										short[] r = drawRankIcons(g, iconBuffer.toString(), yOffset, maxX, maxY, maxWidth, maxHeight, currX, currY);
										currX = r[0] - maxX;
										currY = r[1] - maxY;
										g.setClip(maxX, maxY, maxWidth, maxHeight);
										break;
								}
							}
							iconBuffer = null;							
							
						} else {
							// Wrapping happens only when the whole text is wider than the box.
							int testWidth = currX + g.getFont().charWidth(c);
							if (testWidth > maxWidth) {
								if (textW > maxWidth) {
									currY += g.getFont().getHeight();
									currX = 0;
								}
							}
							int clr = g.getColor();
							// Each glyph gets a black one-pixel outline before it is drawn in the
							// current colour.
							g.setColor(0x000000);
							g.drawChar(c, maxX + currX - 1, maxY + currY + yOffset, anchor);
							g.drawChar(c, maxX + currX + 1, maxY + currY + yOffset, anchor);
							g.drawChar(c, maxX + currX,     maxY + currY + yOffset - 1, anchor);
							g.drawChar(c, maxX + currX,     maxY + currY + yOffset + 1, anchor);
							g.setColor(clr);
							g.drawChar(c, maxX + currX,     maxY + currY + yOffset, anchor);
							currX += g.getFont().charWidth(c);
						}
					}
				}
			}
		}
		g.setClip(0, 0, 240, 320);
		// Adds one line height so the return value covers the last line as well as the vertical
		// advance.
		currY += g.getFont().getHeight();
		return currY;
	}
	
	/**
	 * Shared by scrollWrappedText and scrollText, so two scrolling boxes on screen move together.
	 */
	public static int marqueeOffset = 0, marqueeTimer = -1;

	public static final void scrollWrappedText(Graphics g, String text, short[] dims, int anchor, int color, int shadowColor) {
		int textH = drawTextInBoxSimple(g, text, marqueeOffset, dims, anchor, color, shadowColor);
		// Text that fits resets the offset. Taller text waits until the timer passes 30, which
		// from the initial -1 is the 33rd call, and then rises one pixel per call. After it leaves
		// the top it restarts at the box bottom, and reaching 0 again resets the timer for another
		// pause.
		if (textH >= dims[3]) {
			if (marqueeTimer++ > 30) {
				marqueeOffset--;
				if (marqueeOffset < -textH)
					marqueeOffset = dims[3];
				if (marqueeOffset == 0)
					marqueeTimer = 0;
				else return;
			} else return;
		} else marqueeOffset = 0;
	}
	
	public static final void scrollText(Graphics g, String text, short[] box, int anchor) {
		int textH = drawTextInBox(g, text, marqueeOffset, box, anchor);
		// Follows the same pause-and-scroll cycle as scrollWrappedText, but only for text strictly
		// taller than the box.
		if (textH > box[3]) {
			if (marqueeTimer++ > 30) {
				marqueeOffset--;
				if (marqueeOffset < -textH) marqueeOffset = box[3];
				if (marqueeOffset == 0) marqueeTimer = 0;
				else return;
			}
		} else marqueeOffset = 0;
	}
	
	public static final short[] drawRankIcons(Graphics g, String grade, int yOffset, int boxX, int boxY, int boxW, int boxH, int x, int y) {
		short[] newPos = new short[2];
		int gradeStar = 0;
		char gradeChar = 'Z';
		// Only a single letter from S down to E gives 6 to 1 icons; anything else draws none.
		if (grade.length() == 1) gradeChar = grade.charAt(0);
		switch (gradeChar) {
			case 'S': gradeStar = 6; break;
			case 'A': gradeStar = 5; break;
			case 'B': gradeStar = 4; break;
			case 'C': gradeStar = 3; break;
			case 'D': gradeStar = 2; break;
			case 'E': gradeStar = 1; break;
		}
		int frame = 0;
		// Alternates the icon frame every 5 ticks of Counter.ticks.
		if (Counter.ticks % 10 < 5) frame++;
		int w = 9;
		int h = boxY + y + 5;
		for (int i = 0; i < gradeStar; i++) {
			int drawX = boxX + x + i * w;
			// An icon that would start at or past the right edge is placed at the box's left edge
			// and moved down half a line.
			if (drawX >= (boxX + boxW)) {
				drawX = boxX;
				h += g.getFont().getHeight() >> 1;
			}
			
			// Icons are drawn only when their scrolled y lies strictly inside the box.
			if ((h + yOffset < boxY + boxH) && (h + yOffset) > (boxY)) {
				Icons.draw(g, frame, drawX, h + yOffset);
			}
		}
		// Returns the absolute position after the last icon; drawWrappedText subtracts the box
		// origin from it.
		newPos[0] = (short) (boxX + x + gradeStar * w);
		newPos[1] = (short) h;
		return newPos;
	}
	
	private static byte orientation = 0;
	private static short[] orientations;
	
	public static Random altRandom = new Random();
	
	/**
	 * The result is inclusive at both ends: (3, 5) gives a draw modulo 3 plus 3, so 3 to 5.
	 */
	public static final int randomInRange(int min, int max) {
		return (Math.abs(altRandom.nextInt()) % (max - min + 1) + min);
	}
	
}

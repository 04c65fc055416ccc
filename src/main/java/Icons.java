/*
 * Small icons drawn from code: the rank star of Util.drawRankIcons, frame 0 or 1 as it blinks.
 */
import javax.microedition.lcdui.Graphics;

public final class Icons
{
	public static final void draw(Graphics g, int frame, int x, int y)
	{
		g.setColor(frame==0 ? 0xF0C020 : 0xFFF0A0);
		g.fillTriangle(x, y-4, x-4, y+3, x+4, y+3);
		g.fillTriangle(x, y+5, x-4, y-2, x+4, y-2);
	}
}

/*
 * One sprite sheet: an image and the rectangles (x, y, width, height) of its sprites. A variant
 * sheet takes the base sheet's layout through copyPartFrom, and the part frame picks the run of
 * sprites drawn: part frame n starts n layouts further in the rectangles (a sheet loaded from the
 * data holds one layout).
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimationState
{
	// Animation's transform codes: 0 none, 1-3 turned, 4 mirrored, 5-7 mirrored and turned
	private static final int[] TRANSFORMS={Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
		Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT90};
	private Image image;
	private short[] rects;
	private int layoutSize;
	private int partFrame;

	public AnimationState(Image image, short[] rects)
	{
		this.image=image;
		this.rects=rects;
		layoutSize=rects.length;
	}

	public final void draw(Graphics g, int sprite, int x, int y, int anchor, int transform)
	{
		int i=(sprite<<2)+partFrame*layoutSize;
		g.drawRegion(image, rects[i], rects[i+1], rects[i+2], rects[i+3], TRANSFORMS[transform], x, y, anchor);
	}

	public final int getWidth(int sprite)
	{
		return rects[(sprite<<2)+2];
	}

	public final int getHeight(int sprite)
	{
		return rects[(sprite<<2)+3];
	}

	public final void copyPartFrom(AnimationState base, int frame)
	{
		rects=base.rects;
		layoutSize=base.layoutSize;
		partFrame=frame;
	}
}

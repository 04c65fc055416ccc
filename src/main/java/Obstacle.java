/*
 * An actor that blocks movement: no other actor may stand inside its hit box (attrs[10] to
 * attrs[13], in the world).
 */
public final class Obstacle extends Actor
{
	public final void init()
	{
		stats=new int[0];
	}

	public final void onStateChanged()
	{
	}

	// false: the mover may not stand at x, y
	public final boolean blocks(Actor mover, int x, int y)
	{
		short[] box=getHitBox();
		return mover==this||!Util.containsPoint(x, y, box[0], box[1], box[2], box[3]);
	}
}

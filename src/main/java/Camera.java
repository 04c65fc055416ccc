/*
 * Follows Counter.curTarget while it is set, else the player, and stays inside the map. viewRect is
 * what the screen shows: x1, y1, x2, y2 in the world.
 */
public final class Camera
{
	public static short[] viewRect=new short[4];
	private static int x, y;

	public static final int getX()
	{
		return x;
	}

	public static final int getY()
	{
		return y;
	}

	public static final void update()
	{
		Actor target=Counter.curTarget!=null ? Counter.curTarget : Counter.player;
		x=Math.max(0, Math.min(target.attrs[8]-Counter.WIDTH/2, TileMap.width()-Counter.WIDTH));
		y=Math.max(0, Math.min(target.attrs[9]-Counter.HEIGHT/2, TileMap.height()-Counter.HEIGHT));
		viewRect[0]=(short) x;
		viewRect[1]=(short) y;
		viewRect[2]=(short) (x+Counter.WIDTH);
		viewRect[3]=(short) (y+Counter.HEIGHT);
	}
}

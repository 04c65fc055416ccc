/*
 * The level's map, addressed in pixels. Layer 0 holds the ground codes (0 free, any other code a
 * wall), layer 1 the actor standing on a tile (-1 empty), layer 3 the bullet marks.
 */
import javax.microedition.lcdui.Graphics;

public final class TileMap
{
	public static byte[][] layers;
	private static int cols, rows, tileW, tileH;

	public static final void init(int columns, int rowCount, int width, int height)
	{
		cols=columns;
		rows=rowCount;
		tileW=width;
		tileH=height;
		layers=new byte[4][cols*rows];
		for(int i=0; i<layers[1].length; i++)
		{
			layers[1][i]=-1;
		}
	}

	public static final int width()
	{
		return cols*tileW;
	}

	public static final int height()
	{
		return rows*tileH;
	}

	public static final int tileWidth()
	{
		return tileW;
	}

	public static final int tileHeight()
	{
		return tileH;
	}

	// Index of the tile under a point, -1 outside the map
	public static final int tileIdAt(int x, int y)
	{
		if(x<0||y<0||x>=width()||y>=height())
		{
			return -1;
		}
		return y/tileH*cols+x/tileW;
	}

	public static final int getTile(int layer, int x, int y)
	{
		int id=tileIdAt(x, y);
		return id<0 ? -1 : layers[layer][id];
	}

	public static final void setTile(int layer, int x, int y, byte value)
	{
		int id=tileIdAt(x, y);
		if(id>=0)
		{
			layers[layer][id]=value;
		}
	}

	// The collision answer: 0 free, else the wall's code, or 1 outside the map and where layer 1 holds an actor
	public static final int tileAt(int x, int y)
	{
		int id=tileIdAt(x, y);
		if(id<0)
		{
			return 1;
		}
		return layers[0][id]!=0 ? layers[0][id] : layers[1][id]!=-1 ? 1 : 0;
	}

	public static final void paint(Graphics g, int camX, int camY)
	{
		for(int row=camY/tileH; row<rows&&row*tileH<camY+Counter.HEIGHT; row++)
		{
			for(int col=camX/tileW; col<cols&&col*tileW<camX+Counter.WIDTH; col++)
			{
				boolean wall=layers[0][row*cols+col]!=0;
				g.setColor(wall ? 0x505860 : (row+col)%2==0 ? 0x3C7A3C : 0x367236);
				g.fillRect(col*tileW-camX, row*tileH-camY, tileW, tileH);
			}
		}
	}
}

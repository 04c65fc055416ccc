/*
 * Things dropped on the ground: kind 1 an item id, kind 2 money. The hero picks one up by walking
 * onto its tile; one the hero cannot take stays until he steps onto it again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Effects
{
	// each drop: kind, id or amount, x, y, refused while the hero stays on it
	public static final Vector drops=new Vector();

	public static final void add(byte kind, int id, short x, short y)
	{
		drops.addElement(new int[] {kind, id, x, y, 0});
	}

	public static final void update()
	{
		Hero hero=Counter.player;
		int heroTile=TileMap.tileIdAt(hero.getX(), hero.getY());
		for(int i=drops.size()-1; i>=0; i--)
		{
			int[] drop=(int[]) drops.elementAt(i);
			if(TileMap.tileIdAt(drop[2], drop[3])!=heroTile||hero.hasFlag(256))
			{
				drop[4]=0;
				continue;
			}
			if(drop[4]!=0)
			{
				continue;
			}
			boolean taken;
			if(drop[0]==2)
			{
				taken=hero.addMoney(drop[1]);
			}
			else if(SkillTable.itemAttrs[drop[1]][12]==1)
			{
				taken=hero.addInvItems(drop[1], 1);
			}
			else
			{
				taken=hero.addBagItem(drop[1]);
			}
			if(taken)
			{
				drops.removeElementAt(i);
			}
			else
			{
				drop[4]=1;
			}
		}
	}

	// Cell 5 of the effects animation is an item, cell 6 a coin
	public static final void paint(Graphics g, int camX, int camY)
	{
		for(int i=0; i<drops.size(); i++)
		{
			int[] drop=(int[]) drops.elementAt(i);
			Counter.animations[0].drawFrameDefault(g, drop[0]==2 ? 6 : 5, 0, drop[2]-camX+TileMap.tileWidth()/2, drop[3]-camY+TileMap.tileHeight()/2, false);
		}
	}
}

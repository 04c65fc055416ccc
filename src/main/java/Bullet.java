/*
 * Runs a fixed pool of 40 projectiles whose data lives in int arrays. spawn claims the lowest free
 * slot, and updateAll moves every live slot once per update, from slot 39 down, testing hits
 * against Counter.units and Counter's active actors. advance and release return a slot to the
 * pool. Each live bullet writes a mark of -127 plus its slot index into TileMap layer 3 at its
 * position, and release and movement clear that mark back to 0. The static nextFreeIndex is kept
 * so that no free slot lies below it.
 */
import javax.microedition.lcdui.Graphics;

public final class Bullet
{
	/**
	 * Slots: index or -1 when free (0), finishing flag (1), flag bits (2), animation (3), frame
	 * (4), next frame or -1 (5), position (6,7), end speed (8), start speed (9), per-update step
	 * (10,11), step increment (12,13), angles (14,15), damage (16).
	 */
	public int[] state=new int[18];
	/**
	 * Animation offset written by advanceCursor each update; isStationary tests it for (0,0).
	 */
	public short[] offset=new short[2];
	public Actor owner;
	public static Bullet[] POOL=new Bullet[40];
	private static int nextFreeIndex=0;
	public static int activeCount=0;

	static
	{
		for(int i=0; i<40; i++)
		{
			POOL[i]=new Bullet();
			POOL[i].state[0]=-1;
		}
	}

	public static final void destroyAll()
	{
		for(int i=0; i<40; i++)
		{
			if(POOL[i].state[0]>=0)
			{
				POOL[i].release();
			}
		}
	}

	/**
	 * Returns null for an angle outside 0..359, for a full pool, or, with flag bit 2, when the
	 * start tile's layer-1 value is above -1. The step starts as the (speedEnd, angleEnd) vector
	 * and grows each update by the (speed, angle) vector; Monster passes speed 0 and speedEnd 13,
	 * which gives a constant step of 13.
	 */
	public static final Bullet spawn(String unusedTag, int flags, int animIndex,
	int frame, int extra, int x, int y,
	int angle, int speed, int angleEnd, int speedEnd,
	int damage, Actor owner, boolean degrees)
	{
		if(angle<0||angle>=360||angleEnd<0||angleEnd>=360)
		{
			System.out.println("Bullet:add() illegal angle!");
			return null;
		}
		if(nextFreeIndex==40)
		{
			return null;
		}
		if((flags&2)==2&&TileMap.getTile((byte) 1, x, y)>-1)
		{
			return null;
		}
		// Convert degrees to the 256-step angle scale
		if(degrees)
		{
			// Example: 90 degrees gives 90*256/360 = 64, and 359 gives 255.
			angle=angle*256/360;
			angleEnd=angleEnd*256/360;
		}
		Bullet bullet=POOL[nextFreeIndex];
		bullet.state[0]=nextFreeIndex;
		bullet.state[1]=0;
		bullet.state[2]=flags;
		bullet.state[3]=animIndex;
		bullet.state[4]=frame;
		bullet.state[5]=extra;
		bullet.state[14]=angle;
		bullet.state[15]=angleEnd;
		bullet.state[6]=x;
		bullet.state[7]=y;
		bullet.state[8]=speedEnd;
		bullet.state[9]=speed;
		bullet.state[12]=Util.cosScaled(speed, angle);
		bullet.state[13]=Util.sinScaled(speed, angle);
		bullet.state[10]=Util.cosScaled(speedEnd, angleEnd);
		bullet.state[11]=Util.sinScaled(speedEnd, angleEnd);
		bullet.state[16]=damage;
		bullet.owner=owner;
		TileMap.setTile((byte) 3, bullet.state[6], bullet.state[7], (byte) (-127+bullet.state[0]));
		nextFreeIndex++;
		// Searches forward for the next free slot; if every later slot is taken, nextFreeIndex
		// ends at 40, and spawn then fails until a release lowers it.
		for(int i=nextFreeIndex; i<40; i++)
		{
			if(POOL[i].state[0]<0)
			{
				nextFreeIndex=i;
				break;
			}
			nextFreeIndex++;
		}
		activeCount++;
		return bullet;
	}

	/**
	 * Ends the flight. With no follow-up frame (state[5] is -1) the slot is freed at once;
	 * otherwise the bullet switches to that frame and sets the finishing flag, and updateAll frees
	 * it once the offset is back at (0,0).
	 */
	public final void advance()
	{
		if(state[5]==-1)
		{
			release();
			return;
		}
		state[4]=state[5];
		state[1]=1;
	}

	private void release()
	{
		// Lowering nextFreeIndex to the freed slot keeps spawn taking the lowest free slot.
		if(state[0]<nextFreeIndex)
		{
			nextFreeIndex=state[0];
			if(state[0]<0)
			{
				System.out.println("destroy(): error!");
			}
		}
		state[0]=-1;
		owner=null;
		activeCount--;
		TileMap.setTile((byte) 3, state[6], state[7], (byte) 0);
	}

	private boolean isStationary()
	{
		if(offset[0]==0&&offset[1]==0)
		{
			return true;
		}
		return false;
	}

	private void animate()
	{
		Animation anim=Counter.animations[state[3]];
		anim.advanceCursor((short) state[4], offset);
	}

	public final void render(Graphics g, int x, int y)
	{
		Animation anim=Counter.animations[state[3]];
		anim.drawFrameDefault(g, state[4], offset[0], x, y, (state[2]&32)==32);
	}

	public static final void updateAll()
	{
		boolean hitUnit=false,
		flag2=false;
		Bullet bullet;
		for(int i=39; i>=0; i--)
		{
			if(POOL[i].state[0]<0)
			{
				continue;
			}
			hitUnit=false;
			bullet=POOL[i];
			bullet.animate();
			// A finishing bullet no longer moves or hits; it only waits for its animation offset
			// to return to (0,0).
			if(bullet.state[1]==1)
			{
				if(bullet.isStationary())
				{
					bullet.release();
				}
				continue;
			}
			// The hit box is slot 2 of the current frame, shifted to the bullet's position.
			short[] r=Counter.animations[bullet.state[3]].getSlotArray((byte) 2, bullet.state[4], bullet.offset[0]);
			Util.offsetRect(r, bullet.state[6], bullet.state[7]);
			// Flag bit 4 tests every entry of Counter.units and keeps going after a hit; bits 8 or
			// 16 test active actors whose class flag bit 1 is set, and stop at the first accepted
			// hit.
			if((bullet.state[2]&4)==4)
			{
				for(int j=0; j<Counter.units.length; j++)
				{
					if(Util.rectsIntersect(r, Counter.units[j].getFrameRectOffset()))
					{
						if(Counter.units[j].attackPlayer(bullet))
						{
							// Accepted hits do not stop a bullet with bit 64 set.
							if((bullet.state[2]&64)!=64)
							{
								hitUnit=true;
							}
						}
					}
				}
			}
			if((bullet.state[2]&8)==8||(bullet.state[2]&16)==16)
			{
				Actor unit=null;
				for(int j=0; j<Counter.activeCount; j++)
				{
					unit=Counter.actors[Counter.activeIdx[j]];
					if(unit==null)
					{
						continue;
					}
					if(unit.hasFlag(128)||unit.hasFlag(256))
					{
						continue;
					}
					if((Counter.classFlags[unit.attrs[0]]&1)!=1)
					{
						continue;
					}
					if(unit.hasFlag(128))
					{
						continue;
					}
					if(Util.rectsIntersect(r, unit.getFrameRectOffset()))
					{
						if(unit.attackPlayer(bullet))
						{
							if((bullet.state[2]&64)!=64)
							{
								hitUnit=true;
								break;
							}
						}
					}
				}
			}
			// A bullet with bit 64 set ends instead when its offset reaches (0,0).
			if((bullet.state[2]&64)==64)
			{
				if(bullet.isStationary())
				{
					hitUnit=true;
				}
			}
			if(!hitUnit)
			{
				// Homing: re-aim at the player every frame
				if((bullet.state[2]&256)==256)
				{
					int angle=Util.angleOf(Counter.player.attrs[8]-bullet.state[6],
					Counter.player.attrs[9]-bullet.state[7]);
					int[] arrState=bullet.state;
					bullet.state[14]=angle;
					arrState[15]=angle;
					int speed=bullet.state[9];
					int speedEnd=bullet.state[8];
					bullet.state[12]=Util.cosScaled(speed, angle);
					bullet.state[13]=Util.sinScaled(speed, angle);
					bullet.state[10]=Util.cosScaled(speedEnd, angle);
					bullet.state[11]=Util.sinScaled(speedEnd, angle);
				}
				// Moves by the current step, then grows the step by the increment, so the
				// increment first shows one update later.
				int Xvar=bullet.state[6];
				int Yvar=bullet.state[7];
				int x=0;
				int y=0;
				x=Xvar+bullet.state[10];
				y=Yvar+bullet.state[11];
				bullet.state[10]+=bullet.state[12];
				bullet.state[11]+=bullet.state[13];
				// The new point must lie inside both the camera view and the map; otherwise the
				// bullet finishes.
				if(Util.containsPoint(x, y,
				Camera.viewRect[0], Camera.viewRect[1], Camera.viewRect[2],
				Camera.viewRect[3])&&Util.containsPoint(x, y, 0, 0,
				TileMap.width(), TileMap.height()))
				{
					// Bit 1 moves regardless of tiles; bit 2 moves only onto points where
					// TileMap.tileAt is 0.
					if((bullet.state[2]&1)==1||(bullet.state[2]&2)==2
					&&TileMap.tileAt(x, y)==0)
					{
						flag2=true;
						int tileId=TileMap.tileIdAt(bullet.state[6], bullet.state[7]);
						// Only clear the old tile mark if no later bullet shares that tile
						for(int j=39; j>i; j--)
						{
							if(POOL[j].state[0]>=0)
							{
								flag2&=tileId!=TileMap.tileIdAt(POOL[j].state[6],
								POOL[j].state[7]);
							}
						}
						if(flag2==false)
						{
							System.out.println("0");
						}
						if(flag2)
						{
							TileMap.setTile((byte) 3, bullet.state[6],
							bullet.state[7], (byte) 0);
						}
						bullet.state[6]=x;
						bullet.state[7]=y;
						TileMap.setTile((byte) 3, bullet.state[6], bullet.state[7],
						(byte) (-127+bullet.state[0]));
					}
					else
					{
						bullet.advance();
					}
				}
				else
				{
					bullet.advance();
				}
			}
			else
			{
				bullet.advance();
			}
		}
	}
}

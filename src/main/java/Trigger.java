/**
 * Map object on the Actor state machine whose animation comes from KIND0_TABLE or KIND1_TABLE, by
 * state and direction. Kind 0 reacts when the player overlaps it and presses mask 16384: with
 * attrs[23] at or below 0 it resets input, enters state 8 and sets move type 50, otherwise it
 * shows message 31. Kind 1 enters state 1 when the player's point is inside its rect while the
 * player is in state 1, or is a Hero in state 9, and it returns to 0 at the loop end. Only kind 1
 * accepts hits, going to state 8 with flag 128. stateDead rolls attrs[19] for drops, then moves to
 * state 2.
 */
public final class Trigger extends Actor
{
	public final static short[][] KIND0_TABLE=new short[][]
	{
		{
			0, 0, 0, 0
		},
				new short[0],
				{
					0, 0, 0, 0
				},
		{
			0, 0, 0, 0
		},
				new short[0],
				new short[0],
				new short[0],
				new short[0],
		{
			3, 3, 3, 3
		}
	};

	public final static short[][] KIND1_TABLE=new short[][]
	{
				{
					0, 0, 0, 0
				},
		{
			1, 1, 1, 1
		},
		{
			3, 3, 3, 3
		},
				new short[0],
				new short[0],
				new short[0],
				new short[0],
				new short[0],
		{
			2, 2, 2, 2
		}
	};
	private int kind;

	public Trigger(int _kind)
	{
		kind=_kind;
	}

	public final void reset()
	{
		stats=new int[26];
	}

	public final void onStateChanged()
	{
		switch(kind)
		{
			case 0:
				super.setAnim(KIND0_TABLE[attrs[3]][attrs[15]]);
				return;
			case 1:
				super.setAnim(KIND1_TABLE[attrs[3]][attrs[15]]);
				break;
		}
	}

	public final void stateIdle()
	{
		if(kind==0)
		{
			if(!this.overlaps(Counter.player))
			{
				return;
			}
			if(KeyInput.isPressedMask(16384))
			{
				if(attrs[23]<=0)
				{
					KeyInput.reset();
					this.setState((short) 8);
					this.setMoveType((short) 50);
				}
				else
				{
					Counter.showMessage((byte) 31);
				}
			}
		}
		else if(this.kind==1)
		{
			Actor player;
			short[] r=getFrameRectOffset();
			if(Util.containsPoint((player=getPlayer()).getX(), player.getY(),
			r[0], r[1], r[2], r[3]))
			{
				if(player.attrs[3]==1)
				{
					setState((short) 1);
				}
				else if(player instanceof Hero)
				{
					if(player.attrs[3]==9)
					{
						setState((short) 1);
					}
				}
			}
		}

	}

	public final void stateWalk()
	{
		if(kind==1&&isFrameZero())
		{
			this.setState((short) 0);
		}
	}

	public final void stateDead()
	{
		stateTimer++;
		if(isFrameZero()&&kind!=1||kind==1&&canFinishAnim())
		{
			int frameX=(int) (attrs[8]/TileMap.tileWidth()
			*TileMap.tileWidth()+1);
			int frameY=(int) (attrs[9]/TileMap.tileHeight()
			*TileMap.tileHeight()+1);
			if(Util.rollPercent(attrs[19])&&attrs[21]>=0)
			{
				Effects.add((byte) 1, attrs[21], (short) frameX, (short) frameY);
			}
			if(Util.rollPercent(attrs[19])&&attrs[20]>=0)
			{
				Effects.add((byte) 1, attrs[20], (short) frameX, (short) frameY);
			}
			if(Util.rollPercent(attrs[19])&&attrs[22]>0)
			{
				for(int i4=0; i4<attrs[22]; i4++)
				{
					Effects.add((byte) 2, attrs[22], (short) frameX, (short) frameY);
				}
			}
		}
		if(kind==0)
		{
			this.setState((short) 2);
			return;
		}
		if(isFrameZero())
		{
			this.setState((short) 2);
			if(stats[24]==0)
			{
				this.setMoveType((short) 0);
			}
			else
			{
				this.setMoveType((short) 50);
			}
		}
		if(this.isFrameZero())
		{
			setFlag(128);
		}
	}

	public final boolean attackActor(Actor unit)
	{
		if(attrs[3]==2)
		{
			return false;
		}
		if(this.kind==0)
		{
			return false;
		}
		if(attrs[3]==8)
		{
			return false;
		}
		this.setState((short) 8);
		setFlag(128);
		return true;
	}

	public final Actor getPlayer()
	{
		return Counter.player;
	}
}

/*
 * Drives an enemy actor as a state machine on the Actor base. update forces state 8 once stats[4]
 * falls to zero or below, defers to super.update, and then runs states 11 to 15 itself, while the
 * stateIdle, stateWalk, stateStrike and other overrides hold the remaining behaviour. Sight and
 * range checks are sectors ahead of the current facing. Hits go through attackActor and
 * attackPlayer, which may block them, and strike variant 2 can fire a Bullet. reset copies the
 * tuning values from attrs into stats.
 */
import javax.microedition.lcdui.Graphics;

public final class Monster extends Actor
{
	/**
	 * Animation ids, indexed first by state (attrs[3]) and then by frame offset times 4 plus
	 * direction (attrs[15]). The 12-entry rows for states 5 and 6 hold three offsets; for example,
	 * state 5 with attackVariant 2 and direction 3 gives index 11, which is id 14.
	 */
	public static final short[][] FRAME_TABLE=
	{
		{
			0, 0, 1, 2
		}
		,
		{
			3, 3, 4, 5
		}
		,
		{
			0, 0, 1, 2
		}
		,
		{
			0, 0, 1, 2
		}
		,
		{
			3, 3, 4, 5
		}
		,
		{
			6, 6, 7, 8, 9, 9, 10, 11, 12, 12, 13, 14
		}
		,
		{
			18, 18, 19, 20, 21, 21, 22, 23, 24, 24, 25, 26
		}
		,
		{
			15, 15, 16, 17
		}
		,
		{
			30, 30, 31, 32
		}
		,
		{
			3, 3, 4, 5
		}
		,
		{
			0, 0, 1, 2
		}
		,
		{
			3, 3, 4, 5
		}
		,
		{
			3, 3, 4, 5
		}
		,
		{
			27, 27, 28, 29
		}
		,
		{
			33, 33, 34, 35
		}
		,
		{
			40, 40, 42, 41
		}
	};
	/**
	 * Holds stats[2] while specialPhase overwrites it.
	 */
	private int savedState=4;
	/**
	 * Set by attackPhase so that the next idle update starts the state 15 move.
	 */
	private boolean pendingAttack=false;

	public final void reset()
	{
		// Fills a fresh stats array before super.reset runs. stats[4] and stats[5] both start from
		// attrs[57], and update triggers death once stats[4] reaches zero.
		stats=new int[47];
		stats[8]=attrs[33];
		stats[9]=attrs[34];
		stats[35]=attrs[28];
		stats[36]=attrs[27];
		stats[33]=attrs[26];
		stats[34]=attrs[25];
		stats[2]=attrs[22];
		stats[3]=attrs[23];
		stats[21]=attrs[24];
		stats[38]=attrs[35];
		stats[41]=attrs[36];
		stats[37]=attrs[37];
		stats[40]=attrs[39];
		stats[39]=attrs[40];
		stats[12]=attrs[45];
		stats[18]=attrs[46];
		stats[13]=attrs[47];
		stats[19]=attrs[48];
		stats[14]=attrs[49];
		stats[20]=attrs[50];
		stats[4]=stats[5]=attrs[57];
		stats[10]=attrs[58];
		stats[24]=attrs[56];
		stats[23]=attrs[51];
		stats[25]=attrs[52];
		stats[44]=attrs[31];
		stats[42]=attrs[30];
		stats[43]=attrs[32];
		stats[45]=attrs[29];
		stats[46]=attrs[59];
		super.reset();
	}

	public final void onStateChanged()
	{
		byte frameOffset=0;
		switch(attrs[3])
		{
			case 5:
				frameOffset=attackVariant;
				break;
			case 6:
				frameOffset=attackSlot;
				break;
		}
		super.setAnim(FRAME_TABLE[attrs[3]][(frameOffset<<2)+attrs[15]]);
	}

	public final boolean update()
	{
		if(attrs[3]!=8&&stats[4]<=0)
		{
			this.setState((short) 8);
		}
		if(super.update())
		{
			return true;
		}
		// Only states 11 to 15 are handled here. State 12 does nothing but still reports handled,
		// and state 15 falls through to return false.
		switch(attrs[3])
		{
			case 11:
				attackPhase();
				return true;
			case 12:
				return true;
			case 13:
				chargePhase();
				return true;
			case 14:
				chargeEndPhase();
				return true;
			case 15:
				specialPhase();
				break;
		}
		return false;
	}

	public final void stateIdle()
	{
		// Saves stats[2], turns away from the player and starts state 15; specialPhase ends that
		// state by restoring stats[2].
		if(pendingAttack)
		{
			pendingAttack=false;
			savedState=stats[2];
			attrs[15]=(short) Actor.oppositeDir(directionTo(getPlayer()));
			setState((short) 15);
			return;
		}
		if(tickCount>0)
		{
			tickCount--;
			return;
		}
		if(statusFlags[2])
		{
			return;
		}
		if(inAttackZone())
		{
			setState((short) 11);
			return;
		}
		setState((short) 1);
	}

	public final void stateWalk()
	{
		boolean inZone;
		// A blocked move turns the monster around and rests it for 10 updates; at a loop end of
		// the walk animation it picks a random direction from 0 to 3.
		if(!(inZone=tryMove(attrs[15])))
		{
			setDirection((short) getBackDir());
			tickCount=10;
			setState((short) 0);
		}
		if(inAttackZone())
		{
			setState((short) 11);
			return;
		}
		if(isFrameZero())
		{
			setDirection((short) Util.randomBelow(4));
			tickCount=10;
			setState((short) 0);
		}
	}

	public final void attackPhase()
	{
		stateTimer++;
		// When stunTimer is 0, re-aims at the player on the first update or at a loop end, and
		// reloads stunTimer from stats[41].
		if((stateTimer==1||isFrameZero())&&stunTimer==0)
		{
			setDirection((short) directionTo(Counter.player));
			stunTimer=(byte) stats[41];
		}
		boolean inZone=tryMove(attrs[15]);
		if(!inAttackZone()||!inZone)
		{
			tickCount=15;
			setState((short) 0);
		}
		if(inSightZone()&&cooldown==0)
		{
			// With stats[46] above 0, the sight-zone strike is a 50/50 pick between variants 0 and
			// 1; otherwise a stats[37] roll can pick variant 2.
			if(stats[46]>0)
			{
				if(Util.rollPercent(50))
				{
					attackVariant=1;
				}
				else
				{
					attackVariant=0;
				}
			}
			else if(Util.rollPercent(stats[37]))
			{
				if(isFrameZero())
				{
					attackVariant=2;
					setState((short) 5);
				}
			}
			else if(Util.rollPercent(50))
			{
				attackVariant=1;
			}
			else
			{
				attackVariant=0;
			}
			setState((short) 5);
			return;
		}
		if(inRetreatZone()&&Util.rollPercent(stats[43]))
		{
			pendingAttack=true;
			setState((short) 0);
			return;
		}
		// For monsters with stats[46] set, ranged variant 2 is chosen here, from the attack zone
		// and only at an animation loop end.
		if(inAttackZone()&&cooldown==0&&stats[46]>0&&Util.rollPercent(stats[37])&&isFrameZero())
		{
			attackVariant=2;
			setState((short) 5);
		}
	}

	public final void stateStrike()
	{
		// Extra frame ticks are added to animFrame[1] until the state changes.
		if(!stateChanged&&getFrameTicks()>0)
		{
			animFrame[1]+=getFrameTicks();
		}
		if(canFinishAnim())
		{
			moveByAnimSpeed();
			if(hasFrameFlag1())
			{
				stateChanged=touchingPlayer();
				// Only variant 2 with stats[46] equal to 1 shoots.
				if(attackVariant==2&&stats[46]==1)
				{
					int angle=0;
					int shotY=0;
					int shotX=0;
					int animId=0;
					// Spawn the shot one tile ahead in the facing direction
					switch(attrs[15])
					{
						case 0:
							shotX=attrs[8]-TileMap.tileWidth();
							shotY=attrs[9]-26;
							angle=180;
							animId=36;
							break;
						case 1:
							shotX=attrs[8]+TileMap.tileWidth();
							shotY=attrs[9]-26;
							angle=0;
							animId=36;
							break;
						case 2:
							shotX=attrs[8];
							shotY=attrs[9]-TileMap.tileHeight();
							angle=270;
							animId=37;
							break;
						case 3:
							shotX=attrs[8];
							shotY=attrs[9]+TileMap.tileHeight();
							angle=90;
							animId=38;
							break;
					}
					// Speed 0 with end speed 13 gives a constant 13-unit step along the facing
					// angle, and degrees are rescaled, so 90 becomes 64. Extra -1 frees the bullet
					// when it finishes, direction 1 adds flag bit 32 to bits 1 and 4, and damage
					// is stats[8].
					Bullet.spawn(null, attrs[15]==1?37:5, attrs[6], animId, -1, shotX, shotY, 0, 0, angle, 13, stats[8], this, true);
				}
			}
		}
		if(isFrameZero())
		{
			cooldown=(short) stats[38];
			setState((short) 0);
		}
	}

	public final void specialPhase()
	{
		short s=attrs[6];
		Animation anim=Counter.animations[s];
		short s2=FRAME_TABLE[attrs[3]][attrs[15]];
		// While state 15 lasts, stats[2] takes the movement value read from the animation's
		// current cell.
		stats[2]=anim.getMidLowNibble(s2, animFrame[0]);
		tryMove(attrs[15]);
		if(isFrameZero())
		{
			stats[2]=savedState;
			this.attrs[15]=(short) getBackDir();
			setState((short) 0);
		}
	}

	public final void stateRecover()
	{
		stateTimer++;
		if(stateTimer==1)
		{
			addPopup(-1, "Qu\u1ed1c ph\u00f2ng");
		}
		// Borrows stats[2] for the backward step so that tryMove uses the animation's value, then
		// restores it.
		short preSpeed=(short) stats[2];
		stats[2]=Counter.animations[attrs[6]].getMidLowNibble(attrs[7], animFrame[0]);
		tryMove(getBackDir());
		stats[2]=preSpeed;
		if(isFrameZero())
		{
			// At the loop end, a stats[40] roll counters with variant 0; otherwise the monster
			// goes idle.
			if(Util.rollPercent(stats[40]))
			{
				attackVariant=0;
				setState((short) 5);
			}
			else
			{
				setState((short) 0);
			}
		}
	}

	public final void stateHurt()
	{
		stateTimer++;
		boolean flag=false;

		// attackSlot picks the motion and is also the state 6 frame offset. Slot 2 can end early
		// on a 1-in-100 roll per update, once on the last cell with animFrame[1] above 20, and
		// then passes through states 13 and 14 back to idle.
		switch(attackSlot)
		{
			case 0:
				moveByStep();
				break;
			case 1:
				moveOnce();
				break;
			case 2:
				moveOnce();
				if(animFrame[0]+1>=Counter.animations[attrs[6]].cellSlotCounts[attrs[7]]
				&&animFrame[1]>20
				&&Util.rollChance(1, 100))
				{
					flag=true;
				}
				break;
		}
		if(flag||stateTimer>1&&isFrameZero())
		{
			if(attackSlot==2)
			{
				setState((short) 13);
			}
			else
			{
				setState((short) 0);
			}
			attackSlot=0;
		}
	}

	public final void stateDead()
	{
		if(isFrameZero())
		{
			// Snaps to the tile corner plus 1; for example, x 37 with 16-pixel tiles gives
			// 37/16*16+1 = 33.
			int frameX=(int) (attrs[8]/TileMap.tileWidth()
			*TileMap.tileWidth())+1;
			int frameY=(int) (attrs[9]/TileMap.tileHeight()
			*TileMap.tileHeight())+1;
			// Each drop rolls attrs[41] separately; attrs[44] is both the loop count and the value
			// passed for type 2.
			if(Util.rollPercent(attrs[41])&&attrs[43]>=0)
			{
				Effects.add((byte) 1, attrs[43], (short) frameX, (short) frameY);
			}
			if(Util.rollPercent(attrs[41])&&attrs[42]>=0)
			{
				Effects.add((byte) 1, attrs[42], (short) frameX, (short) frameY);
			}
			if(Util.rollPercent(attrs[41])&&attrs[44]>0)
			{
				for(int i4=0; i4<attrs[44]; i4++)
				{
					Effects.add((byte) 2, attrs[44], (short) frameX, (short) frameY);
				}
			}
		}
		// Sets this spot's layer-1 mark to -1, the value that Bullet.spawn with flag bit 2
		// accepts.
		TileMap.setTile((byte) 1, attrs[8], attrs[9], (byte) -1);
		super.stateDead();
	}

	public final void chargePhase()
	{
		if(isFrameZero())
		{
			setState((short) 14);
		}
	}

	public final void chargeEndPhase()
	{
		if(isFrameZero())
		{
			setState((short) 0);
		}
	}

	public final boolean inAttackZone()
	{
		return Util.isInSector(Actor.dirAngle(attrs[15]), attrs[8], attrs[9],
		stats[33], stats[34], Counter.player.attrs[8], Counter.player.attrs[9]);
	}

	public final boolean inSightZone()
	{
		return Util.isInSector(Actor.dirAngle(attrs[15]), attrs[8], attrs[9],
		stats[35], stats[36],
		Counter.player.attrs[8], Counter.player.attrs[9]);
	}

	public final boolean inRetreatZone()
	{
		return Util.isInSector(Actor.dirAngle(attrs[15]), attrs[8], attrs[9],
		stats[44], stats[42], Counter.player.attrs[8], Counter.player.attrs[9]);
	}

	public final boolean touchingPlayer()
	{
		boolean hit=false;
		for(int i=0; i<Counter.units.length; i++)
		{
			if(Util.rectsIntersect(this.getFrameRect(), Counter.units[i].getFrameRectOffset()))
			{
				if(Counter.units[i].attackActor(this))
				{
					hit=true;
				}
			}
		}
		if(hit==true)
		{
			return true;
		}
		return false;
	}

	public final boolean attackActor(Actor unit)
	{
		if(attrs[3]==7||attrs[3]==2||attrs[3]==6&&invulnTimer>0)
		{
			return false;
		}
		int i=0;
		// Block chance depends on which side the player is on
		if(directionTo(Counter.player)==attrs[15])
		{
			i=stats[39];
		}
		else if(this.getBackDir()==directionTo(Counter.player))
		{
			i=stats[39]/3;
		}
		else
		{
			i=stats[39]/3*2;
		}
		// A block turns the monster toward the attacker, enters state 7 and refuses the hit.
		if(Util.rollPercent(i)&&!statusFlags[2])
		{
			setDirection((short) directionTo(unit));
			setState((short) 7);
			return false;
		}
		// A monster hit during state 15 is turned around first.
		if(attrs[3]==15)
		{
			this.attrs[15]=(short) getBackDir();
		}
		return super.attackActor(unit);
	}

	public final boolean attackPlayer(Bullet b)
	{
		// Uses the same immunity and block rules as attackActor, but a block does not turn the
		// monster toward the attacker.
		if(attrs[3]==7||attrs[3]==2||attrs[3]==6&&invulnTimer>0)
		{
			return false;
		}
		int chance=0;
		if(directionTo(Counter.player)==attrs[15])
		{
			chance=stats[39];
		}
		else if(this.getBackDir()==directionTo(Counter.player))
		{
			chance=stats[39]/3;
		}
		else
		{
			chance=stats[39]/3*2;
		}
		if(Util.rollPercent(chance)&&!statusFlags[2])
		{
			setState((short) 7);
			return false;
		}
		return super.attackPlayer(b);
	}

	public final Actor getPlayer()
	{
		return Counter.player;
	}

	public final void paintAt(Graphics g, int x, int y)
	{
		super.paintAt(g, x, y);
	}
}

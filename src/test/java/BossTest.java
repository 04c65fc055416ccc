/*
 * Checks the boss, actor 2, by its state number in attrs[3] over whole frames: one test follows an
 * attack cycle, its bullets and its move onto the anchor actors named in stats[32] to stats[36],
 * and the other strikes it with FIRE until it dies and carries flag 256. Each test builds its own
 * Play, and until is the shared wait, capped by a frame limit so that a state never reached fails
 * an assertion instead of looping.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BossTest
{
	// Runs frames until the boss is in the state, at most limit frames; false if it never is
	private static boolean until(Play play, Actor boss, int state, int limit)
	{
		// The loop stops as soon as the state is reached, so it runs no frame at all when the boss
		// is already in it.
		for(int i=0; i<limit&&boss.attrs[3]!=state; i++)
		{
			play.frames(1);
		}
		return boss.attrs[3]==state;
	}

	@Test
	public void bossShootsVanishesAndReappearsAtItsAnchors()
	{
		Play play=new Play();
		Actor boss=Play.actor(2);
		Hero hero=Counter.player;
		play.place(boss.getX()-60, boss.getY(), 1);
		int hp=hero.stats[4];
		assertTrue(until(play, boss, 5, 40));
		assertTrue(until(play, boss, 2, 20));
		// Exactly one bullet is live by the time the boss reaches state 2.
		assertEquals(1, Bullet.activeCount);
		assertTrue(until(play, boss, 11, 10));
		assertTrue(until(play, boss, 13, 10));
		assertTrue(hero.stats[4]<hp);
		assertTrue(until(play, boss, 12, 20));
		Actor anchor=Counter.findActor(boss.stats[32]), other=Counter.findActor(boss.stats[33]);
		// After state 12 the boss stands exactly on one of the two anchors, stats[32] or
		// stats[33].
		assertTrue(boss.getX()==anchor.getX()&&boss.getY()==anchor.getY()||boss.getX()==other.getX()&&boss.getY()==other.getY());
		assertTrue(until(play, boss, 0, 10));

		// after enough ordinary jumps: the special anchor and the ring of eight
		boss.stats[40]=6;
		assertTrue(until(play, boss, 12, 100));
		Actor special=Counter.findActor(boss.stats[36]);
		assertEquals(special.getX(), boss.getX());
		assertEquals(1, boss.attackVariant);
		int most=0;
		for(int i=0; i<40&&boss.attrs[3]!=2; i++)
		{
			play.frames(1);
			most=Math.max(most, Bullet.activeCount);
		}
		assertEquals(8, most);

		// With every anchor id set to 99 and the jump count back at 0, the boss still reaches 13
		// but is expected never to reach 12.
		boss.stats[32]=boss.stats[33]=boss.stats[34]=boss.stats[35]=boss.stats[36]=99;
		boss.stats[40]=0;
		assertTrue(until(play, boss, 13, 60));
		assertFalse(until(play, boss, 12, 60));
	}

	@Test
	public void bossIsHurtVanishesAndDies()
	{
		Play play=new Play();
		Actor boss=Play.actor(2);
		Hero hero=Counter.player;
		// Stat 36 is the critical chance that item attribute 10 feeds; at 0 each hit is a fixed
		// 25, so 150 hp becomes 125.
		hero.stats[36]=0;
		play.place(boss.getX()+20, boss.getY(), 0);
		play.tap(Canvas.FIRE);
		play.frames(2);
		assertEquals(150-25, boss.stats[4]);
		assertEquals(6, boss.attrs[3]);
		assertTrue(until(play, boss, 11, 10));

		until(play, boss, 0, 60);
		play.place(boss.getX()+20, boss.getY(), 0);
		boss.stats[4]=1;
		int exp=hero.stats[10];
		play.tap(Canvas.FIRE);
		play.frames(2);
		assertEquals(8, boss.attrs[3]);
		// Either stats[10] changed or stats[0] is already above 1.
		assertTrue(hero.stats[10]!=exp||hero.stats[0]>1);
		play.frames(12);
		assertTrue(boss.hasFlag(256));
	}
}

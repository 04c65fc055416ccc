/*
 * Plays short fights on the built level with the boss, actor 2, hidden by flag 256: the hero's
 * chained swings and knockback, a guard, a kill with its drops and level-up, a monster's strike
 * and poison, and a shooter's bullets. States are read from attrs[3], and stats[4] is hp
 * throughout. Each test builds its own Play, and faceMonster fixes the chances that would
 * otherwise make the results vary.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CombatTest
{
	// The melee monster, calm (no guard, no wandering off), the hero without critical hits,
	// with the hero just right of it facing it, and the boss out of the way
	private static Monster faceMonster(Play play)
	{
		// Flag 256 keeps the boss listed but skips its update and paint in every frame.
		Play.actor(2).setFlag(256);
		Monster monster=(Monster) Play.actor(1);
		monster.stats[39]=0;
		monster.tickCount=1000;
		Counter.player.stats[36]=0;
		play.place(monster.getX()+20, monster.getY(), 0);
		return monster;
	}

	private static String lastPopup(Actor actor)
	{
		return ((String[]) actor.popups.lastElement())[0];
	}

	@Test
	public void heroSwingsChainsAndKnocksTheMonsterBack()
	{
		Play play=new Play();
		Monster monster=faceMonster(play);
		Hero hero=Counter.player;
		int hp=monster.stats[4];
		int x=monster.getX();
		play.tap(Canvas.FIRE);
		assertEquals(5, hero.attrs[3]);
		// A second FIRE during the first swing sets charging; the chained swing later shows as
		// attackVariant 1.
		play.tap(Canvas.FIRE);
		assertTrue(hero.charging);
		play.frames(3);
		assertEquals(hp-25, monster.stats[4]);
		assertEquals("-25", lastPopup(monster));
		assertEquals(6, monster.attrs[3]);
		play.frames(2);
		// The hero stands to the right of the monster, so the knockback lowers its x.
		assertTrue(monster.getX()<x);
		play.frames(2);
		assertEquals(5, hero.attrs[3]);
		assertEquals(1, hero.attackVariant);
	}

	@Test
	public void guardTakesNoDamage()
	{
		Play play=new Play();
		Monster monster=faceMonster(play);
		monster.stats[39]=100;
		// A guard chance of 100 and facing direction 1, toward the hero: state 7, hp unchanged,
		// and the guard popup text.
		monster.setDirection((short) 1);
		int hp=monster.stats[4];
		play.tap(Canvas.FIRE);
		play.frames(6);
		assertEquals(hp, monster.stats[4]);
		assertEquals(7, monster.attrs[3]);
		assertEquals("Qu\u1ed1c ph\u00f2ng", lastPopup(monster));
	}

	@Test
	public void deathDropsAndExperienceLevelsTheHeroUp()
	{
		Play play=new Play();
		Monster monster=faceMonster(play);
		Hero hero=Counter.player;
		monster.stats[4]=1;
		int attack=hero.stats[8], defence=hero.stats[9];
		play.tap(Canvas.FIRE);
		play.frames(3);
		assertEquals(8, monster.attrs[3]);
		assertEquals(2, hero.stats[0]);
		// Reaching level 2 adds 5 to attack and 4 to defence.
		assertEquals(attack+5, hero.stats[8]);
		assertEquals(defence+4, hero.stats[9]);
		assertEquals("T\u0103ng l\u00ean2C\u1ea5p", lastPopup(hero));
		assertTrue(hero.showRecoverFx);
		play.frames(12);
		assertTrue(monster.hasFlag(256));
		// chance 100: the armour, a potion and three times 3 coins
		assertEquals(5, Effects.drops.size());
	}

	@Test
	public void monsterComesAtTheHeroStrikesAndPoisons()
	{
		Play play=new Play();
		Monster monster=(Monster) Play.actor(1);
		Hero hero=Counter.player;
		Play.actor(2).setFlag(256);
		monster.stats[39]=0;
		monster.stats[19]=100;
		// The hero starts 60 pixels to the right, so the monster has to walk up before it can
		// strike.
		play.place(monster.getX()+60, monster.getY(), 0);
		int hp=hero.stats[4];
		for(int i=0; i<80&&hero.attrs[3]!=6; i++)
		{
			play.frames(1);
		}
		assertEquals(6, hero.attrs[3]);
		// 31 from the strike, then the poison ticks 5 at once and twice more
		assertEquals(hp-31-5, hero.stats[4]);
		assertTrue(hero.statusFlags[1]);
		monster.setPos((short) 40, (short) 600);
		play.frames(40);
		// Poison rank 1 in bonusTable is 5 hp a second for 3 seconds, 15 in all; 40 frames of 80
		// ms is 3.2 seconds, and the monster is moved far off so that it cannot strike again
		// meanwhile.
		assertEquals(hp-31-15, hero.stats[4]);
		assertFalse(hero.statusFlags[1]);

		hero.stats[4]=1;
		// With 1 hp left and the monster 20 pixels to the left facing right, its next strike
		// kills: state 8.
		monster.setPos((short) (hero.getX()-20), hero.getY());
		monster.setDirection((short) 1);
		for(int i=0; i<80&&hero.attrs[3]!=8; i++)
		{
			play.frames(1);
		}
		assertEquals(8, hero.attrs[3]);
	}

	@Test
	public void shooterFiresBulletsThatHurtAndEnd()
	{
		Play play=new Play();
		Monster shooter=null;
		for(int i=0; i<Counter.actors.length; i++)
		{
			// The last monster with stats[46] equal to 1 is the one taken as the shooter.
			if(Counter.actors[i] instanceof Monster&&Counter.actors[i].stats[46]==1)
			{
				shooter=(Monster) Counter.actors[i];
			}
		}
		Hero hero=Counter.player;
		Play.actor(2).setFlag(256);
		shooter.stats[39]=0;
		shooter.stats[37]=100;
		play.place(shooter.getX()-80, shooter.getY()-10, 1);
		int hp=hero.stats[4];
		for(int i=0; i<100&&Bullet.activeCount==0; i++)
		{
			play.frames(1);
		}
		assertEquals(1, Bullet.activeCount);
		for(int i=0; i<20&&Bullet.activeCount>0; i++)
		{
			play.frames(1);
		}
		assertEquals(0, Bullet.activeCount);
		// (40-10)*90/100 = 27, plus 4, so the hero loses 31 hp.
		assertEquals(hp-(40-10)*90/100-4, hero.stats[4]);

		shooter.setFlag(256);
		Bullet bullet=Bullet.spawn(null, 5, shooter.attrs[6], 36, -1, hero.getX()+60, hero.getY()-100, 0, 0, 64, 13, 10, shooter, false);
		play.frames(1);
		assertTrue(bullet.state[0]>=0);
		play.frames(30);
		assertEquals(-1, bullet.state[0]);
		// The hand-spawned bullet has ended with its y past viewRect[3]-13, the bottom of the view
		// less 13.
		assertTrue(bullet.state[7]>Camera.viewRect[3]-13);
	}
}

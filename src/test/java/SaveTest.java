/*
 * Checks that CMIDlet.destroyApp saves the game and that the next Play restores position, hp,
 * level, money, bag and a dead monster's flag. After deleteSave, a new game starts with the hero
 * at x 120 and the monster unflagged.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest
{
	@Test
	public void endingTheMidletSavesAndTheNextStartRestores() throws Exception
	{
		Play.deleteSave();
		Play play=new Play();
		Hero hero=Counter.player;
		Monster monster=(Monster) Play.actor(1);
		play.hold(Canvas.RIGHT, 5);
		hero.addHp(-50);
		Effects.add((byte) 1, 2, hero.getX(), hero.getY());
		Effects.add((byte) 2, 9, hero.getX(), hero.getY());
		monster.stats[4]=0;
		play.frames(20);
		assertTrue(monster.hasFlag(256));
		// Filling stat 10 to stat 26 lets checkLevelUp raise the level before the values are
		// recorded.
		hero.stats[10]=hero.stats[26];
		hero.checkLevelUp();
		int x=hero.getX(), y=hero.getY(), hp=hero.stats[4], money=hero.getMoney(), level=hero.stats[0];
		assertEquals(2, Hero.bagItems[0].id);

		CMIDlet.instance.destroyApp(true);
		play=new Play();
		hero=Counter.player;
		assertEquals(x, hero.getX());
		assertEquals(y, hero.getY());
		assertEquals(hp, hero.stats[4]);
		assertEquals(level, hero.stats[0]);
		assertEquals(money, hero.getMoney());
		assertEquals(2, Hero.bagItems[0].id);
		assertTrue(Play.actor(1).hasFlag(256));

		Play.deleteSave();
		new Play();
		assertEquals(120, Counter.player.getX());
		assertFalse(Play.actor(1).hasFlag(256));
	}
}

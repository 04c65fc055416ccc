/*
 * Checks two starts: the start through CMIDlet ends with its instance set, no game built and no
 * MIDlet left running, and a game built by Play registers the hero and the chest and paints the
 * hero.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
	@Test
	public void unpaidStartClosesWithoutTheGame()
	{
		new Play();
		assertNotNull(CMIDlet.instance);
		assertNull(CMIDlet.counter);
		assertTrue(Play.startClosed);
	}

	@Test
	public void gameScreenRegistersTheLevelAndDrawsTheHero()
	{
		Play play=new Play();
		// One step before painting, so the game state is updated first.
		play.frames(1);
		Image screen=play.paint();
		assertSame(Counter.player, Counter.actors[1]);
		assertSame(Counter.player, Counter.units[0]);
		Actor chest=Play.actor(3);
		assertEquals(88, chest.getX());
		assertEquals(264, chest.getY());
		assertSame(chest, Counter.findActor(chest.attrs[1]));
		assertEquals(Counter.actors.length-1, Counter.activeCount);
		// World position minus the camera gives the hero's point on the screen; the pixel 12 above
		// it is tested.
		int x=Counter.player.getX()-Camera.getX(), y=Counter.player.getY()-Camera.getY();
		assertEquals(0x3060D0, Play.pixel(screen, x, y-12));
	}
}

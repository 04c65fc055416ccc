/*
 * Moves the hero with held keys through Play and checks walk speed, animation frame, dash, camera
 * clamping, the compact-view toggle and a key released within one frame. It also checks that walls
 * and an obstacle stop the hero from every side.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WalkTest
{
	@Test
	public void heroWalksDashesAndTheCameraFollows()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		int x=hero.getX();
		play.game.keyPressed(play.game.getKeyCode(Canvas.RIGHT));
		play.frames(6);
		assertEquals(1, hero.attrs[3]);
		assertEquals(1, hero.attrs[15]);
		assertEquals(Hero.frameTable[1][1], hero.attrs[7]);
		// Over the six frames x grows by 5*4=20.
		assertEquals(x+5*4, hero.getX());
		play.game.keyReleased(play.game.getKeyCode(Canvas.RIGHT));
		play.frames(1);
		assertEquals(0, hero.attrs[3]);

		play.place(100, 300, 3);
		// A tap followed by a press of DOWN sets attrs[3] to 9, after which y grows by 8 per
		// frame.
		play.tap(Canvas.DOWN);
		play.game.keyPressed(play.game.getKeyCode(Canvas.DOWN));
		play.frames(1);
		assertEquals(9, hero.attrs[3]);
		play.game.keyReleased(play.game.getKeyCode(Canvas.DOWN));
		int y=hero.getY();
		play.frames(3);
		assertEquals(y+3*8, hero.getY());

		play.place(600, 600, 1);
		play.hold(Canvas.RIGHT, 2);
		// The camera clamps at 640-240 and 640-320, and viewRect[2] reports the 640 width.
		assertEquals(640-240, Camera.getX());
		assertEquals(640-320, Camera.getY());
		assertEquals(640, Camera.viewRect[2]);

		play.tap(Canvas.KEY_NUM0);
		assertTrue(Counter.compactView);
		play.tap(Canvas.KEY_NUM0);
		assertFalse(Counter.compactView);

		// a key let go before the next frame still counts as pressed for that frame
		play.game.keyPressed(Canvas.KEY_NUM5);
		play.game.keyReleased(Canvas.KEY_NUM5);
		play.frames(1);
		assertEquals(5, hero.attrs[3]);
	}

	@Test
	public void wallsAndTheObstacleStopTheHeroFromEverySide()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		// Each row holds start x, start y, key, axis (0 for x, 1 for y) and the edge value. For UP
		// or LEFT the hero must end at or up to 3 past that edge, otherwise at or up to 3 before
		// it.
		int[][] tries={
			{40, 70, Canvas.UP, 1, 48}, {40, 70, Canvas.LEFT, 0, 16},
			{150, 200, Canvas.RIGHT, 0, 191}, {240, 192, Canvas.LEFT, 0, 209},
			{200, 150, Canvas.DOWN, 1, 183}, {200, 240, Canvas.UP, 1, 201}};
		for(int i=0; i<tries.length; i++)
		{
			int[] t=tries[i];
			play.place(t[0], t[1], 0);
			play.hold(t[2], 30);
			int at=t[3]==0 ? hero.getX() : hero.getY();
			assertTrue("try "+i+" stopped at "+at, t[2]==Canvas.UP||t[2]==Canvas.LEFT ? at>=t[4]&&at<t[4]+4 : at<=t[4]&&at>t[4]-4);
		}
	}
}

/*
 * Drives the dialog script actor and the interact-trigger zones through Play, stepping frames and
 * painting screens. The tests check which text runs, when the speech bubble shows and changes
 * page, and the cooldown ops a script applies. They also check how a zone takes over the camera
 * and input and then gives them back. The bubble and same helpers scan the same box relative to
 * the speaker, so a page change shows as a difference in that box while the bubble colour count
 * stays high.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DialogTest
{
	// Pixels of the bubble's colour in the 114 x 46 box above an actor
	private static int bubble(Image screen, Actor speaker)
	{
		// The box starts 57 px left of and 101 px above the speaker's screen position (world minus
		// camera), so it is centred on the speaker. For example, speaker x 260 with camera x 140
		// gives x0=63, so columns 63 to 176 are scanned.
		int x0=speaker.getX()-Camera.getX()-57, y0=speaker.getY()-Camera.getY()-101, count=0;
		// Starting at max(0, x0) skips columns and rows off the left or top edge; the right and
		// bottom edges are not clipped.
		for(int x=Math.max(0, x0); x<x0+114; x++)
		{
			for(int y=Math.max(0, y0); y<y0+46; y++)
			{
				// Only exact matches of the bubble colour count, after Play.pixel has dropped the
				// alpha byte.
				count+=Play.pixel(screen, x, y)==0xF4ECD0 ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void dialogPlaysItsPhrasesPagesAndCooldownOps()
	{
		Play play=new Play();
		DialogScript dialog=(DialogScript) Play.actor(5);
		play.place(260, 300, 2);
		// Any trigger left current is cleared before the hero walks up toward the dialog.
		Counter.curTrigger=null;
		play.hold(Canvas.UP, 50);
		// An attrs[3] of 1 is what the loops below read as the dialog still running.
		assertEquals(1, dialog.attrs[3]);
		Actor villager=Counter.findActor(dialog.speaker);
		assertNotNull(villager);
		play.place(260, 190, 2);
		// The wait is bounded at 70 frames, so a script that never reaches text 32 fails at the
		// assert instead of hanging.
		for(int i=0; i<70&&dialog.textId!=32; i++)
		{
			play.frames(1);
		}
		assertEquals(32, dialog.textId);
		// The first paint and four more frames come before the reference image is taken.
		play.paint();
		play.frames(4);
		Image first=play.paint();
		assertTrue(bubble(first, villager)>1000);
		Image second=null;
		// Looks for a later frame that still shows the bubble but whose box differs from the first
		// one, meaning a new page.
		for(int i=0; i<20&&second==null; i++)
		{
			play.frames(1);
			Image now=play.paint();
			second=bubble(now, villager)>1000&&!same(now, first, villager) ? now : null;
		}
		assertNotNull(second);
		// Steps and paints each frame for up to 120 frames until the script leaves text 32.
		for(int i=0; i<120&&dialog.textId==32; i++)
		{
			play.frames(1);
			play.paint();
		}
		assertEquals(7, Counter.skillCooldowns[0]);
		assertEquals(33, dialog.textId);
		assertEquals(1, dialog.speaker);
		assertEquals(1, dialog.style);
	}

	private static boolean same(Image a, Image b, Actor speaker)
	{
		// Uses the same box as bubble and returns false at the first differing pixel, so identical
		// boxes cost the full 114 x 46 scan.
		int x0=speaker.getX()-Camera.getX()-57, y0=speaker.getY()-Camera.getY()-101;
		for(int x=Math.max(0, x0); x<x0+114; x++)
		{
			for(int y=Math.max(0, y0); y<y0+46; y++)
			{
				if(Play.pixel(a, x, y)!=Play.pixel(b, x, y))
				{
					return false;
				}
			}
		}
		return true;
	}

	@Test
	public void conditionsAndOneDialogAtATime()
	{
		Play play=new Play();
		DialogScript dialog=(DialogScript) Play.actor(5);
		// outside the zone the condition-5 script runs
		play.frames(2);
		// Only one dialog runs at a time: while this script shows text 35, canRunDialog refuses a
		// fresh script.
		assertEquals(35, dialog.textId);
		assertFalse(Counter.canRunDialog(new DialogScript()));
		// Waits for that script to end before the hero moves into the zone.
		for(int i=0; i<200&&dialog.attrs[3]==1; i++)
		{
			play.frames(1);
		}
		// in the zone the condition-0 script runs, and 5 there starts the condition-1 one
		play.place(260, 190, 2);
		play.frames(2);
		assertEquals(32, dialog.textId);
		for(int i=0; i<300&&dialog.attrs[3]==1; i++)
		{
			play.frames(1);
		}
		// Records skill 1's cooldown and zeroes skill 0, so the checks below see only what the new
		// script adds.
		int cooldown=Counter.skillCooldowns[1];
		Counter.skillCooldowns[0]=0;
		// The FIRE tap starts the condition-1 script, which shows text 34.
		play.tap(Canvas.FIRE);
		assertEquals(34, dialog.textId);
		play.frames(60);
		assertEquals(cooldown+5, Counter.skillCooldowns[1]);
		// the condition-0 script's cooldown ops are not carried into this one
		assertEquals(0, Counter.skillCooldowns[0]);
	}

	@Test
	public void triggerZonePlaysItsPathThenGivesControlBack()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		InteractTrigger zone=(InteractTrigger) Play.actor(6);
		play.place(70, 380, 3);
		// DOWN is pressed and not released, so the hero keeps walking toward the zone below.
		play.game.keyPressed(play.game.getKeyCode(Canvas.DOWN));
		for(int i=0; i<20&&Counter.curTrigger==null; i++)
		{
			play.frames(1);
		}
		assertSame(zone, Counter.curTrigger);
		assertSame(zone, Counter.curTarget);
		// Entering the zone clears held keys and leaves the hero at attrs[3] 0.
		assertEquals(0, KeyInput.keys);
		assertEquals(0, hero.attrs[3]);
		int heroY=hero.getY();
		// After 31 frames the zone has moved past x 250 and the camera tracks it at zone x minus
		// 120. Input is locked and the hero refuses a hit from bullet slot 0.
		play.frames(31);
		assertTrue(zone.getX()>250);
		assertEquals(zone.getX()-120, Camera.getX());
		assertTrue(Counter.inputLocked);
		assertFalse(hero.attackPlayer(Bullet.POOL[0]));
		// While input is locked, holding DOWN for 30 frames must not move the hero.
		play.game.keyPressed(play.game.getKeyCode(Canvas.DOWN));
		play.frames(30);
		assertEquals(heroY, hero.getY());
		play.game.keyReleased(play.game.getKeyCode(Canvas.DOWN));
		// Forty frames later the zone is done and the camera follows the hero again, clamped at 0;
		// hero x 70 gives max(0, -50)=0.
		play.frames(40);
		assertNull(Counter.curTrigger);
		assertFalse(Counter.inputLocked);
		assertEquals(Math.max(0, hero.getX()-120), Camera.getX());
		// A final DOWN hold shows that input works again.
		play.hold(Canvas.DOWN, 3);
		assertTrue(hero.getY()>heroY);
	}

	@Test
	public void secondZoneTakesOver()
	{
		Play play=new Play();
		InteractTrigger first=(InteractTrigger) Play.actor(6);
		// The second zone is the actor whose id is one past the first's, looked up through
		// findActor.
		Actor second=Counter.findActor(first.attrs[1]+1);
		play.place(95, 450, 3);
		play.frames(1);
		// At 95,450 the first zone has no script (-1) and only the second carries flag 256.
		assertEquals(-1, first.scriptId);
		assertTrue(second.hasFlag(256));
		assertFalse(first.hasFlag(256));
	}
}

/*
 * Fires skills with keypad keys through Play. It checks what each skill spends, its hit, its
 * cooldown and the HUD slot and digits, plus the popups for refused skills. lastPopup returns the
 * first string of an actor's last popup.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SkillTest
{
	private static String lastPopup(Actor actor)
	{
		return ((String[]) actor.popups.lastElement())[0];
	}

	@Test
	public void skillsSpendRageOrMpHitAndCoolDownOnTheHud()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		Monster monster=(Monster) Play.actor(1);
		// Fixes the fight: actor 2 is flagged, monster stat 39 and hero stat 36 are zeroed, and
		// the hero stands 20 px right of the monster.
		Play.actor(2).setFlag(256);
		monster.stats[39]=0;
		monster.tickCount=1000;
		hero.stats[36]=0;
		play.place(monster.getX()+20, monster.getY(), 0);
		short[] slot=Hero.slotRects[1];
		// Samples the slot's centre column 4 px above its bottom; the colour before any skill is
		// the ready reference.
		int slotX=slot[0]+slot[2]/2, slotY=slot[1]+slot[3]-4;
		int ready=Play.pixel(play.paint(), slotX, slotY);

		play.tap(Canvas.KEY_NUM1);
		assertEquals(5, hero.attrs[3]);
		assertEquals(4, hero.attackVariant);
		assertEquals(100, hero.attrs[4]);
		assertEquals(200-30, hero.stats[6]);
		// Integer division gives 1000/80=12, so the expected cooldown is 2*12-2=22.
		assertEquals(2*(1000/80)-2, hero.cooldown);
		play.frames(2);
		// Two frames later the monster has lost 45 of its 120.
		assertEquals(120-45, monster.stats[4]);
		assertTrue(Play.pixel(play.paint(), slotX, slotY)!=ready);
		// 22 frames of cooldown fit in these 32, so the slot pixel is back to ready.
		play.frames(30);
		assertEquals(0, hero.attrs[3]);
		assertEquals(ready, Play.pixel(play.paint(), slotX, slotY));

		// With stat 44 at 10, key 9 gives variant 3 and spends all 10.
		hero.stats[44]=10;
		play.tap(Canvas.KEY_NUM9);
		assertEquals(3, hero.attackVariant);
		assertEquals(0, hero.stats[44]);
	}

	@Test
	public void refusalsSpendNothing()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		play.place(300, 100, 3);
		hero.stats[6]=20;
		play.tap(Canvas.KEY_NUM3);
		// With only 20 mp, key 3 is refused with a popup and mp unchanged.
		assertEquals("Thi\u1ebfu ma thu\u1eadt", lastPopup(hero));
		assertEquals(20, hero.stats[6]);
		play.tap(Canvas.KEY_NUM9);
		assertEquals("S\u1ef1 t\u1ee9c gi\u1eadn \u00edt h\u01a1n", lastPopup(hero));
		hero.stats[6]=200;
		// Key 7 spends 80. Used again while cooling down, it is refused, spends nothing and leaves
		// the hero at attrs[3] 0.
		play.tap(Canvas.KEY_NUM7);
		assertEquals(200-80, hero.stats[6]);
		play.frames(20);
		assertEquals(0, hero.attrs[3]);
		play.tap(Canvas.KEY_NUM7);
		assertEquals("K\u1ef9 n\u0103ng l\u00e0 kh\u00f4ng s\u1eb5n s\u00e0ng", lastPopup(hero));
		assertEquals(200-80, hero.stats[6]);
		assertEquals(0, hero.attrs[3]);
	}

	@Test
	public void hudDigitsFollowTheValues()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		short[] mp=Renderer.getBounds(10, 3);
		Image before=play.paint();
		hero.stats[6]=7;
		Image after=play.paint();
		int changed=0;
		for(int x=mp[0]; x<mp[0]+mp[2]; x++)
		{
			for(int y=mp[1]; y<mp[1]+mp[3]; y++)
			{
				// Counts pixels in the mp digit bounds that change when stats[6] becomes 7.
				changed+=Play.pixel(before, x, y)!=Play.pixel(after, x, y) ? 1 : 0;
			}
		}
		assertTrue(changed>10);
		Counter.compactView=true;
		Image compact=play.paint();
		int digit=0;
		for(int x=mp[0]; x<mp[0]+mp[2]; x++)
		{
			digit+=Play.pixel(compact, x, mp[1]+7)==0x60D0FF ? 1 : 0;
		}
		assertTrue(digit>0);
		assertTrue(Play.pixel(after, 1, 1)!=Play.pixel(compact, 1, 1));
		// compactView is static, so it is reset here to keep it from leaking into later tests.
		Counter.compactView=false;
	}
}

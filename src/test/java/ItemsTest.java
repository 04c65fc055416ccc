/*
 * Checks containers, ground drops and the item menu through Play. It opens chests and a jar and
 * counts what lands in Effects.drops, and picks drops up by walking onto them. It also checks that
 * a full bag leaves a drop behind with one popup and that a locked chest stays shut while white
 * text is drawn. The last tests equip, remove and use items from the menu opened with the left
 * soft key. The chest helper picks containers by class id 3 and by the sign of attrs[23].
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ItemsTest
{
	/**
	 * Negative codes skip getKeyCode in Play.hold and reach keyPressed unchanged.
	 */
	private static final int SOFT_LEFT=-6;

	/**
	 * Returns the first class-3 Trigger whose attrs[23]>0 equals locked, or null if none matches.
	 */
	private static Trigger chest(boolean locked)
	{
		for(int i=0; i<Counter.actors.length; i++)
		{
			Actor a=Counter.actors[i];
			if(a instanceof Trigger&&a.attrs[0]==3&&(a.attrs[23]>0)==locked)
			{
				return (Trigger) a;
			}
		}
		return null;
	}

	@Test
	public void chestAndJarOpenWithTheirDrops()
	{
		Play play=new Play();
		Trigger chest=chest(false);
		// Puts the hero 14 px above the chest, facing direction 3, so FIRE acts on it.
		play.place(chest.getX(), chest.getY()-14, 3);
		play.tap(Canvas.FIRE);
		// Once opened, the chest's attrs[3] is 2 and the hero is back at 0.
		assertEquals(2, chest.attrs[3]);
		assertEquals(0, Counter.player.attrs[3]);
		// chance 100: item 1, item 2 and 5 times 5 coins, on the chest's tile
		assertEquals(7, Effects.drops.size());
		// A second FIRE on the open chest adds nothing, so there are still 7 drops.
		play.tap(Canvas.FIRE);
		assertEquals(7, Effects.drops.size());

		Actor jar=Play.actor(4);
		play.place(jar.getX()-20, jar.getY(), 1);
		// Six frames walking right from 20 px left of the jar set its attrs[3] to 1; walking away
		// and waiting returns it to 0.
		play.hold(Canvas.RIGHT, 6);
		assertEquals(1, jar.attrs[3]);
		play.hold(Canvas.LEFT, 8);
		play.frames(6);
		assertEquals(0, jar.attrs[3]);
		play.place(jar.getX()-20, jar.getY(), 1);
		// From the same spot, FIRE takes the jar through 8 after three frames and to 2 after six
		// more, adding 3 drops to the chest's 7.
		play.tap(Canvas.FIRE);
		play.frames(3);
		assertEquals(8, jar.attrs[3]);
		play.frames(6);
		assertEquals(2, jar.attrs[3]);
		assertEquals(7+1+2, Effects.drops.size());
	}

	@Test
	public void walkingOntoDropsPicksThemUp()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		play.place(100, 300, 3);
		// Places three drops on the hero's path: item 2 goes into the bag, item 0 into the
		// inventory, and the type-2 drop adds 7 to money.
		Effects.add((byte) 1, 2, (short) 97, (short) 321);
		Effects.add((byte) 1, 0, (short) 97, (short) 321);
		Effects.add((byte) 2, 7, (short) 97, (short) 321);
		int money=hero.getMoney();
		// Six frames of DOWN from y 300 carry the hero over the drops at y 321.
		play.hold(Canvas.DOWN, 6);
		assertEquals(0, Effects.drops.size());
		assertEquals(2, Hero.bagItems[0].id);
		assertEquals(0, Hero.invItems[0].id);
		assertEquals(money+7, hero.getMoney());
	}

	@Test
	public void fullBagLeavesTheDrop()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		// Fills every bag slot with item 3, so item 2 has nowhere to go.
		for(int i=0; i<Hero.bagItems.length; i++)
		{
			Hero.bagItems[i]=Item.create(3);
		}
		play.place(100, 300, 3);
		Effects.add((byte) 1, 2, (short) 97, (short) 321);
		play.hold(Canvas.DOWN, 8);
		// After eight frames on the drop, it is still there and only one popup has been shown.
		assertEquals(1, Effects.drops.size());
		assertEquals("Kh\u00f4ng gian!", ((String[]) hero.popups.lastElement())[0]);
		assertEquals(1, hero.popups.size());
	}

	@Test
	public void lockedChestSaysSoAndStaysShut()
	{
		Play play=new Play();
		Trigger chest=chest(true);
		play.place(chest.getX(), chest.getY()-14, 3);
		play.tap(Canvas.FIRE);
		assertEquals(0, chest.attrs[3]);
		assertEquals(0, Effects.drops.size());
		// Reads a 240 x 40 strip from y 150 and counts pure white pixels, ignoring alpha; more
		// than 20 means the message was drawn.
		int[] rgb=new int[240*40];
		play.paint().getRGB(rgb, 0, 240, 0, 150, 240, 40);
		int white=0;
		for(int i=0; i<rgb.length; i++)
		{
			white+=(rgb[i]&0xFFFFFF)==0xFFFFFF ? 1 : 0;
		}
		assertTrue(white>20);
	}

	@Test
	public void menuEquipsTakesOffAndUses()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		// Setting stats[4] to 100 makes the potion's +100 visible below.
		hero.addBagItem(2);
		hero.addBagItem(3);
		hero.addInvItems(0, 2);
		hero.stats[4]=100;
		int attack=hero.stats[8];
		play.tap(SOFT_LEFT);
		assertTrue(Counter.menuOpen);
		// FIRE on the first entry equips item 2 into slot 0, empties bag slot 0, adds 15 to
		// stats[8] and sets effectParams[1] to 1<<8.
		play.tap(Canvas.FIRE);
		assertEquals(2, hero.equipSlots[0].id);
		assertNull(Hero.bagItems[0]);
		assertEquals(attack+15, hero.stats[8]);
		assertEquals(1<<8, hero.effectParams[1]);
		assertEquals(0, hero.attrs[3]);

		// the worn sword is first; the armour needs level 5: refused, it stays in the bag
		play.tap(Canvas.DOWN);
		play.tap(Canvas.FIRE);
		assertEquals(3, Hero.bagItems[1].id);
		assertNull(hero.equipSlots[3]);

		// The next entry is the item-0 potion: stats[4] goes from 100 to 200 and one of the two
		// potions is left.
		play.tap(Canvas.DOWN);
		play.tap(Canvas.FIRE);
		assertEquals(200, hero.stats[4]);
		assertEquals(1, hero.sumInvCountById(0));

		// Two UPs return to the worn sword; FIRE takes it off, removing the 15 and the effect
		// params.
		play.tap(Canvas.UP);
		play.tap(Canvas.UP);
		play.tap(Canvas.FIRE);
		assertNull(hero.equipSlots[0]);
		assertEquals(attack, hero.stats[8]);
		assertNull(hero.effectParams);

		// SOFT_LEFT closes the menu; after reopening it, setting the hero to state 6 closes it
		// too.
		play.tap(SOFT_LEFT);
		assertFalse(Counter.menuOpen);
		play.tap(SOFT_LEFT);
		hero.setState((short) 6);
		assertFalse(Counter.menuOpen);
	}

	@Test
	public void menuUsesThePotionChosen()
	{
		Play play=new Play();
		Hero hero=Counter.player;
		// Once item 0 is used up, the next FIRE uses item 1, raising stats[6] from 0 to 60 and
		// emptying invItems[0].
		hero.addInvItems(1, 1);
		hero.addInvItems(0, 1);
		hero.stats[4]=100;
		hero.stats[6]=0;
		play.tap(SOFT_LEFT);
		play.tap(Canvas.DOWN);
		play.tap(Canvas.FIRE);
		assertEquals(200, hero.stats[4]);
		assertEquals(0, hero.sumInvCountById(0));
		assertEquals(1, hero.sumInvCountById(1));

		play.tap(Canvas.FIRE);
		assertEquals(60, hero.stats[6]);
		assertEquals(0, hero.sumInvCountById(1));
		assertNull(Hero.invItems[0]);
	}
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Test helper: boots MicroEmulator headless once (CMIDlet first, as a user starts it, then the
 * tests' own MIDlet), builds the game as CMIDlet does, and plays it:
 * device keys go through Counter's key events, frames through Counter.step.
 */
public final class Play
{
	private static boolean booted;
	// what the real start left: CMIDlet with the billing stand-in, then no MIDlet running
	public static boolean startClosed;
	public final Counter game;

	private static void boot()
	{
		if(!booted)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CMIDlet"});
			startClosed=MIDletBridge.getCurrentMIDlet()==null;
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "TestMIDlet"});
			booted=true;
		}
	}

	public Play()
	{
		boot();
		for(int i=0; i<Hero.bagItems.length; i++)
		{
			Hero.bagItems[i]=null;
			Hero.invItems[i]=null;
		}
		Effects.drops.removeAllElements();
		Bullet.destroyAll();
		KeyInput.reset();
		Counter.menuOpen=false;
		game=new Counter();
		Camera.update();
	}

	public static void deleteSave() throws Exception
	{
		boot();
		try
		{
			RecordStore.deleteRecordStore("save");
		}
		catch(javax.microedition.rms.RecordStoreNotFoundException ex)
		{
		}
	}

	public void frames(int n)
	{
		for(int i=0; i<n; i++)
		{
			game.step();
		}
	}

	// A game action (Canvas.UP, FIRE, ...) or a keypad key (Canvas.KEY_NUM5, ...), held for n frames
	public void hold(int key, int n)
	{
		int code=key<0||key>=Canvas.KEY_POUND ? key : game.getKeyCode(key);
		game.keyPressed(code);
		frames(n);
		game.keyReleased(code);
	}

	public void tap(int key)
	{
		hold(key, 1);
		frames(1);
	}

	public Image paint()
	{
		Image image=Image.createImage(Counter.WIDTH, Counter.HEIGHT);
		game.paint(image.getGraphics());
		return image;
	}

	public static int pixel(Image image, int x, int y)
	{
		int[] rgb=new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0]&0xFFFFFF;
	}

	public static Actor actor(int classId)
	{
		for(int i=0; i<Counter.actors.length; i++)
		{
			if(Counter.actors[i]!=null&&Counter.actors[i].attrs[0]==classId)
			{
				return Counter.actors[i];
			}
		}
		return null;
	}

	// Puts the hero at x, y facing dir, idle
	public void place(int x, int y, int dir)
	{
		Counter.player.setPos((short) x, (short) y);
		Counter.player.setDirection((short) dir);
		Counter.player.setState((short) 0);
		Camera.update();
	}
}

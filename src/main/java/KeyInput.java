/*
 * Turns the key bit mask in keys, which is written from outside, into per-update edges. update
 * must run once per frame: it sets pressedKeys to the bits that went down since the previous call,
 * and tapKeys for a quick second press. keyToMask supplies the bits that keys holds.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyInput
{
	private static int prevKeys,
	pressedKeys,
	tapKeys,
	lastPressedKeys,
	tapFrames;
	public static int keys;
	private static int[] holdCounters=new int[6];

	public static final void reset()
	{
		prevKeys=0;
		pressedKeys=0;
		tapKeys=0;
		lastPressedKeys=0;
		tapFrames=0;
		keys=0;

		for(int i=0; i<6; i++)
		{
			holdCounters[i]=0;
		}
	}

	public static final void update()
	{
		int keys_now=keys;
		pressedKeys=~prevKeys&keys_now;
		prevKeys=keys_now;

		tapFrames++;
		if(pressedKeys!=0)
		{
			// A tap needs the same bits pressed again 1 to 4 updates after the first press.
			// Example: presses at updates 10 and 13 give tapFrames 3, which sets tapKeys; the next
			// update without a press clears it.
			if(lastPressedKeys!=0&&tapFrames<5&&lastPressedKeys==pressedKeys)
			{
				tapKeys=pressedKeys;
				lastPressedKeys=0;
			}
			else
			{
				tapFrames=0;
				tapKeys=0;
				lastPressedKeys=pressedKeys;
			}
		}
		else if(tapKeys!=0)
		{
			tapKeys=0;
		}
	}

	public static final boolean isDown(int key)
	{
		return (keys&key)!=0;
	}

	public static final boolean hasPressed()
	{
		return pressedKeys!=0;
	}

	public static final boolean isTapped(int key)
	{
		return (tapKeys&key)!=0;
	}

	public static final boolean isPressedMask(int key)
	{
		// A zero mask asks whether nothing was newly pressed.
		if(key==0&&pressedKeys==0)
		{
			return true;
		}
		return (pressedKeys&key)!=0;
	}

	// Maps a key code (small direction/action codes or keypad keys) to its bit mask
	public static final int keyToMask(int key)
	{
		switch(key)
		{
			case -1:
				return 32768;
			case 1:
			case Canvas.KEY_NUM2:
				return 1;
			case 2:
			case Canvas.KEY_NUM8:
				return 2;
			case 3:
			case Canvas.KEY_NUM4:
				return 4;
			case 4:
			case Canvas.KEY_NUM6:
				return 8;
			case 5:
			case Canvas.KEY_NUM5:
				return 16384;
			case 6:
				return 4096;
			case 7:
				return 8192;
			case Canvas.KEY_POUND:
				return 2048;
			case Canvas.KEY_STAR:
				return 1024;
			case Canvas.KEY_NUM0:
				return 16;
			case Canvas.KEY_NUM1:
				return 32;
			case Canvas.KEY_NUM3:
				return 64;
			case Canvas.KEY_NUM7:
				return 256;
			case Canvas.KEY_NUM9:
				return 512;
		}
		return 0;
	}
}

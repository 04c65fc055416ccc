/*
 * The game canvas: loads the data, builds the level's actors (setAttrs registers them), and runs
 * the frame loop: input, the actors, bullets, drops, the camera, then the paint of the map, the
 * actors, bullets, drops, dialog bubbles, the HUD, a message and the in-game menu. The game is
 * saved to a record store in release() and restored after the level is built.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Counter extends Canvas implements Runnable
{
	/**
	 * The screen size in pixels: paint clips to it, and Camera clamps by it, so on a map smaller
	 * than the screen the camera stays at 0.
	 */
	public static final int WIDTH=240, HEIGHT=320;
	/**
	 * The target length of one frame in ms; run sleeps whatever step and paint leave of it.
	 */
	public static final int frameMillis=80;
	/**
	 * The anim.bin record numbers that loadAnimations keeps; animations has one slot per entry, so
	 * each id must stay below this length.
	 */
	private static final int[] ANIMATION_IDS={0, 1, 2, 3, 4, 5, 6, 7};
	private static final String SAVE_STORE="save";

	/**
	 * Set by register whenever a Hero registers; with it null, release saves nothing.
	 */
	public static Hero player;
	public static Actor[] units;
	// the level's actors by actor id (attrs[1]); activeIdx lists the ids in update order
	public static Actor[] actors;
	public static int[] activeIdx;
	public static int activeCount;
	public static byte[] classFlags;
	public static Animation[] animations;
	/**
	 * Thirty-two slots; loadAnimations fills only the slots that are still null.
	 */
	public static AnimationState[] sheets;
	// the colours that UI form elements name by index
	public static final int[] palette={0x000000, 0xFFFFFF, 0x283048, 0x6A4A20, 0x404040, 0xC8B070};
	// argument widths in bytes of the dialog script ops 10, 16 and 26
	public static final byte[][] argSizes=new byte[27][];
	public static int[] skillCooldowns=new int[8];
	/**
	 * While curTrigger is set, updatePath locks input and plays curTarget's path, and Camera
	 * follows curTarget.
	 */
	public static Actor curTrigger, curTarget;
	/**
	 * -1 tells updatePath that the path has not started yet.
	 */
	public static int curIndex;
	public static int displayMode;
	public static boolean altView, compactView;
	public static boolean inputLocked, allowSpecialEquip, menuOpen, bladeTrail;
	public static byte[][][] paths;
	/**
	 * pathTime is frameTick/3, so frameTick 7 gives pathTime 2.
	 */
	public static int pathSet, pathTime;
	public static int frameTick, ticks;
	public static Image numBig, numSmall;
	public static Actor[] targets;
	public static int targetMode;

	/**
	 * showNotify starts a thread only while this is false, and release clears it so that run exits
	 * after its current frame.
	 */
	private static boolean running;
	// keys pressed since the last frame, and those of them already released: a frame sees them down
	private static int newKeys, releasedKeys;
	/**
	 * messageTimer counts frames down from 25 (2 seconds at 80 ms), and paint shows
	 * Renderer.texts[messageId] while it is above 0.
	 */
	private static int messageId=-1, messageTimer;
	private static int menuIndex;
	private static Player sfxPlayer;
	private static long sfxTime;

	static
	{
		// Op 10 takes five arguments, the last one two bytes wide: 1+1+1+1+2 = 6 bytes; ops with
		// no row stay null.
		argSizes[10]=new byte[] {1, 1, 1, 1, 2};
		argSizes[16]=new byte[] {1, 1, 2};
		argSizes[26]=new byte[] {2};
	}

	public Counter()
	{
		setFullScreenMode(true);
		new Renderer();
		animations=new Animation[ANIMATION_IDS.length];
		sheets=new AnimationState[32];
		loadAnimations("anim.bin", ANIMATION_IDS, animations, sheets);
		numBig=Util.loadImage("numbig");
		numSmall=Util.loadImage("numsmall");
		Hero.initSkillSlots();
		loadLevel();
		// restore comes last because it loads into the player and actors that loadLevel has just
		// built.
		restore();
	}

	public static final DataInputStream openResource(String name)
	{
		return new DataInputStream(Counter.class.getResourceAsStream("/bin/"+name));
	}

	// File: animation count, sheet count, the sheets (png name, sprite rectangles), then each
	// animation's byte length and its Animation.load record.
	public static final void loadAnimations(String file, int[] ids, Animation[] anims, AnimationState[] sheets)
	{
		// Any failure is printed and loading stops there, so the later sheets and animations stay
		// null.
		try
		{
			DataInputStream in=openResource(file);
			int count=in.readShort();
			int sheetCount=in.readShort();
			for(int s=0; s<sheetCount; s++)
			{
				String name=in.readUTF();
				// The rectangles are read even for a slot that is already filled, so the stream
				// reaches the next sheet.
				short[] rects=Util.readShortArray(in);
				if(sheets[s]==null)
				{
					sheets[s]=new AnimationState(Util.loadImage(name), rects);
				}
			}
			for(int i=0; i<count; i++)
			{
				// Every record is read in full, wanted or not, so the next length is where the
				// loop expects it.
				byte[] record=new byte[in.readInt()];
				in.readFully(record);
				boolean wanted=false;
				for(int j=0; j<ids.length; j++)
				{
					// With ids {0..7}, records 0 to 7 load into anims[0] to anims[7] and any later
					// records are skipped.
					wanted|=ids[j]==i;
				}
				if(wanted)
				{
					// Each record is parsed from its own buffer, so an Animation.load that reads
					// less than the record cannot shift the file.
					anims[i]=Animation.load(new DataInputStream(new ByteArrayInputStream(record)));
				}
			}
			in.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Level: map size and tile size, the tiles, the class flags, the actors (attrs, then their
	// dialog conditions and scripts), then the paths.
	private static void loadLevel()
	{
		try
		{
			DataInputStream in=openResource("level.bin");
			// Columns, rows, tile width and tile height, in the order TileMap.init takes them;
			// layer 0 then gets one byte per tile.
			TileMap.init(in.readShort(), in.readShort(), in.readShort(), in.readShort());
			in.readFully(TileMap.layers[0]);
			classFlags=Util.readByteArray(in);
			int count=in.readShort();
			// One slot more than the actor count, so register needs each actor id to stay below
			// count+1.
			actors=new Actor[count+1];
			activeIdx=new int[count+1];
			activeCount=0;
			// Cleared so that player becomes whichever Hero registers during this load and no
			// trigger holds control at the start.
			player=null;
			curTrigger=curTarget=null;
			for(int i=0; i<count; i++)
			{
				short[] attrs=Util.readShortArray(in);
				Actor actor=create(attrs[0]);
				// A count of 0 or below leaves scriptA and scriptB null.
				int scripts=in.readByte();
				if(scripts>0)
				{
					actor.scriptA=new byte[scripts][];
					actor.scriptB=new byte[scripts][];
					for(int s=0; s<scripts; s++)
					{
						actor.scriptA[s]=Util.readByteArray(in);
						actor.scriptB[s]=Util.readByteArray(in);
					}
				}
				actor.setAttrs(attrs);
				if(actor instanceof InteractTrigger)
				{
					// An InteractTrigger's script id comes from attrs[16], set after setAttrs.
					actor.scriptId=attrs[16];
				}
			}
			paths=new byte[1][in.readShort()][];
			for(int p=0; p<paths[0].length; p++)
			{
				paths[0][p]=Util.readByteArray(in);
			}
			in.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static Actor create(int classId)
	{
		// Class ids 0 to 7 map to their types; any other id, negative ones included, gives
		// InteractTrigger(0).
		switch(classId)
		{
			case 0:
				return new Hero();
			case 1:
				return new Monster();
			case 2:
				return new NpcBehavior();
			case 3:
				return new Trigger(0);
			case 4:
				return new Trigger(1);
			case 5:
				return new DialogScript();
			case 6:
				return new InteractTrigger(1);
			case 7:
				return new Obstacle();
			default:
				return new InteractTrigger(0);
		}
	}

	public static final void register(Actor actor)
	{
		// attrs[1] is both the actors slot and the activeIdx entry, so registration order is
		// update and paint order; registering an actor twice lists it twice.
		actors[actor.attrs[1]]=actor;
		activeIdx[activeCount++]=actor.attrs[1];
		if(actor instanceof Hero)
		{
			player=(Hero) actor;
			units=new Actor[] {player};
		}
	}

	public static final void remove(Actor actor)
	{
		// Example: activeIdx {4, 7, 9}; removing id 7 finds i=1, copies 2-1=1 entry left and
		// leaves {4, 9} with activeCount 2.
		for(int i=0; i<activeCount; i++)
		{
			if(activeIdx[i]==actor.attrs[1])
			{
				System.arraycopy(activeIdx, i+1, activeIdx, i, --activeCount-i);
				break;
			}
		}
		// The actor stays in actors, so findActor still returns it and release still saves it.
		actor.finished=true;
	}

	public static final Actor findActor(int id)
	{
		// Ids outside 0 to actors.length-1 give null instead of throwing.
		return id>=0&&id<actors.length ? actors[id] : null;
	}

	public static final short toShort(byte hi, byte lo)
	{
		// Big-endian: hi 0x01 and lo 0xFF give 511; the masks stop a negative lo byte from
		// sign-extending over hi, and the cast turns hi 0xFF with lo 0x00 into -256.
		return (short) ((hi&0xFF)<<8|lo&0xFF);
	}

	public static final boolean canRunDialog(DialogScript dialog)
	{
		// Only listed actors count: another DialogScript in state 1 blocks this one, while a
		// removed one does not.
		for(int i=0; i<activeCount; i++)
		{
			Actor other=actors[activeIdx[i]];
			if(other!=dialog&&other instanceof DialogScript&&other.attrs[3]==1)
			{
				return false;
			}
		}
		return true;
	}

	public static final void showMessage(int id)
	{
		messageId=id;
		messageTimer=25;
	}

	public static final void closeMenu()
	{
		menuOpen=false;
	}

	public static final void setTargets(Actor[] list, int mode)
	{
		targets=list;
		targetMode=mode;
	}

	// ms is the shortest gap between two starts of the sound
	public static final void playSfx(int id, int ms)
	{
		long now=System.currentTimeMillis();
		// A call inside the gap is dropped, not queued: with ms 200, a call 150 ms after the last
		// start is ignored.
		if(now-sfxTime<ms)
		{
			return;
		}
		sfxTime=now;
		if(sfxPlayer==null)
		{
			sfxPlayer=Util.loadPlayer("sfx"+id+".wav");
		}
		Util.playWithLoops(sfxPlayer, 1);
	}

	public static final int getColor(int style)
	{
		return style==1 ? 0xD02020 : style==2 ? 0x2050D0 : 0x765608;
	}

	public static final Font getFont(int style)
	{
		// Style 0 is plain and any other style bold; the face is always the small system font.
		return Font.getFont(Font.FACE_SYSTEM, style==0 ? Font.STYLE_PLAIN : Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	public static final void applyFontStyle(Graphics g, Font font, int style)
	{
		FontInfo.font=font;
		FontInfo.lineHeight=font.getHeight();
		FontInfo.baselineOffset=font.getBaselinePosition();
	}

	public static final void drawEffect(Graphics g, int id, int x, int y)
	{
		animations[0].drawFrameDefault(g, id, 0, x, y, false);
	}

	// One frame of the game
	public final void step()
	{
		ticks++;
		KeyInput.update();
		// Keys released since the last frame were kept set so that KeyInput.update would see the
		// tap; they are cleared right after it, and both masks restart for the next frame.
		KeyInput.keys&=~releasedKeys;
		newKeys=releasedKeys=0;
		if(KeyInput.isPressedMask(4096))
		{
			menuOpen=!menuOpen;
			menuIndex=0;
		}
		if(menuOpen)
		{
			updateMenu();
			// KeyInput.reset drops the frame's input after the menu has used it, so the actors,
			// which still update, do not act on the same keys.
			KeyInput.reset();
		}
		for(int i=0; i<activeCount; i++)
		{
			Actor actor=actors[activeIdx[i]];
			// Flag 256 leaves an actor listed but skips both its update here and its paint.
			if(!actor.hasFlag(256))
			{
				actor.applyAnim();
				actor.update();
			}
		}
		Bullet.updateAll();
		Effects.update();
		updatePath();
		// The camera moves last, so it centres on the positions after this frame's moves.
		Camera.update();
		if(messageTimer>0)
		{
			messageTimer--;
		}
	}

	// While a trigger zone holds control, its target plays the trigger's path and the hero waits
	private static void updatePath()
	{
		// inputLocked stays true on every frame that a trigger holds, the ending frame included.
		inputLocked=curTrigger!=null;
		if(curTrigger==null)
		{
			return;
		}
		if(curIndex==-1)
		{
			curIndex=0;
			frameTick=0;
			player.setFlag(8192);
			if(curTarget!=null)
			{
				curTarget.scriptStep=0;
			}
		}
		frameTick++;
		pathTime=frameTick/3;
		// A null target or a negative script id ends the path: flag 256 takes the trigger out of
		// update and paint, and the camera returns to the player.
		if(curTarget!=null&&curTarget.scriptId>=0)
		{
			curTarget.followPath();
		}
		else
		{
			curTrigger.setFlag(256);
			curTrigger=curTarget=null;
			player.clearFlag(8192);
		}
	}

	// Equipment worn, then the bag, then the inventory
	private static Object[] menuItems()
	{
		// The array is sized for every slot and then trimmed to the n filled ones; updateMenu and
		// paintMenu each rebuild it in the same order.
		Object[] all=new Object[player.equipSlots.length+Hero.bagItems.length+Hero.invItems.length];
		int n=0;
		for(int i=0; i<player.equipSlots.length; i++)
		{
			if(player.equipSlots[i]!=null)
			{
				all[n++]=player.equipSlots[i];
			}
		}
		for(int i=0; i<Hero.bagItems.length; i++)
		{
			if(Hero.bagItems[i]!=null)
			{
				all[n++]=Hero.bagItems[i];
			}
		}
		for(int i=0; i<Hero.invItems.length; i++)
		{
			if(Hero.invItems[i]!=null)
			{
				all[n++]=Hero.invItems[i];
			}
		}
		Object[] items=new Object[n];
		System.arraycopy(all, 0, items, 0, n);
		return items;
	}

	private static void updateMenu()
	{
		Object[] items=menuItems();
		if(KeyInput.isPressedMask(1))
		{
			menuIndex--;
		}
		if(KeyInput.isPressedMask(2))
		{
			menuIndex++;
		}
		// The index is clamped to the list: with 3 items, index 5 becomes 2; an empty list gives
		// min -1 and then 0.
		menuIndex=Math.max(0, Math.min(menuIndex, items.length-1));
		if(!KeyInput.isPressedMask(16384)||items.length==0)
		{
			return;
		}
		Object item=items[menuIndex];
		if(item instanceof Skill)
		{
			// A useDrug result of 0 takes one from the stack through removeQty, keyed by attribute
			// 0.
			if(player.useDrug((Skill) item)==0)
			{
				player.removeQty(((Skill) item).getAttr(0), 1);
			}
		}
		else if(((Item) item).equipped)
		{
			player.unequipItem((Item) item, -1);
		}
		else
		{
			player.equipItem(((Item) item).slot, 1);
		}
	}

	protected final void showNotify()
	{
		if(!running)
		{
			running=true;
			new Thread(this).start();
		}
	}

	public final void run()
	{
		while(running)
		{
			long start=System.currentTimeMillis();
			step();
			repaint();
			serviceRepaints();
			// Example: if step and paint take 30 ms, the loop sleeps 50; at 80 ms or more it still
			// sleeps 1 ms.
			long wait=frameMillis-(System.currentTimeMillis()-start);
			try
			{
				Thread.sleep(wait>0 ? wait : 1);
			}
			catch(InterruptedException ex)
			{
				return;
			}
		}
	}

	public final void paint(Graphics g)
	{
		Animation.setSheets(sheets);
		g.setClip(0, 0, WIDTH, HEIGHT);
		int camX=Camera.getX(), camY=Camera.getY();
		// Drawing runs back to front, each at its world position minus the camera: an actor at x
		// 300 with camX 180 is drawn at 120.
		TileMap.paint(g, camX, camY);
		for(int i=0; i<activeCount; i++)
		{
			Actor actor=actors[activeIdx[i]];
			if(!actor.hasFlag(256))
			{
				actor.paintAt(g, actor.attrs[8]-camX, actor.attrs[9]-camY);
			}
		}
		for(int i=0; i<Bullet.POOL.length; i++)
		{
			Bullet bullet=Bullet.POOL[i];
			// A state[0] below 0 marks a free bullet slot.
			if(bullet.state[0]>=0)
			{
				bullet.render(g, bullet.state[6]-camX, bullet.state[7]-camY);
			}
		}
		Effects.paint(g, camX, camY);
		for(int i=0; i<activeCount; i++)
		{
			// Dialog bubbles get a second pass, so they cover every actor.
			if(actors[activeIdx[i]] instanceof DialogScript)
			{
				((DialogScript) actors[activeIdx[i]]).paint(g);
			}
		}
		g.setFont(getFont(0));
		paintHud(g);
		if(messageTimer>0)
		{
			Util.drawOutlinedString(g, Renderer.texts[messageId], WIDTH/2, HEIGHT/2, Graphics.HCENTER|Graphics.TOP, 0xFFFFFF, 0);
		}
		if(menuOpen)
		{
			paintMenu(g);
		}
	}

	// Form 10: panel 0, labels 1, 5 and 10, hp, MP and rage in 2 to 4, quick slots 6 to 9
	private static void paintHud(Graphics g)
	{
		int[] panel={0, 1, 5, 10, 6, 7, 8, 9};
		// compactView skips the panel and the quick slots but keeps the three numbers.
		for(int i=0; !compactView&&i<panel.length; i++)
		{
			Renderer.drawElement(g, 10, panel[i]);
		}
		int[] values={player.stats[4], player.stats[6], player.stats[44]};
		for(int i=0; i<3; i++)
		{
			Renderer.drawSpriteText(g, String.valueOf(values[i]), Renderer.getBounds(10, 2+i), i);
		}
		if(!compactView)
		{
			player.drawQuickSlots(g);
		}
	}

	private static void paintMenu(Graphics g)
	{
		Object[] items=menuItems();
		int top=40;
		g.setColor(0x202840);
		// Each row is 16 pixels, with 8 above and below; row i sits at top+8+i*16, so row 2 is
		// drawn at y 80.
		g.fillRect(20, top, WIDTH-40, 16+items.length*16);
		for(int i=0; i<items.length; i++)
		{
			String line;
			if(items[i] instanceof Skill)
			{
				Skill skill=(Skill) items[i];
				line=Renderer.texts[skill.getAttr(1)]+" x"+skill.count;
			}
			else
			{
				Item item=(Item) items[i];
				line=(item.equipped ? "* " : "")+Renderer.texts[item.getAttr(1)];
			}
			g.setColor(i==menuIndex ? 0xFFE060 : 0xFFFFFF);
			g.drawString(line, 30, top+8+i*16, Graphics.LEFT|Graphics.TOP);
		}
	}

	// Device keys to KeyInput's codes: arrows and fire 1-5, soft keys 6 and 7, keypad keys as they are
	private int keyCode(int key)
	{
		if(key>=KEY_NUM0&&key<=KEY_NUM9||key==KEY_STAR||key==KEY_POUND)
		{
			return key;
		}
		// -6 and -7 become soft keys 6 and 7; a key with no game action gives 0.
		if(key==-6||key==-7)
		{
			return -key;
		}
		switch(getGameAction(key))
		{
			case UP:
				return 1;
			case DOWN:
				return 2;
			case LEFT:
				return 3;
			case RIGHT:
				return 4;
			case FIRE:
				return 5;
		}
		return 0;
	}

	protected final void keyPressed(int key)
	{
		int mask=KeyInput.keyToMask(keyCode(key));
		KeyInput.keys|=mask;
		newKeys|=mask;
		// Pressing a key again after releasing it within the same frame keeps it down.
		releasedKeys&=~mask;
	}

	protected final void keyReleased(int key)
	{
		int mask=KeyInput.keyToMask(keyCode(key));
		// A key pressed since the last frame stays down until step clears it, so a tap shorter
		// than a frame still counts; any other key goes up at once.
		if((newKeys&mask)!=0)
		{
			releasedKeys|=mask;
		}
		else
		{
			KeyInput.keys&=~mask;
		}
	}

	// Saves the hero and the level's actors, then stops the loop
	public static final void release()
	{
		running=false;
		if(player==null)
		{
			return;
		}
		try
		{
			ByteArrayOutputStream bytes=new ByteArrayOutputStream();
			DataOutputStream out=new DataOutputStream(bytes);
			// The save order is hero, quick slots, then each other actor by ascending id; restore
			// reads in the same order, so the two must change together.
			player.save(out);
			player.saveQuickSlots(out);
			for(int i=0; i<actors.length; i++)
			{
				if(actors[i]!=null&&actors[i]!=player)
				{
					actors[i].save(out);
				}
			}
			byte[] data=bytes.toByteArray();
			RecordStore store=RecordStore.openRecordStore(SAVE_STORE, true);
			// Record 1 is the store's first record: it is added on the first save and overwritten
			// after that.
			if(store.getNumRecords()==0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static void restore()
	{
		try
		{
			RecordStore store=RecordStore.openRecordStore(SAVE_STORE, false);
			DataInputStream in=new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			store.closeRecordStore();
			player.load(in);
			player.loadQuickSlots(in);
			// The data is read in release's order onto the newly built level; a failure part way
			// leaves the actors read so far changed.
			for(int i=0; i<actors.length; i++)
			{
				if(actors[i]!=null&&actors[i]!=player)
				{
					actors[i].load(in);
				}
			}
		}
		catch(RecordStoreNotFoundException ex)
		{
			// no save: the level starts fresh
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

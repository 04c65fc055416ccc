/*
 * Base class for every game actor. Each actor keeps its state in two arrays: attrs (class index,
 * id, flag bits, state, move type, animation, position, hit box, facing) and stats (speed, HP, MP,
 * combat values, status chances and levels). update() runs once per tick: it counts down status
 * and hit timers, checks for death, reacts to animation frame flags, and then calls the state hook
 * that subclasses override. Hits come in through attackPlayer or attackActor, go to calcKnockback
 * and addHp, and then to onHitBy, which sets the hurt or dead state and rolls status effects.
 * Movement methods take the actor's own cell out of tile layer 1, test the new spot against
 * TileMap and Obstacle actors, and write the cell back. paintAt draws the frame and then the
 * overlays.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Actor
{
	public short[] bounds;
	public short[] boundsBox;
	public int action, prevAction;
	/**
	 * Indices used here: 0 selects Counter.classFlags, 1 is printed as the actor id, 2 holds the
	 * flag bits, 3 is the state, 4 is the move type, 6 and 7 pick the animation and its sequence,
	 * 8 and 9 are x and y, 10 to 13 are the hit box, and 15 is the facing.
	 */
	public short[] attrs;
	/**
	 * Indices used here: 2 is the step size per move, 4 and 5 are HP and max HP, 6 and 7 are MP
	 * and max MP, 8 is the raw hit value, 9 is subtracted as defense, 12 to 17 are status levels,
	 * and 18 to 20 are status chances in percent.
	 */
	public int[] stats;  // thuoc tinh
	public short[] effectParams;
	public boolean stateChanged;
	public short posX;
	public short posY;
	public short lastState, stateTimer;
	public short tickCount;
	public short cooldown;
	public short[] animFrame;
	public short targetX, targetY;
	public short targetDir;
	public int moveAttempts;
	
	/**
	 * Shared by all actors: setTargetPos raises it for moves flagged 512, and stateReturnStep
	 * lowers it when such a move ends.
	 */
	public static byte movingCount;
	public short direction;
	/**
	 * Set by computeAngle and read by tryMoveBy as the push direction.
	 */
	private int moveAngle;
	public byte attackVariant;
	public byte attackSlot;
	/**
	 * update lowers both by one per tick; a hit that deals damage sets invulnTimer to 3.
	 */
	public byte invulnTimer, stunTimer;
	public short[] hitBox;
	/**
	 * Each element is a String[2] holding the text and its age as a decimal string; paintPopups
	 * ages and removes them.
	 */
	public Vector popups;
	/**
	 * A value of -1 means no effect is drawn.
	 */
	public int effectId;
	
	public byte[][] scriptA, scriptB;
	public short scanStart;
	public short auxCounter;
	public byte[] condition;

	public boolean finished;
	public Vector pendingEvents;
	public int scriptId;
	public int scriptStep;
	private boolean hudActive;
	private short hudAnimId;
	private short[] hudPos;
	
	/**
	 * Four status slots. Slot 0 slows the actor, slot 1 deals damage over time, and slot 2 forces
	 * idle. The timers count ticks. statusValues holds the saved speed for slot 0 and the damage
	 * per pulse for slot 1.
	 */
	public boolean[] statusFlags;
	public int[] statusTimers;
	public short[] statusValues;
	/**
	 * Animation sequence ids in Counter.animations[1], one per status slot.
	 */
	public static final byte[] statusAnimIds;
	public short[][] statusPos;

	/**
	 * The constructor does not create attrs and stats; setAttrs or load must supply them before
	 * update or paint is called.
	 */
	public Actor()
	{
		this.bounds = new short[2];
		this.boundsBox = new short[4];
		this.animFrame = new short[2];
		this.hitBox = new short[4];
		this.popups = new Vector();
		this.stateTimer = 0;
		this.tickCount = 0;
		this.cooldown = 0;
		this.attackVariant = 0;
		this.scanStart = 0;
		this.auxCounter = 0;
		this.effectId = -1;
		this.pendingEvents = new Vector();
		this.scriptStep = 0;
		this.hudPos = new short[2];
		this.statusFlags = new boolean[4];
		this.statusTimers = new int[4];
		this.statusValues = new short[4];
		this.statusPos = new short[4][2];
		this.attackSlot = 0;
		this.invulnTimer = 0;
		this.stunTimer = 0;
	}
	
	/**
	 * Stores the caller's array itself and starts a new empty bounds pair.
	 */
	public final void setBoundsBox(final short[] array) {
		this.boundsBox = array;
		this.bounds = new short[2];
	}
	
	/**
	 * Takes over the array and forces state 0 (idle). It then registers the actor with Counter and
	 * runs the init hook through reset.
	 */
	public final void setAttrs(final short[] attrs) {
		(this.attrs = attrs)[3] = 0;
		Counter.register(this);
		this.reset();
	}
	
	public final void clearPendingEvents() {
		this.pendingEvents.removeAllElements();
	}
	
	/**
	 * Writes attrs first, then stats; load reads them back in the same order.
	 */
	public void save(final DataOutputStream dataOutputStream) throws Exception {
		Util.writeShortArray(this.attrs, dataOutputStream);
		Util.writeIntArray(this.stats, dataOutputStream);
	}
	
	public void load(final DataInputStream dataInputStream) throws Exception {
		this.attrs = Util.readShortArray(dataInputStream);
		this.stats = Util.readIntArray(dataInputStream);
	}
	
	/**
	 * Flag bits used in this class: 2 plays a sound on frame flag 2, 8 and 16 are cleared on death
	 * and set or cleared by path flags, 64 marks a walk to a target, 128 means HP ran out, 256
	 * marks a finished death and hides overlays, 512 is counted in movingCount, and 1024 freezes
	 * the animation.
	 */
	public final void setFlag(final int n) {
		this.attrs[2] |= (short)n;
	}
	
	public final void clearFlag(final int n) {
		this.attrs[2] &= (short)~n;
	}
	
	public final boolean hasFlag(final int n) {
		return (this.attrs[2] & n) != 0x0;
	}
	
	/**
	 * Tests class-wide bits rather than per-actor ones. In combat, bits 2 and 4 take player hits
	 * and bit 32 marks an attacker that triggers onHitBy. Bit 4 also enables the HP bar, and bit
	 * 32 draws with effectParams.
	 */
	public final boolean hasTypeFlag(final int n) {
		return testBits(Counter.classFlags[this.attrs[0]], n);
	}
	
	public static final boolean testBits(final int n, final int n2) {
		return (n & n2) != 0x0;
	}
	
	/**
	 * Reuses one array, so each call overwrites the box returned by the last call.
	 */
	public final short[] getHitBox() {
		this.hitBox[0] = this.attrs[10];
		this.hitBox[1] = this.attrs[11];
		this.hitBox[2] = this.attrs[12];
		this.hitBox[3] = this.attrs[13];
		return this.hitBox;
	}
	
	/**
	 * Runs only while attrs[5] is not negative and the actor has not finished. It returns true,
	 * which ends update early, only if finished is set once Counter.remove and clearPrevState have
	 * run.
	 */
	public boolean handleDeath() {
		if (this.attrs[5] > -1 && !this.finished) {
			Counter.remove(this);
			this.clearPrevState();
			if (this.finished) {
				return true;
			}
		}
		return false;
	}
	
	public final void clearPrevState() {
		this.prevAction = -1;
		this.action = -1;
	}
	
	public final void setMoveType(final short n) {
		this.attrs[4] = n;
	}
	
	/**
	 * Status timers and the hit timers count down even in ticks where a death cuts update short.
	 */
	public boolean update() {
		this.updateStatus();
		if (this.stunTimer > 0) {
			--this.stunTimer;
		}
		if (this.invulnTimer > 0) {
			--this.invulnTimer;
		}
		if (this.cooldown > 0) {
			--this.cooldown;
		}
		if (this.handleDeath()) {
			return true;
		}
		// Needs both the actor flag 2 and frame flag 2 on the current frame; the sound plays on
		// the first tick of that frame.
		if (this.hasFlag(2) && this.hasFrameFlag2()) {
			Counter.playSfx(4, 300);
		}
		if (this instanceof Hero) {
			if (this.hasFrameFlag4()) {
				if (Counter.menuOpen) {
					Counter.closeMenu();
				}
				else {
					// Builds a target list with the player at index 0 and every Counter actor
					// shifted up one place; for example, 3 actors give a list of length 4.
					final Actor[] array = new Actor[Counter.actors.length + 1];
					array[0] = Counter.player;
					for (int i = 1; i < array.length; ++i) {
						array[i] = Counter.actors[i - 1];
					}
					Counter.setTargets(array, 1);
				}
			}
			if (this.hasFrameFlag8()) {
				Counter.bladeTrail = !Counter.bladeTrail;
			}
		}
		// State 3 has no hook but still counts as handled; a state outside 0 to 8 makes update
		// return false.
		switch (this.attrs[3]) {
			case 0: {
				this.stateIdle();
				return true;
			}
			case 1: {
				this.stateWalk();
				return true;
			}
			case 2: {
				this.stateAttack();
				return true;
			}
			case 3: {
				return true;
			}
			case 4: {
				this.stateReturn();
				return true;
			}
			case 5: {
				this.stateStrike();
				return true;
			}
			case 6: {
				this.stateHurt();
				return true;
			}
			case 7: {
				this.stateRecover();
				return true;
			}
			case 8: {
				this.stateDead();
				return true;
			}
			default: {
				return false;
			}
		}
	}
	
	public void stateIdle() {
	}
	
	public void stateAttack() {
	}
	
	public void stateWalk() {
	}
	
	/**
	 * By default this walks toward the point set by setTargetPos.
	 */
	public void stateReturn() {
		stateReturnStep();
	}
	
	public void stateStrike() {
	}
	
	public void stateHurt() {
	}
	
	public void stateRecover() {
		// Waits until the animation cursor is back at frame 0, tick 0, then goes back to idle.
		if (this.isFrameZero()) {
			this.setState((short)0);
		}
	}
	
	public void stateDead() {
		// Once the death animation is back at its start, the HP-depleted bit becomes the finished
		// bit 256, which stops paintAt from drawing overlays.
		if (this.isFrameZero()) {
			this.clearFlag(128);
			this.setFlag(256);
			this.clearFlag(8);
			this.clearFlag(16);
		}
	}
	
	/**
	 * Within each 9-byte record, bytes 0 and 1 are the time, byte 2 the animation, bytes 4 and 5
	 * x, bytes 6 and 7 y, and byte 8 the flags. scriptStep is moved until its record's time
	 * matches Counter.pathTime or brackets it with the next record.
	 */
	public final void followPath() {
		// path entries are 9 bytes: time, anim, x, y, flags
		final byte[] array = Counter.paths[Counter.pathSet][this.scriptId];
		final int n = array.length / 9;
		int n3;
		while (true) {
			n3 = this.scriptStep * 9;
			final byte b = array[n3 + 8];
			if (Counter.pathTime == Counter.toShort(array[n3 + 0], array[n3 + 0 + 1])) {
				// A keyframe is applied only when frameTick is a multiple of 3; on other ticks the
				// loop stops without changes.
				if (Counter.frameTick % 3 != 0) {
					break;
				}
				// Flag bit 2 or 4 clears bits 16 and 8, and otherwise bit 16 is set. Bit 1 faces
				// direction 1 and its absence faces direction 3. Bit 8 ends the path by setting
				// scriptId to -1.
				if ((b & 0x2) != 0x2 && (b & 0x4) != 0x4) {
					this.setFlag(16);
				}
				else {
					this.clearFlag(16);
					this.clearFlag(8);
				}
				if ((b & 0x1) == 0x1) {
					this.setDirection((short)1);
				}
				else {
					this.setDirection((short)3);
				}
				if ((b & 0x8) == 0x8) {
					this.scriptId = -1;
					return;
				}
				final int n4 = array[n3 + 2] & 0xFF;
				this.attrs[8] = Counter.toShort(array[n3 + 4], array[n3 + 4 + 1]);
				this.attrs[9] = Counter.toShort(array[n3 + 6], array[n3 + 6 + 1]);
				this.setAnim((short)n4);
				break;
			}
			// Stops searching once pathTime is past the last record, or lies strictly between the
			// current record and the next.
			if (Counter.pathTime > Counter.toShort(array[array.length - 9 + 0], array[array.length - 9 + 0 + 1]) || Counter.pathTime > Counter.toShort(array[n3 + 0], array[n3 + 0 + 1]) && Counter.pathTime < Counter.toShort(array[n3 + 9 + 0], array[n3 + 9 + 0 + 1])) {
				break;
			}
			// Steps back a record; if already at record 0, the path has not started yet, so bit 16
			// is cleared and nothing moves.
			if (Counter.pathTime < Counter.toShort(array[n3 + 0], array[n3 + 0 + 1])) {
				--this.scriptStep;
				if (this.scriptStep < 0) {
					this.clearFlag(16);
					this.scriptStep = 0;
					return;
				}
				continue;
			}
			if (Counter.pathTime >= Counter.toShort(array[n3 + 9 + 0], array[n3 + 9 + 0 + 1])) {
				++this.scriptStep;
			}
		}
		// Between keyframes, x and y are interpolated, with 3 frame ticks per time unit. For
		// example, times 10 and 12, x from 100 to 160 and frameTick 33 give n7 = 6, n8 = 3 and x =
		// 100 + 60 * 3 / 6 = 130.
		if (this.scriptStep < n - 1) {
			final short short1 = Counter.toShort(array[n3 + 4], array[n3 + 4 + 1]);
			final short short2 = Counter.toShort(array[n3 + 6], array[n3 + 6 + 1]);
			final short short3 = Counter.toShort(array[n3 + 4 + 9], array[n3 + 4 + 9 + 1]);
			final short short4 = Counter.toShort(array[n3 + 6 + 9], array[n3 + 6 + 9 + 1]);
			final int n7 = (Counter.toShort(array[n3 + 9 + 0], array[n3 + 9 + 0 + 1]) - Counter.toShort(array[n3 + 0], array[n3 + 0 + 1])) * 3;
			final int n8 = Counter.frameTick - Counter.toShort(array[n3 + 0], array[n3 + 0 + 1]) * 3;
			this.attrs[8] = (short)(short1 + (short3 - short1) * n8 / n7);
			this.attrs[9] = (short)(short2 + (short4 - short2) * n8 / n7);
		}
	}
	
	/**
	 * n and n2 are the screen point. A negative animation index draws nothing. Facing 1 is passed
	 * to the draw call as a boolean. Any exception is printed and ignored, so a bad frame never
	 * stops the paint loop.
	 */
	public void paintAt(final Graphics graphics, final int n, final int n2) {
		Animation anim = null;
		try {
			final short n3 = this.attrs[6];
			if (n3 < 0) {
				return;
			}
			anim = Counter.animations[n3];
			if (anim == null) {
				System.out.println(">>paint(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.attrs[1] + "\n\tclassID=" + this.attrs[0] + "\n\tanimationID=" + n3);
				return;
			}
			final short n4 = this.attrs[7];
			if (this.hasTypeFlag(32)) {
				anim.drawFrame(graphics, n4, this.animFrame[0], n, n2, this.attrs[15] == 1, this.effectParams);
			}
			else {
				anim.drawFrameDefault(graphics, n4, this.animFrame[0], n, n2, this.attrs[15] == 1);
			}
			if (!this.hasFlag(256)) {
				this.paintPopups(graphics, n, n2);
				// The effect and HUD are drawn 50 pixels above the actor's point.
				this.paintEffect(graphics, n, n2 - 50);
				this.paintHud(graphics, n, n2 - 50);
				this.paintStatus(graphics, n, n2);
				this.paintHpBar(graphics, n, n2);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void paintHpBar(final Graphics graphics, final int n, final int n2) {
		// Skipped when the actor is dead (state 8), when its class lacks bit 4, or when max HP is
		// 0, which also guards the division.
		if (this.attrs[3] != 8 && this.hasTypeFlag(4) && this.stats[5] > 0) {
			final int n3 = 40;
			final int n4 = n - n3 / 2;
			final int n6 = n2 - 50;
			// The bar is 40 px wide and filled in proportion to HP, plus 1. For example, HP 30 of
			// 120 gives 30 * 40 / 120 + 1 = 11 px.
			final int n7 = this.stats[4] * n3 / this.stats[5] + 1;
			graphics.setColor(16711680);
			graphics.fillRect(n4, n6, n7, 4);
			graphics.setColor(0);
			graphics.drawRect(n4, n6, n3, 4);
		}
	}
	
	public final void setEffect(final int n) {
		if (this.effectId != n) {
			this.effectId = n;
		}
	}
	
	public final void paintEffect(final Graphics graphics, final int n, final int n2) {
		if (this.effectId != -1) {
			Counter.drawEffect(graphics, this.effectId, n, n2);
		}
	}
	
	/**
	 * Uses sequence n + 21 of Counter.animations[0] and restarts its cursor.
	 */
	public final void showHud(final int n) {
		this.hudActive = true;
		this.hudAnimId = (short)(n + 21);
		this.hudPos[1] = (this.hudPos[0] = 0);
	}
	
	public final void paintHud(final Graphics graphics, final int n, final int n2) {
		if (!this.hudActive) {
			return;
		}
		final Animation animation = Counter.animations[0];
		animation.advanceCursor(this.hudAnimId, this.hudPos);
		animation.drawFrameDefault(graphics, this.hudAnimId, this.hudPos[0], n, n2, false);
		// After advancing, a cursor back at frame 0, tick 0 ends the HUD, so it plays through
		// once.
		if (this.hudPos[0] == 0 && this.hudPos[1] == 0) {
			this.hudActive = false;
		}
	}
	
	/**
	 * Each paint ages the popups one step, raising them 4 px per step. Text starting with "-" is
	 * drawn as digits, narrower and shorter once its age passes 3; other text is drawn outlined.
	 * The loop stops at the first popup whose height offset is still below the font height, so
	 * later popups wait and stack instead of overlapping.
	 */
	public final void paintPopups(final Graphics graphics, final int n, final int n2) {
		int n4 = 0;
		for (int i = 0; i < this.popups.size(); ++i) {
			final String[] array = (String[])this.popups.elementAt(i);
			int int1 = Integer.parseInt(array[1]);
			if (array[0].startsWith("-")) {
				++int1;
				if (int1 > 3) {
					final int n7 = String.valueOf(array[0]).length() * 7 >> 1;
					Util.drawNumber(graphics, Counter.numBig, String.valueOf(array[0]), new int[] { 0, n - n7, n2 - 50 - int1 * 4 - 11, n7 << 1, 11 });
				}
				else {
					final int n9 = String.valueOf(array[0]).length() * 9 >> 1;
					Util.drawNumber(graphics, Counter.numSmall, String.valueOf(array[0]), new int[] { 0, n - n9, n2 - 50 - int1 * 4 - 13, n9 << 1, 13 });
				}
			}
			else if (++int1 > 0) {
				Util.drawOutlinedString(graphics, array[0], n, n2 - 20 - int1 * 4, 33, 15776265, 0);
			}
			// At age 10 or more the entry stops aging, and only the head of the Vector is removed,
			// one per paint call.
			if (int1 < 10) {
				array[1] = String.valueOf(int1);
				this.popups.setElementAt(array, i);
			}
			else {
				n4 = 1;
			}
			// For example, with a 16 px font, a popup under age 4 keeps every popup after it
			// frozen this frame.
			if (int1 * 4 < graphics.getFont().getHeight()) {
				break;
			}
		}
		if (n4 != 0) {
			this.popups.removeElementAt(0);
		}
	}
	
	public void reset() {
		this.init();
	}
	
	public void init() {
	}
	
	/**
	 * Handles a hit from a Bullet. It is ignored unless the class has bit 2, 4 or 32, ignored when
	 * the actor is dead, and ignored for a bit-2 class already hurt with attackSlot 2. It returns
	 * true once the hit is accepted, even if the damage was 0.
	 */
	public boolean attackPlayer(final Bullet bullet) {
		final byte b = Counter.classFlags[this.attrs[0]];
		if ((b & 0x2) != 0x2 && (b & 0x4) != 0x4 && (b & 0x20) != 0x20) {
			return false;
		}
		if (this.attrs[3] == 8) {
			return false;
		}
		if ((b & 0x2) == 0x2 && this.attrs[3] == 6 && this.attackSlot == 2) {
			return false;
		}
		final int calcKnockback;
		if ((calcKnockback = this.calcKnockback(bullet.state[16], this.stats[9])) > 0) {
			this.addPopup(calcKnockback, null);
			this.invulnTimer = 3;
		}
		if (this.hasTypeFlag(2) || this.hasTypeFlag(4)) {
			this.onHitBy(Counter.player);
		}
		else if (this.hasTypeFlag(32)) {
			// For a bit-32 class, depleted HP goes straight to state 8. Otherwise moveAngle points
			// away from the bullet's owner and the actor enters hurt state 6.
			if (this.hasFlag(128)) {
				this.attackSlot = 0;
				this.setState((short)8);
			}
			else {
				this.computeAngle(bullet.owner.attrs[8], bullet.owner.attrs[9], true);
				this.setState((short)6);
			}
		}
		return true;
	}
	
	/**
	 * Only an attacker with class bit 32 is filtered by this actor's class and state, and only it
	 * triggers onHitBy. Any other attacker deals its stats[8] as raw damage.
	 */
	public boolean attackActor(final Actor actor) {
		final byte b = Counter.classFlags[this.attrs[0]];
		final boolean b2 = actor.hasTypeFlag(32);
		if (b2 && ((b & 0x2) != 0x2 && (b & 0x4) != 0x4 || this.attrs[3] == 8 || ((b & 0x2) == 0x2 && this.attrs[3] == 6 && this.attackSlot == 2))) {
			return false;
		}
		boolean b3 = false;
		int n;
		if (b2) {
			// A Hero hits with getAttackRange, times attackLevel when turnEnd is set, and doubled
			// on a successful stats[36] percent roll; that double hit also shows a fixed text
			// popup on the player. Other bit-32 attackers pass 0, which calcKnockback turns into 0
			// damage.
			if (actor instanceof Hero) {
				n = ((Hero)actor).getAttackRange();
			}
			else {
				n = 0;
			}
			if (actor instanceof Hero && ((Hero)actor).turnEnd) {
				n *= ((Hero)actor).attackLevel;
			}
			if (actor instanceof Hero && Util.rollPercent(actor.stats[36])) {
				n <<= 1;
				b3 = true;
			}
		}
		else {
			n = actor.stats[8];
		}
		final int calcKnockback;
		if ((calcKnockback = this.calcKnockback(n, this.stats[9])) > 0) {
			this.addPopup(calcKnockback, null);
			this.invulnTimer = 3;
			if (b3) {
				Counter.player.addPopup(0, "M\u1ed9t \u0111\u00f2n ch\u00ed t\u1eed");
			}
		}
		if (b2) {
			this.onHitBy(actor);
		}
		return true;
	}
	
	/**
	 * Depleted HP gives the player experience and enters state 8. Otherwise the attacker's current
	 * frame value becomes attackSlot for a bit-2 class, and 0 for a bit-4 class. A bit-2 class
	 * that is neither Pet nor Summon also turns toward the attacker and aims moveAngle away from
	 * it when that value is positive.
	 */
	private void onHitBy(final Actor actor) {
		final byte b = Counter.classFlags[this.attrs[0]];
		if (this.hasFlag(128)) {
			Counter.player.gainExp(this);
			this.attackSlot = 0;
			this.setState((short)8);
		}
		else {
			final int frameTicks = actor.getFrameTicks();
			if ((b & 0x2) == 0x2) {
				if (frameTicks > 0 && !(this instanceof Pet) && !(this instanceof Summon)) {
					this.setDirection(this.directionTo(actor));
					this.computeAngle(actor.attrs[8], actor.attrs[9], true);
				}
				this.attackSlot = (byte)frameTicks;
			}
			else if ((b & 0x4) == 0x4) {
				this.attackSlot = 0;
			}
			// Takes the attacker's facing so that moveOnce and moveUntilStop push the actor the
			// way the attacker faces.
			this.direction = actor.attrs[15];
			this.setState((short)6);
			this.applyModifiers(actor);
		}
	}
	
	/**
	 * Rolls nothing while any status slot is active, and applies at most one new status per hit.
	 * Slots 0 to 2 are rolled in order, each against the attacker's stats[18 + slot] percent.
	 */
	public final void applyModifiers(final Actor actor) {
		for (int i = this.statusFlags.length - 1; i >= 0; --i) {
			if (this.statusFlags[i]) {
				return;
			}
		}
		boolean b = false;
		for (int j = 18; j <= 20 && !b; ++j) {
			if (!Util.rollPercent(actor.stats[j])) {
				continue;
			}
			final int n = j - 18;
			final int n2 = actor.getBonusX(n);
			final int n3 = actor.getBonusY(n);
			short n4 = 0;
			short n5 = 0;
			// The defender's own level in stats[slot + 15] adds an entry from bonusTable[slot +
			// 3]. Index 1 of an entry adds to the duration and index 0 to the strength. For
			// example, slot 0 reads the attacker's stats[12] through bonusTable[0] and the
			// defender's stats[15] through bonusTable[3].
			if (this.stats[n + 3 + 12] > 0) {
				final int n6 = this.stats[n + 3 + 12];
				n4 = SkillTable.bonusTable[n + 3][n6 - 1][1];
				n5 = SkillTable.bonusTable[n + 3][n6 - 1][0];
			}
			final int n7 = n2 + n4;
			final short n8 = (short)(n3 + n5);
			if (n7 > 0) {
				this.applyStatus((byte)n, n7, n8);
				b = true;
			}
		}
	}
	
	/**
	 * Levels are 1-based, so level 0 gives no bonus. A Hero uses its rank values instead of the
	 * table.
	 */
	private final int getBonusX(final int n) {
		if (this instanceof Hero) {
			return ((Hero)this).getRankBonus(n);
		}
		final int n2 = this.stats[n + 12];
		if (n2 > 0) {
			return SkillTable.bonusTable[n][n2 - 1][1];
		}
		return 0;
	}
	
	private final int getBonusY(final int n) {
		if (this instanceof Hero) {
			return ((Hero)this).getRankKind(n);
		}
		final int n2 = this.stats[n + 12];
		if (n2 > 0) {
			return SkillTable.bonusTable[n][n2 - 1][0];
		}
		return 0;
	}
	
	public final void applyStatus(final byte b, final int n, final short n2) {
		this.statusFlags[b] = true;
		// The duration n becomes n * 1000 / 80 ticks; for example, 4 gives 50 ticks.
		this.statusTimers[b] = n * 1000 / 80;
		switch (b) {
			case 0: {
				// The slow saves the current speed and cuts it by n2 percent. For example, speed 6
				// at 50 becomes 3. A result of 0 or less becomes 2, so speed 1 at 60 ends up 2.
				this.statusValues[b] = (short)this.stats[2];
				this.stats[2] = this.stats[2] * (100 - n2) / 100;
				if (this.stats[2] <= 0) {
					this.stats[2] = 2;
				}
				break;
			}
			case 1: {
				this.statusValues[b] = n2;
				break;
			}
			case 2: {
				this.statusValues[b] = 0;
				this.setState((short)0);
				break;
			}
		}
	}
	
	public final void clearStatus(final byte b) {
		switch (b) {
			case 0: {
				// Ending the slow restores the speed saved when it began.
				this.stats[2] = this.statusValues[b];
				break;
			}
		}
		this.statusFlags[b] = false;
		this.statusTimers[b] = 0;
		this.statusValues[b] = 0;
	}
	
	private final void updateStatus() {
		for (byte b = 0; b < this.statusFlags.length; ++b) {
			if (this.statusFlags[b]) {
				--this.statusTimers[b];
				if (this.statusTimers[b] <= 0) {
					this.clearStatus(b);
				}
				// A timer that just expired reads 0 here; since clearStatus has zeroed the value,
				// that last pulse deals nothing.
				if (this.statusTimers[b] % 12 == 0) {
					switch (b) {
						case 1: {
							// Every 12 ticks the damage-over-time slot takes statusValues HP and
							// shows it as a popup. If that empties HP, a non-Hero gives the player
							// experience, and the actor dies with the slot cleared.
							this.addHp(-this.statusValues[b]);
							if (this.statusValues[b] > 0) {
								this.addPopup(this.statusValues[b], null);
							}
							if (this.hasFlag(128)) {
								if (!(this instanceof Hero)) {
									Counter.player.gainExp(this);
								}
								this.setState((short)8);
								this.statusTimers[b] = 0;
								this.clearStatus(b);
								this.applyAnim();
								break;
							}
							break;
						}
					}
				}
			}
		}
	}
	
	public final void paintStatus(final Graphics graphics, final int n, final int n2) {
		// Only slots 2, 1 and 0 are drawn, each with its own animation cursor in statusPos.
		for (byte b = 2; b >= 0; --b) {
			if (this.statusFlags[b]) {
				final Animation animation = Counter.animations[1];
				animation.advanceCursor(statusAnimIds[b], this.statusPos[b]);
				animation.drawFrameDefault(graphics, statusAnimIds[b], this.statusPos[b][0], n, n2, false);
			}
		}
	}
	
	/**
	 * Damage is 90% of the attack minus the defense, never below 0, plus 10% of the raw attack.
	 * For example, 50 against 20 gives 27 + 5 = 32, and 10 against 30 gives 0 + 1 = 1.
	 */
	public final int calcKnockback(final int n, final int n2) {
		final byte b = 10;
		final int n3 = 90;
		int a;
		if ((a = (n - n2) * n3 / 100) < 0) {
			a = 0;
		}
		final int n4 = n * b / 100;
		this.addHp(-(a += n4));
		return a;
	}
	
	/**
	 * n is a direction: 0 is x minus, 1 is x plus, 2 is y minus and 3 is y plus, with a step of
	 * stats[2]. The actor's own cell in layer 1 is set to -1 during the test so it cannot block
	 * itself, then written back at the final position. Returns false when the position did not
	 * change, which ends the loop in moveUntilStop.
	 */
	public final boolean tryMove(final int n) {
		boolean b = true;
		final short startX = this.posX = this.attrs[8];
		final short startY = this.posY = this.attrs[9];
		final int tile = TileMap.getTile((byte)1, startX, startY);
		TileMap.setTile((byte)1, startX, startY, (byte)(-1));
		this.clampStep(n);
		// Move type 100 skips the tile test.
		if (this.attrs[4] != 100) {
			b = (TileMap.tileAt(this.posX, this.posY) == 0);
		}
		// Tile 32 is not a hard stop: the actor tries a side step from calcBounceTarget instead.
		if (!b && TileMap.tileAt(this.posX, this.posY) == 32) {
			final int[] calcBounceTarget = this.calcBounceTarget();
			this.posX = (short)calcBounceTarget[0];
			this.posY = (short)calcBounceTarget[1];
			if (TileMap.tileAt(this.posX, this.posY) == 0) {
				b = true;
			}
		}
		for (int i = 0; i < Counter.actors.length; ++i) {
			final Actor actor;
			// Any Obstacle whose blocks call returns false vetoes the move.
			if ((actor = Counter.actors[i]) != null && actor instanceof Obstacle && !((Obstacle)actor).blocks(this, this.posX, this.posY)) {
				b = false;
				break;
			}
		}
		if (!b) {
			this.posX = this.attrs[8];
			this.posY = this.attrs[9];
		}
		else {
			this.setPos(this.posX, this.posY);
		}
		if (startX == this.posX && this.posY == startY) {
			b = false;
		}
		TileMap.setTile((byte)1, this.posX, this.posY, (byte)tile);
		return b;
	}
	
	/**
	 * dirA and dirB are the two directions across the facing. From the blocked spot, it counts
	 * cells toward dirA (n3) and toward dirB (i) until it reaches a tile that is 0 or has bit
	 * 0x40. It then steps stats[2] to the side with the shorter count, choosing dirB on a tie.
	 */
	private int[] calcBounceTarget() {
		final int[] array = new int[2];
		final short posX = this.posX;
		final short posY = this.posY;
		array[0] = this.getX();
		array[1] = this.getY();
		final byte dirA = this.getDirA();
		final byte dirB = this.getDirB();
		int n3 = 0;
		int i = 0;
		boolean b = false;
		if (dirA == 3 || dirA == 2) {
			boolean b2 = false;
			while (!b2) {
				if (dirA == 2) {
					--n3;
				}
				else {
					++n3;
				}
				b2 = false;
				final int tileAt;
				if ((((tileAt = TileMap.tileAt(posX, posY + n3)) & 0x40) != 0x0 || tileAt == 0) && (b2 = true)) {}
			}
			while (!b) {
				if (dirA == 2) {
					++i;
				}
				else {
					--i;
				}
				b = false;
				final int tileAt2;
				if ((((tileAt2 = TileMap.tileAt(posX, posY + i)) & 0x40) != 0x0 || tileAt2 == 0) && (b = true)) {}
			}
		}
		else if (dirA == 0 || dirA == 1) {
			boolean b3 = false;
			while (!b3) {
				if (dirA == 1) {
					++n3;
				}
				else {
					--n3;
				}
				b3 = false;
				final int tileAt3;
				if ((((tileAt3 = TileMap.tileAt(posX + n3, posY)) & 0x40) != 0x0 || tileAt3 == 0) && (b3 = true)) {}
			}
			while (!b) {
				if (dirA == 1) {
					--i;
				}
				else {
					++i;
				}
				b = false;
				final int tileAt4;
				if ((((tileAt4 = TileMap.tileAt(posX + i, posY)) & 0x40) != 0x0 || tileAt4 == 0) && (b = true)) {}
			}
		}
		if (Math.abs(n3) >= Math.abs(i)) {
			if (dirB == 0) {
				array[0] -= this.stats[2];
			}
			else if (dirB == 1) {
				array[0] += this.stats[2];
			}
			else if (dirB == 3) {
				array[1] += this.stats[2];
			}
			else if (dirB == 2) {
				array[1] -= this.stats[2];
			}
		}
		else if (dirA == 0) {
			array[0] -= this.stats[2];
		}
		else if (dirA == 1) {
			array[0] += this.stats[2];
		}
		else if (dirA == 3) {
			array[1] += this.stats[2];
		}
		else if (dirA == 2) {
			array[1] -= this.stats[2];
		}
		return array;
	}
	
	/**
	 * A step that would leave the map is not taken, so the position stays unchanged. For example,
	 * with step 6 and posX 4, moving left does nothing.
	 */
	private final void clampStep(final int n) {
		final int n2 = this.stats[2];
		switch (n) {
			case 0: {
				if (this.posX > n2) {
					this.posX -= n2;
					break;
				}
				break;
			}
			case 1: {
				if (this.posX < TileMap.width() - n2) {
					this.posX += n2;
					break;
				}
				break;
			}
			case 2: {
				if (this.posY > n2) {
					this.posY -= n2;
					break;
				}
				break;
			}
			case 3: {
				if (this.posY < TileMap.height() - n2) {
					this.posY += n2;
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * Null text shows the negated number, so a damage value of 25 becomes "-25" and is drawn as
	 * digits.
	 */
	public final void addPopup(final int n, final String s) {
		String string = s;
		if (s == null) {
			string = String.valueOf(-n);
		}
		if (this.popups.size() > 0) {
			Integer.parseInt(((String[])this.popups.elementAt(this.popups.size() - 1))[1]);
		}
		this.popups.addElement(new String[] { string, String.valueOf(0) });
	}
	
	/**
	 * HP at or below 0 sets bit 128, and a Monster also gets move type 0. The clamp then keeps HP
	 * within 0 to max. Healing here does not clear bit 128.
	 */
	public final void addHp(final int n) {
		this.stats[4] += n;
		if (this.stats[4] <= 0) {
			this.setFlag(128);
			if (this instanceof Monster) {
				this.setMoveType((short)0);
			}
		}
		this.clampStats();
	}
	
	public final void addMp(final int n) {
		this.stats[6] += n;
		this.clampStats();
	}
	
	public final void clampStats() {
		if (this.stats[4] < 0) {
			this.stats[4] = 0;
		}
		else if (this.stats[4] > this.stats[5]) {
			this.stats[4] = this.stats[5];
		}
		if (this.stats[6] < 0) {
			this.stats[6] = 0;
		}
		else if (this.stats[6] > this.stats[7]) {
			this.stats[6] = this.stats[7];
		}
	}
	
	/**
	 * Resets stateTimer and runs the onStateChanged hook on every call, even when the state is
	 * unchanged. Entering state 8 stops movement. action and prevAction mirror the new and old
	 * states.
	 */
	public void setState(final short n) {
		if (Counter.menuOpen && this instanceof Hero) {
			Counter.closeMenu();
		}
		this.lastState = this.attrs[3];
		this.attrs[3] = n;
		this.stateTimer = 0;
		this.stateChanged = true;
		this.onStateChanged();
		if (n == 8) {
			this.setMoveType((short)0);
		}
		this.action = n;
		this.prevAction = this.lastState;
	}
	
	public final void setDirection(final short n) {
		this.attrs[15] = n;
		this.onStateChanged();
	}
	
	public abstract void onStateChanged();
	
	/**
	 * A new sequence unfreezes the animation and restarts its cursor.
	 */
	public final void setAnim(final short n) {
		if (this.hasFlag(1024)) {
			this.clearFlag(1024);
		}
		this.attrs[7] = n;
		this.animFrame[1] = 0;
		this.animFrame[0] = 0;
	}
	
	/**
	 * Moves the cursor to the last tick of the last frame. With true it also sets bit 1024, so
	 * applyAnim holds it there.
	 */
	public final void setFirstFrame(final boolean b) {
		final Animation anim = this.getAnim();
		final int frameCount = anim.getCellSlots(this.attrs[7]);
		this.setAnimFrame((short)(frameCount - 1), (short)(anim.getFrameLength(this.attrs[7], frameCount - 1) - 1));
		if (b) {
			this.setFlag(1024);
		}
	}
	
	public final void setAnimFrame(final short n, final short n2) {
		this.animFrame[0] = n;
		this.animFrame[1] = n2;
	}
	
	public final Animation getAnim() {
		Animation animation = null;
		try {
			final short n = this.attrs[6];
			if (n < 0) {
				return null;
			}
			animation = Counter.animations[n];
			if (animation == null) {
				System.out.println(">>getAnimation(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.attrs[1] + "\n\tclassIdx=" + this.attrs[0]);
				return null;
			}
			return animation;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return animation;
	}
	
	public final boolean isFrameZero() {
		return this.animFrame[0] == 0 && this.animFrame[1] == 0;
	}
	
	public final void setPos(final short n, final short n2) {
		this.attrs[8] = n;
		this.attrs[9] = n2;
	}
	
	public final short getX() {
		return this.attrs[8];
	}
	
	public final short getY() {
		return this.attrs[9];
	}
	
	public final void applyAnim() {
		if (this.hasFlag(1024)) {
			return;
		}
		// While slowed, the animation advances only on ticks with an odd timer, which is half
		// speed, except in state 8.
		if (this.statusFlags[0] && (this.statusTimers[0] & 0x1) == 0x0 && this.attrs[3] != 8) {
			return;
		}
		final short n2 = this.attrs[6];
		final short n3 = this.attrs[7];
		if (n2 >= 0 && n3 >= 0) {
			final Animation animation = Counter.animations[n2];
			if (animation == null) {
				return;
			}
			animation.advanceCursor(n3, this.animFrame);
		}
	}
	
	public final short directionTo(final Actor actor) {
		return angleSector(actor.attrs[8] - this.attrs[8], actor.attrs[9] - this.attrs[9]);
	}
	
	public final short directionToPoint(final int n, final int n2) {
		return angleSector(n - this.attrs[8], n2 - this.attrs[9]);
	}
	
	public final byte getBackDir() {
		return oppositeDir(this.attrs[15]);
	}
	
	/**
	 * dirA and dirB are the two directions across the facing. Facing 0 or 1 gives 3 and 2 or 2 and
	 * 3, facing 2 or 3 gives 0 and 1 or 1 and 0, and any other facing gives -1.
	 */
	public final byte getDirA() {
		switch (this.attrs[15]) {
			case 0: {
				return 3;
			}
			case 1: {
				return 2;
			}
			case 2: {
				return 0;
			}
			case 3: {
				return 1;
			}
			default: {
				return -1;
			}
		}
	}
	
	public final byte getDirB() {
		switch (this.attrs[15]) {
			case 0: {
				return 2;
			}
			case 1: {
				return 3;
			}
			case 2: {
				return 1;
			}
			case 3: {
				return 0;
			}
			default: {
				return -1;
			}
		}
	}
	
	/**
	 * Splits the angle from Util.angleOf into the four direction codes: 32 to 96 gives 3, 97 to
	 * 160 gives 0, 161 to 223 gives 2, and anything else gives 1. For example, 70 gives 3. These
	 * ranges are centered on the values from dirAngle.
	 */
	public static final short angleSector(final int n, final int n2) {
		final int angleOf = Util.angleOf(n, n2);
		if (32 <= angleOf && angleOf <= 96) {
			return 3;
		}
		if (96 < angleOf && angleOf <= 160) {
			return 0;
		}
		if (160 < angleOf && angleOf < 224) {
			return 2;
		}
		return 1;
	}
	
	public static final byte oppositeDir(final int n) {
		switch (n) {
			case 0: {
				return 1;
			}
			case 1: {
				return 0;
			}
			case 2: {
				return 3;
			}
			case 3: {
				return 2;
			}
			default: {
				return -1;
			}
		}
	}
	
	public static final short dirAngle(final int n) {
		switch (n) {
			case 0: {
				return 128;
			}
			case 1: {
				return 0;
			}
			case 2: {
				return 192;
			}
			case 3: {
				return 64;
			}
			default: {
				return 0;
			}
		}
	}
	
	public final short[] getFrameRect() {
		return this.getFrameRectAt(this.attrs[6], this.attrs[7], this.animFrame[0], this.attrs[8], this.attrs[9]);
	}
	
	public final short[] getFrameRectAt(final short n, final short n2, final short n3, final short n4, final short n5) {
		short[] array2;
		// With facing 1, unless the first and third values are both 0, both are shifted by the
		// absolute value of their sum. For example, -20 and 4 become -4 and 20, which mirrors them
		// around the actor. The box is then moved to the actor's position.
		if (((array2 = Counter.animations[n].getSlotArray((byte)2, n2, n3))[0] != 0 || array2[0] != array2[2]) && this.attrs[15] == 1) {
			short n7;
			if ((n7 = (short)(array2[0] + array2[2])) < 0) {
				n7 = (short)(-n7);
			}
			array2[0] += n7;
			array2[2] += n7;
		}
		Util.offsetRect(array2, n4, n5);
		return array2;
	}
	
	public final short[] getFrameRectOffset() {
		final short[] frameRect = Counter.animations[this.attrs[6]].getSlotArray((byte)1, this.attrs[7], this.animFrame[0]);
		Util.offsetRect(frameRect, this.attrs[8], this.attrs[9]);
		return frameRect;
	}
	
	public final boolean canFinishAnim() {
		final boolean canFinish = Counter.animations[this.attrs[6]].hasFlag(this.attrs[7], this.animFrame[0]);
		return this.animFrame[1] == 0 && canFinish;
	}
	
	public final int getFrameTicks() {
		final int frameTicks = Counter.animations[this.attrs[6]].getMidHighNibble(this.attrs[7], this.animFrame[0]);
		return frameTicks;
	}
	
	public final int getFrameEvent() {
		final int frameEvent = Counter.animations[this.attrs[6]].getHighNibble(this.attrs[7], this.animFrame[0]);
		return frameEvent;
	}
	
	public final int getFrameValue() {
		final int frameValue = Counter.animations[this.attrs[6]].getMidLowNibble(this.attrs[7], this.animFrame[0]);
		return frameValue;
	}
	
	public final boolean hasFrameFlag1() {
		final int frameFlags = Counter.animations[this.attrs[6]].getLowNibble(this.attrs[7], this.animFrame[0]);
		// Frame flags count only on the first tick of a frame, so each trigger fires once per
		// frame rather than on every tick the frame is shown.
		return this.animFrame[1] == 0 && (frameFlags & 0x1) != 0x0;
	}
	
	public final boolean hasFrameFlag2() {
		if (this.attrs[6] < 0) {
			return false;
		}
		if (Counter.animations[this.attrs[6]] == null) {
			return false;
		}
		final int frameFlags = Counter.animations[this.attrs[6]].getLowNibble(this.attrs[7], this.animFrame[0]);
		return this.animFrame[1] == 0 && (frameFlags & 0x2) != 0x0;
	}
	
	public final boolean hasFrameFlag4() {
		if (Counter.animations[this.attrs[6]] == null) {
			return false;
		}
		final int frameFlags = Counter.animations[this.attrs[6]].getLowNibble(this.attrs[7], this.animFrame[0]);
		return this.animFrame[1] == 0 && (frameFlags & 0x4) != 0x0;
	}
	
	public final boolean hasFrameFlag8() {
		if (Counter.animations[this.attrs[6]] == null) {
			return false;
		}
		final int frameFlags = Counter.animations[this.attrs[6]].getLowNibble(this.attrs[7], this.animFrame[0]);
		return this.animFrame[1] == 0 && (frameFlags & 0x8) != 0x0;
	}
	
	/**
	 * Uses the current frame's value as a temporary step size for one tryMove along the facing,
	 * then restores stats[2].
	 */
	public final void moveByAnimSpeed() {
		final short n = (short)this.getFrameValue();
		if (n == 0) {
			return;
		}
		final short n2 = (short)this.stats[2];
		this.stats[2] = n;
		this.tryMove(this.attrs[15]);
		this.stats[2] = n2;
	}
	
	public final void moveUntilStop() {
		final short n = (short)this.getFrameValue();
		if (n == 0) {
			return;
		}
		final short n2 = (short)this.stats[2];
		this.stats[2] = n;
		// Keeps stepping in the direction taken from the last hit until tryMove reports no
		// progress.
		while (this.tryMove(this.direction)) {}
		this.stats[2] = n2;
	}
	
	public final void moveOnce() {
		final short n = (short)this.getFrameValue();
		if (n == 0) {
			return;
		}
		final short n2 = (short)this.stats[2];
		this.stats[2] = n;
		this.tryMove(this.direction);
		this.stats[2] = n2;
	}
	
	public final void moveByStep() {
		final short n = (short)this.getFrameValue();
		if (n == 0) {
			return;
		}
		this.tryMoveBy(n);
	}
	
	public final void engage(final Actor actor, final int n) {
		this.attackSlot = (byte)n;
		this.computeAngle(actor.attrs[8], actor.attrs[9], true);
	}
	
	/**
	 * The angle points from the given point toward this actor, so tryMoveBy pushes the actor away
	 * from it.
	 */
	public final void computeAngle(final int n, final int n2, final boolean b) {
		final int n3 = this.attrs[9] - n2;
		this.moveAngle = Util.angleOf(this.attrs[8] - n, n3);
	}
	
	/**
	 * Moves n units along moveAngle, cosine for x and sine for y. A result outside the map is put
	 * back 8 px inside the edge. A non-empty tile returns false and keeps the old position.
	 */
	public final boolean tryMoveBy(final int n) {
		final int n2 = Util.sinScaled(n, this.moveAngle);
		final int n3 = Util.cosScaled(n, this.moveAngle);
		boolean b = true;
		this.posX = this.attrs[8];
		this.posY = this.attrs[9];
		final int tile = TileMap.getTile((byte)1, this.posX, this.posY);
		TileMap.setTile((byte)1, this.posX, this.posY, (byte)(-1));
		this.posX += n3;
		this.posY += n2;
		if (this.posX <= 0) {
			this.posX = 8;
		}
		else if (this.posX >= TileMap.width()) {
			this.posX = (short)(TileMap.width() - 8);
		}
		if (this.posY <= 0) {
			this.posY = 8;
		}
		else if (this.posY >= TileMap.height()) {
			this.posY = (short)(TileMap.height() - 8);
		}
		boolean b2 = true;
		for (int i = 0; i < Counter.actors.length; ++i) {
			final Actor actor;
			if ((actor = Counter.actors[i]) != null && actor instanceof Obstacle && !((Obstacle)actor).blocks(this, this.posX, this.posY)) {
				b2 = false;
				break;
			}
		}
		if (b2) {
			if (TileMap.tileAt(this.posX, this.posY) != 0) {
				b = false;
			}
			else {
				this.attrs[8] = this.posX;
				this.attrs[9] = this.posY;
			}
		}
		TileMap.setTile((byte)1, this.attrs[8], this.attrs[9], (byte)tile);
		return b;
	}
	
	/**
	 * Walks in state 4 toward the target and then faces targetDir. With b set, the move also
	 * counts in movingCount until it ends.
	 */
	public final void setTargetPos(final short targetX, final short targetY, final short targetDir, final boolean b) {
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetDir = targetDir;
		this.moveAttempts = 0;
		this.setFlag(64);
		this.setState((short)4);
		if (b) {
			this.setFlag(512);
			++Actor.movingCount;
		}
	}
	
	public final void stateReturnStep() {
		// Settles x first, then y. For example, at (10, 5) with target (10, 20), x already matches
		// and y is lower, so the direction is 3.
		int b = 1;
		if (this.attrs[8] < this.targetX) {
			b = 1;
		}
		else if (this.attrs[8] > this.targetX) {
			b = 0;
		}
		else if (this.attrs[9] < this.targetY) {
			b = 3;
		}
		else if (this.attrs[9] > this.targetY) {
			b = 2;
		}
		if (b != this.attrs[15]) {
			this.setDirection((short)b);
		}
		this.stepToward((short)this.attrs[15]);
		// Ends after 4 blocked steps or on arrival, restores the target facing and releases the
		// movingCount slot if one was held.
		if (this.moveAttempts == 4 || (this.attrs[8] == this.targetX && this.attrs[9] == this.targetY)) {
			this.setState((short)0);
			this.setDirection(this.targetDir);
			this.clearFlag(64);
			if (this.hasFlag(512)) {
				this.clearFlag(512);
				--Actor.movingCount;
			}
		}
	}
	
	private final void stepToward(final short n) {
		this.posX = this.attrs[8];
		this.posY = this.attrs[9];
		final int tile = TileMap.getTile((byte)1, this.posX, this.posY);
		TileMap.setTile((byte)1, this.posX, this.posY, (byte)(-1));
		this.clampStep(n);
		// Stops at the target instead of overshooting it. For example, with step 6 from x = 100
		// toward 103 moving right, 106 is cut back to 103.
		switch (n) {
			case 0: {
				if (this.posX < this.targetX) {
					this.posX = this.targetX;
					break;
				}
				break;
			}
			case 1: {
				if (this.posX > this.targetX) {
					this.posX = this.targetX;
					break;
				}
				break;
			}
			case 2: {
				if (this.posY < this.targetY) {
					this.posY = this.targetY;
					break;
				}
				break;
			}
			case 3: {
				if (this.posY > this.targetY) {
					this.posY = this.targetY;
					break;
				}
				break;
			}
		}
		// Each blocked step raises moveAttempts, which stateReturnStep ends at 4.
		if (TileMap.tileAt(this.posX, this.posY) != 0) {
			++this.moveAttempts;
			this.posX = this.attrs[8];
			this.posY = this.attrs[9];
		}
		else {
			this.attrs[8] = this.posX;
			this.attrs[9] = this.posY;
		}
		TileMap.setTile((byte)1, this.posX, this.posY, (byte)tile);
	}
	
	public final boolean overlaps(final Actor actor) {
		final short[] hitBox = this.getHitBox();
		// True when the other actor's position lies inside this actor's hit box.
		return Util.containsPoint(actor.attrs[8], actor.attrs[9], hitBox[0], hitBox[1], hitBox[2], hitBox[3]);
	}
	
	static {
		statusAnimIds = new byte[] { 44, 44, 44, 44 };
		final short[] array = { 128, 0, 192, 64 };
	}
}

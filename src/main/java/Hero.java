/*
 * Drives the player character: each tick it turns key input into a queued action and facing, runs
 * a per-state handler that starts walks, attacks and skills, and resolves hits against nearby
 * actors. It keeps the character's numeric stats array and applies levels, HP and MP grades,
 * consumables, and the added and removed contributions of equipped items. Three static 60-slot
 * stores (bag, inventory, extra) share helpers for placing, removing and counting, and equipping
 * moves items between the bag and six equipment slots. Painting draws effects, a blade trail and
 * timed buffs and advances their timers. Save and load stream all of this in one fixed order that
 * must stay in step.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Relies on Actor for the stats and attrs arrays, flag tests, animation state and popups; attrs[3]
 * is switched on as the current state number and attrs[15] is the facing 0 to 3, and both serve as
 * table indices throughout.
 */
public final class Hero
  extends Actor
{
  /**
   * Animation ids per state: attrs[3] picks the row, and each row holds groups of four, one per
   * facing, so the column is (group << 2) + facing; row 5, group 2, facing 1 gives index 9, which
   * holds 15.
   */
  public static final short[][] frameTable = new short[][] {
    new short[] { 0, 0, 1, 2 },
    { 3, 3, 4, 5 },
    { 0, 0, 1, 2 },
    { 0, 0, 1, 2 },
    { 3, 3, 4, 5 },
    { 9, 9, 10, 11, 12, 12, 13, 14, 15, 15, 16, 17, 27, 27, 27, 27, 18, 18, 19, 20, 21, 21, 22, 23, 24, 24, 25, 26 }, 
    { 28, 28, 29, 30, 31, 31, 32, 33 }, 
    { 0, 0, 1, 2 }, 
    { 37, 37, 38, 39 }, 
    { 6, 6, 7, 8 },
    new short[0],
    new short[0],
    new short[0],
    new short[0],
    new short[0],
    new short[0],
    { 34, 34, 35, 36 }
  };

  /**
   * Tick counter for tickRegen; it is saved and restored, so the 12-tick regen cadence resumes
   * where it stopped.
   */
  public int tickCount2;
  
  /**
   * Action chosen this tick by chooseAction or actionSkillStep, -1 for none: 1 walks, 2 enters
   * state 9, 3 is the plain attack, 4 chains to the next attack variant, and 5, 6, 7 and 10 are
   * skills 0 to 3.
   */
  private short nextAction;
  
  /**
   * Facing 0 to 3 requested along with nextAction, or -1 to keep the current facing.
   */
  private short nextTarget;
  /**
   * Set on level-up; paintAt then plays effect 44 with recoverFxPos as its cursor and clears the
   * flag when the cursor comes back to (0,0).
   */
  public boolean showRecoverFx;
  public short[] recoverFxPos = new short[2];

  /**
   * Set by useDrug after an HP or MP restore; this class never clears it.
   */
  public boolean pendingHit;

  /**
   * Static switch that blocks attacks and skills in stateIdle, stateStrike and actionSkillStep and
   * stops onStateChanged from changing the animation; it is saved with the hero.
   */
  public static boolean disabled = false;

  /**
   * When true, gainExp doubles the experience taken from a defeated actor.
   */
  public static boolean fastMode = false;
  
  /**
   * Six equipment slots; equipItem maps item type to index: type 0 to slot 0 or 2 by hand, type 1
   * to 3, 2 to 1, 3 to 5, 4 to 4, 6 to 2, and 7 to 0 after emptying slots 0 and 2.
   */
  public Item[] equipSlots = new Item[6];

  /**
   * Type order that compactBag sorts the bag into: type 7 first, then 0, 6, 1, 2, 4, 3 and 5.
   */
  public static final short[] bagOrder = new short[] { 7, 0, 6, 1, 2, 4, 3, 5 };
  
  /**
   * Indexed by the value applyJob receives; the entry becomes attrs[6], the animation whose
   * default parts setStateSlot copies and with which paintAt draws the blade trail.
   */
  public static short[] levelCosts = new short[] { 1, 1, 1, 1, 1 };

  /**
   * Cursor for the stats[43] effect in paintAt.
   */
  private short[] drawPos = new short[2];

  /**
   * Cursor for effect 45, drawn while attrs[7] is 27; setState(5) swaps in a fresh array so the
   * effect starts over.
   */
  public short[] effectPos = new short[2];

  /**
   * Set by actionLeft and cleared by actionRight; while set, setState redirects states 0, 1 and 9
   * to 12, 13 and 14.
   */
  private boolean swapped = false;
  
  /**
   * Set in stateStrike while nextAction is 4, so the swing moves on to the next attackVariant at
   * its end instead of going idle; every setState clears it.
   */
  public boolean charging = false;

  /**
   * Frame group advanced while the skill key is held in actionSkillStep; onStateChanged also uses
   * it as the group for state 15.
   */
  public int comboCount;
  
  /**
   * Key mask actionSkillStep polls to keep the combo going.
   */
  public int skillKey;
  
  /**
   * Action id that actionSkillStep queues when it fires; 5, 6 and 7 start a swing.
   */
  public int skillId;
  
  /**
   * When set, the next actionSkillStep call only clears it and returns.
   */
  public boolean skipTick;
  
  /**
   * 1 when the skill fires with no combo step, 2 after one or more steps.
   */
  public int attackLevel;
  
  /**
   * Cleared when a plain swing ends in stateStrike.
   */
  public boolean turnEnd;

  // Ring buffer of three recorded frames, five values each
  private short[] bladeTrail = new short[15];
  /**
   * Start of the next five-value record in bladeTrail: 0, 5 or 10, wrapping to 0 at 15.
   */
  private byte trailIndex;
  private byte trailCount;

  /**
   * Countdowns parallel to stateOwners; tickStates lowers each entry above 0 and calls its owner's
   * expire when it reaches 0, so an entry above 0 needs a non-null owner.
   */
  private static int[] stateIds = new int[5];
  
  private static Skill[] stateOwners = new Skill[5];

  /**
   * Static stores shared by every Hero instance; load reads into these same arrays, so their
   * length of 60 must match the saved data.
   */
  public static Item[] bagItems = new Item[60];
  
  /**
   * Upper bound of the scan in findItemsByType.
   */
  public static int bagCapacity = 60;

  /**
   * Skills that addInvItems routes here unless their type is 8 or attribute 11 is 1.
   */
  public static final Skill[] invItems = new Skill[60];
  
  /**
   * Upper bound of the scans in findInvItems and getInvItemsById.
   */
  public static int invCapacity = 60;

  /**
   * Holds the skills addInvItems does not put in invItems; getExtraItemsById casts each entry to
   * Skill.
   */
  public static Object[] extraItems = new Object[60];
  
  public static int extraCapacity = 60;

  /**
   * Key masks of the four quick keys; findSkillSlot tests them in this order and maps position b
   * to quickOrder[b].
   */
  public static final int[] skillKinds = new int[] { 512, 32, 64, 256 };

  /**
   * Item id shown in each quick slot, -1 for empty; removeAt and removeItem clear the binding when
   * its stack leaves a store.
   */
  public static int[] quickSlots = new int[4];

  /**
   * Skill index bound to each quick key, -1 for none.
   */
  public static int[] quickOrder = new int[] { 0, 1, 2, 3 };

  /**
   * Screen rectangles of the four quick slots, filled by initSkillSlots, which must run before
   * drawQuickSlots.
   */
  public static short[][] slotRects;

  /**
   * Per-buff data for buffs 0 to 3: effect cursor, remaining ticks, cooldown ticks and five stat
   * deltas that endBuff subtracts, column 0 from stats[8], 1 from stats[9], 2 from stats[2], 3
   * from stats[37] and 4 from stats[36].
   */
  public short[][] buffPos = new short[4][2];
  
  public short[] buffTimers = new short[4];
  
  public short[] buffCooldowns = new short[4];
  
  public short[][] buffStats = new short[4][5];
  
  /**
   * Effect drawn per buff; -1 means nothing is drawn, though the timer still runs.
   */
  public static final short[] buffEffectIds = new short[] { -1, -1, -1, -1 };

  /**
   * For each buff index, the countEquipped values under which it may stay active;
   * updateSkillTargets ends an active buff when the current value is not listed.
   */
  public static final short[][] slotTypes = new short[][] { 
      new short[] { 0, 4, 2, 1, 3 }, 
      new short[] { 4 }, 
      new short[] { 2 }, 
      new short[] { 3 } };

  /**
   * Set from the attacker's getFrameTicks when the hero is hit; stateHurt uses moveUntilStop for 2
   * and moveByStep otherwise. It is static, so all heroes share it.
   */
  public static byte attackMode = 0;
  
  /**
   * Cooldown ticks per skill 0 to 3, set in trySkill and lowered by one each update.
   */
  private int[] skillCooldowns;

  public Hero() {
    this.skillCooldowns = new int[4];
  }
  
  /**
   * Returns the HP experience needed for the next HP grade, 500 + 1000 times the grade in
   * stats[48], or -1 once the grade reaches the cap in stats[49], which init sets to 3; grade 0
   * needs 500 and grade 2 needs 2500.
   */
  public final int getMaxHp() {
    return (this.stats[48] >= this.stats[49]) ? -1 : (500 + 1000 * this.stats[48]);
  }
  
  /**
   * Same for MP: 800 + 700 times stats[50], so grade 1 needs 1500; -1 once stats[50] reaches
   * stats[51].
   */
  public final int getMpExpNeeded() {
    return (this.stats[50] >= this.stats[51]) ? -1 : (800 + 700 * this.stats[50]);
  }
  
  /**
   * Adds to stats[52] and raises at most one grade per call, carrying the surplus: at grade 0
   * holding 400, adding 300 gives 700, which leaves 200, moves to grade 1, adds 100 to stats[5]
   * and returns true. At the cap nothing is added and it returns false.
   */
  public final boolean addHpExp(int amount) {
    if (this.stats[48] >= this.stats[49]) {
      System.out.println("\u00a0Lỗi! Hp nhân vật chính đã được cấp đầy đủ");
      return false;
    } 
    this.stats[52] += amount;
    if (this.stats[52] >= getMaxHp()) {
      // The threshold is read again before the grade rises, so the same 500 or 1500 is subtracted
      // that was just reached.
      this.stats[52] -= getMaxHp();
      this.stats[48]++;
      this.stats[5] = this.stats[5] + 100;
      return true;
    } 
    return false;
  }
  /**
   * Mirror of addHpExp for MP, with the surplus in stats[53] and 100 added to stats[7] per grade.
   */
  public final boolean addMpExp(int amount) {
    if (this.stats[50] >= this.stats[51]) {
      System.out.println("\u00a0Lỗi! Các nhân vật chính mp đầy đủ mức độ");
      return false;
    } 
    this.stats[53] += amount;
    if (this.stats[53] >= getMpExpNeeded()) {
      this.stats[53] -= getMpExpNeeded();
      this.stats[50]++;
      this.stats[7] = this.stats[7] + 100;
      return true;
    } 
    return false;
  }

  /**
   * Counts null entries; countEmptySlots does the same with a byte counter.
   */
  public final int countEmpty(Object[] items) {
    int i = 0;
    for (byte b = 0; b < items.length; b++) {
      if (items[b] == null) {
        i++;
      }
    } 
    return i;
  }

  /**
   * Places a new item in the first free bag slot; returns true only when it was placed, and a full
   * bag shows a popup and returns false.
   */
  public final boolean addBagItem(int id) {
    Item item = Item.create(id);
    byte b;
    if ((b = addItemTo(bagItems, item, -1)) == 0)
      return true; 
    if (b == 1) {
      addPopup(0, "Không gian!");
      return false;
    } 
    return false;
  }
  
  /**
   * Each unit becomes its own Skill with count 1, because dividing by 1 leaves j at 0, so count
   * units need count free inventory slots. That check runs against invItems even for units bound
   * for extraItems. The result is that of the last unit, and a count of 0 returns false.
   */
  public final boolean addInvItems(int id, int count) {
    int i = count / 1;
    int j = count % 1;
    if (j != 0)
      i++; 
    boolean bool = false;
    if (countEmptySlots(invItems) < i)
      return false; 
    for (byte b = 0; b < i; b++) {
      Skill skill = Skill.create(id);
      if (b == i - 1 && j != 0) {
        skill.count = (short)j;
      } else {
        skill.count = 1;
      } 
      byte b1;
      // Type-8 skills and those whose attribute 11 is 1 go to extraItems; every other skill goes
      // to invItems.
      if (skill.getAttr(0) != 8 && skill.getAttr(11) != 1) {
        b1 = addItemTo(invItems, skill, -1);
      } else {
        b1 = addItemTo(extraItems, skill, -1);
      } 
      if (b1 == 0) {
        bool = true; continue;
      } 
      if (b1 == 1) {
        addPopup(0, "Không gian!");
        bool = false; continue;
      } 
      bool = false;
    } 
    return bool;
  }

  /**
   * Clamps the balance to 0 through 999999: 999900 plus 500 stores 999999, and a debit larger than
   * the balance stores 0. It always returns true.
   */
  public final boolean addMoney(int amount) {
    int i = getMoney();
    if ((i += amount) > 999999) {
      i = 999999;
    } else if (i < 0) {
      i = 0;
    } 
    this.stats[11] = i;
    return true;
  }
  public final int getMoney() {
    return this.stats[11];
  }

  /**
   * Returns 0 when equipped, 1 when the item's level attribute 4 exceeds stats[0], 2 when type 5
   * is not allowed or no slot matches, 3 for an empty or out-of-range bag slot, 4 when type 6
   * meets a type-7 item in slot 0, and 5 when a type-0 off-hand meets type 7 or a type-7 item
   * finds no free bag slot.
   */
  public final byte equipItem(int bagSlot, int hand) {
    Item item;
    if ((item = (Item)getItemAt(bagItems, bagSlot)) == null)
      return 3; 
    byte b1 = 0;
    int i;
    if ((i = item.getAttr(4)) > this.stats[0])
      return 1; 
    int j;
    if ((j = item.getAttr(0)) == 5 && !Counter.allowSpecialEquip)
      return 2; 
    byte b2 = -1;
    switch (j) {
      case 0:
        // Hand 1 puts a type-0 item in slot 0 and hand 0 in slot 2; any other hand leaves b2 at
        // -1, which returns 2.
        if (hand == 1) {
          b2 = 0; break;
        } 
        if (hand == 0) {
          if (this.equipSlots[0] != null && this.equipSlots[0].getAttr(0) == 7)
            return 5; 
          b2 = 2;
        } 
        break;
      case 1:
        b2 = 3;
        break;
      case 2:
        b2 = 1;
        break;
      case 3:
        b2 = 5;
        break;
      case 4:
        b2 = 4;
        break;
      case 6:
        b2 = 2;
        if (this.equipSlots[0] != null && this.equipSlots[0].getAttr(0) == 7)
          return 4; 
        break;
      case 7:
        // A type-7 item takes slot 0 and also empties slot 2; it leaves the bag first so that one
        // displaced item can use its old slot, and one free bag slot is required beforehand.
        if (countEmptySlots(bagItems) >= 1) {
          removeAt(bagItems, bagSlot);
          Item item1;
          if ((item1 = this.equipSlots[0]) != null)
            unequipItem(item1, -1);
          this.equipSlots[0] = null;
          Item item2;
          if ((item2 = this.equipSlots[2]) != null)
            unequipItem(item2, -1);
          this.equipSlots[2] = null;
          b2 = 0; break;
        } 
        return 5;
    } 
    if (b2 == -1)
      return 2; 
    // Type 7 already left the bag above; for the others, removing the new item before the old one
    // is unequipped frees a bag slot for the old item.
    if (j != 7)
      removeAt(bagItems, bagSlot); 
    Item item3;
    if ((item3 = this.equipSlots[b2]) != null)
      unequipItem(item3, -1);
    // After placing, the item's stats are added, applyJob rebuilds the appearance from default
    // parts, the per-slot states are applied again, and buffs no longer allowed are ended.
    this.equipSlots[b2] = item;
    item.equipped = true;
    applyItemStats(item);
    applyJob(countEquipped(this.equipSlots));
    refreshEquipStats();
    updateSkillTargets();
    return b1;
  }
  public final void refreshEquipStats() {
    applyEquipStats(this.equipSlots);
  }
  /**
   * For each filled slot it asks the item for its state under the equipped count and a variant, 2
   * for slot 2 and 0 for every other slot, and passes each non-null state to applyState.
   */
  public final void applyEquipStats(Item[] slots) {
    int i = countEquipped(slots);
    for (byte b = 0; b < slots.length; b++) {
      if (slots[b] != null) {
        byte b1 = 0;
        if (0 == b) { b1 = 0; }
        else if (2 == b) { b1 = 2; }
        short[] arrayOfShort; if ((arrayOfShort = slots[b].getStateFor(i, b1)) != null) applyState(arrayOfShort);
      } 
    } 
  }
  /**
   * Stores the job in stats[42], picks the animation attrs[6] from levelCosts and refreshes the
   * animation, then drops effectParams so setStateSlot copies fresh default parts before every
   * equipped item's stateData is applied again; without the reset, parts from the previous setup
   * would stay.
   */
  private void applyJob(int job) {
    this.stats[42] = job;
    this.attrs[6] = levelCosts[job];
    onStateChanged();
    this.effectParams = null;
    for (byte b = 0; b < this.equipSlots.length; b++) {
      if (this.equipSlots[b] != null && this.equipSlots[b].stateData != null)
        applyState(this.equipSlots[b].stateData); 
    }
  }
  /**
   * Moves the item back to the bag, where bagSlot -1 means the first free slot. Returns 2 for
   * null, 1 when no bag slot is free or the requested one is taken, and 0 when done. Stats are
   * removed while the item is still in its slot, so the half rate of a type-0 off-hand item in
   * slot 2 is matched.
   */
  public final int unequipItem(Item item, int bagSlot) {
    if (item == null)
      return 2; 
    if (countEmptySlots(bagItems) <= 0)
      return 1; 
    byte b;
    if ((b = addItemTo(bagItems, item, bagSlot)) == 1)
      return 1; 
    item.equipped = false;
    removeItemStats(item); byte b1;
    for (b1 = 0; b1 < this.equipSlots.length; b1++) {
      if (this.equipSlots[b1] != null && this.equipSlots[b1] == item)
        this.equipSlots[b1] = null; 
    } 
    // Each remaining item's contribution is subtracted and added again, which runs the caps and
    // floors once more against the new totals.
    for (b1 = 0; b1 < this.equipSlots.length; b1++) {
      if (this.equipSlots[b1] != null) {
        Item item1 = this.equipSlots[b1];
        removeItemStats(item1);
        applyItemStats(item1);
      } 
    } 
    applyJob(countEquipped(this.equipSlots));
    refreshEquipStats();
    // Current values stats[4] and stats[6] are capped at stats[5] and stats[7], which may have
    // dropped.
    if (this.stats[4] > this.stats[5])
      this.stats[4] = this.stats[5]; 
    if (this.stats[6] > this.stats[7]) {
      this.stats[6] = this.stats[7];
    }
    return 0;
  }
  
  /**
   * Walks every attribute index of the item's type and skips Short.MIN_VALUE, which marks an
   * absent attribute. Each value goes to the stat named by SkillTable.itemStatIndex, divided by b1
   * with integer division, so 7 on a type-0 off-hand item adds 3. Index 5 caps at 15 and also
   * feeds stats[37], indexes 14, 15 and 17 cap at 4, 18, 19 and 21 cap at 100, and 13 adds to
   * stats 15, 16, 17 and 24.
   */
  public final void applyItemStats(Item item) {
    byte b1 = 1;
    for (byte b2 = 0; b2 < (SkillTable.itemAttrs[item.id]).length; b2++) {
      // a type-0 item in the off-hand slot contributes half
      if (item != null && item == this.equipSlots[2] && item.getAttr(0) == 0) {
        b1 = 2;
      }
      if (item.getAttr(b2) != Short.MIN_VALUE) {
        switch (b2) {
          case 5:
            this.stats[SkillTable.itemStatIndex[b2]] += item.getAttr(b2) / b1;
            this.stats[37] += item.getAttr(b2) / b1;
            if (this.stats[37] > 15)
              this.stats[37] = 15; 
            if (this.stats[SkillTable.itemStatIndex[b2]] > 15)
              this.stats[SkillTable.itemStatIndex[b2]] = 15; 
            break;
          case 13:
            this.stats[17] += item.getAttr(b2) / b1;
            this.stats[15] += item.getAttr(b2) / b1;
            this.stats[16] += item.getAttr(b2) / b1;
            this.stats[24] += item.getAttr(b2) / b1;
            break;
          case 14:
          case 15:
          case 17:
            this.stats[SkillTable.itemStatIndex[b2]] += item.getAttr(b2) / b1;
            if (this.stats[SkillTable.itemStatIndex[b2]] > 4)
              this.stats[SkillTable.itemStatIndex[b2]] = 4; 
            break;
          case 18:
          case 19:
          case 21:
            this.stats[SkillTable.itemStatIndex[b2]] += item.getAttr(b2) / b1;
            if (this.stats[SkillTable.itemStatIndex[b2]] > 100)
              this.stats[SkillTable.itemStatIndex[b2]] = 100; 
            break;
          default: {
            short s;
            if ((s = SkillTable.itemStatIndex[b2]) != -1) {
              // An itemStatIndex of -1 means the attribute feeds no stat.
              this.stats[s] += (short)item.getAttr(b2) / b1;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Inverse of applyItemStats with the same divisor: capped indexes are floored at 0, and index 5
   * lifts stats[2] and stats[37] back to the base values attrs[16] and attrs[19] that init sets.
   * Because adding caps and removing floors, an add followed by a remove need not restore the
   * earlier value.
   */
  public final void removeItemStats(Item item) {
    for (byte b = 0; b < (SkillTable.itemAttrs[item.id]).length; b++) {
      byte b1;
      if (item != null && item == this.equipSlots[2] && item.getAttr(0) == 0) {
        b1 = 2;
      }
      else {
        b1 = 1;
      } 
      if (item.getAttr(b) != Short.MIN_VALUE) {
        switch (b) {
          case 13:
            this.stats[17] -= (short)item.getAttr(b) / b1;
            this.stats[15] -= (short)item.getAttr(b) / b1;
            this.stats[16] -= (short)item.getAttr(b) / b1;
            this.stats[24] -= (short)item.getAttr(b) / b1;
            break;
          case 5:
          case 14:
          case 15:
          case 17:
          case 18:
          case 19:
          case 21:
            this.stats[SkillTable.itemStatIndex[b]] -= (short)item.getAttr(b) / b1;
            if (this.stats[SkillTable.itemStatIndex[b]] < 0)
              this.stats[SkillTable.itemStatIndex[b]] = 0; 
            if (b == 5) {
              this.stats[37] -= (short)item.getAttr(b) / b1;
              if (this.stats[2] < this.attrs[16])
                this.stats[2] = this.attrs[16]; 
              if (this.stats[37] < this.attrs[19])
                this.stats[37] = this.attrs[19]; 
            } 
            break;
          default: {
            short s;
            if ((s = SkillTable.itemStatIndex[b]) != -1) {
              this.stats[s] -= (short)item.getAttr(b) / b1;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Mode 1 returns every bag item of the type, mode 2 only unequipped ones, and any other mode
   * matches nothing; an empty result comes back as null, not an empty array.
   */
  public final Item[] findItemsByType(int type, int mode) {
    Vector vector = new Vector();
    byte b; Item item; for (b = 0; b < bagCapacity; b++) {
      if ((item = bagItems[b]) != null && item instanceof Item)
      {
        if (item.getAttr(0) == type) {
          if (mode == 1)
          {
            vector.addElement(item); continue;
          }  if (mode == 2 && !item.equipped)
            vector.addElement(item); 
        } 
      }
    } 
    Item[] arrayOfItem = new Item[vector.size()];
    for (b = 0; b < arrayOfItem.length; b = (byte)(b + 1))
      arrayOfItem[b] = (Item)vector.elementAt(b); 
    if (arrayOfItem.length == 0)
      return null; 
    return arrayOfItem;
  }

  /**
   * With matching true it keeps skills whose type is in types, adding a skill once per listing, so
   * a type given twice adds it twice; with false it keeps skills whose type is in none. Returns
   * null when nothing matches.
   */
  public final Skill[] findInvItems(short[] types, boolean matching) {
    Vector vector = new Vector();
    byte b; Skill skill; for (b = 0; b < invCapacity; b++) {
      if ((skill = invItems[b]) != null && skill instanceof Skill) {
        Skill skill1 = (Skill)skill;
        if (matching) {
          int i = skill1.getAttr(0);
          for (byte b1 = 0; b1 < types.length; b1++) {
            if (i == types[b1])
              vector.addElement(skill1); 
          } 
          continue;
        } 
        boolean bool = true;
        for (byte b1 = 0; b1 < types.length; b1++) {
          if (skill1.getAttr(0) == types[b1])
            bool = false; 
        } 
        if (bool)
          vector.addElement(skill1); 
      } 
    } 
    Skill[] arrayOfSkill = new Skill[vector.size()];
    for (b = 0; b < arrayOfSkill.length; b++)
      arrayOfSkill[b] = (Skill)vector.elementAt(b); 
    if (arrayOfSkill.length == 0)
      return null; 
    return arrayOfSkill;
  }

  /**
   * Gives each bag item a new slot number following the type order in bagOrder, then rebuilds the
   * array from those numbers; two type-7 items and one type-0 item get slots 0, 1 and 2. The
   * static bagItems is replaced by the new array, so code holding the old array still sees the old
   * layout.
   */
  public final void compactBag() {
    short s = 0;
    byte b; Item[] arrayOfItem;
    for (b = 0; b < bagOrder.length; b++) {
      if ((arrayOfItem = findItemsByType(bagOrder[b], 1)) != null) {
        for (byte b1 = 0; b1 < arrayOfItem.length; b1++) {
          arrayOfItem[b1].slot = s++;
        }
      } 
    } 
    arrayOfItem = new Item[bagItems.length];
    for (b = 0; b < bagItems.length; b++) {
      if (bagItems[b] != null)
        arrayOfItem[(bagItems[b]).slot] = bagItems[b]; 
    } 
    bagItems = arrayOfItem;
  }
  /**
   * Unlike the finders above, returns an empty array when nothing matches.
   */
  public final Skill[] getExtraItemsById(int id) {
    Vector vector = new Vector();
    Skill skill;
    for (byte b = 0; b < extraCapacity; b++) {
      if ((skill = (Skill)extraItems[b]) != null && skill.id == id)
        vector.addElement(skill); 
    } 
    Skill[] arrayOfSkill = new Skill[vector.size()];
    for (byte b1 = 0; b1 < arrayOfSkill.length; b1++)
      arrayOfSkill[b1] = (Skill)vector.elementAt(b1); 
    return arrayOfSkill;
  }
  
  public final Skill[] getInvItemsById(int id) {
    Vector vector = new Vector();
    Skill skill;
    for (byte b = 0; b < invCapacity; b++) {
      if ((skill = invItems[b]) != null && skill.id == id)
        vector.addElement(skill); 
    } 
    Skill[] arrayOfSkill = new Skill[vector.size()];
    for (byte b1 = 0; b1 < arrayOfSkill.length; b1++)
      arrayOfSkill[b1] = (Skill)vector.elementAt(b1); 
    return arrayOfSkill;
  }

  /**
   * Sums count across every inventory stack with the id, 0 when there is none; drawQuickSlots
   * shows this total.
   */
  public final int sumInvCountById(int id) {
    Skill[] arrayOfSkill = getInvItemsById(id);
    int i = 0;
    for (byte b = 0; b < arrayOfSkill.length; b++) {
      i += arrayOfSkill[b].count;
    } 
    return i;
  }
  
  public final int countEquipped(Item[] slots) {
    return 0;
  }

  public final int getWeaponType() {
    return 0;
  }

  /**
   * Copies the default parts of animation attrs[6] on first use; with no parts yet and attrs[6] at
   * -1 the call does nothing. The variant goes in the high byte and the low 8 bits of frame in the
   * low byte, so variant 3 with frame 5 stores 0x0305, which is 773.
   */
  public final void setStateSlot(int part, int variant, int frame) {
    if (this.effectParams == null && this.attrs[6] != -1) {
      this.effectParams = Counter.animations[this.attrs[6]].copyDefaultParts();
    }
    if (this.effectParams == null) {
      return;
    }
    this.effectParams[part] = (short)(variant << 8 | frame & 0xFF);
  }

  /**
   * state[0] names the part, state[1] the variant and state[2] the frame; a negative part leaves
   * the appearance unchanged.
   */
  public final void applyState(short[] state) {
    if (state[0] < 0) {
      return;
    }
    setStateSlot(state[0], state[1], state[2]);
  }

  /**
   * For types 0, 1, 7, 9, 10 and 11 it reads attributes 0 to 12, skips those that are
   * Integer.MIN_VALUE, zero or mapped to no stat in drugStatIndex, applies each one and returns 0;
   * any other type changes nothing and returns 2.
   */
  public final int useDrug(Skill drug) {
    switch (drug.getAttr(0)) {
      case 0:
      case 1:
      case 7:
      case 9:
      case 10:
      case 11:
        for (byte b = 0; b < 13; b++) {
          short s;
          if (drug.getAttr(b) != Integer.MIN_VALUE && (s = SkillTable.drugStatIndex[b]) != -1 && drug.getAttr(b) != 0) {
            switch (s) {
              case 4:
                // HP and MP go through addHp and addMp, while the other stats take the raw value.
                addHp(drug.getAttr(b));
                this.pendingHit = true;
                addPopup(0, "Vật lý sức mạnh+" + drug.getAttr(b));
                break;
              case 6:
                addMp(drug.getAttr(b));
                addPopup(0, "Sức mạnh+" + drug.getAttr(b));
                this.pendingHit = true;
                break;
              case 8:
                addPopup(0, "Tấn công+" + drug.getAttr(b));
                this.stats[s] = this.stats[s] + drug.getAttr(b);
                break;
              case 9:
                addPopup(0, "Quốc phòng+" + drug.getAttr(b));
                this.stats[s] = this.stats[s] + drug.getAttr(b);
                break;
              case 11:
                addPopup(0, "Ưu tú+" + drug.getAttr(b));
                this.stats[s] = this.stats[s] + drug.getAttr(b);
                break;
              case 46:
                // four shards raise max HP by 100
                this.stats[s] = this.stats[s] + 1;
                addPopup(0, "Máu mảnh vỡ+" + this.stats[s] + "/4");
                // The popup shows the new count first, so the fourth shard shows 4/4; the counter
                // then goes back to 0 and current HP is set to the raised maximum.
                if (this.stats[s] >= 4) {
                  this.stats[s] = 0;
                  this.stats[5] = this.stats[5] + 100;
                  this.stats[4] = this.stats[5];
                } 
                break;
              case 47:
                // four shards raise max MP by 100
                this.stats[s] = this.stats[s] + 1;
                addPopup(0, "Qi mảnh vỡ+" + this.stats[s] + "/4");
                if (this.stats[s] >= 4) {
                  this.stats[s] = 0;
                  this.stats[7] = this.stats[7] + 100;
                  this.stats[6] = this.stats[7];
                } 
                break;
              default:
                this.stats[s] = this.stats[s] + drug.getAttr(b);
                break;
            } 
          } 
        } 
        return 0;
      default:
        System.out.println("WARN:XHero->useDrug(): drug's type is invalidation!");
        return 2;
    } 
  }
  /**
   * Every 12th call adds stats[34] HP and stats[35] MP; init sets both to 0, so nothing
   * regenerates until they are raised.
   */
  public final void tickRegen() {
    this.tickCount2++;
    if (this.tickCount2 % 12 == 0) {
      addHp(this.stats[34]);
      addMp(this.stats[35]);
    } 
  }
  
  /**
   * stats[kind + 12] holds a rank; rank 0 returns 0, otherwise row rank - 1 of
   * SkillTable.bonusTable[kind] is read at column 1, so kind 1 at rank 2 reads
   * bonusTable[1][1][1]. getRankKind reads column 0 instead.
   */
  public final short getRankBonus(int kind) {
    int i;
    if ((i = this.stats[kind + 12]) > 0) return SkillTable.bonusTable[kind][i - 1][1]; 
    return 0;
  }
  public final short getRankKind(int kind) {
    int i;
    if ((i = this.stats[kind + 12]) > 0) return SkillTable.bonusTable[kind][i - 1][0]; 
    return 0;
  }
  /**
   * Must run after attrs are filled: it copies base values from attrs, marks stats 28 to 33 with
   * -1, sets both grade caps to 3 and applies level 1, which gives 400 HP, 200 MP, 30 in stats[8],
   * 10 in stats[9] and 10 experience needed, then empties the blade trail. Every entry not set
   * here starts at 0 from the new array.
   */
  public final void init() {
    this.stats = new int[58];
    this.stats[2] = this.attrs[16];
    this.stats[37] = this.attrs[19];
    this.attrs[15] = this.attrs[15];
    this.stats[10] = 0;
    this.stats[3] = this.attrs[17];
    this.stats[21] = this.attrs[18];
    this.stats[29] = -1;
    this.stats[30] = -1;
    this.stats[31] = -1;
    this.stats[32] = -1;
    this.stats[28] = -1;
    this.stats[33] = -1;
    this.stats[34] = 0;
    this.stats[35] = 0;
    this.stats[36] = 5;
    this.stats[41] = 100;
    this.stats[12] = 0;
    this.stats[13] = 0;
    this.stats[14] = 0;
    this.stats[18] = 0;
    this.stats[19] = 0;
    this.stats[20] = 0;
    this.stats[15] = 0;
    this.stats[16] = 0;
    this.stats[17] = 0;
    this.stats[25] = 0;
    this.stats[23] = 0;
    this.stats[24] = 0;
    this.stats[44] = 0;
    this.stats[45] = 100;
    this.stats[49] = this.stats[51] = 3;
    this.stats[45] = 100;
    // The initial branch of setLevel only adds, so it relies on stats[8] and stats[9] still being
    // 0 from the new array.
    setLevel((short)1, true);
    clearBladeTrail();
    this.stats[38] = this.attrs[20];
    this.stats[39] = 0;
    this.stats[40] = 15;
    this.stats[42] = 0;
  }

  /**
   * stats[43] selects the effect paintAt draws from animation 1 until its cursor comes back to
   * (0,0), after which it is reset to -1.
   */
  public final void setEffectId(int id) {
    this.stats[43] = id;
  }

  /**
   * Draws in order: the stats[43] effect, the blade trail, buffs under or over the body, the body,
   * the level-up effect and effect 45.
   */
  public final void paintAt(Graphics graphics, int x, int y) {
    if (this.stats[43] >= 0) {
      Animation animation;
      (animation = Counter.animations[1]).advanceCursor((short)this.stats[43], this.drawPos);
      if (this.drawPos[0] == 0 && this.drawPos[1] == 0) {
        this.stats[43] = -1;
      } else {
        animation.drawFrameDefault(graphics, this.stats[43], this.drawPos[0], x, y, false);
      } 
    } 
    // While stats[39] is 2, each paint records the current animation, frame, position and facing
    // into the ring, and all recorded poses are drawn, up to three; endBuff sets stats[39] back to
    // 0.
    if (this.stats[39] == 2) {
      this.trailCount = (byte)(this.trailCount + 1);
      this.bladeTrail[(this.trailIndex + 0)] = this.attrs[7];
      this.bladeTrail[(this.trailIndex + 1)] = this.animFrame[0];
      this.bladeTrail[(this.trailIndex + 2)] = this.attrs[8];
      this.bladeTrail[(this.trailIndex + 3)] = this.attrs[9];
      this.bladeTrail[(this.trailIndex + 4)] = this.attrs[15];
      this.trailIndex = (byte)(this.trailIndex + 5);
      if (this.trailIndex == this.bladeTrail.length)
        this.trailIndex = 0; 
      for (byte b = 0; b < this.bladeTrail.length; b += 5) {
        // Entries still -1 from clearBladeTrail are skipped; stored positions are in world
        // coordinates, so the camera offset is subtracted, and a recorded facing of 1 draws
        // flipped.
        if (this.bladeTrail[b] != -1)
          Counter.animations[this.attrs[6]].drawFrame(graphics, this.bladeTrail[b + 0], this.bladeTrail[b + 1], this.bladeTrail[b + 2] - Camera.getX(), this.bladeTrail[b + 3] - Camera.getY(), (this.bladeTrail[b + 4]) == 1, this.effectParams);
      } 
    } 
    // While flag 4096 is set, buffs are drawn before the body and so appear under it; otherwise
    // they are drawn after it.
    if (hasFlag(4096)) {
      drawBuffs(graphics, x, y);
    }
    super.paintAt(graphics, x, y);
    if (!hasFlag(4096)) {
      drawBuffs(graphics, x, y);
    }
    if (this.showRecoverFx) {
      Animation animation;
      (animation = Counter.animations[1]).advanceCursor((short)44, this.recoverFxPos);
      if (this.recoverFxPos[0] == 0 && this.recoverFxPos[1] == 0) {
        this.showRecoverFx = false;
      } else {
        animation.drawFrameDefault(graphics, 44, this.recoverFxPos[0], x, y, false);
      } 
    } 
    if (this.attrs[7] == 27) {
      Animation animation;
      (animation = Counter.animations[1]).advanceCursor((short)45, this.effectPos);
      animation.drawFrameDefault(graphics, 45, this.effectPos[0], x, y, false);
    } 
  }

  /**
   * Buff 3 also clears flag 4096 with a popup. The timer is set to 0, the five stored deltas are
   * subtracted from the stats they were added to, and stats[39] returns to 0, which stops the
   * blade trail.
   */
  public final void endBuff(int buff) {
    if (buff == 3 && hasFlag(4096)) {
      clearFlag(4096);
      addPopup(0, "Sự kết thúc của hiệu ứng bất khả chiến bại");
    } 
    if (this.buffTimers[buff] >= 0) {
      this.buffTimers[buff] = 0;
      this.stats[36] = this.stats[36] - this.buffStats[buff][4];
      this.stats[37] = this.stats[37] - this.buffStats[buff][3];
      this.stats[2] = this.stats[2] - this.buffStats[buff][2];
      this.stats[8] = this.stats[8] - this.buffStats[buff][0];
      this.stats[9] = this.stats[9] - this.buffStats[buff][1];
      this.stats[39] = 0;
    } 
  }
  
  /**
   * Called with the actor that hits the hero and returns true when the hit is taken. During skill
   * swings, state 5 with variant 3 to 6, the hero cannot be hit. In the listed states, unless flag
   * 4096 is set, a positive calcKnockback result is shown as a popup and the hero either enters
   * state 8 under flag 128 or takes the attacker's facing, records attackMode, engages, enters
   * state 6 and takes the attacker's modifiers. stats[44] grows by one, capped at stats[45], even
   * under flag 4096.
   */
  public final boolean attackActor(Actor attacker) {
    if (this.attrs[3] == 5 && (this.attackVariant == 3 || this.attackVariant == 4 || this.attackVariant == 5 || this.attackVariant == 6))
    {
      return false;
    }
    
    switch (this.attrs[3]) {
      case 0:
      case 1:
      case 3:
      case 5:
      case 9:
      case 12:
      case 13:
      case 14:
        if ((this.attrs[2] & 0x1000) != 4096) {
          int i;
          if ((i = calcKnockback(attacker.stats[8], this.stats[9])) > 0)
            addPopup(i, null); 
          if (hasFlag(128)) {
            setState((short)8);
          } else {
            this.direction = attacker.attrs[15];
            attackMode = (byte)attacker.getFrameTicks();
            if (attackMode == 2)
              System.out.println("22"); 
            engage(attacker, attackMode);
            setState((short)6);
            applyModifiers(attacker);
          } 
        } 
        this.stats[44]++;
        this.stats[44] = Math.min(this.stats[44], this.stats[45]);
        return true;
    } 
    return false;
  }

  /**
   * Bullets land only in states 0, 1, 3, 5, 9, 12, 13 and 14, and only while Counter.inputLocked
   * is false.
   */
  public final boolean attackPlayer(Bullet bullet) {
    if (this.attrs[3] != 0 && this.attrs[3] != 12 && this.attrs[3] != 1 && this.attrs[3] != 13 && this.attrs[3] != 14 && this.attrs[3] != 9 && this.attrs[3] != 3 && this.attrs[3] != 5) {
      return false;
    }
    
    if (Counter.inputLocked) return false; 
    return super.attackPlayer(bullet);
  }

  /**
   * Applies the swapped redirection, gives state 5 a fresh effect-45 cursor and sets the move
   * type: 100 for skill swings with variant 3 or more, 50 otherwise, while state 8 keeps the
   * current one. Every call clears charging and sets stateChanged.
   */
  public final void setState(short state) {
    if (this.swapped)
      switch (state) {
        case 0:
          state = 12;
          break;
        case 1:
          state = 13;
          break;
        case 9:
          state = 14;
          break;
      }  
    if (state == 5)
      this.effectPos = new short[2]; 
    if (state == 5 && this.attackVariant >= 3) {
      setMoveType((short)100);
    } else if (state != 8) {
      setMoveType((short)50);
    } 
    super.setState(state);
    this.charging = false;
    this.stateChanged = true;
  }

  /**
   * The frame group is attackVariant in state 5, attackSlot in state 6, comboCount in state 15 and
   * 0 elsewhere, and the frame is read at (group << 2) + facing.
   */
  public final void onStateChanged() {
    int i = 0;
    switch (this.attrs[3]) {
      case 5:
        i = this.attackVariant;
        break;
      case 6:
        i = this.attackSlot;
        break;
      case 15:
        i = this.comboCount;
        break;
    } 
    if (!disabled)
      super.setAnim(frameTable[this.attrs[3]][(i << 2) + this.attrs[15]]); 
  }
  /**
   * Each tick lowers skill cooldowns, then, unless flag 128 or 256 is set, runs regen, clears
   * nextAction and reads input, skipping input when attrs[2] has 0x2000 or statusFlags[2] is set.
   * When super.update returns true the tick is done; states 9 to 12 return true after their
   * handler, and every other state returns false.
   */
  public final boolean update() {
    for (byte b1 = 0; b1 < this.skillCooldowns.length; b1++) {
      if (this.skillCooldowns[b1] > 0)
        this.skillCooldowns[b1] = this.skillCooldowns[b1] - 1; 
    } 
    if (!hasFlag(128) && !hasFlag(256)) {
      tickRegen();
      this.nextAction = -1;
      if ((this.attrs[2] & 0x2000) != 8192 && 
        !this.statusFlags[2])
        chooseAction(); 
    } 
    if (super.update()) return true;
    
    switch (this.attrs[3]) {
      case 9:
        actionHit();
        return true;
      case 10:
        actionLeft();
        return true;
      case 11:
        actionRight();
        return true;
      case 12:
        stateIdle();
        return true;
      case 13:
        stateWalk();
        break;
      case 14:
        actionHit();
        break;
      case 15:
        actionSkillStep();
        break;
      case 16:
        actionDead();
        break;
    } 
    return false;
  }
  
  /**
   * At the animation wrap it switches to the swapped set and enters state 0, which setState turns
   * into 12; actionRight does the reverse and lands in plain state 0.
   */
  public final void actionLeft() {
    if (isFrameZero()) {
      this.swapped = true;
      setState((short)0);
    } 
  }
  public final void actionRight() {
    if (isFrameZero()) {
      this.swapped = false;
      setState((short)0);
    } 
  }
  /**
   * While disabled only walking gets through, since action 3 also tests disabled below. Action 2
   * enters state 9, and actions 3, 5, 6, 7 and 10 start state 5 with variants 0, 3, 4, 5 and 6,
   * all blocked by flag 16384. Skill swings use variant = skill index + 3, which getAttackRange
   * relies on.
   */
  public final void stateIdle() {
    if (this.nextTarget != -1 && this.attrs[15] != this.nextTarget)
      setDirection(this.nextTarget); 
    if (disabled && this.nextAction != 1 && this.nextAction != 3)
    {
      this.nextAction = -1;
    }
    switch (this.nextAction) {
      case 1:
        setState((short)1);
        return;
      case 2:
        setState((short)9);
        return;
      case 3:
        if (!hasFlag(16384) && !disabled) {
          this.attackVariant = 0;
          setState((short)5);
          return;
        } 
        break;
      case 5:
        if (!hasFlag(16384) && !disabled) {
          this.attackVariant = 3;
          setState((short)5);
          return;
        } 
        break;
      case 6:
        if (!hasFlag(16384) && !disabled) {
          this.attackVariant = 4;
          setState((short)5);
          return;
        } 
        break;
      case 7:
        if (!hasFlag(16384) && !disabled) {
          this.attackVariant = 5;
          setState((short)5);
          return;
        } 
        break;
      case 10:
        if (!hasFlag(16384) && !disabled) {
          this.attackVariant = 6;
          setState((short)5);
        } 
        break;
    } 
  }
  /**
   * With no action it returns to idle; turning and one movement step follow only if the state is
   * still 1 or 13.
   */
  public final void stateWalk() {
    switch (this.nextAction) {
      case -1:
        setState((short)0);
        break;
      case 3:
        if (!hasFlag(16384)) {
          this.attackVariant = 0;
          setState((short)5);
        } 
        break;
    } 
    if (this.attrs[3] != 1 && this.attrs[3] != 13) {
      return;
    }
    if (this.nextTarget != -1 && this.attrs[15] != this.nextTarget)
    {
      setDirection(this.nextTarget);
    }
    tryMove(this.attrs[15]);
  }
  /**
   * Counts stateTimer, starts an attack on action 3, turns to the requested facing and goes idle
   * at the wrap when no action is queued. While canFinishAnim holds, it moves by the animation's
   * speed, and on a flagged frame hitNearby runs and stateChanged records whether it landed.
   */
  public final void actionHit() {
    this.stateTimer++;
    switch (this.nextAction) {
      case 3:
        if (!hasFlag(16384)) {
          this.attackVariant = 0;
          setState((short)5);
        } 
        break;
    } 
    if (this.nextTarget != -1 && this.attrs[15] != this.nextTarget)
    {
      setDirection(this.nextTarget);
    }
    if (this.nextAction == -1 && isFrameZero())
      setState((short)0); 
    if (canFinishAnim()) {
      moveByAnimSpeed();
      if (hasFrameFlag1()) {
        this.stateChanged = hitNearby();
      }
    } 
    if (this.attrs[3] != 9 && this.attrs[3] != 14) {
      return;
    }
  }
  public final void stateReturn() {
    stateReturnStep();
  }

  /**
   * Handler for the swing: disabled cancels chaining, and while stateChanged is false the frame's
   * event value is added to animFrame[1]. At the wrap in state 5, charging moves on to the next
   * variant and restarts state 5; otherwise stateChanged is set, turnEnd cleared and the hero goes
   * idle.
   */
  public final void stateStrike() {
    this.stateTimer++;
    if (disabled) {
      this.nextAction = -1;
    }
    if (this.nextAction == 4 && !hasFlag(16384)) {
      this.charging = true;
    }
    if (!this.stateChanged && getFrameEvent() > 0) {
      this.animFrame[1] += getFrameEvent();
    }
    if (canFinishAnim()) {
      moveByAnimSpeed();
      if (hasFrameFlag1())
        this.stateChanged = hitNearby(); 
    } 
    if (this.attrs[3] != 5)
      return; 
    // chooseAction queues action 4 only in variants 0 and 1, so plain swings chain at most 0, 1,
    // 2.
    if (this.charging) {
      if (isFrameZero()) {
        this.attackVariant++;
        setState((short)5);
      } 
    } else if (isFrameZero()) {
      this.stateChanged = true;
      if (this.turnEnd) this.turnEnd = false; 
      setState((short)0);
    } 
  }
  /**
   * Attack mode 2 moves with moveUntilStop and any other mode with moveByStep; at the wrap an
   * attackSlot of 0 goes idle, any other goes to state 16, and both counters reset.
   */
  public final void stateHurt() {
    switch (attackMode) {
      case 2:
        moveUntilStop();
        break;
      default:
        moveByStep();
        break;
    } 
    if (isFrameZero()) {
      if (this.attackSlot == 0) {
        setState((short)0);
      } else {
        setState((short)16);
      } 
      this.attackSlot = 0;
      this.attackVariant = 0;
    } 
  }
  
  public final void actionDead() {
    if (isFrameZero()) {
      setState((short)0);
    }
  }

  public final void actionSkillStep() {
    if (this.skipTick) {
      this.skipTick = false;
      return;
    } 
    
    // Number of four-frame groups in the current state's row; a row of 8 entries gives 2.
    int i = frameTable[this.attrs[3]].length >> 2;

    // While the skill key is held, each wrap advances comboCount and its frame group; reaching the
    // group count fires skillId with attackLevel 2. Here skill ids 5, 6 and 7 start variants 2, 3
    // and 4.
    if (KeyInput.isDown(this.skillKey)) {
      if (isFrameZero()) {
        this.comboCount++;
        if (this.comboCount >= i) {
          this.attackLevel = 2;
          this.nextAction = (short)this.skillId;
          this.nextTarget = this.attrs[15];
          switch (this.nextAction) {
            case 5:
              if (!hasFlag(16384) && !disabled) {
                this.attackVariant = 2;
                setState((short)5);
              } 
              break;
            case 6:
              if (!hasFlag(16384) && !disabled) {
                this.attackVariant = 3;
                setState((short)5);
              } 
              break;
            case 7:
              if (!hasFlag(16384) && !disabled) {
                this.attackVariant = 4;
                setState((short)5);
              } 
              break;
          } 
          return;
        } 
        super.setAnim(frameTable[this.attrs[3]][(this.comboCount << 2) + this.attrs[15]]);
        return;
      } 
    } else {
      // On release attackLevel is 1 with no combo step and 2 after one or two steps.
      if (this.comboCount == 0) {
        this.attackLevel = 1;
      } else if (this.comboCount == 1) {
        this.attackLevel = 2;
      } else if (this.comboCount == 2) {
        this.attackLevel = 2;
      } 

      this.nextAction = (short)this.skillId;
      this.nextTarget = this.attrs[15];
      
      // With no combo step the skill waits for the wrap; after any step it fires at once.
      if (this.comboCount == 0 && isFrameZero() || this.comboCount != 0) {
        switch (this.nextAction) {
          case 5:
            if (!hasFlag(16384) && !disabled) {
              this.attackVariant = 2;
              setState((short)5);
              return;
            } 
            break;
          case 6:
            if (!hasFlag(16384) && !disabled) {
              this.attackVariant = 3;
              setState((short)5);
              return;
            } 
            break;
          case 7:
            if (!hasFlag(16384) && !disabled) {
              this.attackVariant = 4;
              setState((short)5);
            } 
            break;
        } 
      } 
    } 
  }

  /**
   * Loops while stats[10] reaches stats[26] and stats[26] is above 0, the second test keeping a
   * zero threshold from looping forever. Each pass spends the threshold, counts stats[27] and
   * raises the level up to 45: at level 1 with 25 experience it spends 10 to reach level 2, then
   * 15 to reach level 3, then stops at 0 below 20 and returns 3. Returns -1 when no level is
   * gained.
   */
  public final int checkLevelUp() {
    short s = -1;
    for (; this.stats[10] >= this.stats[26] && this.stats[26] > 0; 
      this.stats[27]++) {
      this.stats[10] = this.stats[10] - this.stats[26];
      if ((s = (short)this.stats[0]) < 45) {
        s++;
        addPopup(0, "Tăng lên" + s + "Cấp");
        this.showRecoverFx = true;
      } else {
        addPopup(0, "Tăng lên 45 đánh giá");
      } 
      // At level 45, s stays 45, so setLevel removes and re-adds the same amounts while the
      // experience is still spent.
      setLevel(s, false);
      this.showRecoverFx = true;
    } 
    return s;
  }

  /**
   * Level L adds (L-1)*5+30 to stats[8] and (L-1)*4+10 to stats[9] and needs (L-1)*5+10
   * experience; the non-initial path first removes the current level's amounts. Going from 3 to 4
   * subtracts 40 and 18, adds 45 and 22 and needs 25. Both paths refill stats[4] and stats[6], and
   * the initial one also sets their maximums to 400 and 200.
   */
  public final void setLevel(short level, boolean initial) {
    short s = (short)(level - 1);
    if (!initial) {
      int i = this.stats[0] - 1;
      this.stats[8] = this.stats[8] - (i * 5 + 30);
      this.stats[9] = this.stats[9] - (i * 4 + 10);
    } else {
      this.stats[4] = this.stats[5] = 400;
      this.stats[6] = this.stats[7] = 200;
    } 
    this.stats[8] = this.stats[8] + (s * 5 + 30);
    this.stats[9] = this.stats[9] + (s * 4 + 10);
    this.stats[26] = s * 5 + 10;
    this.stats[0] = s + 1;
    this.stats[4] = this.stats[5];
    this.stats[6] = this.stats[7];
  }

  /**
   * Tests the hero's frame rectangle against each active actor that has flag 8, class flag bit 1
   * and neither flag 128 nor 256, and returns true if any of them accepted the hit. A Pet gets the
   * overlap as its bounds box, and a target that has flag 128 after the hit adds 5 to stats[44],
   * capped at stats[45].
   */
  public final boolean hitNearby() {
    short[] arrayOfShort1 = getFrameRect();
    boolean bool = false;
    Actor actor;
    for (int i = 0; i < Counter.activeCount; i++) {
      if ((actor = Counter.actors[Counter.activeIdx[i]]) != null && 
        actor.hasFlag(8) && (
        Counter.classFlags[actor.attrs[0]] & 0x1) == 1 && 
        !actor.hasFlag(128) && 
        !actor.hasFlag(256)) {
        short[] arrayOfShort2;
        // A rectangle whose first value equals its third or whose second equals its fourth has no
        // area and cannot be hit.
        boolean bool1 = ((arrayOfShort2 = actor.getFrameRectOffset())[0] != arrayOfShort2[2] && arrayOfShort2[1] != arrayOfShort2[3]);
        if (bool1 && 
            Util.rectsIntersect(arrayOfShort1, arrayOfShort2) && 
            Util.isPointInRect(actor.getX(), actor.getY(), Camera.viewRect) && 
            actor.attackActor(this)) {
          bool = true;
          if (actor instanceof Pet) {
            actor.setBoundsBox(Util.intersectRects(arrayOfShort1, arrayOfShort2));
          }
          if (actor.hasFlag(128)) {
            this.stats[44] += 5;
            this.stats[44] = Math.min(this.stats[44], this.stats[45]);
          } 
        }  
      } 
    } 
    return bool;
  }

  /**
   * Maps key bits 1, 2, 4 and 8 to facings 2, 3, 0 and 1. In states 0 and 12 a tap queues action
   * 2, a held key walks (action 2 in state 12), and a key only pressed in the mask turns without
   * acting. States 1 and 13 attack on mask 128 or 16384 and otherwise walk.
   */
  private void chooseAction() {
    this.nextAction = -1;
    this.nextTarget = -1;
    int j = findSkillSlot();
    switch (this.attrs[3])
    { case 0:
      case 12:
        if (KeyInput.isPressedMask(16384)) {
          this.nextAction = 3;
          this.nextTarget = this.attrs[15];
          break;
        } 
        if (KeyInput.isTapped(1)) {
          this.nextAction = 2;
          this.nextTarget = 2; break;
        } 
        if (KeyInput.isTapped(2)) {
          this.nextAction = 2;
          this.nextTarget = 3; break;
        } 
        if (KeyInput.isTapped(4)) {
          this.nextAction = 2;
          this.nextTarget = 0; break;
        } 
        if (KeyInput.isTapped(8)) {
          this.nextAction = 2;
          this.nextTarget = 1; break;
        } 
        if (KeyInput.isDown(1)) {
          if (this.attrs[3] == 12) {
            this.nextAction = 2;
            this.nextTarget = 2; break;
          } 
          this.nextAction = 1;
          this.nextTarget = 2; break;
        } 
        if (KeyInput.isDown(2)) {
          if (this.attrs[3] == 12) {
            this.nextAction = 2;
            this.nextTarget = 3; break;
          } 
          this.nextAction = 1;
          this.nextTarget = 3; break;
        } 
        if (KeyInput.isDown(4)) {
          if (this.attrs[3] == 12) {
            this.nextAction = 2;
            this.nextTarget = 0; break;
          } 
          this.nextAction = 1;
          this.nextTarget = 0; break;
        } 
        if (KeyInput.isDown(8)) {
          if (this.attrs[3] == 12) {
            this.nextAction = 2;
            this.nextTarget = 1; break;
          } 
          this.nextAction = 1;
          this.nextTarget = 1; break;
        } 
        if (KeyInput.isPressedMask(1)) {
          this.nextTarget = 2; break;
        } 
        if (KeyInput.isPressedMask(2)) {
          this.nextTarget = 3; break;
        } 
        if (KeyInput.isPressedMask(4)) {
          this.nextTarget = 0; break;
        } 
        if (KeyInput.isPressedMask(8)) {
          this.nextTarget = 1; break;
        } 
        // The quick-key skill is tried only when none of the checks above matched.
        if (j >= 0) trySkill(j); 
        break;
      case 1:
      case 13:
        if (KeyInput.isPressedMask(128) || 
          KeyInput.isPressedMask(16384)) {
          this.nextAction = 3;
          this.nextTarget = this.attrs[15]; break;
        } 
        if (KeyInput.isDown(1)) {
          this.nextAction = 1;
          this.nextTarget = 2; break;
        } 
        if (KeyInput.isDown(2)) {
          this.nextAction = 1;
          this.nextTarget = 3; break;
        } 
        if (KeyInput.isDown(4)) {
          this.nextAction = 1;
          this.nextTarget = 0; break;
        } 
        if (KeyInput.isDown(8)) {
          this.nextAction = 1;
          this.nextTarget = 1; break;
        } 
        if (j >= 0) trySkill(j); 
        break;
      case 5:
        // Action 4 is queued only from variants 0 and 1; variants 0 to 2 may also turn mid-swing.
        if (KeyInput.isPressedMask(16384) && (this.attackVariant == 0 || this.attackVariant == 1)) {
          this.nextAction = 4;
          this.nextTarget = this.attrs[15];
        } 
        if (this.attackVariant == 0 || this.attackVariant == 1 || this.attackVariant == 2)
        {
          if (KeyInput.isPressedMask(1)) { this.nextTarget = 2; }
          else if (KeyInput.isPressedMask(2)) { this.nextTarget = 3; }
          else if (KeyInput.isPressedMask(8)) { this.nextTarget = 1; }
          else if (KeyInput.isPressedMask(4)) { this.nextTarget = 0; }
           
          // turn without resetting the current animation frame
          if (this.attrs[15] != this.nextTarget && this.nextTarget != -1) {
            short s1 = this.animFrame[1];
            short s2 = this.animFrame[0];
            setDirection(this.nextTarget);
            this.animFrame[1] = s1;
            this.animFrame[0] = s2;
          }  break;
        }  break;
    }
    // Key 16 cycles Counter.displayMode between 0 and 1 in every state: mode 0 clears compactView
    // and mode 1 sets it.
    if (KeyInput.isPressedMask(16)) {
      Counter.displayMode++;
      if (Counter.displayMode > 1) Counter.displayMode = 0; 
      switch (Counter.displayMode) {
        case 0:
          Counter.altView = false;
          Counter.compactView = false;
          return;
        case 1:
          Counter.altView = false;
          Counter.compactView = true;
          break;
      } 
    } 
  }
  /**
   * Checks run in order: availability, flag 16384, cooldown, weapon match and cost. Skill 0 is
   * paid from stats[44] and the others from stats[6], at once, before the swing starts. The
   * cooldown is parameter 13 times 1000 / frameMillis with integer division, so 3 with frameMillis
   * 50 gives 60 ticks and with 60 gives 48.
   */
  private void trySkill(int skill) { if (!SkillTable.isAvailable(skill)) return; 
    if (hasFlag(16384)) {
      addPopup(-1, "Các bản đồ hiện tại không thể tấn công");
    }
    if (hasFlag(16384)) {
      return;
    }
    if (this.skillCooldowns[skill] > 0) {
      addPopup(-1, "Kỹ năng là không sẵn sàng");
      return;
    } 

    // The skill's weapon group is skill / 4, so skills 0 to 3 all give 0.
    if (skill / 4 != getWeaponType()) {
      addPopup(-1, "Không thể sử dụng kỹ năng này");
      return;
    } 
    if (skill == 0 && this.stats[44] < SkillTable.getCost((byte)skill)) {
      addPopup(0, "Sự tức giận ít hơn");
      return;
    } 
    if (skill != 0 && this.stats[6] < SkillTable.getCost((byte)skill)) {
      addPopup(0, "Thiếu ma thuật");
      return;
    } 
    this.cooldown = (short)(int)(SkillTable.getParam((byte)skill, 13) * (1000L / Counter.frameMillis));

    this.nextTarget = this.attrs[15];
    switch (skill) {
      case 0:
        this.nextAction = 5;
        this.stats[44] = this.stats[44] - SkillTable.getCost((byte)skill);
        break;
      case 1:
        this.nextAction = 6;
        this.stats[6] = this.stats[6] - SkillTable.getCost((byte)skill);
        break;
      case 2:
        this.nextAction = 7;
        this.stats[6] = this.stats[6] - SkillTable.getCost((byte)skill);
        break;
      case 3:
        this.nextAction = 10;
        this.stats[6] = this.stats[6] - SkillTable.getCost((byte)skill);
        break;
    } 
    this.skillCooldowns[skill] = this.cooldown;
  }
  /**
   * Under fastMode 30 experience becomes 60; checkLevelUp may then raise several levels at once.
   */
  public final void gainExp(Actor defeated) {
    int i = defeated.stats[10];
    if (fastMode) i <<= 1; 
    this.stats[10] = this.stats[10] + i;
    checkLevelUp();
  }
  /**
   * Writes attrs, stats, the tick counter, the bag, inventory, extra and equipment stores, an
   * effectParams marker (1 and the array, or -1), the learned-skill table, state countdowns, state
   * owner ids (-1 for none), each status flag with its timer and value, the four buff arrays,
   * skill cooldowns and disabled. load reads the same sequence, so a change must be made in both.
   */
  public final void save(DataOutputStream out) throws Exception {
    Util.writeShortArray(this.attrs, out);
    Util.writeIntArray(this.stats, out);
    out.writeInt(this.tickCount2);
    saveItems(bagItems, out);
    saveItems(invItems, out);
    saveItems(extraItems, out);
    saveItems(this.equipSlots, out);
    if (this.effectParams != null) {
      out.writeByte(1);
      Util.writeShortArray(this.effectParams, out);
    } else {
      out.writeByte(-1);
    } 
    Util.writeShortMatrix(SkillTable.learnedData, out);
    Util.writeIntArray(stateIds, out);
    for (byte b = 0; b < stateOwners.length; b++) {
      if (stateOwners[b] != null) {
        out.writeShort((stateOwners[b]).id);
      } else {
        out.writeShort(-1);
      } 
    } 
    for (byte b1 = 0; b1 < this.statusFlags.length; b1++) {
      out.writeBoolean(this.statusFlags[b1]);
      out.writeInt(this.statusTimers[b1]);
      out.writeShort(this.statusValues[b1]);
    } 
    Util.writeShortMatrix(this.buffPos, out);
    Util.writeShortArray(this.buffTimers, out);
    Util.writeShortArray(this.buffCooldowns, out);
    Util.writeShortMatrix(this.buffStats, out);
    Util.writeIntArray(this.skillCooldowns, out);
    out.writeBoolean(disabled);
  }
  /**
   * Each entry writes tag 0 for empty, tag 1 with the id and own data for a Skill, or tag 2
   * likewise for an Item; Skill is tested first.
   */
  public final void saveItems(Object[] items, DataOutputStream out) throws Exception {
    for (byte b = 0; b < items.length; b++) {
      Object object = items[b];
      if (object != null) {
        if (object instanceof Skill) {
          out.writeByte(1);
          out.writeShort(((Skill)object).id);
          ((Skill)object).write(out); continue;
        } 
        if (object instanceof Item) {
          out.writeByte(2);
          out.writeShort(((Item)object).id);
          ((Item)object).write(out);
        } 
        continue;
      } 
      out.writeByte(0);
    } 
  }
  
  /**
   * Items are read into the existing static arrays and equipSlots in place, so their lengths must
   * match the save, and the status loop uses the current statusFlags length. A negative marker
   * leaves effectParams as it is. clearStates empties the owners before the saved ids recreate
   * them.
   */
  public final void load(DataInputStream in) throws Exception {
    this.attrs = Util.readShortArray(in);
    this.stats = Util.readIntArray(in);
    this.tickCount2 = in.readInt();
    loadItems(bagItems, in);
    loadItems(invItems, in);
    loadItems(extraItems, in);
    loadItems(this.equipSlots, in);
    if (in.readByte() >= 0) this.effectParams = Util.readShortArray(in); 
    SkillTable.learnedData = Util.readShortMatrix(in);
    clearStates();
    stateIds = Util.readIntArray(in);
    for (byte b = 0; b < stateOwners.length; b++) {
      short s;
      if ((s = in.readShort()) >= 0) {
        stateOwners[b] = Skill.create(s);
      } else {
        stateOwners[b] = null;
      } 
    } 
    for (byte b1 = 0; b1 < this.statusFlags.length; b1++) {
      this.statusFlags[b1] = in.readBoolean();
      this.statusTimers[b1] = in.readInt();
      this.statusValues[b1] = in.readShort();
    } 
    this.buffPos = Util.readShortMatrix(in);
    this.buffTimers = Util.readShortArray(in);
    this.buffCooldowns = Util.readShortArray(in);
    this.buffStats = Util.readShortMatrix(in);
    this.skillCooldowns = Util.readIntArray(in);
    disabled = in.readBoolean();
  }
  /**
   * Recreates each object from its id and then reads its data; an unknown tag leaves the entry
   * unchanged.
   */
  public final void loadItems(Object[] items, DataInputStream in) throws Exception {
    for (byte b = 0; b < items.length; b++) {
      Skill skill;
      Item item;
      switch (in.readByte()) {
        case 0:
          items[b] = null;
          break;
        case 1:
          skill = Skill.create(in.readShort());
          skill.read(in);
          items[b] = skill;
          break;
        case 2:
          item = Item.create(in.readShort());
          item.read(in);
          items[b] = item;
          break;
      } 
    }
  }
  /**
   * -1 marks unused trail entries, which paintAt skips.
   */
  private void clearBladeTrail() {
    for (byte b = 0; b < this.bladeTrail.length; b++) {
      this.bladeTrail[b] = -1;
    }
  }
  public final boolean canSwitchSkill() {
    switch (this.attrs[3]) {
      case 0:
      case 1:
      case 3:
      case 4:
      case 9:
      case 12:
      case 13:
      case 14:
        return true;
    } 
    return false;
  }
  /**
   * Skill swings (variant 3 or more) use parameter 11 of skill variant - 3, so variant 5 reads
   * skill 2; other swings use stats[8].
   */
  public final int getAttackRange() {
    if (this.attackVariant >= 3) return SkillTable.getParam((byte)(this.attackVariant - 3), 11); 
    return this.stats[8];
  }

  public final void clearStates() {
    for (byte b = 0; b < stateIds.length; b++)
    {
      clearState(b);
    }
  }

  /**
   * Out-of-range indexes are ignored.
   */
  public final void clearState(int index) {
    if (index < 0 || index >= stateIds.length)
      return; 
    stateIds[index] = 0;
    stateOwners[index] = null;
  }

  public final void tickStates() {
    for (byte b = 0; b < stateIds.length; b++) {
      if (stateIds[b] > 0) {
        stateIds[b] = stateIds[b] - 1;
        if (stateIds[b] == 0) {
          stateOwners[b].expire();
          stateOwners[b] = null;
        } 
      } 
    } 
  }

  /**
   * Slot -1 takes the first free entry. Returns 0 when placed, recording the slot on the Skill or
   * Item so removeItem can find it later, 1 when the slot is taken or the store is full, and -1
   * for null.
   */
  public final byte addItemTo(Object[] items, Object item, int slot) {
    if (item != null) {
      if (slot != -1) {
        if (items[slot] == null) {
          items[slot] = item;
          if (item instanceof Skill) {
            ((Skill)item).slot = (short)slot;
          } else if (item instanceof Item) {
            ((Item)item).slot = (short)slot;
          } 
          return 0;
        } 
        return 1;
      } 
      for (byte b = 0; b < items.length; b++) {
        if (items[b] == null) {
          items[b] = item;
          if (item instanceof Skill) {
            ((Skill)item).slot = (short)b;
          } else if (item instanceof Item) {
            ((Item)item).slot = (short)b;
          } 
          return 0;
        } 
      } 
      return 1;
    } 
    return -1;
  }

  /**
   * A Skill also loses its quick-slot binding; an Item is only cleared.
   */
  public final void removeAt(Object[] items, int slot) {
    if (items[slot] instanceof Skill) {
      ((Skill)items[slot]).slot = -1;
      if (((Skill)items[slot]).quickSlot != -1)
        quickSlots[((Skill)items[slot]).quickSlot] = -1; 
    } 
    items[slot] = null;
  }

  /**
   * Uses the slot stored on the object, so the object must sit at that slot in items; any other
   * type is logged and nothing is removed.
   */
  public final void removeItem(Object[] items, Object item) {
    int i = 0;
    if (item instanceof Skill) {
      i = ((Skill)item).slot;
    } else if (item instanceof Item) {
      i = ((Item)item).slot;
    } else {
      System.out.println("error >> deleteFromBasket(Object[] goods,Object obj)想删除一个不知道什么类型的东西");
      return;
    } 
    if (items[i] instanceof Skill) {
      ((Skill)items[i]).slot = -1;
      if (-1 != ((Skill)items[i]).quickSlot)
        quickSlots[((Skill)items[i]).quickSlot] = -1; 
    } 
    items[i] = null;
  }

  /**
   * Removes stacks of the type in slot order until count is covered: needing 5 from stacks of 3
   * and 4 removes the first and leaves the second with 2. With too little in total, every stack
   * goes. The partial stack is re-added at the first free slot, where it may move, and its quick
   * slot is bound again because removeItem cleared it.
   */
  public final void removeQty(int type, int count) {
    Skill[] arrayOfSkill = null;
    if ((arrayOfSkill = findInvItems(new short[] { (short)type }, true)) == null || 
      arrayOfSkill.length <= 0) {
      return;
    }
    byte b;
    for (b = 0; b < arrayOfSkill.length; b++) {
      count -= arrayOfSkill[b].count;
      if (count < 0) {
        // this stack had more than needed; keep the rest
        arrayOfSkill[b].count = (short)(-count);
        removeItem(invItems, arrayOfSkill[b]);
        addItemTo(invItems, arrayOfSkill[b], -1);
        if (arrayOfSkill[b].quickSlot != -1)
          quickSlots[arrayOfSkill[b].quickSlot] = arrayOfSkill[b].id; 
        break;
      } 
      removeItem(invItems, arrayOfSkill[b]);
      if (count == 0)
        break; 
    } 
  }

  /**
   * Equipment slots are left as they are.
   */
  public final void clearAllItems() {
    byte b;
    for (b = 0; b < invItems.length; b = (byte)(b + 1))
      invItems[b] = null; 
    for (b = 0; b < bagItems.length; b = (byte)(b + 1))
      bagItems[b] = null; 
    for (b = 0; b < extraItems.length; b = (byte)(b + 1))
      extraItems[b] = null; 
  }
  /**
   * The byte counter holds counts up to 127; the stores here have 60 entries.
   */
  public final int countEmptySlots(Object[] items) {
    byte b1 = 0;
    for (byte b2 = 0; b2 < items.length; ) {
      if (items[b2] == null) b1++; 
      b2 = (byte)(b2 + 1);
    } 
    return b1;
  }
  
  /**
   * An out-of-range index is logged and returns null, the same as an empty slot.
   */
  public final Object getItemAt(Object[] items, int slot) {
    if (slot < 0 || slot >= items.length) {
      System.out.println("error>> 通过索引获取物品的时候索引出界");
      return null;
    } 
    return items[slot];
  }
  
  public static final void initSkillSlots() {
    slotRects = new short[4][4];
    for (byte b = 0; b < slotRects.length; b = (byte)(b + 1))
      slotRects[b] = Renderer.getBounds(10, 6 + b); 
  }
  /**
   * Writes the quickOrder array, then one short per quick slot with -1 for empty; loadQuickSlots
   * reads the same layout into the fixed four-entry quickSlots.
   */
  public final void saveQuickSlots(DataOutputStream out) throws Exception {
    Util.writeIntArray(quickOrder, out);
    byte b; for (b = 0; b < quickSlots.length; b++) {
      if (quickSlots[b] != -1) {
        out.writeShort(quickSlots[b]); continue;
      } 
      out.writeShort(-1);
    } 
  }
  public final void loadQuickSlots(DataInputStream in) throws Exception {
    quickOrder = Util.readIntArray(in);
    byte b;
    for (b = 0; b < quickSlots.length; b++) {
      quickSlots[b] = in.readShort();
    } 
  }
  
  /**
   * With mask 32 pressed and quickOrder[1] at 2 it returns 2; unbound keys are skipped, and -1
   * means no bound key is pressed.
   */
  public final int findSkillSlot() {
    byte b = 0;
    for (b = 0; b < skillKinds.length; b++) {
      if (KeyInput.isPressedMask(skillKinds[b]) && quickOrder[b] >= 0) {
        return quickOrder[b];
      }
    } 
    return -1;
  }
  /**
   * Item slots show the total stack count and are darkened at 0; skill keys draw icon 2500 +
   * skill, shade the remaining cooldown and add an overlay when skill / 5 differs from the weapon
   * type. The clip is reset to 240 by 320 at the end.
   */
  public final void drawQuickSlots(Graphics graphics) {
    byte b;
    for (b = 0; b < quickSlots.length; b++) {
      if (quickSlots[b] != -1) {
        short s = (short)sumInvCountById(quickSlots[b]);
        Skill skill = Skill.create(quickSlots[b]);
        skill.count = s;
        skill.draw(graphics, slotRects[b], true, false);
        if (s <= 0)
          Util.fillQuad(graphics, slotRects[b][0], slotRects[b][1], slotRects[b][2], slotRects[b][3], -1610612736); 
      } 
    } 
    for (b = 0; b < quickOrder.length; b++) {
      if (quickOrder[b] != -1 && SkillTable.isAvailable(quickOrder[b])) {
        Renderer.drawCentered(graphics, 2500 + quickOrder[b], slotRects[b]);
        if (this.skillCooldowns[quickOrder[b]] > 0) {
          int i;
          // The full cooldown in ticks is recomputed as in trySkill; a value of 0 or less skips
          // shading, since it divides below.
          if ((i = (int)(SkillTable.getParam(quickOrder[b], 13) * (1000L / Counter.frameMillis))) <= 0)
            continue; 
          // A slot 24 high has an inner height of 20; with a full cooldown of 60 and 15 left, the
          // bar is 20*15/60 = 5 high and starts at y + 2 + 20 - 5 = y + 17.
          int j = this.skillCooldowns[quickOrder[b]];
          // shade the remaining cooldown from the bottom up
          Util.fillRectArray(graphics, new short[] { (short)(slotRects[b][0] + 2), (short)(slotRects[b][1] + 2 + (slotRects[b][3] - 4) - (slotRects[b][3] - 4) * j / i), (short)(slotRects[b][2] - 4), (short)((slotRects[b][3] - 4) * j / i) }, -1879048192);
        } 
        if (quickOrder[b] / 5 != getWeaponType()) {
          Util.fillRectArray(graphics, slotRects[b], -2130706433);
        }
      } 
    } 
    graphics.setClip(0, 0, 240, 320);
  }
  /**
   * paintAt calls this, so buff timers fall once per paint: each active buff draws its effect and
   * counts down, and at 0 the trail is cleared and endBuff undoes its stats. Buff cooldowns also
   * count down here.
   */
  public final void drawBuffs(Graphics graphics, int x, int y) {
    byte b1;
    for (b1 = 0; b1 < this.buffTimers.length; b1++) {
      if (this.buffTimers[b1] > 0) {
        if (buffEffectIds[b1] != -1) {
          Animation animation;
          (animation = Counter.animations[1]).advanceCursor(buffEffectIds[b1], this.buffPos[b1]);
          animation.drawFrameDefault(graphics, buffEffectIds[b1], this.buffPos[b1][0], x, y, false);
        } 
        this.buffTimers[b1] = (short)(this.buffTimers[b1] - 1);
        if (this.buffTimers[b1] == 0) {
          clearBladeTrail();
          endBuff(b1);
        } 
      } 
    } 
    for (b1 = 0; b1 < this.buffCooldowns.length; b1++) {
      if (this.buffCooldowns[b1] > 0)
        this.buffCooldowns[b1] = (short)(this.buffCooldowns[b1] - 1); 
    } 
  }

  /**
   * For each buff 0 to 3, ends it if it is active and the equipped count is not listed in its
   * slotTypes row.
   */
  private void updateSkillTargets() {
    int i = countEquipped(this.equipSlots);
    for (byte b1 = 0; b1 < slotTypes.length; b1++) {
      boolean bool = false;
      for (byte b2 = 0; b2 < (slotTypes[b1]).length; b2++) {
        if (i == slotTypes[b1][b2])
          bool = true; 
      } 
      if (!bool && this.buffTimers[b1] > 0)
        endBuff(b1); 
    } 
  }
}

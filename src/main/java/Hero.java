import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hero
  extends Actor
{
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

  public int tickCount2;
  
  private short nextAction;
  
  private short nextTarget;
  public boolean showRecoverFx;
  public short[] recoverFxPos = new short[2];

  public boolean pendingHit;

  public static boolean disabled = false;

  public static boolean fastMode = false;
  
  public Item[] equipSlots = new Item[6];

  public static final short[] bagOrder = new short[] { 7, 0, 6, 1, 2, 4, 3, 5 };
  
  public static short[] levelCosts = new short[] { 1, 1, 1, 1, 1 };

  private short[] drawPos = new short[2];

  public short[] effectPos = new short[2];

  private boolean swapped = false;
  
  public boolean charging = false;

  public int comboCount;
  
  public int skillKey;
  
  public int skillId;
  
  public boolean skipTick;
  
  public int attackLevel;
  
  public boolean turnEnd;

  // Ring buffer of three recorded frames, five values each
  private short[] bladeTrail = new short[15];
  private byte trailIndex;
  private byte trailCount;

  private static int[] stateIds = new int[5];
  
  private static Skill[] stateOwners = new Skill[5];

  public static Item[] bagItems = new Item[60];
  
  public static int bagCapacity = 60;

  public static final Skill[] invItems = new Skill[60];
  
  public static int invCapacity = 60;

  public static Object[] extraItems = new Object[60];
  
  public static int extraCapacity = 60;

  public static final int[] skillKinds = new int[] { 512, 32, 64, 256 };

  public static int[] quickSlots = new int[4];

  public static int[] quickOrder = new int[] { 0, 1, 2, 3 };

  public static short[][] slotRects;

  public short[][] buffPos = new short[4][2];
  
  public short[] buffTimers = new short[4];
  
  public short[] buffCooldowns = new short[4];
  
  public short[][] buffStats = new short[4][5];
  
  public static final short[] buffEffectIds = new short[] { -1, -1, -1, -1 };

  public static final short[][] slotTypes = new short[][] { 
      new short[] { 0, 4, 2, 1, 3 }, 
      new short[] { 4 }, 
      new short[] { 2 }, 
      new short[] { 3 } };

  public static byte attackMode = 0;
  
  private int[] skillCooldowns;

  public Hero() {
    this.skillCooldowns = new int[4];
  }
  
  public final int getMaxHp() {
    return (this.stats[48] >= this.stats[49]) ? -1 : (500 + 1000 * this.stats[48]);
  }
  
  public final int getMpExpNeeded() {
    return (this.stats[50] >= this.stats[51]) ? -1 : (800 + 700 * this.stats[50]);
  }
  
  public final boolean addHpExp(int paramInt) {
    if (this.stats[48] >= this.stats[49]) {
      System.out.println("\u00a0Lỗi! Hp nhân vật chính đã được cấp đầy đủ");
      return false;
    } 
    this.stats[52] += paramInt;
    if (this.stats[52] >= getMaxHp()) {
      this.stats[52] -= getMaxHp();
      this.stats[48]++;
      this.stats[5] = this.stats[5] + 100;
      return true;
    } 
    return false;
  }
  public final boolean addMpExp(int paramInt) {
    if (this.stats[50] >= this.stats[51]) {
      System.out.println("\u00a0Lỗi! Các nhân vật chính mp đầy đủ mức độ");
      return false;
    } 
    this.stats[53] += paramInt;
    if (this.stats[53] >= getMpExpNeeded()) {
      this.stats[53] -= getMpExpNeeded();
      this.stats[50]++;
      this.stats[7] = this.stats[7] + 100;
      return true;
    } 
    return false;
  }

  public final int countEmpty(Object[] paramArrayOfObject) {
    int i = 0;
    for (byte b = 0; b < paramArrayOfObject.length; b++) {
      if (paramArrayOfObject[b] == null) {
        i++;
      }
    } 
    return i;
  }

  public final boolean addBagItem(int paramInt) {
    Item item = Item.create(paramInt);
    byte b;
    if ((b = addItemTo(bagItems, item, -1)) == 0)
      return true; 
    if (b == 1) {
      addPopup(0, "Không gian!");
      return false;
    } 
    return false;
  }
  
  public final boolean addInvItems(int paramInt1, int paramInt2) {
    int i = paramInt2 / 1;
    int j = paramInt2 % 1;
    if (j != 0)
      i++; 
    boolean bool = false;
    if (countEmptySlots(invItems) < i)
      return false; 
    for (byte b = 0; b < i; b++) {
      Skill skill = Skill.create(paramInt1);
      if (b == i - 1 && j != 0) {
        skill.count = (short)j;
      } else {
        skill.count = 1;
      } 
      byte b1;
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

  public final boolean addMoney(int paramInt) {
    int i = getMoney();
    if ((i += paramInt) > 999999) {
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

  public final byte equipItem(int paramInt1, int paramInt2) {
    Item item;
    if ((item = (Item)getItemAt(bagItems, paramInt1)) == null)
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
        if (paramInt2 == 1) {
          b2 = 0; break;
        } 
        if (paramInt2 == 0) {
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
        if (countEmptySlots(bagItems) >= 1) {
          removeAt(bagItems, paramInt1);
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
    if (j != 7)
      removeAt(bagItems, paramInt1); 
    Item item3;
    if ((item3 = this.equipSlots[b2]) != null)
      unequipItem(item3, -1);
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
  public final void applyEquipStats(Item[] paramArrayOfItem) {
    int i = countEquipped(paramArrayOfItem);
    for (byte b = 0; b < paramArrayOfItem.length; b++) {
      if (paramArrayOfItem[b] != null) {
        byte b1 = 0;
        if (0 == b) { b1 = 0; }
        else if (2 == b) { b1 = 2; }
        short[] arrayOfShort; if ((arrayOfShort = paramArrayOfItem[b].getStateFor(i, b1)) != null) applyState(arrayOfShort);
      } 
    } 
  }
  private void applyJob(int paramInt) {
    this.stats[42] = paramInt;
    this.attrs[6] = levelCosts[paramInt];
    onStateChanged();
    this.effectParams = null;
    for (byte b = 0; b < this.equipSlots.length; b++) {
      if (this.equipSlots[b] != null && this.equipSlots[b].stateData != null)
        applyState(this.equipSlots[b].stateData); 
    }
  }
  public final int unequipItem(Item paramItem, int paramInt) {
    if (paramItem == null)
      return 2; 
    Item item = paramItem;
    if (countEmptySlots(bagItems) <= 0)
      return 1; 
    byte b;
    if ((b = addItemTo(bagItems, paramItem, paramInt)) == 1)
      return 1; 
    item.equipped = false;
    removeItemStats(item); byte b1;
    for (b1 = 0; b1 < this.equipSlots.length; b1++) {
      if (this.equipSlots[b1] != null && this.equipSlots[b1] == paramItem)
        this.equipSlots[b1] = null; 
    } 
    for (b1 = 0; b1 < this.equipSlots.length; b1++) {
      if (this.equipSlots[b1] != null) {
        Item item1 = this.equipSlots[b1];
        removeItemStats(item1);
        applyItemStats(item1);
      } 
    } 
    applyJob(countEquipped(this.equipSlots));
    refreshEquipStats();
    if (this.stats[4] > this.stats[5])
      this.stats[4] = this.stats[5]; 
    if (this.stats[6] > this.stats[7]) {
      this.stats[6] = this.stats[7];
    }
    return 0;
  }
  
  public final void applyItemStats(Item paramItem) {
    byte b1 = 1;
    for (byte b2 = 0; b2 < (SkillTable.itemAttrs[paramItem.id]).length; b2++) {
      // a type-0 item in the off-hand slot contributes half
      if (paramItem != null && paramItem == this.equipSlots[2] && paramItem.getAttr(0) == 0) {
        b1 = 2;
      }
      if (paramItem.getAttr(b2) != Short.MIN_VALUE) {
        switch (b2) {
          case 5:
            this.stats[SkillTable.itemStatIndex[b2]] += paramItem.getAttr(b2) / b1;
            this.stats[37] += paramItem.getAttr(b2) / b1;
            if (this.stats[37] > 15)
              this.stats[37] = 15; 
            if (this.stats[SkillTable.itemStatIndex[b2]] > 15)
              this.stats[SkillTable.itemStatIndex[b2]] = 15; 
            break;
          case 13:
            this.stats[17] += paramItem.getAttr(b2) / b1;
            this.stats[15] += paramItem.getAttr(b2) / b1;
            this.stats[16] += paramItem.getAttr(b2) / b1;
            this.stats[24] += paramItem.getAttr(b2) / b1;
            break;
          case 14:
          case 15:
          case 17:
            this.stats[SkillTable.itemStatIndex[b2]] += paramItem.getAttr(b2) / b1;
            if (this.stats[SkillTable.itemStatIndex[b2]] > 4)
              this.stats[SkillTable.itemStatIndex[b2]] = 4; 
            break;
          case 18:
          case 19:
          case 21:
            this.stats[SkillTable.itemStatIndex[b2]] += paramItem.getAttr(b2) / b1;
            if (this.stats[SkillTable.itemStatIndex[b2]] > 100)
              this.stats[SkillTable.itemStatIndex[b2]] = 100; 
            break;
          default: {
            short s;
            if ((s = SkillTable.itemStatIndex[b2]) != -1) {
              this.stats[s] += (short)paramItem.getAttr(b2) / b1;
            }
            break;
          }
        }
      }
    }
  }

  public final void removeItemStats(Item paramItem) {
    for (byte b = 0; b < (SkillTable.itemAttrs[paramItem.id]).length; b++) {
      byte b1;
      if (paramItem != null && paramItem == this.equipSlots[2] && paramItem.getAttr(0) == 0) {
        b1 = 2;
      }
      else {
        b1 = 1;
      } 
      if (paramItem.getAttr(b) != Short.MIN_VALUE) {
        switch (b) {
          case 13:
            this.stats[17] -= (short)paramItem.getAttr(b) / b1;
            this.stats[15] -= (short)paramItem.getAttr(b) / b1;
            this.stats[16] -= (short)paramItem.getAttr(b) / b1;
            this.stats[24] -= (short)paramItem.getAttr(b) / b1;
            break;
          case 5:
          case 14:
          case 15:
          case 17:
          case 18:
          case 19:
          case 21:
            this.stats[SkillTable.itemStatIndex[b]] -= (short)paramItem.getAttr(b) / b1;
            if (this.stats[SkillTable.itemStatIndex[b]] < 0)
              this.stats[SkillTable.itemStatIndex[b]] = 0; 
            if (b == 5) {
              this.stats[37] -= (short)paramItem.getAttr(b) / b1;
              if (this.stats[2] < this.attrs[16])
                this.stats[2] = this.attrs[16]; 
              if (this.stats[37] < this.attrs[19])
                this.stats[37] = this.attrs[19]; 
            } 
            break;
          default: {
            short s;
            if ((s = SkillTable.itemStatIndex[b]) != -1) {
              this.stats[s] -= (short)paramItem.getAttr(b) / b1;
            }
            break;
          }
        }
      }
    }
  }

  public final Item[] findItemsByType(int paramInt1, int paramInt2) {
    Vector vector = new Vector();
    byte b; Item item; for (b = 0; b < bagCapacity; b++) {
      if ((item = bagItems[b]) != null && item instanceof Item)
      {
        if (item.getAttr(0) == paramInt1) {
          if (paramInt2 == 1)
          {
            vector.addElement(item); continue;
          }  if (paramInt2 == 2 && !item.equipped)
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

  public final Skill[] findInvItems(short[] paramArrayOfShort, boolean paramBoolean) {
    Vector vector = new Vector();
    byte b; Skill skill; for (b = 0; b < invCapacity; b++) {
      if ((skill = invItems[b]) != null && skill instanceof Skill) {
        Skill skill1 = (Skill)skill;
        if (paramBoolean) {
          int i = skill1.getAttr(0);
          for (byte b1 = 0; b1 < paramArrayOfShort.length; b1++) {
            if (i == paramArrayOfShort[b1])
              vector.addElement(skill1); 
          } 
          continue;
        } 
        boolean bool = true;
        for (byte b1 = 0; b1 < paramArrayOfShort.length; b1++) {
          if (skill1.getAttr(0) == paramArrayOfShort[b1])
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
  public final Skill[] getExtraItemsById(int paramInt) {
    Vector vector = new Vector();
    Skill skill;
    for (byte b = 0; b < extraCapacity; b++) {
      if ((skill = (Skill)extraItems[b]) != null && skill.id == paramInt)
        vector.addElement(skill); 
    } 
    Skill[] arrayOfSkill = new Skill[vector.size()];
    for (byte b1 = 0; b1 < arrayOfSkill.length; b1++)
      arrayOfSkill[b1] = (Skill)vector.elementAt(b1); 
    return arrayOfSkill;
  }
  
  public final Skill[] getInvItemsById(int paramInt) {
    Vector vector = new Vector();
    Skill skill;
    for (byte b = 0; b < invCapacity; b++) {
      if ((skill = invItems[b]) != null && skill.id == paramInt)
        vector.addElement(skill); 
    } 
    Skill[] arrayOfSkill = new Skill[vector.size()];
    for (byte b1 = 0; b1 < arrayOfSkill.length; b1++)
      arrayOfSkill[b1] = (Skill)vector.elementAt(b1); 
    return arrayOfSkill;
  }

  public final int sumInvCountById(int paramInt) {
    Skill[] arrayOfSkill = getInvItemsById(paramInt);
    int i = 0;
    for (byte b = 0; b < arrayOfSkill.length; b++) {
      i += arrayOfSkill[b].count;
    } 
    return i;
  }
  
  public final int countEquipped(Item[] paramArrayOfItem) {
    return 0;
  }

  public final int getWeaponType() {
    return 0;
  }

  public final void setStateSlot(int paramInt1, int paramInt2, int paramInt3) {
    if (this.effectParams == null && this.attrs[6] != -1) {
      this.effectParams = Counter.animations[this.attrs[6]].copyDefaultParts();
    }
    if (this.effectParams == null) {
      return;
    }
    this.effectParams[paramInt1] = (short)(paramInt2 << 8 | paramInt3 & 0xFF);
  }

  public final void applyState(short[] paramArrayOfShort) {
    if (paramArrayOfShort[0] < 0) {
      return;
    }
    setStateSlot(paramArrayOfShort[0], paramArrayOfShort[1], paramArrayOfShort[2]);
  }

  public final int useDrug(Skill paramSkill) {
    switch (paramSkill.getAttr(0)) {
      case 0:
      case 1:
      case 7:
      case 9:
      case 10:
      case 11:
        for (byte b = 0; b < 13; b++) {
          short s;
          if (paramSkill.getAttr(b) != Integer.MIN_VALUE && (s = SkillTable.drugStatIndex[b]) != -1 && paramSkill.getAttr(b) != 0) {
            switch (s) {
              case 4:
                addHp(paramSkill.getAttr(b));
                this.pendingHit = true;
                addPopup(0, "Vật lý sức mạnh+" + paramSkill.getAttr(b));
                break;
              case 6:
                addMp(paramSkill.getAttr(b));
                addPopup(0, "Sức mạnh+" + paramSkill.getAttr(b));
                this.pendingHit = true;
                break;
              case 8:
                addPopup(0, "Tấn công+" + paramSkill.getAttr(b));
                this.stats[s] = this.stats[s] + paramSkill.getAttr(b);
                break;
              case 9:
                addPopup(0, "Quốc phòng+" + paramSkill.getAttr(b));
                this.stats[s] = this.stats[s] + paramSkill.getAttr(b);
                break;
              case 11:
                addPopup(0, "Ưu tú+" + paramSkill.getAttr(b));
                this.stats[s] = this.stats[s] + paramSkill.getAttr(b);
                break;
              case 46:
                // four shards raise max HP by 100
                this.stats[s] = this.stats[s] + 1;
                addPopup(0, "Máu mảnh vỡ+" + this.stats[s] + "/4");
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
                this.stats[s] = this.stats[s] + paramSkill.getAttr(b);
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
  public final void tickRegen() {
    this.tickCount2++;
    if (this.tickCount2 % 12 == 0) {
      addHp(this.stats[34]);
      addMp(this.stats[35]);
    } 
  }
  
  public final short getRankBonus(int paramInt) {
    int i;
    if ((i = this.stats[paramInt + 12]) > 0) return SkillTable.bonusTable[paramInt][i - 1][1]; 
    return 0;
  }
  public final short getRankKind(int paramInt) {
    int i;
    if ((i = this.stats[paramInt + 12]) > 0) return SkillTable.bonusTable[paramInt][i - 1][0]; 
    return 0;
  }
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
    setLevel((short)1, true);
    clearBladeTrail();
    this.stats[38] = this.attrs[20];
    this.stats[39] = 0;
    this.stats[40] = 15;
    this.stats[42] = 0;
  }

  public final void setEffectId(int paramInt) {
    this.stats[43] = paramInt;
  }

  public final void paintAt(Graphics paramGraphics, int paramInt1, int paramInt2) {
    if (this.stats[43] >= 0) {
      Animation animation;
      (animation = Counter.animations[1]).advanceCursor((short)this.stats[43], this.drawPos);
      if (this.drawPos[0] == 0 && this.drawPos[1] == 0) {
        this.stats[43] = -1;
      } else {
        animation.drawFrameDefault(paramGraphics, this.stats[43], this.drawPos[0], paramInt1, paramInt2, false);
      } 
    } 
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
        if (this.bladeTrail[b] != -1)
          Counter.animations[this.attrs[6]].drawFrame(paramGraphics, this.bladeTrail[b + 0], this.bladeTrail[b + 1], this.bladeTrail[b + 2] - Camera.getX(), this.bladeTrail[b + 3] - Camera.getY(), (this.bladeTrail[b + 4]) == 1, this.effectParams);
      } 
    } 
    if (hasFlag(4096)) {
      drawBuffs(paramGraphics, paramInt1, paramInt2);
    }
    super.paintAt(paramGraphics, paramInt1, paramInt2);
    if (!hasFlag(4096)) {
      drawBuffs(paramGraphics, paramInt1, paramInt2);
    }
    if (this.showRecoverFx) {
      Animation animation;
      (animation = Counter.animations[1]).advanceCursor((short)44, this.recoverFxPos);
      if (this.recoverFxPos[0] == 0 && this.recoverFxPos[1] == 0) {
        this.showRecoverFx = false;
      } else {
        animation.drawFrameDefault(paramGraphics, 44, this.recoverFxPos[0], paramInt1, paramInt2, false);
      } 
    } 
    if (this.attrs[7] == 27) {
      Animation animation;
      (animation = Counter.animations[1]).advanceCursor((short)45, this.effectPos);
      animation.drawFrameDefault(paramGraphics, 45, this.effectPos[0], paramInt1, paramInt2, false);
    } 
  }

  public final void endBuff(int paramInt) {
    if (paramInt == 3 && hasFlag(4096)) {
      clearFlag(4096);
      addPopup(0, "Sự kết thúc của hiệu ứng bất khả chiến bại");
    } 
    if (this.buffTimers[paramInt] >= 0) {
      this.buffTimers[paramInt] = 0;
      this.stats[36] = this.stats[36] - this.buffStats[paramInt][4];
      this.stats[37] = this.stats[37] - this.buffStats[paramInt][3];
      this.stats[2] = this.stats[2] - this.buffStats[paramInt][2];
      this.stats[8] = this.stats[8] - this.buffStats[paramInt][0];
      this.stats[9] = this.stats[9] - this.buffStats[paramInt][1];
      this.stats[39] = 0;
    } 
  }
  
  public final boolean attackActor(Actor paramActor) {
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
          if ((i = calcKnockback(paramActor.stats[8], this.stats[9])) > 0)
            addPopup(i, null); 
          if (hasFlag(128)) {
            setState((short)8);
          } else {
            this.direction = paramActor.attrs[15];
            attackMode = (byte)paramActor.getFrameTicks();
            if (attackMode == 2)
              System.out.println("22"); 
            engage(paramActor, attackMode);
            setState((short)6);
            applyModifiers(paramActor);
          } 
        } 
        this.stats[44]++;
        this.stats[44] = Math.min(this.stats[44], this.stats[45]);
        return true;
    } 
    return false;
  }

  public final boolean attackPlayer(Bullet paramPlayer) {
    if (this.attrs[3] != 0 && this.attrs[3] != 12 && this.attrs[3] != 1 && this.attrs[3] != 13 && this.attrs[3] != 14 && this.attrs[3] != 9 && this.attrs[3] != 3 && this.attrs[3] != 5) {
      return false;
    }
    
    if (Counter.inputLocked) return false; 
    return super.attackPlayer(paramPlayer);
  }

  public final void setState(short paramShort) {
    if (this.swapped)
      switch (paramShort) {
        case 0:
          paramShort = 12;
          break;
        case 1:
          paramShort = 13;
          break;
        case 9:
          paramShort = 14;
          break;
      }  
    if (paramShort == 5)
      this.effectPos = new short[2]; 
    if (paramShort == 5 && this.attackVariant >= 3) {
      setMoveType((short)100);
    } else if (paramShort != 8) {
      setMoveType((short)50);
    } 
    super.setState(paramShort);
    this.charging = false;
    this.stateChanged = true;
  }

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
    
    int i = frameTable[this.attrs[3]].length >> 2;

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
      if (this.comboCount == 0) {
        this.attackLevel = 1;
      } else if (this.comboCount == 1) {
        this.attackLevel = 2;
      } else if (this.comboCount == 2) {
        this.attackLevel = 2;
      } 

      this.nextAction = (short)this.skillId;
      this.nextTarget = this.attrs[15];
      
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
      setLevel(s, false);
      this.showRecoverFx = true;
    } 
    return s;
  }

  public final void setLevel(short paramShort, boolean paramBoolean) {
    short s = (short)(paramShort - 1);
    if (!paramBoolean) {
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
  private void trySkill(int paramInt) { if (!SkillTable.isAvailable(paramInt)) return; 
    if (hasFlag(16384)) {
      addPopup(-1, "Các bản đồ hiện tại không thể tấn công");
    }
    if (hasFlag(16384)) {
      return;
    }
    if (this.skillCooldowns[paramInt] > 0) {
      addPopup(-1, "Kỹ năng là không sẵn sàng");
      return;
    } 

    if (paramInt / 4 != getWeaponType()) {
      addPopup(-1, "Không thể sử dụng kỹ năng này");
      return;
    } 
    if (paramInt == 0 && this.stats[44] < SkillTable.getCost((byte)paramInt)) {
      addPopup(0, "Sự tức giận ít hơn");
      return;
    } 
    if (paramInt != 0 && this.stats[6] < SkillTable.getCost((byte)paramInt)) {
      addPopup(0, "Thiếu ma thuật");
      return;
    } 
    this.cooldown = (short)(int)(SkillTable.getParam((byte)paramInt, 13) * (1000L / Counter.frameMillis));

    this.nextTarget = this.attrs[15];
    switch (paramInt) {
      case 0:
        this.nextAction = 5;
        this.stats[44] = this.stats[44] - SkillTable.getCost((byte)paramInt);
        break;
      case 1:
        this.nextAction = 6;
        this.stats[6] = this.stats[6] - SkillTable.getCost((byte)paramInt);
        break;
      case 2:
        this.nextAction = 7;
        this.stats[6] = this.stats[6] - SkillTable.getCost((byte)paramInt);
        break;
      case 3:
        this.nextAction = 10;
        this.stats[6] = this.stats[6] - SkillTable.getCost((byte)paramInt);
        break;
    } 
    this.skillCooldowns[paramInt] = this.cooldown;
  }
  public final void gainExp(Actor paramActor) {
    int i = paramActor.stats[10];
    if (fastMode) i <<= 1; 
    this.stats[10] = this.stats[10] + i;
    checkLevelUp();
  }
  public final void save(DataOutputStream paramDataOutputStream) throws Exception {
    Util.writeShortArray(this.attrs, paramDataOutputStream);
    Util.writeIntArray(this.stats, paramDataOutputStream);
    paramDataOutputStream.writeInt(this.tickCount2);
    saveItems(bagItems, paramDataOutputStream);
    saveItems(invItems, paramDataOutputStream);
    saveItems(extraItems, paramDataOutputStream);
    saveItems(this.equipSlots, paramDataOutputStream);
    if (this.effectParams != null) {
      paramDataOutputStream.writeByte(1);
      Util.writeShortArray(this.effectParams, paramDataOutputStream);
    } else {
      paramDataOutputStream.writeByte(-1);
    } 
    Util.writeShortMatrix(SkillTable.learnedData, paramDataOutputStream);
    Util.writeIntArray(stateIds, paramDataOutputStream);
    for (byte b = 0; b < stateOwners.length; b++) {
      if (stateOwners[b] != null) {
        paramDataOutputStream.writeShort((stateOwners[b]).id);
      } else {
        paramDataOutputStream.writeShort(-1);
      } 
    } 
    for (byte b1 = 0; b1 < this.statusFlags.length; b1++) {
      paramDataOutputStream.writeBoolean(this.statusFlags[b1]);
      paramDataOutputStream.writeInt(this.statusTimers[b1]);
      paramDataOutputStream.writeShort(this.statusValues[b1]);
    } 
    Util.writeShortMatrix(this.buffPos, paramDataOutputStream);
    Util.writeShortArray(this.buffTimers, paramDataOutputStream);
    Util.writeShortArray(this.buffCooldowns, paramDataOutputStream);
    Util.writeShortMatrix(this.buffStats, paramDataOutputStream);
    Util.writeIntArray(this.skillCooldowns, paramDataOutputStream);
    paramDataOutputStream.writeBoolean(disabled);
  }
  public final void saveItems(Object[] paramArrayOfObject, DataOutputStream paramDataOutputStream) throws Exception {
    for (byte b = 0; b < paramArrayOfObject.length; b++) {
      Object object = paramArrayOfObject[b];
      if (object != null) {
        if (object instanceof Skill) {
          paramDataOutputStream.writeByte(1);
          paramDataOutputStream.writeShort(((Skill)object).id);
          ((Skill)object).write(paramDataOutputStream); continue;
        } 
        if (object instanceof Item) {
          paramDataOutputStream.writeByte(2);
          paramDataOutputStream.writeShort(((Item)object).id);
          ((Item)object).write(paramDataOutputStream);
        } 
        continue;
      } 
      paramDataOutputStream.writeByte(0);
    } 
  }
  
  public final void load(DataInputStream paramDataInputStream) throws Exception {
    this.attrs = Util.readShortArray(paramDataInputStream);
    this.stats = Util.readIntArray(paramDataInputStream);
    this.tickCount2 = paramDataInputStream.readInt();
    loadItems(bagItems, paramDataInputStream);
    loadItems(invItems, paramDataInputStream);
    loadItems(extraItems, paramDataInputStream);
    loadItems(this.equipSlots, paramDataInputStream);
    if (paramDataInputStream.readByte() >= 0) this.effectParams = Util.readShortArray(paramDataInputStream); 
    SkillTable.learnedData = Util.readShortMatrix(paramDataInputStream);
    clearStates();
    stateIds = Util.readIntArray(paramDataInputStream);
    for (byte b = 0; b < stateOwners.length; b++) {
      short s;
      if ((s = paramDataInputStream.readShort()) >= 0) {
        stateOwners[b] = Skill.create(s);
      } else {
        stateOwners[b] = null;
      } 
    } 
    for (byte b1 = 0; b1 < this.statusFlags.length; b1++) {
      this.statusFlags[b1] = paramDataInputStream.readBoolean();
      this.statusTimers[b1] = paramDataInputStream.readInt();
      this.statusValues[b1] = paramDataInputStream.readShort();
    } 
    this.buffPos = Util.readShortMatrix(paramDataInputStream);
    this.buffTimers = Util.readShortArray(paramDataInputStream);
    this.buffCooldowns = Util.readShortArray(paramDataInputStream);
    this.buffStats = Util.readShortMatrix(paramDataInputStream);
    this.skillCooldowns = Util.readIntArray(paramDataInputStream);
    disabled = paramDataInputStream.readBoolean();
  }
  public final void loadItems(Object[] paramArrayOfObject, DataInputStream paramDataInputStream) throws Exception {
    for (byte b = 0; b < paramArrayOfObject.length; b++) {
      Skill skill;
      Item item;
      switch (paramDataInputStream.readByte()) {
        case 0:
          paramArrayOfObject[b] = null;
          break;
        case 1:
          skill = Skill.create(paramDataInputStream.readShort());
          skill.read(paramDataInputStream);
          paramArrayOfObject[b] = skill;
          break;
        case 2:
          item = Item.create(paramDataInputStream.readShort());
          item.read(paramDataInputStream);
          paramArrayOfObject[b] = item;
          break;
      } 
    }
  }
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

  public final void clearState(int paramInt) {
    if (paramInt < 0 || paramInt >= stateIds.length)
      return; 
    stateIds[paramInt] = 0;
    stateOwners[paramInt] = null;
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

  public final byte addItemTo(Object[] paramArrayOfObject, Object paramObject, int paramInt) {
    if (paramObject != null) {
      if (paramInt != -1) {
        if (paramArrayOfObject[paramInt] == null) {
          paramArrayOfObject[paramInt] = paramObject;
          if (paramObject instanceof Skill) {
            ((Skill)paramObject).slot = (short)paramInt;
          } else if (paramObject instanceof Item) {
            ((Item)paramObject).slot = (short)paramInt;
          } 
          return 0;
        } 
        return 1;
      } 
      for (byte b = 0; b < paramArrayOfObject.length; b++) {
        if (paramArrayOfObject[b] == null) {
          paramArrayOfObject[b] = paramObject;
          if (paramObject instanceof Skill) {
            ((Skill)paramObject).slot = (short)b;
          } else if (paramObject instanceof Item) {
            ((Item)paramObject).slot = (short)b;
          } 
          return 0;
        } 
      } 
      return 1;
    } 
    return -1;
  }

  public final void removeAt(Object[] paramArrayOfObject, int paramInt) {
    if (paramArrayOfObject[paramInt] instanceof Skill) {
      ((Skill)paramArrayOfObject[paramInt]).slot = -1;
      if (((Skill)paramArrayOfObject[paramInt]).quickSlot != -1)
        quickSlots[((Skill)paramArrayOfObject[paramInt]).quickSlot] = -1; 
    } 
    paramArrayOfObject[paramInt] = null;
  }

  public final void removeItem(Object[] paramArrayOfObject, Object paramObject) {
    int i = 0;
    if (paramObject instanceof Skill) {
      i = ((Skill)paramObject).slot;
    } else if (paramObject instanceof Item) {
      i = ((Item)paramObject).slot;
    } else {
      System.out.println("error >> deleteFromBasket(Object[] goods,Object obj)想删除一个不知道什么类型的东西");
      return;
    } 
    if (paramArrayOfObject[i] instanceof Skill) {
      ((Skill)paramArrayOfObject[i]).slot = -1;
      if (-1 != ((Skill)paramArrayOfObject[i]).quickSlot)
        quickSlots[((Skill)paramArrayOfObject[i]).quickSlot] = -1; 
    } 
    paramArrayOfObject[i] = null;
  }

  public final void removeQty(int paramInt1, int paramInt2) {
    Skill[] arrayOfSkill = null;
    if ((arrayOfSkill = findInvItems(new short[] { (short)paramInt1 }, true)) == null || 
      arrayOfSkill.length <= 0) {
      return;
    }
    byte b;
    for (b = 0; b < arrayOfSkill.length; b++) {
      paramInt2 -= arrayOfSkill[b].count;
      if (paramInt2 < 0) {
        // this stack had more than needed; keep the rest
        arrayOfSkill[b].count = (short)(-paramInt2);
        removeItem(invItems, arrayOfSkill[b]);
        addItemTo(invItems, arrayOfSkill[b], -1);
        if (arrayOfSkill[b].quickSlot != -1)
          quickSlots[arrayOfSkill[b].quickSlot] = arrayOfSkill[b].id; 
        break;
      } 
      removeItem(invItems, arrayOfSkill[b]);
      if (paramInt2 == 0)
        break; 
    } 
  }

  public final void clearAllItems() {
    byte b;
    for (b = 0; b < invItems.length; b = (byte)(b + 1))
      invItems[b] = null; 
    for (b = 0; b < bagItems.length; b = (byte)(b + 1))
      bagItems[b] = null; 
    for (b = 0; b < extraItems.length; b = (byte)(b + 1))
      extraItems[b] = null; 
  }
  public final int countEmptySlots(Object[] paramArrayOfObject) {
    byte b1 = 0;
    for (byte b2 = 0; b2 < paramArrayOfObject.length; ) {
      if (paramArrayOfObject[b2] == null) b1++; 
      b2 = (byte)(b2 + 1);
    } 
    return b1;
  }
  
  public final Object getItemAt(Object[] paramArrayOfObject, int paramInt) {
    if (paramInt < 0 || paramInt >= paramArrayOfObject.length) {
      System.out.println("error>> 通过索引获取物品的时候索引出界");
      return null;
    } 
    return paramArrayOfObject[paramInt];
  }
  
  public static final void initSkillSlots() {
    slotRects = new short[4][4];
    for (byte b = 0; b < slotRects.length; b = (byte)(b + 1))
      slotRects[b] = Renderer.getBounds(10, 6 + b); 
  }
  public final void saveQuickSlots(DataOutputStream paramDataOutputStream) throws Exception {
    Util.writeIntArray(quickOrder, paramDataOutputStream);
    byte b; for (b = 0; b < quickSlots.length; b++) {
      if (quickSlots[b] != -1) {
        paramDataOutputStream.writeShort(quickSlots[b]); continue;
      } 
      paramDataOutputStream.writeShort(-1);
    } 
  }
  public final void loadQuickSlots(DataInputStream paramDataInputStream) throws Exception {
    quickOrder = Util.readIntArray(paramDataInputStream);
    byte b;
    for (b = 0; b < quickSlots.length; b++) {
      quickSlots[b] = paramDataInputStream.readShort();
    } 
  }
  
  public final int findSkillSlot() {
    byte b = 0;
    for (b = 0; b < skillKinds.length; b++) {
      if (KeyInput.isPressedMask(skillKinds[b]) && quickOrder[b] >= 0) {
        return quickOrder[b];
      }
    } 
    return -1;
  }
  public final void drawQuickSlots(Graphics paramGraphics) {
    byte b;
    for (b = 0; b < quickSlots.length; b++) {
      if (quickSlots[b] != -1) {
        short s = (short)sumInvCountById(quickSlots[b]);
        Skill skill = Skill.create(quickSlots[b]);
        skill.count = s;
        skill.draw(paramGraphics, slotRects[b], true, false);
        if (s <= 0)
          Util.fillQuad(paramGraphics, slotRects[b][0], slotRects[b][1], slotRects[b][2], slotRects[b][3], -1610612736); 
      } 
    } 
    for (b = 0; b < quickOrder.length; b++) {
      if (quickOrder[b] != -1 && SkillTable.isAvailable(quickOrder[b])) {
        Renderer.drawCentered(paramGraphics, 2500 + quickOrder[b], slotRects[b]);
        if (this.skillCooldowns[quickOrder[b]] > 0) {
          int i;
          if ((i = (int)(SkillTable.getParam(quickOrder[b], 13) * (1000L / Counter.frameMillis))) <= 0)
            continue; 
          int j = this.skillCooldowns[quickOrder[b]];
          // shade the remaining cooldown from the bottom up
          Util.fillRectArray(paramGraphics, new short[] { (short)(slotRects[b][0] + 2), (short)(slotRects[b][1] + 2 + (slotRects[b][3] - 4) - (slotRects[b][3] - 4) * j / i), (short)(slotRects[b][2] - 4), (short)((slotRects[b][3] - 4) * j / i) }, -1879048192);
        } 
        if (quickOrder[b] / 5 != getWeaponType()) {
          Util.fillRectArray(paramGraphics, slotRects[b], -2130706433);
        }
      } 
    } 
    paramGraphics.setClip(0, 0, 240, 320);
  }
  public final void drawBuffs(Graphics paramGraphics, int paramInt1, int paramInt2) {
    byte b1;
    for (b1 = 0; b1 < this.buffTimers.length; b1++) {
      if (this.buffTimers[b1] > 0) {
        if (buffEffectIds[b1] != -1) {
          Animation animation;
          (animation = Counter.animations[1]).advanceCursor(buffEffectIds[b1], this.buffPos[b1]);
          animation.drawFrameDefault(paramGraphics, buffEffectIds[b1], this.buffPos[b1][0], paramInt1, paramInt2, false);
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

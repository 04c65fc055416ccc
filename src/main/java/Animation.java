/*
 * Draws layered sprite animations from a packed binary description read by load. A cell holds a
 * sequence of slots, and each slot names a frame and a length in ticks. A frame is a run of
 * pieces, each a sprite from one of the shared sheets in sheetTable, placed at a signed offset
 * with a transform code. Parts map sheet ids to the sheet actually drawn, so drawFrame can swap a
 * part to a variant sheet before drawPieces resolves each piece through findSprite. Callers keep a
 * two-short cursor (slot, tick) that advanceCursor steps, and setSheets must run before any
 * drawing.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Animation {
   public short partCount;
   /**
    * Sheet id of each part as stored in the file; findSprite matches each piece's sheet id against
    * these.
    */
   private short[] baseParts;
   /**
    * Sheet id drawn for each part right now; drawFrame sets it, and it starts equal to baseParts.
    */
   private short[] currentParts;
   private short[] defaultParts;
   private short[][] partAltsA;
   /**
    * Per part, the alternative sheet ids; variant n in a selection picks entry n - 1.
    */
   private short[][] partVariants;
   private short pieceSourceCount;
   /**
    * Packed per source: the high 16 bits are the sheet id and the low 16 bits the sprite index
    * within that sheet.
    */
   private int[] pieceSources;
   private short frameCount;
   /**
    * Two bytes per frame: the first indexes zoneArrayA and the second zoneArrayB, each in records
    * of four shorts.
    */
   private byte[] frameSheetIdx;
   private byte[] frameSpriteCount;
   private short[] frameFirstPiece;
   private short pieceCount;
   private int[] pieceData;
   public short cellCount;
   private byte[] cellIndex;
   public byte[] cellSlotCounts;
   /**
    * Start index of each cell's slots in linkData; every slot takes two shorts, so slot s of a
    * cell sits at cellOffsets[cell] + 2s.
    */
   public short[] cellOffsets;
   private short linkCount;
   /**
    * First word of a slot: bits 0-9 are the frame index and bits 10-14 the length in ticks; the
    * second word holds the flag nibbles.
    */
   public short[] linkData;
   private short zoneCountA;
   private short zoneCountB;
   private short[] zoneArrayA;
   private short[] zoneArrayB;
   private short rawCount;
   private byte[] rawData;
   /**
    * Shared by every Animation; drawFrame changes entries in it through copyPartFrom.
    */
   private static AnimationState[] sheetTable;
   private static short[] scratchA = new short[4];
   private static short[] scratchB = new short[4];

   public final byte[] getCellBytes(int cell) {
      byte[] source = this.rawData;
      // Records in rawData are five bytes apart; only the first four bytes of a record are
      // returned, in a fresh array.
      int offset = (this.cellIndex[cell] & 0xFF) * 5;
      byte[] result = new byte[4];
      System.arraycopy(source, offset, result, 0, result.length);
      return result;
   }

   public static final void setSheets(AnimationState[] sheets) {
      sheetTable = sheets;
   }

   public static final AnimationState[] getSheets() {
      return sheetTable;
   }

   /**
    * Draws the slot at cursor[0] with the given part selection but leaves the cursor unchanged,
    * unlike drawPartsDefault.
    */
   public final void drawParts(Graphics graphics, int cell, short[] cursor, int x, int y, boolean flip, short[] parts) {
      this.drawFrame(graphics, cell, cursor[0], x, y, flip, parts);
   }

   /**
    * Draws with whatever parts drawFrame last selected, then steps the cursor one tick.
    */
   public final void drawPartsDefault(Graphics graphics, int cell, short[] cursor, int x, int y, boolean flip) {
      this.drawPieces(graphics, cell, cursor[0], x, y, flip);
      this.advanceCursor((short)cell, cursor);
   }

   public final void drawFrame(Graphics graphics, int cell, int slot, int x, int y, boolean flip, short[] parts) {
      // A null selection falls back to defaultParts, which load allocates zero-filled through
      // copyDefaultParts, giving variant 0 and part frame 0 for every part.
      short[] selection = parts == null ? this.defaultParts : parts;

      // Each entry: high byte picks the part variant (0 = base), low byte the part frame
      for(int part = 0; part < this.partCount; ++part) {
         // Example: entry 0x0203 gives variant 2, so partVariants[part][1] becomes the current
         // sheet, with part frame 3.
         int variant = selection[part] >> 8 & 0xFF;
         int partFrame = selection[part] & 0xFF;
         this.currentParts[part] = variant == 0 ? this.baseParts[part] : this.partVariants[part][variant - 1];
         // currentParts must be set before drawPieces runs, because findSprite reads it to choose
         // the sheet for each piece.
         sheetTable[this.currentParts[part]].copyPartFrom(sheetTable[this.baseParts[part]], partFrame);
      }

      this.drawPieces(graphics, cell, slot, x, y, flip);
   }

   public final void drawFrameDefault(Graphics graphics, int cell, int slot, int x, int y, boolean flip) {
      this.drawFrame(graphics, cell, slot, x, y, flip, this.defaultParts);
   }

   public final void drawPieces(Graphics graphics, int cell, int slot, int x, int y, boolean flip) {
      int frame = this.linkData[this.cellOffsets[cell] + (slot << 1)] >> 0 & 1023;

      for(int n = 0; n < this.frameSpriteCount[frame]; ++n) {
         // Packed piece: bits 18-27 source, 9-17 signed x, 0-8 signed y, 28-30 transform
         int piece = this.frameFirstPiece[frame] + n;
         int source = this.pieceData[piece] >> 18 & 1023;
         int dx = this.pieceData[piece] >> 9 & 511;
         int dy = this.pieceData[piece] & 511;
         int transform = this.pieceData[piece] >> 28 & 7;
         // Offsets are nine-bit two's complement, in the range -256 to 255: a raw 502 has bit 256
         // set, and OR with -512 yields -10.
         if ((dx & 256) != 0) {
            dx |= -512;
         }

         if ((dy & 256) != 0) {
            dy |= -512;
         }

         int sheetId = this.pieceSources[source] >> 16 & '\uffff';
         int spriteIndex = this.pieceSources[source] & '\uffff';
         AnimationState sheet = this.findSprite(sheetId);
         if (flip) {
            // Mirror the transform and the horizontal offset
            if (transform == 0) {
               transform = 4;
            } else if (transform == 4) {
               transform = 0;
            } else if (transform == 2) {
               transform = 5;
            } else if (transform == 5) {
               transform = 2;
            } else if (transform == 1) {
               transform = 6;
            } else if (transform == 3) {
               transform = 7;
            }

            // With dx 10 and a sprite 16 wide, the piece moves to -26, so it covers -26 to -10
            // instead of 10 to 26; codes 6 and 7 subtract the sprite height instead of its width.
            if (transform == 6 || transform == 7) {
               dx = -dx - sheet.getHeight(spriteIndex);
            } else {
               dx = -dx - sheet.getWidth(spriteIndex);
            }
         }

         // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x + dx, y + dy is the sprite's top-left
         // corner.
         sheet.draw(graphics, spriteIndex, x + dx, y + dy, 20, transform);
      }

   }

   /**
    * Finds the part whose base sheet id equals sheetId and returns the sheet currently chosen for
    * that part, so pieces follow the variant swaps made in drawFrame.
    */
   private AnimationState findSprite(int sheetId) {
      int part;
      for(part = 0; part < this.partCount && this.baseParts[part] != sheetId; ++part) {
      }

      return sheetTable[this.currentParts[part]];
   }

   /**
    * Returns a new copy, so callers can edit their selection without touching defaultParts.
    */
   public final short[] copyDefaultParts() {
      if (this.defaultParts == null) {
         this.defaultParts = new short[this.partCount];
      }

      short[] copy = new short[this.partCount];
      System.arraycopy(this.defaultParts, 0, copy, 0, this.partCount);
      return copy;
   }

   public final short[] getSlotArray(byte kind, int cell, int slot) {
      int frame = this.linkData[this.cellOffsets[cell] + (slot << 1)] >> 0 & 1023;
      int offset = 0;
      switch(kind) {
      case 1:
         // & 255 reads the byte as unsigned, and << 2 turns the record number into a short index:
         // record 3 starts at zoneArrayA[12].
         offset = (this.frameSheetIdx[frame << 1] & 255) << 2;
         System.arraycopy(this.zoneArrayA, offset, scratchB, 0, 4);
         // The static buffer is overwritten by the next call of the same kind, so callers that
         // keep the values must copy them; any kind other than 1 or 2 gives null.
         return scratchB;
      case 2:
         offset = (this.frameSheetIdx[(frame << 1) + 1] & 255) << 2;
         System.arraycopy(this.zoneArrayB, offset, scratchA, 0, 4);
         return scratchA;
      default:
         return null;
      }
   }

   /**
    * True when any bit of the slot's second link word is set; the nibble getters below split that
    * word into four 4-bit fields.
    */
   public final boolean hasFlag(int cell, int slot) {
      short value;
      return (value = this.linkData[this.cellOffsets[cell] + ((slot << 1) + 1)]) != 0;
   }

   public final int getLowNibble(int cell, int slot) {
      short value;
      return (value = this.linkData[this.cellOffsets[cell] + ((slot << 1) + 1)]) & 15;
   }

   public final int getMidLowNibble(int cell, int slot) {
      short value;
      return ((value = this.linkData[this.cellOffsets[cell] + ((slot << 1) + 1)]) & 240) >> 4;
   }

   public final int getMidHighNibble(int cell, int slot) {
      short value;
      return ((value = this.linkData[this.cellOffsets[cell] + ((slot << 1) + 1)]) & 3840) >> 8;
   }

   public final int getHighNibble(int cell, int slot) {
      short value;
      return ((value = this.linkData[this.cellOffsets[cell] + ((slot << 1) + 1)]) & '\uf000') >> 12;
   }

   public final int getCellSlots(int cell) {
      return this.cellSlotCounts[cell];
   }

   /**
    * Bits 10-14 of the slot's first word give 0 to 31 ticks; advanceCursor reads the same field.
    */
   public final int getFrameLength(int cell, int slot) {
      return this.linkData[this.cellOffsets[cell] + (slot << 1)] >> 10 & 31;
   }

   /**
    * cursor[0] is the slot and cursor[1] the tick within it. With a slot length of 3, the third
    * call moves to the next slot at tick 0, and after the cell's last slot it wraps to slot 0. A
    * length of 0 or 1 moves on at every call.
    */
   public final void advanceCursor(short cell, short[] cursor) {
      ++cursor[1];
      if (cursor[1] >= (this.linkData[this.cellOffsets[cell] + (cursor[0] << 1)] >> 10 & 31)) {
         cursor[1] = 0;
         ++cursor[0];
         if (cursor[0] >= this.cellSlotCounts[cell]) {
            cursor[0] = 0;
         }

      }
   }

   /**
    * Reads the sections in a fixed order: parts, their alternative and variant lists, piece
    * sources, frames, pieces, cells, slot links, both zone tables, then raw records.
    */
   public static final Animation load(DataInputStream stream) throws Exception {
      Animation anim = new Animation();
      anim.partCount = stream.readShort();
      anim.baseParts = new short[anim.partCount];
      anim.currentParts = new short[anim.partCount];
      anim.partAltsA = new short[anim.partCount][];
      anim.partVariants = new short[anim.partCount][];

      int i;
      for(i = 0; i < anim.partCount; ++i) {
         anim.baseParts[i] = stream.readShort();
         anim.currentParts[i] = anim.baseParts[i];
      }

      for(i = 0; i < anim.partCount; ++i) {
         short count = stream.readShort();
         anim.partAltsA[i] = new short[count];

         for(int j = 0; j < count; ++j) {
            anim.partAltsA[i][j] = stream.readShort();
         }
      }

      for(i = 0; i < anim.partCount; ++i) {
         byte variantCount = stream.readByte();
         anim.partVariants[i] = new short[variantCount];

         for(int j = 0; j < variantCount; ++j) {
            anim.partVariants[i][j] = stream.readShort();
         }
      }

      anim.pieceSourceCount = stream.readShort();
      anim.pieceSources = new int[anim.pieceSourceCount];

      for(i = 0; i < anim.pieceSourceCount; ++i) {
         anim.pieceSources[i] = stream.readInt();
      }

      anim.frameCount = stream.readShort();
      anim.frameSheetIdx = new byte[anim.frameCount << 1];
      stream.readFully(anim.frameSheetIdx);
      anim.frameSpriteCount = new byte[anim.frameCount];
      stream.readFully(anim.frameSpriteCount);
      // One more entry than there are frames; cellOffsets below is sized the same way.
      anim.frameFirstPiece = new short[anim.frameCount + 1];

      for(i = 0; i < anim.frameFirstPiece.length; ++i) {
         anim.frameFirstPiece[i] = stream.readShort();
      }

      anim.pieceCount = stream.readShort();
      anim.pieceData = new int[anim.pieceCount];

      for(i = 0; i < anim.pieceCount; ++i) {
         anim.pieceData[i] = stream.readInt();
      }

      anim.cellCount = stream.readShort();
      anim.cellIndex = new byte[anim.cellCount];
      stream.readFully(anim.cellIndex);
      anim.cellSlotCounts = new byte[anim.cellCount];
      stream.readFully(anim.cellSlotCounts);
      anim.cellOffsets = new short[anim.cellCount + 1];

      for(i = 0; i < anim.cellOffsets.length; ++i) {
         anim.cellOffsets[i] = stream.readShort();
      }

      anim.linkCount = stream.readShort();
      anim.linkData = new short[anim.linkCount << 1];

      for(i = 0; i < anim.linkData.length; ++i) {
         anim.linkData[i] = stream.readShort();
      }

      anim.zoneCountA = stream.readShort();
      anim.zoneCountB = stream.readShort();
      anim.zoneArrayA = new short[anim.zoneCountA << 2];
      anim.zoneArrayB = new short[anim.zoneCountB << 2];

      for(i = 0; i < anim.zoneArrayA.length; ++i) {
         anim.zoneArrayA[i] = stream.readShort();
      }

      for(i = 0; i < anim.zoneArrayB.length; ++i) {
         anim.zoneArrayB[i] = stream.readShort();
      }

      anim.rawCount = stream.readShort();
      // Five bytes per raw record, matching the stride used in getCellBytes.
      anim.rawData = new byte[anim.rawCount * 5];
      stream.readFully(anim.rawData);
      // Allocates defaultParts so that later draws with a null selection have a table.
      anim.copyDefaultParts();
      return anim;
   }

   /**
    * Sets one bit per sheet id in the caller's bitmap at word id >> 6, bit id % 64 ('@' is 64): id
    * 70 sets bit 6 of word 1. Only the base and variant lists are read, so this still works after
    * releaseBuffers.
    */
   public final void markUsed(long[] usedBits) {
      for(int part = 0; part < this.baseParts.length; ++part) {
         usedBits[this.baseParts[part] >> 6] |= 1L << (this.baseParts[part] % '@');

         for(int variant = 0; variant < this.partVariants[part].length; ++variant) {
            usedBits[this.partVariants[part][variant] >> 6] |= 1L << (this.partVariants[part][variant] % '@');
         }
      }

   }

   /**
    * After this call, the draw, slot and cursor methods that read these arrays throw
    * NullPointerException, while the part lists remain.
    */
   public final void releaseBuffers() {
      this.pieceSources = null;
      this.frameSheetIdx = null;
      this.frameSpriteCount = null;
      this.pieceData = null;
      this.cellIndex = null;
      this.cellSlotCounts = null;
      this.linkData = null;
      this.zoneArrayA = null;
      this.zoneArrayB = null;
      this.rawData = null;
   }

   /**
    * Draws a frame chosen directly by index, with the same piece decoding and flipping as
    * drawPieces but no cell or slot lookup.
    */
   public final void drawFrameAt(Graphics graphics, int frame, int x, int y, boolean flip) {
      for(int n = 0; n < this.frameSpriteCount[frame]; ++n) {
         int piece = this.frameFirstPiece[frame] + n;
         int source = this.pieceData[piece] >> 18 & 1023;
         int dx = this.pieceData[piece] >> 9 & 511;
         int dy = this.pieceData[piece] & 511;
         int transform = this.pieceData[piece] >> 28 & 7;
         if ((dx & 256) != 0) {
            dx |= -512;
         }

         if ((dy & 256) != 0) {
            dy |= -512;
         }

         int sheetId = this.pieceSources[source] >> 16 & '\uffff';
         int spriteIndex = this.pieceSources[source] & '\uffff';
         AnimationState sheet = this.findSprite(sheetId);
         if (flip) {
            if (transform == 0) {
               transform = 4;
            } else if (transform == 4) {
               transform = 0;
            } else if (transform == 2) {
               transform = 5;
            } else if (transform == 5) {
               transform = 2;
            } else if (transform == 1) {
               transform = 6;
            } else if (transform == 3) {
               transform = 7;
            }

            if (transform == 6 || transform == 7) {
               dx = -dx - sheet.getHeight(spriteIndex);
            } else {
               dx = -dx - sheet.getWidth(spriteIndex);
            }
         }

         sheet.draw(graphics, spriteIndex, x + dx, y + dy, 20, transform);
      }

   }
}

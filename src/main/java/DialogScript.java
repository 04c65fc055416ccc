/*
 * Plays short scripted speech bubbles above actors. handleDeath picks the first script whose
 * trigger condition holds and that Counter.canRunDialog accepts. setScript then parses that
 * script's bytes into per-phrase tables of display data, two pauses each and optional cooldown
 * changes. stateWalk counts ticks and steps through the phrases, while paint draws the bubble
 * animation and a page of text above the speaker. drawText reports where it stopped, so stateWalk
 * can show the rest as a further page.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DialogScript extends Actor {
   private byte[] scriptBytes;
   public int scriptPos = 0;
   public int byteOffset = 0;
   public int scriptLength = 0;
   private short[] phraseTable;
   private int[] pauseTable;
   private Vector signTokens = new Vector();
   private int phraseIndex;
   public int style;
   public int speaker;
   public int textId;
   private String text;
   private short[] textMarks;
   public boolean typing = false;
   private int frameTimer;
   public boolean active = true;
   private short boxAnchor;
   private short boxRow;
   private short[] boxRect;
   private int lineCap = 2;
   private int textStart = 0;
   private int textEnd = 0;
   private int glyphCount;
   public int textColor = 7755272;
   public int savedColor = 0;
   public short[] bubblePosA = new short[2];
   public short[] bubblePosB = new short[2];

   public final void init() {
   }

   public final void onStateChanged() {
   }

   /**
    * Scans the conditions in scriptA from the stored index scanStart, so the next search after a
    * match begins at the following entry and scripts take turns. Code 0 needs the player in the
    * hit box, code 1 also needs key mask 16384, code 5 needs the player outside the box, and any
    * other code always matches.
    */
   public final boolean handleDeath() {
      if (this.finished) {
         return false;
      } else if (this.scriptA == null) {
         return true;
      } else {
         for(int i = this.scanStart; i < this.scriptA.length; ++i) {
            this.condition = this.scriptA[i];
            boolean matched = false;
            switch(this.condition[0]) {
            case 0:
               if (this.canAdvanceHere() && Counter.player.canSwitchSkill()) {
                  matched = true;
               }
               break;
            case 1:
               if (KeyInput.isPressedMask(16384) && this.canAdvanceHere() && Counter.player.canSwitchSkill()) {
                  matched = true;
               }
               break;
            case 5:
               if (!this.canAdvanceHere()) {
                  matched = true;
               }
               break;
            default:
               matched = true;
            }

            if (matched) {
               this.auxCounter = 1;
               if (Counter.canRunDialog(this)) {
                  // Example: with three scripts and a match at index 2, the next scan starts again
                  // at 0.
                  this.scanStart = (short)((i + 1) % this.scriptA.length);
                  this.finished = true;
                  this.setScript(this.scriptB[i]);
                  return true;
               }
            }
         }

         // No script ran, so the next scan starts from the first entry.
         this.scanStart = 0;
         return false;
      }
   }

   private void setScript(byte[] script) {
      this.scriptBytes = script;
      this.scriptPos = 0;
      this.byteOffset = 0;
      this.scriptLength = 0;
      // The first byte is the number of script ops; tables are sized for one phrase per three ops,
      // so 9 ops give 3 phrases, 15 phrase shorts and 6 pause ints.
      this.scriptLength = this.scriptBytes[this.byteOffset++];
      this.phraseTable = new short[this.scriptLength / 3 * 5];
      this.pauseTable = new int[this.scriptLength / 3 * 2];
      this.signTokens.removeAllElements();
      this.parseScriptBytes();
      this.loadPhrase();
      this.glyphCount = this.textMarks.length / 3;
      this.setState((short)1);
   }

   /**
    * Every op except op 16 raises the entry number, and each three counted entries form one
    * phrase, index (entry - 1) / 3: ops 10, 26, 26 fill phrase 0, and the next op 10 starts phrase
    * 1.
    */
   private void parseScriptBytes() {
      int reserved = 0;
      int pauseCount = 0;
      int entry = 0;

      while (this.scriptPos < this.scriptLength) {
         ++this.scriptPos;
         ++entry;
         byte op = this.scriptBytes[this.byteOffset++];
         switch(op) {
         case 10:
            // Op 10 stores five values per phrase; loadPhrase reads slot 0 as the style, slot 1 as
            // the speaker and slot 4 as the text id.
            this.phraseTable[(entry - 1) / 3 * 5 + 0] = (short)this.readScriptValue(op, 0);
            this.phraseTable[(entry - 1) / 3 * 5 + 1] = (short)this.readScriptValue(op, 1);
            this.phraseTable[(entry - 1) / 3 * 5 + 2] = (short)this.readScriptValue(op, 2);
            this.phraseTable[(entry - 1) / 3 * 5 + 3] = (short)this.readScriptValue(op, 3);
            this.phraseTable[(entry - 1) / 3 * 5 + 4] = (short)this.readScriptValue(op, 4);
            break;
         case 16:
            // Op 16 is taken back out of the count so it does not shift phrase boundaries; each
            // token is kept as four strings (phrase, target, mode, value), and tokens with a
            // negative target are dropped.
            --entry;
            int target = this.readScriptValue(op, 0);
            int mode = this.readScriptValue(op, 1);
            int value = this.readScriptValue(op, 2);
            if (target >= 0) {
               this.signTokens.addElement(String.valueOf((entry - 1) / 3));
               this.signTokens.addElement(String.valueOf(target));
               this.signTokens.addElement(String.valueOf(mode));
               this.signTokens.addElement(String.valueOf(value));
            }
            break;
         case 26:
            int pause = this.readScriptValue(op, 0);
            System.out.println(">>执行延时：pauseTime=" + pause);
            // Pauses alternate between a phrase's first and second slot, counted over the whole
            // script; the argument is divided by 80, so 400 becomes 5 ticks of frameTimer.
            if (pauseCount++ % 2 == 0) {
               this.pauseTable[(entry - 1) / 3 * 2 + 0] = pause / 80;
            } else {
               this.pauseTable[(entry - 1) / 3 * 2 + 1] = pause / 80;
            }
            break;
         default:
            System.out.println("warning>>在头顶上的对话脚本中使用了不支持的脚本");
         }
      }

      // op 16s are in scriptLength but fill no phrase: keep only the phrases read
      short[] phrases = new short[entry / 3 * 5];
      System.arraycopy(this.phraseTable, 0, phrases, 0, phrases.length);
      this.phraseTable = phrases;
   }

   /**
    * Each call consumes the argument's bytes, whose width comes from Counter.argSizes, so
    * arguments must be read in their stored order.
    */
   private int readScriptValue(int op, int arg) {
      byte size = Counter.argSizes[op][arg];
      int value = Util.decodeInt(this.scriptBytes, this.byteOffset, size);
      this.byteOffset += size;
      return value;
   }

   /**
    * Example with pauses 5 and 10: the phrase shows for ticks 1 to 5. At tick 6, if drawText
    * stopped early, the rest becomes a new page and the timer restarts; otherwise the bubble is
    * hidden until tick 15. At tick 16 the phrase's first matching token is applied and the next
    * phrase loads.
    */
   public final void stateWalk() {
      boolean reload = false;
      ++this.frameTimer;
      if (this.frameTimer > this.pauseTable[this.phraseIndex * 2 + 0]) {
         int textLength = this.text.length();
         if (this.textEnd < textLength) {
            this.textStart = this.textEnd;
            this.textEnd = textLength;
            this.frameTimer = 0;
         } else {
            if (this.frameTimer <= this.pauseTable[this.phraseIndex * 2] + this.pauseTable[this.phraseIndex * 2 + 1]) {
               this.active = false;
            } else {
               int tokenIndex = 0;

               for(int tokenCount = this.signTokens.size(); tokenIndex < tokenCount; tokenIndex += 4) {
                  int tokenPhrase = Integer.parseInt((String)this.signTokens.elementAt(tokenIndex));
                  if (tokenPhrase != this.phraseIndex) {
                     continue;
                  }

                  int target = Integer.parseInt((String)this.signTokens.elementAt(tokenIndex + 1));
                  int mode = Integer.parseInt((String)this.signTokens.elementAt(tokenIndex + 2));
                  int value = Integer.parseInt((String)this.signTokens.elementAt(tokenIndex + 3));
                  if (target >= 0) {
                     // Mode 1 sets the cooldown, mode 0 adds to it and mode 2 sets a random value
                     // from randomBelow(value); the break means only the first token for the
                     // phrase is applied.
                     if (mode == 1) {
                        Counter.skillCooldowns[target] = (short)value;
                     } else if (mode == 0) {
                        Counter.skillCooldowns[target] += (short)value;
                     } else if (mode == 2) {
                        Counter.skillCooldowns[target] = (short)Util.randomBelow(value);
                     }
                  }
                  break;
               }

               this.frameTimer = 0;
               ++this.phraseIndex;
               reload = true;
            }
         }
      }

      // After the last phrase, playback returns to phrase 0 and state 0, and finished is cleared
      // so handleDeath can start a script again.
      if (this.phraseIndex >= this.phraseTable.length / 5) {
         this.phraseIndex = 0;
         this.finished = false;
         this.setState((short)0);
         this.frameTimer = 0;
         this.active = false;
         reload = true;
      }

      if (reload) {
         this.loadPhrase();
      }

   }

   /**
    * Style 0 gives a two-line box, 114 by 46, using bubble cells 1 and 2; style 1 gives a one-line
    * box, 114 by 23, using cells 3 and 4. Other styles keep the previous box. typing is set so
    * drawBubble replays the opening animation, and the page starts at the first character.
    */
   private void loadPhrase() {
      this.active = true;
      this.typing = true;
      this.style = this.phraseTable[this.phraseIndex * 5 + 0];
      this.speaker = this.phraseTable[this.phraseIndex * 5 + 1];
      this.textId = this.phraseTable[this.phraseIndex * 5 + 4];
      this.text = Renderer.texts[this.textId];
      this.textMarks = Renderer.textSigns[this.textId];
      this.glyphCount = this.textMarks.length / 3;
      this.textStart = 0;
      this.textEnd = this.text.length();
      if (this.style == 0) {
         this.boxAnchor = 0;
         this.boxRow = 1;
         this.boxRect = new short[]{0, 0, 114, 46};
         this.lineCap = 2;
      } else if (this.style == 1) {
         this.boxAnchor = 0;
         this.boxRow = 3;
         this.boxRect = new short[]{0, 0, 114, 23};
         this.lineCap = 1;
      }

   }

   public final void paintAt(Graphics graphics, int x, int y) {
   }

   public final void paint(Graphics graphics) {
      // Draws only in state 1, which setScript enters. Speaker 0 has no bubble, speaker 1 is the
      // player, and any other value indexes Counter.actors.
      if (1 == this.attrs[3]) {
         if (this.speaker == 0) {
            return;
         }

         Actor owner;
         if (this.speaker == 1) {
            owner = Counter.player;
         } else {
            owner = Counter.actors[this.speaker];
         }

         if (owner == null) {
            return;
         }

         short ownerX = owner.attrs[8];
         short ownerY = owner.attrs[9];
         graphics.setColor(0);
         if (this.active && this.text != null && !owner.hasFlag(256) && owner.attrs[3] != 3) {
            this.drawBubble(graphics, ownerX - Camera.getX(), ownerY - Camera.getY());
            if (!this.typing) {
               // The box is centred horizontally on the owner, with its bottom edge 55 pixels
               // above the owner's y; a box 46 high therefore has its top 101 pixels above. Text
               // appears only after the opening animation ends.
               short[] box = new short[]{(short)(ownerX - Camera.getX() - (this.boxRect[2] >> 1)), (short)(ownerY - Camera.getY() - 50 - this.boxRect[3] - 5), this.boxRect[2], this.boxRect[3]};
               // The returned index marks where this page ended, and stateWalk starts the next
               // page there.
               this.textEnd = this.drawText(graphics, this.text, this.textMarks, this.textStart, this.textEnd, this.lineCap, box, -1);
            }
         }
      }

   }

   /**
    * Draws text from start up to end inside box, wrapping at its right edge. Returns the index of
    * the first character not drawn, or the text length once the last character is drawn. marks is
    * read in triples up to glyphCount, so it must be the array loadPhrase set; an outlineColor of
    * -1 turns off the four-way outline.
    */
   public final int drawText(Graphics graphics, String text, short[] marks, int start, int end, int maxLines, short[] box, int outlineColor) {
      int x = box[0];
      int y = box[1] + 3;
      int lines = 0;
      graphics.setColor(this.textColor);

      for(int index = start; index < end; ++index) {
         boolean lineBreak = false;
         int markOffset = 0;
         int markIndex = 0;

         // Marks are triples: character index, sign code, argument
         while (markIndex < this.glyphCount) {
            // Only the first mark for the current character applies, because the break after the
            // switch ends the scan.
            if (index != marks[markOffset + 0]) {
               markOffset += 3;
               ++markIndex;
               continue;
            }

            switch(marks[markOffset + 1]) {
            case 0:
               lineBreak = true;
               break;
            case 1: {
               int cleared = 0;
               // Sign 1 is rewritten to -1 in the caller's array, so on later draws it falls to
               // the default branch.
               marks[markOffset + 1] = -1;
               break;
            }
            case 2: {
               // Sign 2 switches colour and font to the style in the mark's argument; sign 3
               // returns to style 0.
               short fontStyle = marks[markOffset + 2];
               graphics.setColor(Counter.getColor(fontStyle));
               graphics.setFont(Counter.getFont(fontStyle));
               Counter.applyFontStyle(graphics, graphics.getFont(), fontStyle);
               break;
            }
            case 3:
               graphics.setColor(Counter.getColor(0));
               graphics.setFont(Counter.getFont(0));
               Counter.applyFontStyle(graphics, graphics.getFont(), 0);
               break;
            default:
               System.out.println("matchDialogSign():no match the dialog text sign = " + marks[markOffset + 1]);
               break;
            }
            break;
         }

         char ch = text.charAt(index);
         // A forced break or a character past the right edge starts a new line. When the line
         // count reaches maxLines, end becomes this index and the loop stops without drawing the
         // character; with maxLines 2, the second wrap ends the page after two lines.
         if (lineBreak || x + graphics.getFont().charWidth(ch) > box[0] + box[2]) {
            ++lines;
            x = box[0];
            y += FontInfo.lineHeight;
            if (lines >= maxLines) {
               end = index;
               continue;
            }
         }

         // The current colour is kept so the outline passes can change it and the glyph is still
         // drawn in it.
         this.savedColor = graphics.getColor();
         if (outlineColor >= 0) {
            graphics.setColor(outlineColor);
            graphics.drawChar(ch, x + 1, y, 20);
            graphics.drawChar(ch, x - 1, y, 20);
            graphics.drawChar(ch, x, y + 1, 20);
            graphics.drawChar(ch, x, y - 1, 20);
         }

         graphics.setColor(this.savedColor);
         graphics.drawChar(ch, x, y, 20);
         x += graphics.getFont().charWidth(ch);
         int length = text.length();
         if (index == length - 1) {
            end = length;
         }
      }

      return end;
   }

   /**
    * Draws one tick of the cell with the default parts and steps the cursor; true means the cursor
    * wrapped to slot 0, tick 0, so the cell's last tick has just played.
    */
   public final boolean drawFrameAnim(Graphics graphics, int animIndex, short cell, short[] cursor, int x, int y) {
      Animation anim;
      (anim = Counter.animations[animIndex]).drawFrameDefault(graphics, cell, cursor[0], x, y, false);
      anim.advanceCursor(cell, cursor);
      if (cursor[0] == 0 && cursor[1] == 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * While typing, the opening cell plays once on cursor bubblePosA; after that, cell boxRow + 1
    * loops on its own cursor, bubblePosB.
    */
   public final void drawBubble(Graphics graphics, int x, int y) {
      if (this.typing) {
         if (this.drawFrameAnim(graphics, this.boxAnchor, this.boxRow, this.bubblePosA, x, y)) {
            this.typing = false;
         }
      } else {
         this.drawFrameAnim(graphics, this.boxAnchor, (short)(this.boxRow + 1), this.bubblePosB, x, y);
      }

   }

   private boolean canAdvanceHere() {
      return this.isPlayerInZone(Counter.player);
   }

   private boolean isPlayerInZone(Hero hero) {
      short[] hitBox = this.getHitBox();
      return Util.containsPoint(hero.attrs[8], hero.attrs[9], hitBox[0], hitBox[1], hitBox[2], hitBox[3]);
   }

   /**
    * Playback is reset before writing, so only attrs is stored and a reloaded dialog starts idle.
    */
   public final void save(DataOutputStream stream) throws Exception {
      this.phraseIndex = 0;
      this.finished = false;
      this.setState((short)0);
      this.frameTimer = 0;
      this.active = false;
      Util.writeShortArray(this.attrs, stream);
   }

   public final void load(DataInputStream stream) throws Exception {
      this.attrs = Util.readShortArray(stream);
   }
}

/*
 * Writes the game's data into src/main/resources/bin: the placeholder art (plain coloured boxes
 * and digit glyphs), the animation files anim.bin and uires_1.bin, the UI texts and forms
 * uiform_1.bin, the level level.bin and a short placeholder sound. Run from the repository's top:
 *   java gen/DataGen.java
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Writes every data file the game loads from a single run. Sprites are added to in-memory sheets
 * (Sheet) and frames and timed cells are added to animation records (Anim). writeAnimations then
 * saves each sheet's PNG and rectangle table and writes the records, length-prefixed. writeUi,
 * writeLevel, writeNumbers and writeSound follow, each opening its own output file. Indices
 * returned by box, glyph and frame are stored in later pieces and slots, so adding sprites or
 * frames in a different order shifts every reference after them. The level builders keep shared
 * static state (actors, scripts, nextId), so writeLevel runs once per process.
 */
public class DataGen {
    /**
     * The path is relative and resolves against the working directory, which is why the tool must
     * run from the repository's top; main creates the folder first.
     */
    static final String OUT = "src/main/resources/bin/";

    /** A strip of sprites in one PNG: plain boxes with a darker edge, or glyphs. */
    static class Sheet {
        final String name;
        /**
         * A glyph value of 0 marks a plain box, so a glyph for the character with code 0 would be
         * drawn as a box.
         */
        final List<int[]> sprites = new ArrayList<>(); // w, h, rgb, glyph
        Sheet(String name) { this.name = name; }
        /**
         * The returned index is the sprite's position in the strip, which pieces later use as
         * their sprite number; glyph returns its index the same way.
         */
        int box(int w, int h, int rgb) { sprites.add(new int[] {w, h, rgb, 0}); return sprites.size() - 1; }
        int glyph(char c, int w, int h, int rgb) { sprites.add(new int[] {w, h, rgb, c}); return sprites.size() - 1; }

        /**
         * Four shorts per sprite (x, y, w, h) with y left at 0, because sprites sit side by side
         * in one row; widths 14, 14, 22 give x values 0, 14 and 28.
         */
        short[] rects() {
            short[] r = new short[sprites.size() * 4];
            int x = 0;
            for (int i = 0; i < sprites.size(); i++) {
                int[] s = sprites.get(i);
                r[i * 4] = (short) x; r[i * 4 + 2] = (short) s[0]; r[i * 4 + 3] = (short) s[1];
                x += s[0];
            }
            return r;
        }

        void writePng() throws IOException {
            // h starts at 1 so the image height stays positive even if every sprite has zero
            // height; the width is the sum of all sprite widths, matching the x positions rects
            // hands out.
            int w = 0, h = 1;
            for (int[] s : sprites) { w += s[0]; h = Math.max(h, s[1]); }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            int x = 0;
            for (int[] s : sprites) {
                Color c = new Color(s[2]);
                // A box is a full rectangle in the darker shade, then a rectangle inset by one
                // pixel in the base colour, which leaves a one-pixel darker rim; a box under 3
                // pixels wide or high has no inner area.
                if (s[3] == 0) {
                    g.setColor(c.darker());
                    g.fillRect(x, 0, s[0], s[1]);
                    g.setColor(c);
                    g.fillRect(x + 1, 1, s[0] - 2, s[1] - 2);
                } else {
                    g.setColor(c);
                    // The font is one pixel taller than the cell and the baseline sits one pixel
                    // above the bottom; the clip keeps any overhang out of the neighbouring cells.
                    g.setFont(new Font(Font.MONOSPACED, Font.BOLD, s[1] + 1));
                    g.setClip(x, 0, s[0], s[1]);
                    g.drawString(String.valueOf((char) s[3]), x, s[1] - 1);
                    // The clip is cleared so the next box is not cut to this cell.
                    g.setClip(null);
                }
                x += s[0];
            }
            ImageIO.write(img, "png", new File(OUT + name + ".png"));
        }
    }

    /** Builds one record of Animation.load: parts, pieces, frames with their boxes, cells of slots. */
    static class Anim {
        /**
         * parts holds sheet indices, with one variants list per part in the same order. sources
         * holds unique sheet/sprite keys that pieces point into. frames and pieces are flat lists,
         * zonesA and zonesB deduplicated boxes. cells is a TreeMap so bytes can take the highest
         * index.
         */
        final List<Integer> parts = new ArrayList<>();
        final List<List<Integer>> variants = new ArrayList<>();
        final List<Integer> sources = new ArrayList<>();
        final List<int[]> frames = new ArrayList<>(); // zone A, zone B, first piece, piece count
        final List<Integer> pieces = new ArrayList<>();
        final List<String> zonesA = new ArrayList<>(), zonesB = new ArrayList<>();
        final Map<Integer, int[][]> cells = new TreeMap<>();
        int empty = -1;

        /**
         * Each sheet index becomes one part in argument order, with an empty variant list at the
         * same position.
         */
        Anim(int... sheets) {
            for (int s : sheets) { parts.add(s); variants.add(new ArrayList<>()); }
        }

        /**
         * Equal boxes share one index through a linear search on their text key. The index is
         * later written as a single byte, so only the first 256 distinct boxes keep their value.
         */
        static int zone(List<String> zones, int[] box) {
            String key = box[0] + "," + box[1] + "," + box[2] + "," + box[3];
            if (!zones.contains(key)) zones.add(key);
            return zones.indexOf(key);
        }

        /** pieces: {sheet, sprite, dx, dy}; boxes x1, y1, x2, y2 drawn facing left, null for none */
        int frame(int[] body, int[] attack, int[]... list) {
            int[] none = {0, 0, 0, 0};
            // A missing box is stored as the zero box, so all box-less frames share one zone
            // entry. The record holds zone A, zone B, the index of the frame's first piece and its
            // piece count.
            frames.add(new int[] {zone(zonesA, body == null ? none : body), zone(zonesB, attack == null ? none : attack), pieces.size(), list.length});
            for (int[] p : list) {
                // The sheet goes in the upper 16 bits and the sprite in the lower 16, so one int
                // names a sprite uniquely across sheets.
                int source = (p[0] << 16) | p[1];
                if (!sources.contains(source)) sources.add(source);
                // A piece packs the source index above bit 18 and dx and dy as 9-bit
                // two's-complement values, which covers -256 to 255. For source 0 with dx -7 and
                // dy -22: -7 & 511 = 505 and -22 & 511 = 490, giving (505 << 9) | 490 = 259050.
                pieces.add((sources.indexOf(source) << 18) | ((p[2] & 511) << 9) | (p[3] & 511));
            }
            // The returned frame index is what slot stores.
            return frames.size() - 1;
        }

        /** slots: {frame, ticks, flag word} */
        void cell(int index, int[]... slots) { cells.put(index, slots); }

        byte[] bytes() throws IOException {
            // The cell count is the highest used index plus one. The chest record, with cells 0
            // and 3 only, gets a count of 4, and its cells 1 and 2 are filled in below.
            int cellCount = cells.isEmpty() ? 0 : ((TreeMap<Integer, int[][]>) cells).lastKey() + 1;
            for (int c = 0; c < cellCount; c++) {
                if (!cells.containsKey(c)) {
                    // The filler frame is created once and appended after all the others; it is
                    // reused for every gap, and a later call to bytes finds no gaps left.
                    if (empty < 0) empty = frame(null, null);
                    cells.put(c, new int[][] {{empty, 1, 0}});
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bytes);
            // The header is the part count, each part's sheet index, a zero short per part, then a
            // byte count of variants per part followed by the variant sheet indices.
            o.writeShort(parts.size());
            for (int p : parts) o.writeShort(p);
            for (int p = 0; p < parts.size(); p++) o.writeShort(0);
            for (List<Integer> v : variants) { o.writeByte(v.size()); for (int s : v) o.writeShort(s); }
            o.writeShort(sources.size());
            for (int s : sources) o.writeInt(s);
            o.writeShort(frames.size());
            // Frames are written as three columns in turn: the zone pair of each frame as bytes,
            // then each piece count as a byte, then each first-piece index as a short.
            for (int[] f : frames) { o.writeByte(f[0]); o.writeByte(f[1]); }
            for (int[] f : frames) o.writeByte(f[3]);
            for (int[] f : frames) o.writeShort(f[2]);
            // The piece count is written twice, followed by the packed pieces.
            o.writeShort(pieces.size());
            o.writeShort(pieces.size());
            for (int p : pieces) o.writeInt(p);
            o.writeShort(cellCount);
            // One zero byte is written per cell, followed by each cell's slot count as a byte.
            for (int c = 0; c < cellCount; c++) o.writeByte(0);
            for (int c = 0; c < cellCount; c++) o.writeByte(cells.get(c).length);
            int offset = 0;
            // Offsets count shorts, two per slot. The hero's cells 0 and 3 hold one and two slots,
            // so cell 0 starts at 0, cell 1 at 2, and cell 3 two shorts after cell 2.
            for (int c = 0; c < cellCount; c++) { o.writeShort(offset); offset += cells.get(c).length * 2; }
            // The total short count and then the total slot count close the offset table.
            o.writeShort(offset);
            o.writeShort(offset / 2);
            for (int c = 0; c < cellCount; c++) {
                // The first short packs the frame index into the low 10 bits and the ticks above
                // them, so frame 5 shown for 3 ticks gives 5 | 3 << 10 = 3077. Frame indices must
                // stay below 1024 for this; the second short is the flag word.
                for (int[] s : cells.get(c)) { o.writeShort(s[0] | s[1] << 10); o.writeShort(s[2]); }
            }
            o.writeShort(zonesA.size());
            o.writeShort(zonesB.size());
            for (List<String> zones : List.of(zonesA, zonesB)) {
                // Each zone's text key is split back into its four shorts x1, y1, x2, y2, all A
                // zones first, then all B zones.
                for (String z : zones) for (String v : z.split(",")) o.writeShort(Integer.parseInt(v));
            }
            o.writeShort(0);
            return bytes.toByteArray();
        }
    }

    /** The flag word of a slot: hit/sound bits, speed, knock kind, extra ticks */
    static int flags(int bits, int speed, int knock, int event) {
        // Bits 0-3 hold the hit and sound bits, 4-7 the speed, 8-11 the knock kind and 12 upward
        // the extra ticks. For example, flags(3, 2, 1, 0) = 3 | 32 | 256 = 291.
        return bits | speed << 4 | knock << 8 | event << 12;
    }

    static int[] slot(int frame, int ticks, int flags) { return new int[] {frame, ticks, flags}; }

    static int[] box(int x1, int y1, int x2, int y2) { return new int[] {x1, y1, x2, y2}; }

    static int[] piece(int sheet, int sprite, int dx, int dy) { return new int[] {sheet, sprite, dx, dy}; }

    /**
     * Writes the animation and sheet counts, then for each sheet its name, rect-table length and
     * rects. It also writes that sheet's PNG, so every sprite must be added before this call. Each
     * record is then written as its byte length followed by its bytes.
     */
    static void writeAnimations(String file, List<Sheet> sheets, List<Anim> anims) throws IOException {
        DataOutputStream o = new DataOutputStream(new FileOutputStream(OUT + file));
        o.writeShort(anims.size());
        o.writeShort(sheets.size());
        for (Sheet s : sheets) {
            o.writeUTF(s.name);
            short[] r = s.rects();
            o.writeShort(r.length);
            for (short v : r) o.writeShort(v);
            s.writePng();
        }
        for (Anim a : anims) {
            byte[] b = a.bytes();
            o.writeInt(b.length);
            o.write(b);
        }
        o.close();
    }

    // ---------------------------------------------------------------- game animations (anim.bin)

    static final int LEFT = 0, UP = 2, DOWN = 3;

    /** A walking figure seen from one side: body, a mark where it faces, an extra piece. */
    static int[][] figure(int sheet, int body, int mark, int w, int h, int dir, int lift) {
        // The facing mark goes to the left half of the body when facing left, above the head when
        // facing up, mid-body when facing down, and near the top otherwise. Lift raises both
        // pieces. With w 14, h 22, facing left and lift 0, the body sits at (-7, -22) and the mark
        // at (-7, -18).
        int mx = dir == LEFT ? -w / 2 : -2, my = dir == UP ? -h - 2 : dir == DOWN ? -h / 2 : -h + 4;
        return new int[][] {piece(sheet, body, -w / 2, -h - lift), piece(sheet, mark, mx, my - lift)};
    }

    /**
     * Appends the extra pieces after the figure's two, so body and mark stay the first pieces of
     * the frame.
     */
    static int[][] join(int[][] a, int[]... b) {
        int[][] r = new int[a.length + b.length][];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Attack box in front of a figure, facing left, up or down */
    static int[] reach(int dir, int len, int side) {
        // Coordinates are relative to the feet. Facing left with length 30 and side 10, the box is
        // (-30, -20, -2, 0); up puts it above the head, and down puts it below the feet.
        if (dir == LEFT) return box(-len, -side * 2, -2, 0);
        if (dir == UP) return box(-side, -len - 16, side, -14);
        return box(-side, -4, side, len - 4);
    }

    static int[] blade(int weapon, int longH, int longV, int dir, int len) {
        // The horizontal sprite serves the left direction and the vertical sprite both up and
        // down; len shifts it to the front of the body.
        if (dir == LEFT) return piece(weapon, longH, -len, -12);
        if (dir == UP) return piece(weapon, longV, -1, -len - 14);
        return piece(weapon, longV, -1, -2);
    }

    public static void main(String[] args) throws IOException {
        // The output folder must exist before any FileOutputStream or ImageIO write into it.
        new File(OUT).mkdirs();
        List<Sheet> sheets = new ArrayList<>();
        Sheet fx = new Sheet("fx"), body = new Sheet("hero"), weapon = new Sheet("weapon"), gold = new Sheet("weapon_gold");
        Sheet mob = new Sheet("monster"), shooter = new Sheet("shooter"), boss = new Sheet("boss"), props = new Sheet("props");
        for (Sheet s : new Sheet[] {fx, body, weapon, gold, mob, shooter, boss, props}) sheets.add(s);
        // These constants must match each sheet's position in the sheets list, because parts,
        // variants and pieces store sheet indices.
        int FX = 0, BODY = 1, WEAPON = 2, GOLD = 3, MOB = 4, SHOOTER = 5, BOSS = 6, PROPS = 7;

        // anim 0: effects, dialog bubbles (cells 1-4), drops (5, 6), a marker (7)
        Anim effects = new Anim(FX);
        // All four bubble and line boxes share one colour and differ only in size; effects cell 0
        // is left unset, so bytes fills it with the empty frame.
        int bubbleBig = fx.box(114, 46, 0xF4ECD0), bubbleHalf = fx.box(60, 24, 0xF4ECD0);
        int lineBig = fx.box(114, 23, 0xF4ECD0), lineHalf = fx.box(60, 12, 0xF4ECD0);
        int item = fx.box(8, 8, 0xE04040), coin = fx.box(6, 6, 0xF0D020), marker = fx.box(10, 10, 0xE040E0);
        // Each slot calls frame afresh, so the repeated bubbleBig frame is a new frame that shares
        // its source entry and its zero zone with the earlier one.
        effects.cell(1, slot(effects.frame(null, null, piece(FX, bubbleHalf, -30, -79)), 2, 0), slot(effects.frame(null, null, piece(FX, bubbleBig, -57, -101)), 2, 0));
        effects.cell(2, slot(effects.frame(null, null, piece(FX, bubbleBig, -57, -101)), 4, 0));
        effects.cell(3, slot(effects.frame(null, null, piece(FX, lineHalf, -30, -67)), 2, 0), slot(effects.frame(null, null, piece(FX, lineBig, -57, -78)), 2, 0));
        effects.cell(4, slot(effects.frame(null, null, piece(FX, lineBig, -57, -78)), 4, 0));
        effects.cell(5, slot(effects.frame(null, null, piece(FX, item, -4, -4)), 1, 0));
        effects.cell(6, slot(effects.frame(null, null, piece(FX, coin, -3, -3)), 1, 0));
        effects.cell(7, slot(effects.frame(null, null, piece(FX, marker, -5, -10)), 1, 0));

        // anim 1: the hero; part 1 (the weapon) has a gold variant
        Anim hero = new Anim(BODY, WEAPON);
        // The gold sheet stands in for the weapon part, so its sprites must have the same order
        // and sizes as the weapon sheet's; the next lines add them that way and drop the returned
        // indices.
        hero.variants.get(1).add(GOLD);
        int heroBody = body.box(14, 22, 0x3060D0), heroHurt = body.box(14, 22, 0x90A8F0), heroDown = body.box(22, 10, 0x3060D0);
        int face = body.box(4, 4, 0xF0C8A0), ring = body.box(24, 4, 0xF0E040), spark = body.box(8, 8, 0xFFFFFF);
        int hold = weapon.box(3, 10, 0xB0B0B8), longH = weapon.box(20, 3, 0xB0B0B8), longV = weapon.box(3, 20, 0xB0B0B8);
        gold.box(3, 10, 0xF0C020); gold.box(20, 3, 0xF0C020); gold.box(3, 20, 0xF0C020);
        int[] heroBox = box(-7, -22, 7, 0);
        int[] dirs = {LEFT, UP, DOWN};
        // Each animation group uses three cells in a row, one per direction, at base + d in the
        // order left, up, down; cell 4, for instance, is walking up.
        for (int d = 0; d < 3; d++) {
            int dir = dirs[d];
            int[] held = piece(WEAPON, hold, dir == LEFT ? -10 : 5, -16);
            int stand = hero.frame(heroBox, null, join(figure(BODY, heroBody, face, 14, 22, dir, 0), held));
            int step = hero.frame(heroBox, null, join(figure(BODY, heroBody, face, 14, 22, dir, 2), held));
            hero.cell(d, slot(stand, 4, 0));
            hero.cell(3 + d, slot(stand, 3, 0), slot(step, 3, 0));
            // Moving cells show the step frame for four one-tick slots at speed 8; flags(0, 8, 0,
            // 0) is 128.
            hero.cell(6 + d, slot(step, 1, flags(0, 8, 0, 0)), slot(step, 1, flags(0, 8, 0, 0)), slot(step, 1, flags(0, 8, 0, 0)), slot(step, 1, flags(0, 8, 0, 0)));
            // three swings of the combo (cells 9-17): the first two push the foe away (knock kind 1),
            // the last knocks it down (kind 2)
            for (int swing = 0; swing < 3; swing++) {
                int strike = hero.frame(heroBox, reach(dir, 30, 10), join(figure(BODY, heroBody, face, 14, 22, dir, 0), blade(WEAPON, longH, longV, dir, 26)));
                // The cell is 9 + swing * 3 + d, so the second swing facing up lands in cell 13;
                // only the middle slot carries the hit flags.
                hero.cell(9 + swing * 3 + d, slot(stand, 2, 0), slot(strike, 2, flags(3, 2, swing == 2 ? 2 : 1, 0)), slot(stand, 2, 0));
            }
            // skills 1-3 (cells 18-26): more strikes, moving forward
            for (int skill = 0; skill < 3; skill++) {
                // The reach grows with the skill (lengths 40, 48, 56) and a spark piece marks the
                // hit point in front of the figure.
                int strike = hero.frame(heroBox, reach(dir, 40 + skill * 8, 14), join(figure(BODY, heroBody, face, 14, 22, dir, 0), blade(WEAPON, longH, longV, dir, 30), piece(BODY, spark, dir == LEFT ? -40 : -4, dir == UP ? -56 : dir == DOWN ? 24 : -16)));
                // Skill n gets 2 + n identical slots, so later skills last longer.
                int[][] slots = new int[2 + skill][];
                for (int s = 0; s < slots.length; s++) slots[s] = slot(strike, 2, flags(1, 4, 1, 0));
                hero.cell(18 + skill * 3 + d, slots);
            }
            int hurt = hero.frame(heroBox, null, join(figure(BODY, heroHurt, face, 14, 22, dir, 0), held));
            hero.cell(28 + d, slot(hurt, 3, flags(0, 3, 0, 0)), slot(hurt, 3, flags(0, 3, 0, 0)));
            hero.cell(31 + d, slot(hurt, 4, flags(0, 4, 0, 0)), slot(hurt, 4, flags(0, 2, 0, 0)));
            hero.cell(34 + d, slot(stand, 4, 0));
            // The fallen body has no boxes, so a downed hero can neither be hit nor hit anything.
            hero.cell(37 + d, slot(hero.frame(null, null, piece(BODY, heroDown, -11, -10)), 6, 0));
        }
        // skill 0 (cell 27): a whirl that hits all around
        int whirl = hero.frame(heroBox, box(-36, -34, 36, 14), piece(BODY, heroBody, -7, -22), piece(WEAPON, longH, -30, -12), piece(WEAPON, longH, 10, -12));
        hero.cell(27, slot(whirl, 2, flags(1, 6, 1, 0)), slot(whirl, 2, flags(1, 6, 1, 0)), slot(whirl, 2, flags(1, 6, 1, 0)));
        int ringLow = hero.frame(null, null, piece(BODY, ring, -12, -4)), ringHigh = hero.frame(null, null, piece(BODY, ring, -12, -30));
        // The ring rises in three steps, from the feet to above the head.
        hero.cell(44, slot(ringLow, 2, 0), slot(hero.frame(null, null, piece(BODY, ring, -12, -16)), 2, 0), slot(ringHigh, 2, 0));
        hero.cell(45, slot(hero.frame(null, null, piece(BODY, spark, -20, -20)), 2, 0), slot(hero.frame(null, null, piece(BODY, spark, 12, -20)), 2, 0));

        // anims 2 and 7: the melee monster and the shooter (cells as Monster.FRAME_TABLE names them)
        List<Anim> monsters = new ArrayList<>();
        // The same layout builds two records, the melee monster and the shooter, each on its own
        // sheet, with the sheet index used as the record's single part.
        for (int kind = 0; kind < 2; kind++) {
            Sheet sheet = kind == 0 ? mob : shooter;
            int id = kind == 0 ? MOB : SHOOTER;
            Anim m = new Anim(id);
            int color = kind == 0 ? 0xC03030 : 0x9040B0;
            int mBody = sheet.box(16, 18, color), mPale = sheet.box(16, 18, 0xE0A0A0), mDead = sheet.box(18, 8, 0x604040);
            int eye = sheet.box(4, 4, 0xFFFF80), claw = sheet.box(14, 4, 0xE0E0E0), clawV = sheet.box(4, 14, 0xE0E0E0);
            int shot = sheet.box(6, 6, 0xFF8020), shield = sheet.box(4, 16, 0x80C0FF);
            int[] mBox = box(-8, -18, 8, 0);
            for (int d = 0; d < 3; d++) {
                int dir = dirs[d];
                int stand = m.frame(mBox, null, figure(id, mBody, eye, 16, 18, dir, 0));
                int step = m.frame(mBox, null, figure(id, mBody, eye, 16, 18, dir, 2));
                m.cell(d, slot(stand, 4, 0));
                m.cell(3 + d, slot(stand, 3, 0), slot(step, 3, 0), slot(stand, 3, 0), slot(step, 3, 0));
                for (int a = 0; a < 3; a++) {
                    int strike = m.frame(mBox, reach(dir, 26, 8), join(figure(id, mBody, eye, 16, 18, dir, 0), blade(id, claw, clawV, dir, 20)));
                    // Cells 6 to 14 hold three attacks per direction, and only the second attack
                    // (a == 1) sets knock kind 1.
                    m.cell(6 + a * 3 + d, slot(stand, 3, 0), slot(strike, 2, flags(1, 0, a == 1 ? 1 : 0, 0)), slot(stand, 3, 0));
                }
                // Cells 15 to 17 show the shield piece in front of the figure, then the plain
                // stand frame.
                m.cell(15 + d, slot(m.frame(mBox, null, join(figure(id, mBody, eye, 16, 18, dir, 0), piece(id, shield, dir == LEFT ? -12 : -2, -18))), 4, flags(0, 1, 0, 0)), slot(stand, 4, flags(0, 1, 0, 0)));
                int pale = m.frame(mBox, null, figure(id, mPale, eye, 16, 18, dir, 0));
                // Cells 18 to 26 hold three identical hurt cells per direction, drawn with the
                // pale body.
                for (int h = 0; h < 3; h++) m.cell(18 + h * 3 + d, slot(pale, 3, flags(0, 4, 0, 0)), slot(pale, 3, flags(0, 2, 0, 0)));
                m.cell(27 + d, slot(stand, 3, 0));
                m.cell(30 + d, slot(pale, 3, 0), slot(m.frame(null, null, piece(id, mDead, -9, -8)), 6, 0));
                m.cell(33 + d, slot(stand, 3, 0));
                m.cell(40 + d, slot(step, 3, flags(0, 3, 0, 0)));
            }
            // The bullet has an attack box but no body box; it fills cells 36 to 38, while cell 39
            // stays unset and becomes filler.
            int bullet = m.frame(null, box(-3, -3, 3, 3), piece(id, shot, -3, -3));
            for (int c = 36; c <= 38; c++) m.cell(c, slot(bullet, 2, 0), slot(bullet, 2, 0));
            monsters.add(m);
        }

        // anim 3: the boss NPC (cells as NpcBehavior.KIND_TABLE names them)
        Anim npc = new Anim(BOSS);
        int bBody = boss.box(20, 28, 0x402060), bSmall = boss.box(10, 14, 0x604080), bPale = boss.box(20, 28, 0xB0A0D0);
        int bDead = boss.box(26, 10, 0x302040), orb = boss.box(8, 8, 0xFF6020), burst = boss.box(14, 14, 0xFFC040), wand = boss.box(4, 14, 0xF0E060);
        int[] bBox = box(-10, -28, 10, 0), muzzle = box(-4, -22, 4, -14);
        // Every body frame shares the muzzle box as its B zone, so the same box is written once.
        int bStand = npc.frame(bBox, muzzle, piece(BOSS, bBody, -10, -28));
        int bHalf = npc.frame(bBox, muzzle, piece(BOSS, bSmall, -5, -14));
        int bCast = npc.frame(bBox, muzzle, piece(BOSS, bBody, -10, -28), piece(BOSS, wand, -2, -44));
        npc.cell(0, slot(bStand, 8, 0), slot(bStand, 8, 0));
        npc.cell(1, slot(bHalf, 2, 0), slot(bStand, 2, 0));
        // The last frame of cell 2 has the muzzle box and no pieces, so it draws nothing; cell 11
        // uses the same kind of frame.
        npc.cell(2, slot(bStand, 2, 0), slot(bHalf, 2, 0), slot(npc.frame(null, muzzle), 2, 0));
        npc.cell(3, slot(bCast, 3, 0), slot(bCast, 2, flags(1, 0, 0, 0)), slot(bStand, 3, 0));
        npc.cell(4, slot(bCast, 4, 0), slot(bCast, 2, flags(1, 0, 0, 0)), slot(bStand, 3, 0));
        npc.cell(5, slot(bStand, 4, 0));
        npc.cell(6, slot(npc.frame(bBox, muzzle, piece(BOSS, bPale, -10, -28)), 3, 0), slot(bStand, 3, 0));
        npc.cell(7, slot(npc.frame(null, null, piece(BOSS, bPale, -10, -28)), 3, 0), slot(npc.frame(null, null, piece(BOSS, bDead, -13, -10)), 6, 0));
        int orbFrame = npc.frame(null, box(-4, -4, 4, 4), piece(BOSS, orb, -4, -4));
        npc.cell(8, slot(orbFrame, 2, 0), slot(orbFrame, 2, 0));
        npc.cell(9, slot(orbFrame, 2, 0), slot(orbFrame, 2, 0));
        npc.cell(10, slot(npc.frame(null, null, piece(BOSS, burst, -7, -7)), 2, 0), slot(npc.frame(null, null, piece(BOSS, orb, -4, -4)), 2, 0));
        npc.cell(11, slot(npc.frame(null, muzzle), 1, 0));

        // anims 4, 5, 6: the chest (Trigger kind 0), the jar (kind 1), and the other props
        Anim chest = new Anim(PROPS), jar = new Anim(PROPS), misc = new Anim(PROPS);
        int chestShut = props.box(18, 14, 0x8A5A20), chestOpen = props.box(18, 6, 0xD0A040), lid = props.box(18, 4, 0x6A4010);
        int jarBody = props.box(12, 16, 0xC89858), shard = props.box(5, 4, 0xA07840);
        int crate = props.box(16, 16, 0x9A7040), villager = props.box(12, 20, 0x30A060), villagerHead = props.box(8, 6, 0xF0C8A0);
        int[] chestBox = box(-9, -14, 9, 0), jarBox = box(-6, -16, 6, 0);
        chest.cell(0, slot(chest.frame(chestBox, null, piece(PROPS, chestShut, -9, -14)), 1, 0));
        // The open chest stacks three pieces. Chest cells 1 and 2 are unset, so the record gets
        // four cells.
        chest.cell(3, slot(chest.frame(chestBox, null, piece(PROPS, chestShut, -9, -14), piece(PROPS, chestOpen, -9, -14), piece(PROPS, lid, -9, -20)), 1, 0));
        int jarStand = jar.frame(jarBox, null, piece(PROPS, jarBody, -6, -16));
        jar.cell(0, slot(jarStand, 1, 0));
        jar.cell(1, slot(jar.frame(jarBox, null, piece(PROPS, jarBody, -8, -16)), 2, 0), slot(jar.frame(jarBox, null, piece(PROPS, jarBody, -4, -16)), 2, 0), slot(jarStand, 2, 0));
        int shards = jar.frame(null, null, piece(PROPS, shard, -8, -4), piece(PROPS, shard, 2, -5), piece(PROPS, shard, -3, -2));
        // The first shards slot carries flag word 1, which sets only bit 0 of the hit and sound
        // bits.
        jar.cell(2, slot(jar.frame(null, null, piece(PROPS, jarBody, -6, -12)), 2, 0), slot(shards, 2, 1), slot(shards, 2, 0));
        jar.cell(3, slot(shards, 1, 0));
        misc.cell(0, slot(misc.frame(null, null, piece(PROPS, crate, -8, -16)), 1, 0));
        misc.cell(1, slot(misc.frame(box(-6, -26, 6, 0), null, piece(PROPS, villager, -6, -20), piece(PROPS, villagerHead, -4, -26)), 1, 0));
        misc.cell(2, slot(misc.frame(null, null, piece(PROPS, crate, -4, -8)), 1, 0));

        // List order sets each record's index in the file: the shooter goes last as record 7,
        // which is the anim number monster gives shooters.
        writeAnimations("anim.bin", sheets, List.of(effects, hero, monsters.get(0), npc, chest, jar, misc, monsters.get(1)));

        writeUi();
        writeLevel();
        writeNumbers("numbig", 7, 11, 0xFF4040);
        writeNumbers("numsmall", 9, 13, 0xFFFFFF);
        writeSound();
    }

    // ---------------------------------------------------------------- UI (uires_1.bin, uiform_1.bin)

    static final String GLYPHS = "0123456789/%:+  UD-";

    static void writeUi() throws IOException {
        List<Sheet> sheets = new ArrayList<>();
        List<Anim> anims = new ArrayList<>();
        // One glyph sheet and one record are built per colour. Each record's part is c, the
        // sheet's index in this file's own list, not in the list written to anim.bin.
        int[] colors = {0xFFFFFF, 0x60D0FF, 0xFFA040};
        for (int c = 0; c < 3; c++) {
            Sheet digits = new Sheet("digits" + c);
            sheets.add(digits);
            Anim a = new Anim(c);
            int[][] slots = new int[GLYPHS.length()][];
            for (int i = 0; i < GLYPHS.length(); i++) {
                // Slot i of cell 0 shows GLYPHS.charAt(i), so a character's index in GLYPHS is its
                // slot number; the two spaces give blank glyphs. Each 6x9 glyph is centred by its
                // offset of -3, -5.
                slots[i] = slot(a.frame(null, null, piece(c, digits.glyph(GLYPHS.charAt(i), 6, 9, colors[c]), -3, -5)), 1, 0);
            }
            a.cell(0, slots);
            anims.add(a);
        }
        Sheet icons = new Sheet("icons");
        sheets.add(icons);
        // The icons sheet is added after the three digit sheets, so it is sheet 3 for both
        // records, and items and skills become records 3 and 4.
        Anim items = new Anim(3), skills = new Anim(3);
        int[] itemColors = {0xE03030, 0x3060E0, 0xC0C0C8, 0x808890};
        int[][] itemSlots = new int[itemColors.length][];
        for (int i = 0; i < itemColors.length; i++) itemSlots[i] = slot(items.frame(null, null, piece(3, icons.box(14, 14, itemColors[i]), -7, -7)), 1, 0);
        items.cell(0, itemSlots);
        int[] skillColors = {0xF04000, 0x40A0F0, 0x40E080, 0xE0E040};
        int[][] skillSlots = new int[skillColors.length][];
        for (int i = 0; i < skillColors.length; i++) skillSlots[i] = slot(skills.frame(null, null, piece(3, icons.box(14, 14, skillColors[i]), -7, -7)), 1, 0);
        skills.cell(0, skillSlots);
        anims.add(items);
        anims.add(skills);
        writeAnimations("uires_1.bin", sheets, anims);

        String[] texts = new String[40];
        // Unused text slots hold empty strings, because writeUTF rejects null.
        java.util.Arrays.fill(texts, "");
        texts[1] = "HP"; texts[2] = "MP"; texts[3] = "SP";
        texts[4] = "B\u00ecnh m\u00e1u"; texts[5] = "B\u00ecnh ma thu\u1eadt"; texts[6] = "Ki\u1ebfm"; texts[7] = "\u00c1o gi\u00e1p";
        texts[31] = "R\u01b0\u01a1ng \u0111\u00e3 b\u1ecb kh\u00f3a!";
        texts[32] = "Ch\u00e0o l\u1eef kh\u00e1ch! Ph\u00eda \u0111\u00f4ng c\u00f3 qu\u00e1i v\u1eadt v\u00e0 m\u1ed9t r\u01b0\u01a1ng b\u00e1u b\u1ecb kh\u00f3a. H\u00e3y c\u1ea9n th\u1eadn v\u1edbi k\u1ebb ph\u00f9 th\u1ee7y \u1edf ph\u00eda nam.";
        texts[33] = "C\u1ea3m \u01a1n, t\u00f4i s\u1ebd \u0111i!";
        texts[34] = "Ng\u01b0\u01a1i l\u1ea1i \u0111\u1ebfn \u00e0?";
        texts[35] = "L\u1ea1i \u0111\u00e2y n\u00e0o!";
        texts[36] = "T\u00f4i t\u00ecm kho b\u00e1u.";
        texts[37] = "Ph\u00eda nam!";
        // text 32: "quái vật" in style 1 (sign 2), back to style 0 (sign 3)
        int start = texts[32].indexOf("qu\u00e1i");
        // Each sign is three shorts: position in the text, a kind and a style. The second sign
        // falls 8 characters after the first, the length of the marked words.
        short[][] signs = new short[texts.length][0];
        signs[32] = new short[] {(short) start, 2, 1, (short) (start + 8), 3, 0};

        DataOutputStream o = new DataOutputStream(new FileOutputStream(OUT + "uiform_1.bin"));
        o.writeShort(texts.length);
        // Each text is written as its sign-short count, the signs and then the text in modified
        // UTF-8, which limits a text to 65535 encoded bytes.
        for (int i = 0; i < texts.length; i++) {
            o.writeShort(signs[i].length);
            for (short s : signs[i]) o.writeShort(s);
            o.writeUTF(texts[i]);
        }
        // Forms 0 to 9 are written with zero elements, so forms 10 and 11 keep their indices.
        short[][][] forms = new short[12][][];
        for (int f = 0; f < 10; f++) forms[f] = new short[0][];
        // form 10, the HUD: panel, labels, hp/MP/rage digits, quick slots 6-9
        forms[10] = new short[11][];
        // Element 0 is the 240x20 panel with fill 2. Elements 1, 5 and 10 show texts 1, 2 and 3,
        // and elements 2 to 4 are the three value areas, 62 pixels apart.
        forms[10][0] = element(-1, -1, 2, -1, 0, 0, 240, 20);
        forms[10][1] = element(-1, -1, -1, 1, 2, 3, 18, 14);
        forms[10][2] = element(-1, -1, -1, -1, 20, 3, 36, 14);
        forms[10][3] = element(-1, -1, -1, -1, 82, 3, 36, 14);
        forms[10][4] = element(-1, -1, -1, -1, 144, 3, 36, 14);
        forms[10][5] = element(-1, -1, -1, 2, 62, 3, 18, 14);
        // Quick slots are 26x26 at x = 54, 88, 122, 156 along y 290, each with fill 4.
        for (int i = 0; i < 4; i++) forms[10][6 + i] = element(-1, -1, 4, -1, 54 + i * 34, 290, 26, 26);
        forms[10][10] = element(-1, -1, -1, 3, 124, 3, 18, 14);
        // form 11: the glyph and icon sets Renderer.drawNumber reads
        forms[11] = new short[28][];
        for (int e = 0; e < 28; e++) forms[11][e] = element(-1, -1, -1, -1, 0, 0, 0, 0);
        // Elements 2 to 6 point to records 0 to 4 of uires_1.bin, cell 0: three digit sets, then
        // the item and skill icons; the rest are blank placeholders.
        for (int e = 2; e <= 6; e++) forms[11][e] = element(e - 2, 0, -1, -1, 0, 0, 0, 0);
        o.writeShort(forms.length);
        for (short[][] form : forms) {
            o.writeShort(form.length);
            for (short[] el : form) for (short v : el) o.writeShort(v);
        }
        o.close();
    }

    /** The 18 layout values of a form element */
    static short[] element(int sprite, int cell, int fill, int text, int x, int y, int w, int h) {
        // Only sprite, cell, fill, text and the x, y, w, h rectangle vary; the other ten values
        // are fixed at 0 or -1 for every element.
        return new short[] {0, 0, (short) sprite, (short) cell, -1, (short) fill, -1, 0, (short) text, (short) x, (short) y, (short) w, (short) h, 0, -1, -1, -1, -1};
    }

    // ---------------------------------------------------------------- the level (level.bin)

    static final int COLS = 40, ROWS = 40, TILE = 16;
    /**
     * actors and scripts are parallel lists, with the script at index i belonging to actor i;
     * nextId starts at 2 because the hero takes id 1.
     */
    static final List<short[]> actors = new ArrayList<>();
    static final List<byte[][]> scripts = new ArrayList<>();
    static int nextId = 2;

    static short[] actor(int classId, int id, int flags, int anim, int cell, int x, int y) {
        short[] a = new short[60];
        // Each actor is 60 shorts. The class, id, flags, anim, cell and position go in slots 0, 1,
        // 2 and 6 to 9, and slots 4, 5 and 16 get fixed defaults; an empty script is added
        // alongside to keep the lists aligned.
        a[0] = (short) classId; a[1] = (short) id; a[2] = (short) flags; a[4] = 50; a[5] = -1;
        a[6] = (short) anim; a[7] = (short) cell; a[8] = (short) x; a[9] = (short) y; a[16] = -1;
        actors.add(a);
        scripts.add(new byte[0][]);
        return a;
    }

    /**
     * The zone is stored in slots 10 to 13 as x1, y1, x2, y2 in pixels.
     */
    static void zone(short[] a, int x1, int y1, int x2, int y2) {
        a[10] = (short) x1; a[11] = (short) y1; a[12] = (short) x2; a[13] = (short) y2;
    }

    static short[] monster(int x, int y, boolean shooter) {
        // Monsters are class 1 with flag word 8, using anim 7 for shooters and 2 otherwise,
        // starting in cell 0.
        short[] m = actor(1, nextId++, 8, shooter ? 7 : 2, 0, x, y);
        m[22] = 2;                                  // speed
        m[25] = (short) (shooter ? 150 : 90); m[26] = 256;  // chase zone: range, width
        m[27] = 24; m[28] = 128;                    // strike zone
        m[33] = 40; m[34] = 5;                      // attack, defence
        m[35] = 15; m[36] = 6;                      // rest after a strike, turn delay
        m[37] = (short) (shooter ? 40 : 0);         // chance of the shot
        m[40] = 25;                                 // guard chance
        m[41] = 100; m[42] = (short) (shooter ? -1 : 3); m[43] = 0; m[44] = 3;  // drops
        m[47] = (short) (shooter ? 0 : 1); m[48] = (short) (shooter ? 0 : 40);  // poison rank, chance
        m[57] = 120; m[58] = 12;                    // hp, experience
        m[59] = (short) (shooter ? 1 : 0);
        return m;
    }

    static void writeLevel() throws IOException {
        // The map holds one byte per tile, row-major at r * COLS + c, with 1 for wall and 0 for
        // floor. Positions below are in pixels, so a monster at (260, 380) stands on tile column
        // 16, row 23.
        byte[] map = new byte[COLS * ROWS];
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                // the top three rows are wall, as the HUD covers the top of the screen
                boolean wall = r <= 2 || c == 0 || r == ROWS - 1 || c == COLS - 1
                    || c == 20 && r >= 4 && r <= 14 || r == 20 && c >= 24 && c <= 34;
                map[r * COLS + c] = (byte) (wall ? 1 : 0);
            }
        }
        monster(260, 380, false);
        monster(440, 260, true);
        // Three ids are reserved first so the boss can store them in its slots; the class 8 actors
        // at the next lines are then created under those ids.
        int a1 = nextId++, a2 = nextId++, a3 = nextId++;
        short[] boss = actor(2, nextId++, 8, 3, 0, 480, 520);
        boss[22] = 30; boss[23] = 5; boss[29] = 150; boss[30] = 40;
        boss[31] = (short) a1; boss[32] = (short) a2; boss[33] = (short) a1; boss[34] = (short) a2;
        boss[35] = 12; boss[38] = (short) a3;
        actor(8, a1, 0, -1, 0, 420, 500);
        actor(8, a2, 0, -1, 0, 560, 540);
        actor(8, a3, 0, -1, 0, 500, 420);
        // Both chests use anim 4. They differ in slot 21 (1 against -1), slot 22 (5 against 10)
        // and slot 23, which only the locked one sets.
        short[] open = actor(3, nextId++, 0, 4, 0, 88, 264);
        zone(open, 72, 248, 104, 276);
        open[19] = 100; open[20] = 2; open[21] = 1; open[22] = 5;
        short[] locked = actor(3, nextId++, 0, 4, 0, 40, 264);
        zone(locked, 24, 248, 56, 276);
        locked[19] = 100; locked[20] = 3; locked[21] = -1; locked[22] = 10; locked[23] = 1;
        short[] jar = actor(4, nextId++, 8, 5, 0, 184, 280);
        jar[19] = 100; jar[20] = -1; jar[21] = 0; jar[22] = 2;
        // The villager's id is the speaker in the dialog phrases below; the dialog actor shares
        // the villager's position and adds a zone around it.
        int villagerId = nextId++;
        actor(8, villagerId, 0, 6, 1, 260, 190);
        short[] dialog = actor(5, nextId++, 0, -1, 0, 260, 190);
        zone(dialog, 220, 160, 300, 220);
        // This replaces the empty script of the dialog actor, which was added last. The array
        // alternates a one-byte key and a script, so three pairs are written. Phrase texts 32 to
        // 37 are indices into the uiform_1.bin texts, and speaker 1 is the hero's id.
        scripts.set(scripts.size() - 1, new byte[][] {
            {0}, script(phrase(0, villagerId, 32), pause(1200), pause(400), cooldown(0, 1, 7), phrase(1, 1, 33), pause(1000), pause(400), cooldown(2, 2, 100)),
            {1}, script(phrase(1, villagerId, 34), pause(1000), pause(200), phrase(1, 1, 36), pause(800), pause(200), phrase(1, villagerId, 37), pause(800), pause(200), cooldown(1, 0, 5)),
            {5}, script(phrase(1, villagerId, 35), pause(1500), pause(2000))});
        short[] trigger = actor(6, nextId++, 0, 6, 2, 70, 430);
        zone(trigger, 40, 400, 100, 460);
        // Slot 16 changes from its default of -1 to 0, and this actor sits at (70, 430), the first
        // step of path 0.
        trigger[16] = 0;
        short[] second = actor(6, nextId++, 0, -1, 0, 120, 470);
        zone(second, 90, 440, 150, 500);
        short[] crate = actor(7, nextId++, 0, 6, 0, 200, 200);
        zone(crate, 192, 184, 208, 200);
        // The hero is added last with id 1 and flags 8 | 2 = 10; its slots 15 and 16 are set to 3
        // and 4.
        short[] hero = actor(0, 1, 8 | 2, 1, 0, 120, 200);
        hero[15] = 3; hero[16] = 4;

        // Nine entries, one for each class id 0 to 8 used by the actors above.
        byte[] classFlags = {32, 7, 5, 0, 1, 0, 0, 0, 0};
        DataOutputStream o = new DataOutputStream(new FileOutputStream(OUT + "level.bin"));
        // The header gives columns, rows, tile width and tile height, followed by the raw map
        // bytes.
        o.writeShort(COLS); o.writeShort(ROWS); o.writeShort(TILE); o.writeShort(TILE);
        o.write(map);
        writeBytes(o, classFlags);
        o.writeShort(actors.size());
        for (int i = 0; i < actors.size(); i++) {
            short[] a = actors.get(i);
            o.writeShort(a.length);
            for (short v : a) o.writeShort(v);
            byte[][] s = scripts.get(i);
            // The script count written is the number of key/script pairs, and each of their arrays
            // follows length-prefixed.
            o.writeByte(s.length / 2);
            for (byte[] b : s) writeBytes(o, b);
        }
        // path 0: time in thirds of frames, anim cell, x, y, flags (8 ends it)
        byte[] path = path(new int[][] {{0, 2, 70, 430, 0}, {10, 2, 300, 430, 0}, {20, 2, 300, 560, 0}, {30, 2, 300, 560, 8}});
        // Only one path is written.
        o.writeShort(1);
        writeBytes(o, path);
        o.close();
    }

    static void writeBytes(DataOutputStream o, byte[] b) throws IOException {
        // The length goes first as a 4-byte big-endian int, then the raw bytes.
        o.writeInt(b.length);
        o.write(b);
    }

    static byte[] path(int[][] steps) {
        // Each step is 9 bytes: a 16-bit time, a byte cell, a zero byte, 16-bit x and y, and a
        // byte of flags, all big-endian. The step {10, 2, 300, 430, 0} becomes 0, 10, 2, 0, 1, 44,
        // 1, 174, 0.
        byte[] b = new byte[steps.length * 9];
        for (int i = 0; i < steps.length; i++) {
            int[] s = steps[i];
            int p = i * 9;
            b[p] = (byte) (s[0] >> 8); b[p + 1] = (byte) s[0]; b[p + 2] = (byte) s[1];
            b[p + 4] = (byte) (s[2] >> 8); b[p + 5] = (byte) s[2]; b[p + 6] = (byte) (s[3] >> 8); b[p + 7] = (byte) s[3];
            b[p + 8] = (byte) s[4];
        }
        return b;
    }

    /** Dialog ops with the argument widths of Counter.argSizes: 10 phrase, 26 pause, 16 cooldown */
    static byte[] phrase(int style, int speaker, int text) { return new byte[] {10, (byte) style, (byte) speaker, 0, 0, (byte) (text >> 8), (byte) text}; }

    /**
     * The duration is a big-endian unsigned short, so at most 65535 ms.
     */
    static byte[] pause(int ms) { return new byte[] {26, (byte) (ms >> 8), (byte) ms}; }

    /**
     * A cooldown is 5 bytes: opcode, target, mode and a 16-bit value.
     */
    static byte[] cooldown(int target, int mode, int value) { return new byte[] {16, (byte) target, (byte) mode, (byte) (value >> 8), (byte) value}; }

    /**
     * The first byte is the op count, kept to its low 8 bits by write, followed by the ops back to
     * back; the villager's first script holds 8 ops.
     */
    static byte[] script(byte[]... ops) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(ops.length);
        for (byte[] op : ops) b.write(op, 0, op.length);
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- digits for Util.drawNumber, a sound

    static void writeNumbers(String name, int w, int h, int rgb) throws IOException {
        // Eleven glyphs of width w are written as a PNG only, with no rect table, so glyph i
        // starts at x = i * w and '-' is the last one.
        Sheet s = new Sheet(name);
        for (char c : "0123456789-".toCharArray()) s.glyph(c, w, h, rgb);
        s.writePng();
    }

    static void writeSound() throws IOException {
        // The sound is 1200 8-bit mono samples at 8000 Hz, 0.15 s in all; since there is one byte
        // per sample, the byte rate equals the sample rate and the block align is 1.
        int rate = 8000, n = 1200;
        DataOutputStream o = new DataOutputStream(new FileOutputStream(OUT + "sfx4.wav"));
        // WAV header fields are little-endian while DataOutputStream writes big-endian, hence
        // reverseBytes; the RIFF size is 36 header bytes plus the n data bytes.
        o.writeBytes("RIFF"); o.writeInt(Integer.reverseBytes(36 + n)); o.writeBytes("WAVEfmt ");
        o.writeInt(Integer.reverseBytes(16)); o.writeShort(Short.reverseBytes((short) 1)); o.writeShort(Short.reverseBytes((short) 1));
        o.writeInt(Integer.reverseBytes(rate)); o.writeInt(Integer.reverseBytes(rate)); o.writeShort(Short.reverseBytes((short) 1)); o.writeShort(Short.reverseBytes((short) 8));
        o.writeBytes("data"); o.writeInt(Integer.reverseBytes(n));
        // Unsigned 8-bit samples centre on 128. This is a 660 Hz sine whose amplitude of 60 fades
        // linearly to 0 by the last sample, so values stay within 68 to 188.
        for (int i = 0; i < n; i++) o.writeByte(128 + (int) (60 * Math.sin(i * 2 * Math.PI * 660 / rate) * (n - i) / n));
        o.close();
    }
}

/*
 * Loads UI form layouts and their texts from a binary resource and draws form elements onto an
 * LCDUI Graphics context. Each element is an 18-short layout record that holds palette indices for
 * fill and border, a box, an anchor index, a text index and two sprite references. drawLayout
 * draws the background, then any sprite, then any text, then the border. Sprites are loaded lazily
 * into the shared animations and animationStates arrays on first use. Every draw method writes the
 * shared currentAnimationId, currentAction and currentFrame scratch fields, and getBounds shifts
 * each box by offsetX and offsetY.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Renderer {

    /**
     * Added to the x coordinate of every box returned by getBounds and getBoundsByIndex, so a
     * whole form can be moved without touching the layout data.
     */
    public static int offsetX;
    public static int offsetY;
    // forms -> elements -> 18 layout values
    public static short[][][] layouts;
    /**
     * Indexed by layout value 8 of an element; each entry lines up with the entry of the same
     * index in textSigns.
     */
    public static String[] texts;
    // per text: triples of (char index, sign type, argument)
    public static short[][] textSigns;
    /**
     * Starting colour for drawWrappedText; sign type 2 or 3 can replace it partway through a
     * string.
     */
    private static int textColor = 16777215;
    /**
     * Outline colour that drawText passes on to drawWrappedText; a negative value turns the
     * one-pixel outline off.
     */
    public static int outlineColor;
    /**
     * Holds the current text colour while a character's outline is drawn, so the colour from a
     * style sign comes back for the character itself.
     */
    private static int savedColor;
    /**
     * Indexed by animation id, then by action; each action has a pair of shorts passed to
     * drawPartsDefault and tested by isAnimationDone. An entry is created when its animation is
     * first loaded.
     */
    private static short[][][] playbackStates;
    /**
     * Height reported by the last rich-text draw; drawScrollingText uses it to decide whether to
     * scroll.
     */
    public static int scrollTextHeight;
    public static int scrollOffset;
    /**
     * Values are LCDUI anchor flag combinations (for example 20 is TOP|LEFT). Layout value 13
     * selects one of them by position.
     */
    public static final int[] ANCHORS;
    public static Animation[] animations;
    public static AnimationState[] animationStates;
    /**
     * Scratch fields overwritten by every draw method and by isAnimationDone; they hold no state
     * between calls.
     */
    public static short currentAnimationId;
    public static short currentAction;
    public static short currentFrame;

    static {
        try {
            DataInputStream stream;
            // Only the header of uires_1.bin is read here: its first short sizes playbackStates so
            // it can be indexed by animation id. If reading fails, playbackStates stays null and
            // later lazy loads fail.
            short count = (stream = Counter.openResource("uires_1.bin")).readShort();
            stream.readShort();
            playbackStates = new short[count][][];
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The two arrays below have a fixed size of 35, so animation ids must be below 35.
        ANCHORS = new int[]{20, 6, 36, 17, 3, 65, 33, 24, 10, 40};
        animations = new Animation[35];
        animationStates = new AnimationState[35];
    }

    /**
     * Resets the shared offsets and loads the default form file into the static tables, replacing
     * any forms loaded before.
     */
    public Renderer() {
        offsetX = 0;
        offsetY = 0;
        loadResource("/bin/uiform_1.bin");
    }

    /**
     * Texts must be read before layouts because both come from the same stream in that order. If
     * an exception occurs, the stack trace is printed and the tables are left as far as they were
     * filled.
     */
    public static final void loadResource(String path) {
        try {
            DataInputStream stream;
            readTexts(stream = new DataInputStream(Renderer.class.getResourceAsStream(path)));
            readLayouts(stream);
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each record is a short sign count, that many shorts of sign data, then a modified-UTF-8
     * string. The sign data is read as flat triples and interpreted by drawWrappedText.
     */
    private static void readTexts(DataInputStream stream) throws IOException {
        short count = stream.readShort();
        texts = new String[count];
        textSigns = new short[count][];

        for (int textIndex = 0; textIndex < count; ++textIndex) {
            short signCount = stream.readShort();
            textSigns[textIndex] = new short[signCount];

            for (int signIndex = 0; signIndex < signCount; ++signIndex) {
                textSigns[textIndex][signIndex] = stream.readShort();
            }

            String text = stream.readUTF();
            texts[textIndex] = text;
        }
    }

    /**
     * Each form is a short element count followed by exactly 18 shorts per element. There is no
     * per-element length, so a file with any other record size misreads every record after the
     * first.
     */
    private static void readLayouts(DataInputStream stream) throws IOException {
        short formCount = stream.readShort();
        layouts = new short[formCount][][];

        for (int form = 0; form < formCount; ++form) {
            short elementCount = stream.readShort();
            layouts[form] = new short[elementCount][];

            for (int element = 0; element < elementCount; ++element) {
                layouts[form][element] = new short[18];

                for (int value = 0; value < 18; ++value) {
                    layouts[form][element][value] = stream.readShort();
                }
            }
        }
    }

    public static final short getSpriteId(int form, int element) {
        return layouts[form][element][2];
    }

    public static final short getFrameIndex(int form, int element) {
        return layouts[form][element][3];
    }

    public static final short getSequenceIndex(int form, int element) {
        return layouts[form][element][4];
    }

    /**
     * A negative palette index means no fill, returned as -1; drawBackground then skips the fill.
     */
    public static final int getFillColor(int form, int element) {
        return layouts[form][element][5] < 0 ? -1 : Counter.palette[layouts[form][element][5]];
    }

    /**
     * Same rule as getFillColor, using layout value 6: a negative index gives -1 and no border is
     * drawn.
     */
    public static final int getBorderColor(int form, int element) {
        return layouts[form][element][6] < 0 ? -1 : Counter.palette[layouts[form][element][6]];
    }

    public static final short getTextIndex(int form, int element) {
        return layouts[form][element][8];
    }

    // x, y, width, height of an element, shifted by the current offset
    public static final short[] getBounds(int form, int element) {
        // A new array is built on each call, so callers may change the returned box without
        // altering the layout table.
        short[] bounds = new short[4];
        System.arraycopy(layouts[form][element], 9, bounds, 0, 4);
        bounds[0] += offsetX;
        bounds[1] += offsetY;
        return bounds;
    }

    public static final short getAnchor(int form, int element) {
        // Layout value 13 is a position in ANCHORS, not an anchor flag, and must be in the range 0
        // to 9.
        return (short) anchorFlag(layouts[form][element][13]);
    }

    /**
     * Despite the name, drawScrollingText uses this flag to choose the scrolling rich-text path
     * instead of single-line drawing.
     */
    public static final boolean hasAnimation(int form, int element) {
        return layouts[form][element][14] >= 0;
    }

    /**
     * The three effect getters read layout values 15 to 17, which drawAnimation uses instead of
     * the sprite values 2 to 4.
     */
    public static final short getEffectId(int form, int element) {
        return layouts[form][element][15];
    }

    public static final short getEffectFrame(int form, int element) {
        return layouts[form][element][16];
    }

    public static final short getEffectSequence(int form, int element) {
        return layouts[form][element][17];
    }

    /**
     * A non-null text replaces the stored string, but the sign triples are still those of the
     * element's stored text, so their character positions apply to the replacement.
     */
    public static final void drawText(Graphics graphics, int form, int element, String text) {
        short[] bounds = getBounds(form, element);
        short textIndex = getTextIndex(form, element);
        short anchor = getAnchor(form, element);
        if (textIndex < 0) {
            System.out.println("V\u0103n b\u1ea3n ID kh\u00f4ng t\u1ed3n t\u1ea1i");
        } else {
            String shown = text != null ? text : texts[textIndex];
            drawWrappedText(graphics, shown, textSigns[textIndex], bounds, outlineColor, anchor);
        }
    }

    /**
     * Draws character by character and wraps when the next character would pass the right edge of
     * the box. For example, a 40-pixel-high box with a 12-pixel font gives maxLines 3. Font and
     * colour changes from signs are left set on the Graphics after return.
     */
    private static void drawWrappedText(Graphics graphics, String text, short[] signs, short[] bounds, int outline, int anchor) {
        int x = 0;
        int y = 0;
        int textWidth = graphics.getFont().stringWidth(text);
        int maxLines = bounds[3] / graphics.getFont().getHeight();
        // Only anchors 20, 33 and 17 set a start position; any other anchor draws from 0,0.
        if (anchor == 20) {
            x = bounds[0];
            y = bounds[1];
        } else if (anchor == 33) {
            x = bounds[0] + (textWidth >> 1);
            y = bounds[1] + bounds[3];
        } else if (anchor == 17) {
            x = bounds[0] + (textWidth >> 1);
            y = bounds[1];
        }

        int line = 0;
        graphics.setColor(textColor);
        int length = text.length();

        // Signs are matched against character positions in the string, so a sign at index 5 takes
        // effect just before the sixth character is drawn.
        for (int index = 0; index < length; ++index) {
            boolean newLine = false;
            int offset = 0;
            // The scan restarts from the first triple for every character. The break after the
            // switch means only the first triple that matches this index is applied.
            int signIndex = 0;

            // apply the first sign placed at this character, if any
            while (signIndex < signs.length / 3) {
                if (index != signs[offset + 0]) {
                    offset += 3;
                    signIndex++;
                    continue;
                }
                switch (signs[offset + 1]) {
                    // Type 0 forces a line break before this character; type 2 applies the colour
                    // and font of the style in the argument; type 3 returns to style 0.
                    case 0:
                        newLine = true;
                        break;
                    case 1:
                        break;
                    case 2: {
                        short style = signs[offset + 2];
                        graphics.setColor(Counter.getColor(style));
                        graphics.setFont(Counter.getFont(style));
                        break;
                    }
                    case 3:
                        graphics.setColor(Counter.getColor(0));
                        graphics.setFont(Counter.getFont(0));
                        break;
                    default:
                        System.out.println(new StringBuffer().append("matchDialogSign():no match the dialog text sign = ").append(signs[offset + 1]).toString());
                        break;
                }
                break;
            }

            char ch = text.charAt(index);
            // A forced break and an overflow share this path. The line counter starts at 0, so at
            // most maxLines lines are drawn before the method returns.
            if (newLine || x + graphics.getFont().charWidth(ch) > bounds[0] + bounds[2]) {
                ++line;
                x = bounds[0];
                // Lines advance by FontInfo.lineHeight, while maxLines was computed from the
                // current font height, so the two may differ.
                y += FontInfo.lineHeight;
                if (line >= maxLines) {
                    return;
                }
            }

            savedColor = graphics.getColor();
            // The outline is four copies shifted by one pixel left, right, up and down, drawn
            // under the character.
            if (outline >= 0) {
                graphics.setColor(outline);
                graphics.drawChar(ch, x + 1, y, anchor);
                graphics.drawChar(ch, x - 1, y, anchor);
                graphics.drawChar(ch, x, y + 1, anchor);
                graphics.drawChar(ch, x, y - 1, anchor);
            }

            graphics.setColor(savedColor);
            graphics.drawChar(ch, x, y, anchor);
            x += graphics.getFont().charWidth(ch);
        }
    }

    /**
     * Draws with the layout's own colours and stored text: -1 for both colours means use the
     * palette, and null text means use the element's text index.
     */
    public static final void drawElement(Graphics graphics, int form, int element) {
        drawLayout(graphics, form, element, -1, -1, -1, null);
    }

    /**
     * The fill goes first and the border last, so the border stays visible over sprites and text.
     * An element of -1 only prints a message.
     */
    public static final void drawLayout(Graphics graphics, int form, int element, int fillColor, int borderColor, int unused, String text) {
        if (element == -1) {
            System.out.println("ui d\u1eef li\u1ec7u \u0111\u00e3 \u0111\u01b0\u1ee3c x\u00f3a b\u1edfi logic");
        } else {
            drawBackground(graphics, form, element, fillColor);
            if (getSpriteId(form, element) >= 0) {
                drawAnimationInElement(graphics, form, element);
            }

            if (text != null) {
                drawText(graphics, form, element, text);
            } else if (getTextIndex(form, element) != -1) {
                drawText(graphics, form, element, text);
            }

            drawBorder(graphics, form, element, borderColor);
        }
    }

    /**
     * An explicit colour overrides the palette border; when both are -1, nothing is drawn.
     */
    private static void drawBorder(Graphics graphics, int form, int element, int color) {
        if (color != -1 || getBorderColor(form, element) != -1) {
            short[] bounds = getBounds(form, element);
            int borderColor = getBorderColor(form, element);
            if (color != -1) {
                borderColor = color;
            }

            graphics.setColor(borderColor);
            // Width and height are reduced by one because drawRect covers one pixel more than its
            // size; the outline then matches the area filled by fillRect.
            graphics.drawRect(bounds[0], bounds[1], bounds[2] - 1, bounds[3] - 1);
        }
    }

    private static void drawBackground(Graphics graphics, int form, int element, int color) {
        short[] bounds = getBounds(form, element);
        int fillColor = color == -1 ? getFillColor(form, element) : color;
        if (fillColor != -1) {
            graphics.setColor(fillColor);
            graphics.fillRect(bounds[0], bounds[1], bounds[2], bounds[3]);
        }
    }

    /**
     * Same flow as drawAnimationInBounds but driven by the effect values 15 to 17, always centred
     * in the element's own box.
     */
    public static final void drawAnimation(Graphics graphics, int form, int element) {
        currentAnimationId = getEffectId(form, element);
        currentAction = getEffectFrame(form, element);
        currentFrame = getEffectSequence(form, element);
        if (currentAnimationId >= 0 && animations[currentAnimationId] == null) {
            // Loads the animation into the shared arrays on first use, then creates one zeroed
            // playback pair per cell so drawPartsDefault has state to advance.
            Counter.loadAnimations("uires_1.bin", new int[]{currentAnimationId}, animations, animationStates);
            playbackStates[currentAnimationId] = new short[animations[currentAnimationId].cellCount][2];

            for (int action = 0; action < playbackStates[currentAnimationId].length; ++action) {
                playbackStates[currentAnimationId][action][0] = 0;
                playbackStates[currentAnimationId][action][1] = 0;
            }
        }

        if (currentAnimationId < 0) {
            System.out.println("Animation ID kh\u00f4ng t\u1ed3n t\u1ea1i");
        } else {
            short[] bounds = getBounds(form, element);
            int centerX = bounds[0] + (bounds[2] >> 1);
            int centerY = bounds[1] + (bounds[3] >> 1);
            // The global sheet set is swapped for this renderer's sheets only while drawing and is
            // restored afterwards, so other users of Animation keep their own sheets.
            AnimationState[] previous = Animation.getSheets();
            Animation.setSheets(animationStates);
            // A sequence value of -1 plays the action through its playback pair; any other value
            // draws that fixed frame.
            if (currentFrame == -1) {
                animations[currentAnimationId].drawPartsDefault(graphics, currentAction, playbackStates[currentAnimationId][currentAction], centerX, centerY, false);
            } else {
                animations[currentAnimationId].drawFrameAt(graphics, currentFrame, centerX, centerY, false);
            }

            Animation.setSheets(previous);
        }
    }

    /**
     * Uses the sprite values 2 to 4 but centres the drawing in the caller's box, which need not be
     * the element's own. The lazy-load and sheet-swap steps are the same as in drawAnimation.
     */
    public static final void drawAnimationInBounds(Graphics graphics, int form, int element, short[] bounds) {
        currentAnimationId = getSpriteId(form, element);
        currentAction = getFrameIndex(form, element);
        currentFrame = getSequenceIndex(form, element);
        if (currentAnimationId >= 0 && animations[currentAnimationId] == null) {
            Counter.loadAnimations("uires_1.bin", new int[]{currentAnimationId}, animations, animationStates);
            playbackStates[currentAnimationId] = new short[animations[currentAnimationId].cellCount][2];

            for (int action = 0; action < playbackStates[currentAnimationId].length; ++action) {
                playbackStates[currentAnimationId][action][0] = 0;
                playbackStates[currentAnimationId][action][1] = 0;
            }
        }

        if (currentAnimationId < 0) {
            System.out.println("Animation ID kh\u00f4ng t\u1ed3n t\u1ea1i");
        } else {
            int centerX = bounds[0] + (bounds[2] >> 1);
            int centerY = bounds[1] + (bounds[3] >> 1);
            AnimationState[] previous = Animation.getSheets();
            Animation.setSheets(animationStates);
            if (currentFrame == -1) {
                animations[currentAnimationId].drawPartsDefault(graphics, currentAction, playbackStates[currentAnimationId][currentAction], centerX, centerY, false);
            } else {
                animations[currentAnimationId].drawFrameAt(graphics, currentFrame, centerX, centerY, false);
            }

            Animation.setSheets(previous);
        }
    }

    public static final void drawAnimationInElement(Graphics graphics, int form, int element) {
        drawAnimationInBounds(graphics, form, element, getBounds(form, element));
    }

    /**
     * True when both shorts of the action's playback pair are zero. The sprite must already have
     * been drawn once; otherwise its playbackStates entry is still null.
     */
    public static final boolean isAnimationDone(int form, int element) {
        currentAnimationId = getSpriteId(form, element);
        currentAction = getFrameIndex(form, element);
        currentFrame = getSequenceIndex(form, element);
        short[] state;
        return (state = playbackStates[currentAnimationId][currentAction])[0] == 0 && state[1] == 0;
    }

    /**
     * Anchor 20 starts 2 pixels inside the top-left corner; anchor 33 uses the bottom centre of
     * the box. Any other anchor draws at 0,0.
     */
    public static final void drawTextAligned(Graphics graphics, String text, int form, int element, int anchor, int color, int outline) {
        short[] bounds = getBounds(form, element);
        int x = 0;
        int y = 0;
        if (anchor == 20) {
            x = bounds[0] + 2;
            y = bounds[1] + 2;
        } else if (anchor == 33) {
            x = bounds[0] + (bounds[2] >> 1);
            y = bounds[1] + bounds[3];
        }

        if (outline >= 0) {
            graphics.setColor(outline);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x, y + 1, anchor);
            graphics.drawString(text, x, y - 1, anchor);
        }

        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    public static final void resetScroll() {
        scrollOffset = 0;
    }

    /**
     * Text taller than the box moves up one pixel per call. For example, with a height of 50 in a
     * 40-pixel box the offset falls from 0 until it passes -60 and then restarts at 0. Text that
     * fits is pinned at offset 0.
     */
    public static final int drawScrollingText(Graphics graphics, String text, int form, int element, int anchor, int color, int outline, int offset) {
        short[] bounds = getBounds(form, element);
        if (hasAnimation(form, element)) {
            scrollTextHeight = Util.drawRichTextWrapped(graphics, text, scrollOffset, bounds[0], bounds[1], bounds[2], bounds[3], anchor, color, outline);
            // scroll upwards while the text is taller than the box, then wrap around
            if (scrollTextHeight > bounds[3]) {
                --scrollOffset;
                if (scrollOffset < -scrollTextHeight - 10) {
                    scrollOffset = 0;
                }
            } else {
                scrollOffset = 0;
            }
        } else {
            drawTextAligned(graphics, text, form, element, anchor, color, outline);
        }

        return scrollTextHeight;
    }

    /**
     * Null text is skipped. The element's anchor comes from its layout, and the shared scroll
     * offset is used.
     */
    public static final void drawTextWithAnchor(Graphics graphics, String text, int form, int element, int color, int outline) {
        if (text != null) {
            int anchor = getAnchor(form, element);
            drawScrollingText(graphics, text, form, element, anchor, color, outline, scrollOffset);
        }
    }

    /**
     * Throws for an index outside 0 to 9.
     */
    public static final int anchorFlag(int index) {
        return ANCHORS[index];
    }

    /**
     * Same result as getBounds, but takes short indices.
     */
    public static final short[] getBoundsByIndex(short form, short element) {
        short[] bounds = new short[4];
        System.arraycopy(layouts[form][element], 9, bounds, 0, 4);
        bounds[0] += offsetX;
        bounds[1] += offsetY;
        return bounds;
    }

    /**
     * Draws at the centre of the box; drawNumber passes these coordinates straight to the
     * animation as its position.
     */
    public static final void drawCentered(Graphics graphics, int value, short[] bounds) {
        drawNumber(graphics, value, bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1));
    }

    // every block of 500 values selects another glyph set from form 11
    public static final void drawNumber(Graphics graphics, int value, int x, int y) {
        // The quotient selects the sprite and action from an element of form 11, and the remainder
        // is the frame drawn. For example, 1503 gives case 3, which is element 4, frame 3.
        switch (value / 500) {
            case 0:
                currentAnimationId = getSpriteId(11, 2);
                currentAction = getFrameIndex(11, 2);
                break;
            case 1:
                currentAnimationId = getSpriteId(11, 1);
                currentAction = getFrameIndex(11, 1);
                value -= 500;
                break;
            case 2:
                currentAnimationId = getSpriteId(11, 3);
                currentAction = getFrameIndex(11, 3);
                value -= 1000;
                break;
            case 3:
                currentAnimationId = getSpriteId(11, 4);
                currentAction = getFrameIndex(11, 4);
                value -= 1500;
                break;
            case 4:
                currentAnimationId = getSpriteId(11, 5);
                currentAction = getFrameIndex(11, 5);
                value -= 2000;
                break;
            case 5:
                currentAnimationId = getSpriteId(11, 6);
                currentAction = getFrameIndex(11, 6);
                value -= 2500;
                break;
            case 6:
                currentAnimationId = getSpriteId(11, 7);
                currentAction = getFrameIndex(11, 7);
                value -= 3000;
                break;
            case 7:
                currentAnimationId = getSpriteId(11, 8);
                currentAction = getFrameIndex(11, 8);
                value -= 3500;
                break;
            case 8:
                currentAnimationId = getSpriteId(11, 15);
                currentAction = getFrameIndex(11, 15);
                value -= 4000;
                break;
            case 9:
                currentAnimationId = getSpriteId(11, 10);
                currentAction = getFrameIndex(11, 10);
                value -= 4500;
                break;
            case 10:
                currentAnimationId = getSpriteId(11, 11);
                currentAction = getFrameIndex(11, 11);
                value -= 5000;
                break;
            case 11:
                currentAnimationId = getSpriteId(11, 12);
                currentAction = getFrameIndex(11, 12);
                value -= 5500;
                break;
            case 12:
                currentAnimationId = getSpriteId(11, 13);
                currentAction = getFrameIndex(11, 13);
                value -= 6000;
                break;
            case 13:
                currentAnimationId = getSpriteId(11, 14);
                currentAction = getFrameIndex(11, 14);
                value -= 6500;
                break;
            case 14:
                currentAnimationId = getSpriteId(11, 16);
                currentAction = getFrameIndex(11, 16);
                value -= 7000;
                break;
            case 15:
                currentAnimationId = getSpriteId(11, 17);
                currentAction = getFrameIndex(11, 17);
                value -= 7500;
                break;
            case 16:
                currentAnimationId = getSpriteId(11, 18);
                currentAction = getFrameIndex(11, 18);
                value -= 8000;
                break;
            case 17:
                currentAnimationId = getSpriteId(11, 19);
                currentAction = getFrameIndex(11, 19);
                value -= 8500;
                break;
            case 18:
                currentAnimationId = getSpriteId(11, 20);
                currentAction = getFrameIndex(11, 20);
                value -= 9000;
                break;
            case 19:
                currentAnimationId = getSpriteId(11, 20);
                currentAction = getFrameIndex(11, 20);
                value -= 9500;
                break;
            case 20:
                currentAnimationId = getSpriteId(11, 22);
                currentAction = getFrameIndex(11, 22);
                value -= 10000;
                break;
            case 21:
                currentAnimationId = getSpriteId(11, 23);
                currentAction = getFrameIndex(11, 23);
                value -= 10500;
                break;
            case 22:
                currentAnimationId = getSpriteId(11, 24);
                currentAction = getFrameIndex(11, 24);
                value -= 11000;
                break;
            case 23:
                currentAnimationId = getSpriteId(11, 25);
                currentAction = getFrameIndex(11, 25);
                value -= 11500;
                break;
            case 24:
                currentAnimationId = getSpriteId(11, 26);
                currentAction = getFrameIndex(11, 26);
                value -= 12000;
                break;
            case 25:
                currentAnimationId = getSpriteId(11, 27);
                currentAction = getFrameIndex(11, 27);
                value -= 12500;
                break;
            default:
                break;
        }

        // Same lazy load as drawAnimation, so the first number drawn with a glyph set also loads
        // it.
        if (currentAnimationId >= 0 && animations[currentAnimationId] == null) {
            Counter.loadAnimations("uires_1.bin", new int[]{currentAnimationId}, animations, animationStates);
            playbackStates[currentAnimationId] = new short[animations[currentAnimationId].cellCount][2];

            for (int action = 0; action < playbackStates[currentAnimationId].length; ++action) {
                playbackStates[currentAnimationId][action][0] = 0;
                playbackStates[currentAnimationId][action][1] = 0;
            }
        }

        if (currentAnimationId < 0) {
            System.out.println("Animation ID kh\u00f4ng t\u1ed3n t\u1ea1i");
        } else {
            AnimationState[] previous = Animation.getSheets();
            Animation.setSheets(animationStates);
            // Unlike the other draw methods, a fixed frame of the selected action is drawn here
            // and the playback pairs are not used.
            animations[currentAnimationId].drawFrameDefault(graphics, currentAction, value, x, y, false);
            Animation.setSheets(previous);
        }
    }

    /**
     * Right-aligns the string in the box at 6 pixels per glyph, clipped to the box. For example, x
     * 10, width 60 and two characters start at 10 + 60 - 12 + 2 = 60.
     */
    public static final void drawSpriteText(Graphics graphics, String text, short[] bounds, int style) {
        if (text != null) {
            int length = text.length();
            short x = (short) (bounds[0] + (bounds[2] - length * 6) + 3 - 1);
            short y = (short) (bounds[1] + (bounds[3] >> 1));
            graphics.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);

            for (int index = 0; index < length; ++index) {
                char ch;
                int glyph;
                // Digits map to glyphs 0 to 9 by subtracting the code of '0'; the listed symbols
                // have their own glyph numbers.
                switch (ch = text.charAt(index)) {
                    case '%':
                        glyph = 11;
                        break;
                    case '+':
                        glyph = 13;
                        break;
                    case '-':
                        glyph = 18;
                        break;
                    case '/':
                        glyph = 10;
                        break;
                    case ':':
                        glyph = 12;
                        break;
                    case 'D':
                        glyph = 17;
                        break;
                    case 'U':
                        glyph = 16;
                        break;
                    default:
                        glyph = ch - 48;
                        break;
                }

                int value = glyph;
                // The style adds a multiple of 500 so that drawNumber picks a glyph set: style 1
                // selects element 3, style 2 element 4, style 3 element 24, style 4 element 25,
                // and any other style element 2.
                switch (style) {
                    case 1:
                        value += 1000;
                        break;
                    case 2:
                        value += 1500;
                        break;
                    case 3:
                        value += 11000;
                        break;
                    case 4:
                        value += 11500;
                        break;
                    default:
                        break;
                }

                drawNumber(graphics, (short) value, x, y);
                x += 6;
            }

            // The clip is reset to a fixed 240 by 320 area rather than to the clip that was set
            // before the call.
            graphics.setClip(0, 0, 240, 320);
        }
    }
}

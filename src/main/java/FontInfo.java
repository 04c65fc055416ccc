/*
 * The current font and its measures; Counter.applyFontStyle changes them.
 */
import javax.microedition.lcdui.Font;

public final class FontInfo
{
	public static Font font=Font.getDefaultFont();
	public static int lineHeight=font.getHeight();
	public static int baselineOffset=font.getBaselinePosition();
}

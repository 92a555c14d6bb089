/*
 * Builds three shared system fonts once at class load and derives line metrics from the small one.
 * lineHeight is its height less 1, and baselineOffset is its baseline less half of lineHeight;
 * height 14 and baseline 11 give 13 and 5.
 */
import javax.microedition.lcdui.Font;

public final class Fonts {
	
	public static final Font smallFont;
	public static final Font boldFont;
	public static final Font titleFont;
	public static final int lineHeight;
	
	private static final int baseline;
	public static final int baselineOffset;
	
	static {
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		lineHeight = smallFont.getHeight() - 1;
		baseline = smallFont.getBaselinePosition();
		baselineOffset = baseline - (lineHeight >> 1);
	}
}

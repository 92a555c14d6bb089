import javax.microedition.lcdui.Font;

public final class Fonts {
	
	public static final Font smallFont;
	public static final Font boldFont;
	public static final Font titleFont;
	public static final int lineHeight;
	
	private static final int baseline;
	public static final int baselineOffset;
	
	static {
		// MIDP face, style and size constants: system small plain, system medium bold,
		// proportional large bold.
		smallFont = Font.getFont(0, 0, 8);
		boldFont = Font.getFont(0, 1, 0);
		titleFont = Font.getFont(64, 1, 16);
		int[] screenRect = {0, 0, 0, 320, 240};
		lineHeight = smallFont.getHeight() - 1;
		smallFont.stringWidth("\u5bbd");
		baseline = smallFont.getBaselinePosition();
		// Example: line height 12 and baseline 10 give offset 4.
		baselineOffset = baseline - (lineHeight >> 1);
	}
}

/*
 * Layout measures based on the pixel width of the letter N in the look and feel's Label.font,
 * optionally scaled by a Size's scale factor, plus struts built from those widths.
 */
package obtator.jclient;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class SizeUtil {

	/**
	 * Serves only as the source of getFontMetrics; its own text is never measured.
	 */
	private static final JLabel charLabel = new JLabel("N");

	public static int scaledWidth(ModernLoginUIConstants.Size size, int chars) {
		// Example: with N 8 px wide, 3 chars and a scale of 1.5, 24 * 1.5 gives 36.
		return (int) ((double) charWidth(chars) * size.scale);
	}

	public static int charWidth(int chars) {
		return charLabel.getFontMetrics(UIManager.getFont("Label.font"))
				.stringWidth("N")
				* chars;
	}

	public static int unitWidth(ModernLoginUIConstants.Size size) {
		return scaledWidth(size, 1);
	}

	public static Component verticalStrut(int chars) {
		// With a zero mode flag the strut is the launcher font size in pixels and the character
		// width goes unused; with a nonzero flag it is the character width, halved from font size
		// 19 up, so 2 chars of 8 px at size 20 give 8.
		int modeFlag = LoginFrame.getModeFlag();
		int height = charWidth(chars);
		int fontSize = obtator.LauncherFontUpdater.getFontSize();
		int strut = fontSize;
		if (modeFlag != 0) {
			// large fonts get half the spacing
			if (fontSize >= 19)
				height /= 2;
			strut = height;
		}
		return Box.createVerticalStrut(strut);
	}

	public static Component verticalStrutFor(ModernLoginUIConstants.Size size) {
		// The cast truncates scale toward zero, so a scale of 1.5 gives a strut one character
		// wide.
		return verticalStrut((int) size.scale);
	}

	public static Component horizontalStrut(int chars) {
		int modeFlag = LoginFrame.getModeFlag();
		int width = charWidth(chars);
		int fontSize = obtator.LauncherFontUpdater.getFontSize();
		// Same choice as verticalStrut: font size with a zero mode flag, character width (halved
		// from size 19 up) otherwise.
		int strut = fontSize;
		if (modeFlag != 0) {
			// large fonts get half the spacing
			if (fontSize >= 19)
				width /= 2;
			strut = width;
		}
		return Box.createHorizontalStrut(strut);
	}

	public static Component horizontalStrutFor(ModernLoginUIConstants.Size size) {
		return horizontalStrut((int) size.scale);
	}

	/**
	 * Identical to horizontalStrutFor.
	 */
	public static Component createGap(ModernLoginUIConstants.Size size) {
		return horizontalStrutFor(size);
	}
}

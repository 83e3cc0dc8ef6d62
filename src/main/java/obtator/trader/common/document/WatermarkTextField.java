/*
 * A text field that paints a watermark hint over itself while empty, drawn by
 * ComponentUtils.paintTextField with the padding fields below. With the guard set, paint draws the
 * field first and adds the watermark only when the override setting is on, a watermark is set and
 * the text can be read. Without the guard, only the watermark step runs, with the watermark itself
 * passed as the text.
 */
package obtator.trader.common.document;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import obtator.jsetting.JtsIniFile;
import obtator.trader.common.ComponentUtils;

public class WatermarkTextField extends JTextField {
	protected String watermark;
	/**
	 * Insets in pixels between the field edge and the watermark text.
	 */
	private int horizontalPadding = 3;
	private int verticalPadding = 2;

	public void setWatermark(final String watermark) {
		this.watermark = watermark;
	}

	public WatermarkTextField(String watermark) {

		this.watermark = watermark;

	}

	@Override
	public void paint(Graphics g) {
		final int filterResult[] = FilteredDocument.getGuard();
		String containerText;
		if (filterResult != null) {
			super.paint(g);
			if (!JtsIniFile.isOverrideEnabled()) {
				return;
			}
			if (this.watermark == null) {
				return;
			}
			try {
				containerText = this.getDocument().getText(0, this.getDocument().getLength());
			} catch (BadLocationException e) {
				e.printStackTrace();
				return;
			}
		} else {
			// Without the guard the watermark itself is handed on as the text
			containerText = this.watermark;
		}
		drawWatermark(g, containerText);
	}

	private void drawWatermark(Graphics g, String containerText) {
		if (shouldDrawWatermark(containerText)) {
			ComponentUtils.paintTextField((Graphics2D) g, this, watermark, true, horizontalPadding, verticalPadding, false, getWatermarkColor(), 0);
		}
	}

	/**
	 * With the guard set, the watermark is drawn when hasText is false; without it, the result
	 * follows hasText directly, which then tests the parity of the watermark's length.
	 */
	private boolean shouldDrawWatermark(String containerText) {
		final int filterResult[] = FilteredDocument.getGuard();
		boolean hasText = hasText(containerText);
		return (filterResult != null) ? (hasText ? (false) : true) : hasText;
	}

	private boolean hasText(String containerText) {
		final int filterResult[] = FilteredDocument.getGuard();
		if (filterResult == null) {
			// Without the guard only the lowest bit of the length counts
			return (containerText.length() & 1) != 0;
		}
		return containerText != null && containerText.length() != 0;
	}

	/**
	 * Returns the UIManager watermark colour only when the guard is set and the field is empty;
	 * every other case uses the normal foreground.
	 */
	protected Color getWatermarkColor() {
		final int filterResult[] = FilteredDocument.getGuard();
		WatermarkTextField target = this;
		if (filterResult != null) {
			if (!(hasText(getText()))) {
				return (UIManager.getColor("ModernTextFieldWaterMark.foreground"));
			} else {
				target = this;
			}
		}
		return target.getForeground();
	}

}

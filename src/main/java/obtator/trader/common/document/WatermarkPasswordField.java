/*
 * A password field that draws a hint text over itself while empty and validates input through a
 * CharSetDocument. The constructor installs the document with its character limit and numeric
 * flag, attaches a PasswordFieldStateListener and enables validation. With the guard set and the
 * override setting off, it stops there. With the override on, it also stores the watermark and
 * applies the launcher style. In every other case it makes the field non-opaque. paint draws the
 * field, then the watermark. colorFor exposes the background chosen for a validation result.
 */
package obtator.trader.common.document;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.LauncherPasswordFieldUI;
import obtator.trader.common.ComponentUtils;

public class WatermarkPasswordField extends JPasswordField {
	private String watermark;
	/**
	 * Insets in pixels between the field edge and the watermark text.
	 */
	private int horizontalPadding = 3;
	private int verticalPadding = 2;

	public void setWatermark(final String watermark) {
		this.watermark = watermark;
	}

	public WatermarkPasswordField(int charLimit, int columns, boolean isNumeric, String watermark) {
		super(columns);

		// Setup the document
		CharSetDocument doc = new CharSetDocument(charLimit, isNumeric);
		setDocument(doc);
		setColumns(columns);

		PasswordFieldStateListener validationListener = new PasswordFieldStateListener(this);
		int filterResult[] = FilteredDocument.getGuard();

		doc.addChangeListener(validationListener);
		doc.setValidationEnabled(true);

		// The watermark argument is stored only on this path; without the guard it stays null
		// until setWatermark is called.
		if (filterResult != null) {
			if (!JtsIniFile.isOverrideEnabled()) {
				return;
			}

			this.watermark = watermark;
			applyLauncherStyle();
		}

		setOpaque(false);
	}

	public void applyLauncherStyle() {
		LauncherPasswordFieldUI ui = new LauncherPasswordFieldUI();
		setUI(ui);
		setBorder(null);
		setForeground(UIManager.getColor("ModernTextField.foreground"));
		setCaretColor(UIManager.getColor("ModernTextFieldCursor.foreground"));
	}

	/**
	 * With the guard set, an error gives ComponentUtils.ERROR_BACKGROUND; otherwise the override
	 * setting picks the login background or the plain text field background. Without the guard, an
	 * error picks the login background and no error picks the plain one.
	 */
	private Color getBackgroundFor(ValidationEvent verify) {
		final int filterResult[] = FilteredDocument.getGuard();
		boolean result = verify.hasError();
		if (filterResult != null) {
			if (result) {
				return ComponentUtils.ERROR_BACKGROUND;
			}
			result = JtsIniFile.isOverrideEnabled();
		}
		return result ? UIManager.getColor("LoginInput.background") : UIManager.getColor("TextField.background");
	}

	/**
	 * With the guard set, the field is painted normally, and the watermark is added only when the
	 * override is on, a watermark exists and the document text can be read. Without the guard,
	 * super.paint is not called and only the watermark step runs.
	 */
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
	 * Example without the guard: a 3-character watermark gives 3 & 1 = 1, so it is drawn, while a
	 * 4-character one is not. With the guard set, it is drawn only for null or empty text.
	 */
	private boolean shouldDrawWatermark(String containerText) {
		final int filterResult[] = FilteredDocument.getGuard();
		if (filterResult == null) {
			// Without the guard only the lowest bit of the length counts
			return (containerText.length() & 1) != 0;
		}
		return containerText == null || containerText.length() == 0;
	}

	/**
	 * Uses the UIManager watermark colour when no password has been typed, otherwise the field's
	 * foreground; with the guard set, a null password array also counts as empty.
	 */
	protected Color getWatermarkColor() {
		final int filterResult[] = FilteredDocument.getGuard();
		WatermarkPasswordField target = this;
		char[] password = target.getPassword();
		if (filterResult != null) {
			if (password == null) {
				return UIManager.getColor("ModernTextFieldWaterMark.foreground");
			}
			password = target.getPassword();
		}
		if (password.length == 0) {
			return UIManager.getColor("ModernTextFieldWaterMark.foreground");
		}
		return target.getForeground();
	}

	/**
	 * Static access for this package to the private background choice for a validation result.
	 */
	static Color colorFor(WatermarkPasswordField field, ValidationEvent verify) {
		return field.getBackgroundFor(verify);
	}

}

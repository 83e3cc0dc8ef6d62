/*
 * Login option pane that wraps the base pane's input component in a centered row and, depending on
 * two static flags, adds a code field beside it and an info pane under it. The flags are
 * InputMethodBase.isInactive() and JtsIniFile.isOverrideEnabled(), read once per wrapComponent
 * call. A SecondFieldEnabler built with this panel is added to the input text field's document.
 * Package-private static accessors expose the code field, its length and the logger within the
 * package.
 */
package obtator.jutils.inputmethod;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.AuthPromptBuilder;
import obtator.jsetting.JtsIniFile;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.document.LauncherTextField;

/**
 * Login pane that places a second, initially disabled code field next to the input component
 */
@SuppressWarnings("serial")
public class CodeInputPanel extends LoginOptionPane {
	private static final Logger logger = LogManager.getLogger(CodeInputPanel.class);
	
	public static final int DEFAULT_LENGTH_A = 5;
	public static final int DEFAULT_LENGTH_B = 4;
	public static final int DEFAULT_LENGTH_C = 3;
	public static final int DEFAULT_LENGTH_D = 4;
	public static final int DEFAULT_LENGTH_E = 5;
	public static final int DEFAULT_LENGTH_F = 4;
	
	/**
	 * Disabled again on every wrapComponent call; getCode returns its current text.
	 */
	private final JTextField codeField=LauncherTextField.createAsciiField(100, 3, false);
	private final int codeLength;
	
	@Override
	protected int getInputWidth() {
		return loginConfig.getFirstCodeColumns();
	}
	
	public CodeInputPanel(final AuthPromptBuilder b) {
		super(b);
		// Taken from the builder's getMaxAttempts value and fixed for the life of the panel.
		this.codeLength=b.getMaxAttempts();
	}
	
	public String getCode() {
		return (codeField.getText());
	}
	
	/**
	 * One listener per panel, holding a reference to this panel.
	 */
	private final DocumentListener changeListener = new SecondFieldEnabler(this);
	
	@Override
	protected JComponent wrapComponent(final JComponent component) {
		codeField.setEnabled(false);
		boolean active = InputMethodBase.isInactive();
		boolean override = JtsIniFile.isOverrideEnabled();
		
		if(active) {
			if(override) {
				// Only when both flags hold is the IgnoreDeepBg client property put on the code
				// field.
				codeField.putClientProperty("IgnoreDeepBg", true);
			}
			// from here on the flag tells whether the input is a text field
			override = component instanceof JTextField;
		}
		// Here override is the text-field test if the first flag was set, or the raw ini setting
		// otherwise; when true, changeListener is added to the field's document.
		if(override) {
			((JTextField)component).getDocument().addDocumentListener(changeListener);
		}
		// The input component is added first, so the code field sits to its right in the same
		// centered row.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(component);
		
		if(active) {
			panel.add(codeField);
			// In secure mode the row is nested in a BorderLayout with a 10-pixel vertical gap and
			// the info pane goes south of it.
			if(isSecureMode()) {
				JPanel fieldPanel=panel;
				panel=new JPanel(new BorderLayout(0, 10));
				panel.add(fieldPanel, BorderLayout.CENTER);
				panel.add(ComponentUtils.wrapInFlowPanel(createInfoPane(), 0, 0, 1), BorderLayout.SOUTH);
			}
		}
		return (panel);
	}
	
	static JTextField getCodeField(final CodeInputPanel panel) {
		return (panel.codeField);
	}
	
	static int getCodeLength(final CodeInputPanel panel) {
		return (panel.codeLength);
	}
	
	static Logger getLogger() {
		return (logger);
	}
	
}

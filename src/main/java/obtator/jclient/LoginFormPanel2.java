/*
 * Login options form laid out as a GridBagLayout of three-column rows, a label, a field and an
 * extra component, with spacer rows between groups. buildLayout takes the host session's labels
 * and fields in a fixed order, then adds option rows built by createFieldRow, ending with a row
 * whose visibility follows the toggle option box. rowIndex is the shared row counter that each add
 * helper bumps, so rows stack in call order. Texts use scaledFont, the host font at SMALL size,
 * which must be computed before any row is built.
 */
package obtator.jclient;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import obtator.jtscomponents.plaf.modern.ModernFontSizeSelection;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tags;
import obtator.feature.configure.language.LocaleManager;

public class LoginFormPanel2 extends JPanel {
    private int rowIndex;
    /**
     * Label cells pad right by 10, field cells vertically by 5 and extra cells left by 5; rows
     * wrapped in a container drop the vertical padding.
     */
    private static final Insets paddedRowInsets = new Insets(5, 0, 5, 10), rightGapInsets = new Insets(0, 0, 0, 10), verticalInsets = new Insets(5, 0, 5, 0), zeroInsets = new Insets(0, 0, 0, 0);
    private static final Insets leftPaddedInsets = new Insets(5, 5, 5, 0), leftGapInsets = new Insets(0, 5, 0, 0);
    protected final ClientSession2 loginHost;
    private JPanel hiddenPanel;
    protected Font scaledFont;

    public LoginFormPanel2(ClientSession2 host) {
        this.loginHost = host;
        // scaledFont must exist before buildLayout, since the row helpers apply it.
        updateFont();
        buildLayout();
    }

    protected void updateFont() {
        scaledFont = ModernFontSizeSelection.getScaledFont(loginHost.getMainComponent().getFont(), ModernFontSizeSelection.SMALL);
    }

    private void buildLayout() {
        loginHost.registerComponent((JComponent) this);
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        setBorder(BorderFactory.createEmptyBorder(SizeUtil.unitWidth(ModernLoginUIConstants.Size.L), 0, 0, 0));

        addRows(constraints);

        addSpacer(ModernLoginUIConstants.Size.S);

        JLabel clearLabel = new JLabel();

        addLabeledRow(constraints, clearLabel);
    }

    protected void addRows(GridBagConstraints row) {
        loginHost.preferredChannelLabel().setText(Tags.preferredChannel.getText());
        {
            int skip = ClientSession2.skipFlag();
            // Right alignment pushes the label text toward its field.
            loginHost.preferredChannelLabel().setHorizontalAlignment(SwingConstants.RIGHT);

            JLabel cleanLabel = new JLabel();

            // showRow is reused: first it says whether the preferred channel rows appear, then,
            // with skipFlag zero, it becomes the supported locale count, so the language row
            // appears when there is at least one locale.
            int showRow = loginHost.isPreferredChannelShown() ? 1 : 0;
            if (skip == 0) {
                if (showRow != 0) {
                    addThreeColumnRow(loginHost.preferredChannelLabel(), loginHost.preferredChannelField(), cleanLabel, row);
                    // An empty first cell puts the channel option under the channel field.
                    addThreeColumnRow(new JLabel(), loginHost.preferredChannelOption(), cleanLabel, row);
                }
                addThreeColumnRow(loginHost.topLabel(), loginHost.topField(), cleanLabel, row);

                // Spacer rows separate the channel, login and lower groups.
                addSpacer(ModernLoginUIConstants.Size.M);
                // the language row is only shown when locales are available
                showRow = LocaleManager.getSupportedLocales().length;
            }
            if (showRow != 0) addThreeColumnRow(loginHost.languageLabel(), loginHost.languageComponent(), cleanLabel, row);
            addThreeColumnRow(loginHost.middleLabel(), loginHost.middleField(), cleanLabel, row);
            addThreeColumnRow(loginHost.middleOptionLabel(), loginHost.middleOptionField(), loginHost.middleOptionExtra(), row);

            addSpacer(ModernLoginUIConstants.Size.M);
            addThreeColumnRow(loginHost.lowerLabel(), loginHost.lowerField(), loginHost.lowerExtra(), row);
            addThreeColumnRow(loginHost.lowerOptionLabel(), loginHost.lowerOptionField(), loginHost.lowerOptionExtra(), row);
            addThreeColumnRow(loginHost.bottomLabel(), loginHost.bottomField(), cleanLabel, row);

            // The footer label is right-aligned like the channel label so its text sits next to
            // its field.
            loginHost.footerLabel.setHorizontalAlignment(SwingConstants.RIGHT);

            addThreeColumnRow(loginHost.footerLabel, loginHost.footerField, loginHost.footerExtra, row);
        }

    }


    /**
     * Mode rows are added only when the host is a LoginWindow, and its primary mode row only when
     * isModeOptionShown accepts the current login mode.
     */
    protected void addLabeledRow(GridBagConstraints row, JLabel cleanLabel) {
        int guard = ClientSession2.guardFlag();
        LoginMode loginMode = loginHost.getLoginMode();
        if (guard != 0) {
            if (loginHost instanceof LoginWindow) {
                // This local shadows the field with the LoginWindow type so its mode accessors are
                // reachable.
                LoginWindow loginHost = (LoginWindow) this.loginHost;
                if (loginHost.isModeOptionShown(loginMode)) {
                    addThreeColumnRowWithInsets(cleanLabel, createFieldRow(loginHost.primaryModeBox(), loginHost.primaryModeLabel()), cleanLabel, row, true);
                }
                loginHost.secondaryModeBox().setOpaque(false);
                addThreeColumnRowWithInsets(cleanLabel, createFieldRow(loginHost.secondaryModeBox(), loginHost.secondaryModeLabel()), cleanLabel, row, true);
            }

            loginHost.sessionOptionBox().setOpaque(false);
            addThreeColumnRowWithInsets(cleanLabel, createFieldRow(loginHost.sessionOptionBox(), loginHost.sessionOptionLabel()), cleanLabel, row, true);
        }
        loginHost.toggleOptionBox().setOpaque(false);
        addThreeColumnRowWithInsets(cleanLabel, createFieldRow(loginHost.toggleOptionBox(), cleanLabel), cleanLabel, row, true);

        // this row is only visible while the option above is selected
        hiddenPanel = createFieldRow(loginHost.toggledOptionBox(), loginHost.toggledOptionLabel());
        // hiddenPanel is wrapped once more, so setExtraVisible hides only the inner row while the
        // outer row keeps its grid cell.
        addThreeColumnRowWithInsets(cleanLabel, createFieldRow(hiddenPanel, cleanLabel), cleanLabel, row, true);
        // Initial visibility matches the toggle box's current selection.
        setExtraVisible(loginHost.toggleOptionBox().isSelected());
        addSpacer(ModernLoginUIConstants.Size.M);
    }

    /**
     * Glue between field and label pushes the label to the row's right edge.
     */
    protected JPanel createFieldRow(JComponent field, JLabel label) {
        field.setOpaque(false);
        label.setOpaque(false);
        field.setFont(scaledFont);
        label.setFont(scaledFont);
        return ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{field, Box.createHorizontalGlue(), label});
    }

    /**
     * Each spacer bumps rowIndex so the next three-column row gets a fresh gridy; the gap height
     * comes from the top inset.
     */
    protected void addSpacer(ModernLoginUIConstants.Size unitCount) {
        GridBagConstraints gbc = new GridBagConstraints();
        rowIndex++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(SizeUtil.unitWidth(unitCount), 0, 0, 0);
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        add(panel, gbc);
    }

    protected void addThreeColumnRow(final JComponent comp1, final JComponent comp2, final JComponent comp3, final GridBagConstraints gbc) {
        addThreeColumnRowWithInsets(comp1, comp2, comp3, gbc, false);
    }

    /**
     * Columns 0 and 2 share extra width with weightx 1 while column 1 has weightx 0, so the field
     * column keeps its preferred width. wrapInContainer picks the tighter inset set used for
     * option rows.
     */
    protected void addThreeColumnRowWithInsets(final JComponent comp1, final JComponent comp2, final JComponent comp3, final GridBagConstraints gbc, boolean wrapInContainer) {
        // Only the first column gets the secondary text colour.
        comp1.setForeground(UIManager.getColor("ModernsecondaryText.foreground"));
        comp1.setFont(scaledFont);
        comp2.setFont(scaledFont);
        comp3.setFont(scaledFont);
        GridBagConstraints row = new GridBagConstraints();

        rowIndex++;
        row.anchor = GridBagConstraints.EAST;
        row.gridx = 0;
        row.gridy = rowIndex;
        row.gridwidth = 1;
        row.gridheight = 1;
        row.fill = GridBagConstraints.BOTH;
        row.insets = wrapInContainer ? rightGapInsets : paddedRowInsets;
        row.weightx = 1.0;
        add(comp1, row);

        row.anchor = GridBagConstraints.WEST;
        row.gridx = 1;
        row.gridy = rowIndex;
        row.fill = GridBagConstraints.BOTH;
        row.insets = wrapInContainer ? zeroInsets : verticalInsets;
        row.gridwidth = 1;
        row.weightx = 0.0;
        row.weighty = 1.0;
        add(comp2, row);

        row.anchor = GridBagConstraints.WEST;
        row.gridx = 2;
        row.gridy = rowIndex;
        row.fill = GridBagConstraints.NONE;
        row.insets = wrapInContainer ? leftGapInsets : leftPaddedInsets;
        // REMAINDER makes the extra component the row's last cell.
        row.gridwidth = GridBagConstraints.REMAINDER;
        row.weightx = 1.0;
        row.weighty = 1.0;
        add(comp3, row);
    }

    /**
     * Java picks the JLabel overload whenever the second argument's static type is JLabel, so this
     * one serves other component types. It indents the field by 15px and binds label's size to it.
     */
    private JPanel createFieldRow(JComponent field, JComponent label) {
        field.setFont(scaledFont);
        label.setFont(scaledFont);
        ComponentUtils.bindSizeTo(field, label);
        return ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{Box.createHorizontalStrut(15), field, Box.createHorizontalStrut(10), label});
    }

    /**
     * Shows or hides every row; the toggled row then follows its checkbox again.
     */
    public void setFieldsVisible(boolean visible) {
        // This reaches spacers too, but not hiddenPanel, which sits inside another row.
        for (Component row : getComponents()) {
            row.setVisible(visible);
        }
        if (visible) {
            // Showing again re-syncs the toggled row with the box, whose state may have changed
            // while hidden.
            setExtraVisible(loginHost.toggleOptionBox().isSelected());
        }
        // revalidate makes the layout drop or restore the hidden rows' space.
        revalidate();
    }

    /**
     * Relies on hiddenPanel, which addLabeledRow assigns; before that it is null.
     */
    public void setExtraVisible(boolean visible) {
        hiddenPanel.setVisible(visible);
    }
}

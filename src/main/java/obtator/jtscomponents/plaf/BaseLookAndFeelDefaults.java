/*
 * Builds the UIDefaults for the current palette. installDefaults(UIDefaults) reads the palette
 * once, writes the colours for plain components, then runs one protected installer per component
 * family, and a subclass can override any of them. Most colours are wrapped as ColorUIResource by
 * res. The modern login keys also take icons chosen by whether the palette is dark. The static
 * half styles HTML text panes and link labels by reading back from UIManager the values the
 * instance half put there, so it gives themed results only once these defaults are installed.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

import obtator.UiScale;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.effect.EffectFactory;
import obtator.jtscomponents.effect.GlowFocusEffect;
import obtator.trader.common.CommonImages;

/**
 * The program's UI defaults for the modern palettes ("dark", "light"); ClassicDefaults refines
 * them for the classic palette. JtsMetalLookAndFeel installs them over the Metal defaults.
 */
public class BaseLookAndFeelDefaults {
    /**
     * Components that need only the palette background and foreground; each name becomes a prefix,
     * as in "Panel.background".
     */
    private static final String[] PLAIN_COMPONENTS = {"Panel", "Label", "CheckBox", "RadioButton", "OptionPane",
            "ScrollPane", "Viewport", "SplitPane", "Slider", "ProgressBar", "Spinner", "Separator"};

    /**
     * Each installer writes into the same table in this order, so a subclass override that puts a
     * key an earlier installer also put replaces that earlier value.
     */
    public void installDefaults(UIDefaults defaults) {
        // Fetched once and passed to the installers so they share one palette.
        ColorPalette palette = getPalette();
        for (String prefix : PLAIN_COMPONENTS) {
            installComponentColors(defaults, palette, prefix);
        }
        installButtonDefaults(defaults, palette);
        installComboBoxDefaults(defaults, palette);
        installTextFieldDefaults(defaults, palette);
        installGraphicPanelDefaults(defaults, palette);
        installHotKeyDefaults(defaults, palette);
        installListDefaults(defaults, palette);
        installMessageDialogDefaults(defaults, palette);
        installMenuDefaults(defaults, palette);
        installRootPaneDefaults(defaults, palette);
        installTitledBorderDefaults(defaults, palette, "TitledBorder");
        installSectionHeaderDefaults(defaults, palette);
        installTabbedPaneDefaults(defaults, palette);
        installToolBarDefaults(defaults, palette);
        installToolTipDefaults(defaults, palette);
        // Takes no palette argument and calls getPalette again itself, so a subclass that
        // overrides getPalette still controls these keys.
        installModernColors(defaults);
        // The focus glow of FocusEffects is created from this factory on first use.
        defaults.put("FloatingFocus.effectFactory",
                (EffectFactory) () -> new GlowFocusEffect(palette.getFocusColor(), 1, 1, 1, 2, 3, 3));
    }

    /**
     * ThemeSettings.current() decides the palette here; a subclass may return another palette, and
     * every installer follows it.
     */
    protected ColorPalette getPalette() {
        return ThemeSettings.current();
    }

    protected BaseColorScheme getColorScheme() {
        return getPalette().getScheme();
    }

    /** Puts suffix/value pairs under the prefix, e.g. "Button" with ".background" gives "Button.background". */
    protected void putPrefixed(UIDefaults defaults, String prefix, Object[] suffixesAndValues) {
        // Walks the array in pairs: a four-element array gives i = 0 and 2, putting prefix+[0] =
        // [1] and prefix+[2] = [3]; a trailing suffix without a value is ignored because i + 1
        // must stay in range.
        for (int i = 0; i + 1 < suffixesAndValues.length; i += 2) {
            defaults.put(prefix + suffixesAndValues[i], suffixesAndValues[i + 1]);
        }
    }

    protected void installComponentColors(UIDefaults defaults, ColorPalette palette, String prefix) {
        putPrefixed(defaults, prefix, new Object[]{".background", res(palette.getBackground()), ".foreground",
                res(palette.getForeground())});
    }

    /**
     * Buttons and toggle buttons share tone2 as background and the palette foreground as text.
     */
    protected void installButtonDefaults(UIDefaults defaults, ColorPalette palette) {
        putPrefixed(defaults, "Button", new Object[]{".background", res(palette.getScheme().getTone2()), ".foreground",
                res(palette.getForeground())});
        putPrefixed(defaults, "ToggleButton", new Object[]{".background", res(palette.getScheme().getTone2()),
                ".foreground", res(palette.getForeground())});
        // Toggle buttons (the trading mode switch halves) paint rounded, in the colours they are given.
        defaults.put("ToggleButtonUI", LauncherRoundedButtonUI.class.getName());
    }

    /**
     * Selected text takes AltTone0, the same tone as the field background, so a selection shows as
     * field-coloured text on the focus colour.
     */
    protected void installComboBoxDefaults(UIDefaults defaults, ColorPalette palette) {
        putPrefixed(defaults, "ComboBox", new Object[]{".background", res(palette.getScheme().getAltTone0()),
                ".foreground", res(palette.getForeground()), ".selectionBackground", res(palette.getFocusColor()),
                ".selectionForeground", res(palette.getScheme().getAltTone0())});
    }

    /**
     * All six text component families get identical keys: caret and text share the foreground,
     * disabled text takes the inactive colour and selection the focus colour.
     */
    protected void installTextFieldDefaults(UIDefaults defaults, ColorPalette palette) {
        for (String prefix : new String[]{"TextField", "PasswordField", "FormattedTextField", "TextArea", "TextPane",
                "EditorPane"}) {
            putPrefixed(defaults, prefix, new Object[]{".background", res(palette.getScheme().getAltTone0()),
                    ".foreground", res(palette.getForeground()), ".caretForeground", res(palette.getForeground()),
                    ".inactiveForeground", res(palette.getInactiveColor()), ".selectionBackground",
                    res(palette.getFocusColor())});
        }
    }

    /**
     * The gradient runs from AltTone1 (getLight) to AltTone2 (getGradientColor); these two keys
     * store the palette's own Color objects, not res wrappers.
     */
    protected void installGraphicPanelDefaults(UIDefaults defaults, ColorPalette palette) {
        defaults.put("GraphicPanel.gradientBegin", palette.getLight());
        defaults.put("GraphicPanel.gradientEnd", palette.getGradientColor());
    }

    /**
     * Colours come straight from the palette, unwrapped; the background is the pale tone that
     * tooltips also use.
     */
    protected void installHotKeyDefaults(UIDefaults defaults, ColorPalette palette) {
        putPrefixed(defaults, "HotKeyPopup", new Object[]{".foreground", palette.getForeground(), ".background",
                palette.getToolTipBackground()});
    }

    protected void installListDefaults(UIDefaults defaults, ColorPalette palette) {
        putPrefixed(defaults, "List", new Object[]{".background", res(palette.getScheme().getAltTone0()),
                ".foreground", res(palette.getForeground()), ".selectionBackground", res(palette.getFocusColor())});
        // List item headers take tone2, the button tone, not the list's AltTone0.
        putPrefixed(defaults, "ListItemHeader", new Object[]{".background", palette.getScheme().getTone2(),
                ".foreground", palette.getForeground()});
    }

    /**
     * Same start as the graphic panel gradient, but it ends on AltTone3 instead of AltTone2.
     */
    protected void installMessageDialogDefaults(UIDefaults defaults, ColorPalette palette) {
        defaults.put("MessageDialog.gradientBegin", palette.getLight());
        defaults.put("MessageDialog.gradientEnd", palette.getDialogGradientColor());
    }

    /**
     * Menus, menu items, pop-ups and the menu bar get the same plain colours as PLAIN_COMPONENTS.
     */
    protected void installMenuDefaults(UIDefaults defaults, ColorPalette palette) {
        for (String prefix : new String[]{"Menu", "MenuItem", "PopupMenu", "CheckBoxMenuItem", "MenuBar"}) {
            installComponentColors(defaults, palette, prefix);
        }
    }

    protected void installRootPaneDefaults(UIDefaults defaults, ColorPalette palette) {
        defaults.put("RootPane.background", res(palette.getBackground()));
        // The dark palette gets the light-coloured help image and any other palette gets the other
        // one, since isDark checks only for the name "dark".
        defaults.put("RootPane.helpShortcutIcon", palette.isDark() ? CommonImages.launcherHelpLightIcon
                : CommonImages.launcherHelpIcon);
    }

    /**
     * The prefix is a parameter, so the same title colour can be put under other border keys;
     * installDefaults passes "TitledBorder".
     */
    protected void installTitledBorderDefaults(UIDefaults defaults, ColorPalette palette, String prefix) {
        putPrefixed(defaults, prefix, new Object[]{".titleColor", res(palette.getForeground())});
    }

    /**
     * The header shares the graphic panel gradient, AltTone1 to AltTone2, over a tone2 background.
     */
    protected void installSectionHeaderDefaults(UIDefaults defaults, ColorPalette palette) {
        putPrefixed(defaults, "SectionHeader", new Object[]{".foreground", palette.getForeground(), ".background",
                palette.getScheme().getTone2()});
        defaults.put("SectionHeader.gradientBegin", palette.getLight());
        defaults.put("SectionHeader.gradientEnd", palette.getGradientColor());
    }

    protected void installTabbedPaneDefaults(UIDefaults defaults, ColorPalette palette) {
        // The selected tab takes tone1, the palette background; unselected tabs take tone2.
        putPrefixed(defaults, "TabbedPane", new Object[]{".background", res(palette.getScheme().getTone2()),
                ".selected", res(palette.getBackground())});
    }

    /**
     * ToolBarButton gets four shades, from AltTone1 (lightest) to AltTone4 (darkest); the small
     * variant keeps only the two ends.
     */
    protected void installToolBarDefaults(UIDefaults defaults, ColorPalette palette) {
        installComponentColors(defaults, palette, "ToolBar");
        BaseColorScheme scheme = palette.getScheme();
        putPrefixed(defaults, "ToolBarButton", new Object[]{".lightest", res(scheme.getAltTone1()), ".lighter",
                res(scheme.getAltTone2()), ".darker", res(scheme.getAltTone3()), ".darkest", res(scheme.getAltTone4())});
        putPrefixed(defaults, "SmallToolBarButton", new Object[]{".lightest", res(scheme.getAltTone1()), ".darkest",
                res(scheme.getAltTone4())});
        // Reads back the values just put, so these lines must follow the ToolBarButton puts; the
        // chart menu gradient therefore runs from AltTone2 to AltTone3, as ColorUIResource.
        defaults.put("ChartMenu.gradientBegin", defaults.get("ToolBarButton.lighter"));
        defaults.put("ChartMenu.gradientEnd", defaults.get("ToolBarButton.darker"));
    }

    protected void installToolTipDefaults(UIDefaults defaults, ColorPalette palette) {
        putPrefixed(defaults, "ToolTip", new Object[]{".background", res(palette.getToolTipBackground()),
                ".foreground", res(palette.getForeground())});
    }

    /** The keys the modern login window and its dialogs read. */
    protected void installModernColors(UIDefaults defaults) {
        ColorPalette palette = getPalette();
        // Every key below with a two-way choice takes its first value only for the palette named
        // dark; any other palette takes the second.
        boolean dark = palette.isDark();
        Color text = palette.getForeground();
        // Secondary text is 0xB4B4B4 (grey 180) on dark and grey 68 otherwise; it serves the
        // read-only text area, the SMS help and the SMS instruction.
        Color secondText = dark ? new Color(0xB4B4B4) : new Color(68, 68, 68);
        // The focus colour, tone3, doubles as the link colour, ModernSystemblue and the trading
        // mode label.
        Color link = palette.getFocusColor();
        defaults.put("ModernSystemblue", link);
        defaults.put("ModernLink.foreground", link);
        // Takes tone1, the palette background, not a text colour.
        defaults.put("ModernLogin.foreground", palette.getBackground());
        defaults.put("ModernLoginTradingMode.foreground", link);
        // Wrapped as ColorUIResource, like the standard button background; the other Modern
        // colours here are plain Color, except LoginInput.background.
        defaults.put("ModernButtonDefault.background", res(palette.getScheme().getTone2()));
        defaults.put("ModernsecondaryButton.background", dark ? new Color(0x3C3C3C) : new Color(0xE0E0E0));
        defaults.put("ModernsmallButton.background", dark ? new Color(0x3C3C3C) : new Color(204, 204, 204));
        defaults.put("ModernToggleButtonhoverOver.background", dark ? new Color(0x454545) : new Color(0xE6E6E6));
        defaults.put("ModerngrayText.foreground03", dark ? new Color(0x9A9A9A) : new Color(0x777777));
        defaults.put("ModerngrayText.foreground04", dark ? new Color(0x7A7A7A) : new Color(0x999999));
        defaults.put("ModernprimaryText.foreground", text);
        defaults.put("ModernsecondaryText.foreground", secondText);
        defaults.put("ModernLaucherText.foreground", text);
        defaults.put("ModernTextField.foreground", text);
        defaults.put("ModernTextFieldCursor.foreground", text);
        // Watermark, hint and language panel texts use a fixed grey of 153 in every palette.
        defaults.put("ModernTextFieldWaterMark.foreground", new Color(153, 153, 153));
        defaults.put("ModernreadOnlyTextArea.foreground", secondText);
        defaults.put("ModernauthenticationSmsHelp.foreground", secondText);
        defaults.put("ModernauthenticationSmsCancelButton.background", dark ? new Color(0x3C3C3C) : new Color(204, 204, 204));
        defaults.put("ModernlanguageBottomPanel.foreground", new Color(153, 153, 153));
        // The separator colour, tone4, also draws the language panel border, the dialog divider
        // and the login input border.
        defaults.put("ModernlanguageBottomPanel.border", palette.getSeparatorColor());
        defaults.put("ModernDialogDefaultdivider.foreground", palette.getSeparatorColor());
        defaults.put("ModernonScreenKeyboard.background", palette.getBackground());
        defaults.put("LoginInput.background", res(palette.getScheme().getAltTone1()));
        defaults.put("LoginInput.borderColor", palette.getSeparatorColor());
        defaults.put("LoginInputhintText.foreground", new Color(153, 153, 153));
        defaults.put("LoginMoreOptionPanel.background", palette.getBackground());
        defaults.put("LoginMoreOptionPanelPaper.background", dark ? new Color(0x3A2A2D) : new Color(235, 217, 220));
        defaults.put("LoginToggleButton.background", dark ? new Color(0x5A5A5A) : new Color(117, 117, 117));
        defaults.put("LoginToggleButtonunselected.foreground", dark ? new Color(0x9A9A9A) : new Color(136, 146, 136));
        defaults.put("LoginToggleButtonselected.foreground", Color.WHITE);
        defaults.put("LoginLanguageSelection.background", palette.getBackground());
        defaults.put("LoginLanguageSelectionSelected.background", dark ? new Color(0x1F3A4D) : new Color(204, 228, 243));
        defaults.put("LoginAuthenticationScreen.background", palette.getScheme().getTone2());
        defaults.put("LoginAuthenticationSMS.foreground", text);
        defaults.put("LoginAuthenticationSMSInstruction.foreground", secondText);
        defaults.put("LanguageButton.background", palette.getBackground());
        defaults.put("SimulatedTradingBanner.background", palette.getScheme().getRedTone());
        // The "_light" images are the light-coloured variants drawn on the dark palette.
        defaults.put("ModernLogindefaultLive.backgroundimage", dark ? CommonImages.twsLoginLightBg : CommonImages.twsLoginBg);
        defaults.put("ModernLogindefaultPaper.backgroundimage", dark ? CommonImages.twsLoginLightPaperBg
                : CommonImages.twsLoginBgPaper);
        defaults.put("ModernIBLogo", dark ? CommonImages.brandLogoLightLogin : CommonImages.brandLogoLogin);
        // The icon size is read once: most icons below are resolved at this size through
        // getIcon(size), and the caps-lock icon at size + 4. A later scale change is therefore not
        // seen until these defaults are installed again.
        int size = UiScale.getIconSize();
        defaults.put("ModernLoginusernameIcon", (dark ? CommonImages.usernameLoginLightImage
                : CommonImages.usernameLoginImage).getIcon(size));
        defaults.put("ModernLoginpasswordIcon", (dark ? CommonImages.passwordLoginLightImage
                : CommonImages.passwordLoginImage).getIcon(size));
        defaults.put("ModernlanguageSelectedIcon", (dark ? CommonImages.checkLightIcon : CommonImages.checkIcon).getIcon(size));
        defaults.put("ModernMorePanelExpandIcon", (dark ? CommonImages.launcherExpandLightIcon
                : CommonImages.launcherExpandIcon).getIcon(size));
        defaults.put("ModernMorePanelCollapseIcon", (dark ? CommonImages.launcherCollapseLightIcon
                : CommonImages.launcherCollapseIcon).getIcon(size));
        defaults.put("ModernhelpIcon", (dark ? CommonImages.launcherHelpLightIcon : CommonImages.launcherHelpIcon).getIcon(size));
        defaults.put("ModerninfoIcon", (dark ? CommonImages.launcherInfoLightIcon : CommonImages.launcherInfoIcon).getIcon(size));
        defaults.put("ModernreadonlyIcon", (dark ? CommonImages.readOnlyLightIcon : CommonImages.readOnlyIcon).getIcon(size));
        defaults.put("ModernonScreenKeyboardunselected", (dark ? CommonImages.keyboardUnselectedLightIcon
                : CommonImages.keyboardUnselectedIcon).getIcon(size));
        defaults.put("ModernonScreenKeyboardselected", (dark ? CommonImages.keyboardUnselectedLightAltIcon
                : CommonImages.keyboardUnselectedAltIcon).getIcon(size));
        // Unlike the icons above, the keyboard shift and special-character entries and the
        // Keyboard.icon pair below store the image objects themselves, not sized icons.
        defaults.put("ModernKeyboardshift", dark ? CommonImages.keyboardShiftLightIcon : CommonImages.keyboardShiftIcon);
        defaults.put("ModernKeyboardspecialChar", dark ? CommonImages.keyboardSpecialCharLightIcon
                : CommonImages.keyboardSpecialCharIcon);
        // These two take the same black images in every palette.
        defaults.put("Keyboard.icon.shift", CommonImages.shiftKeyBlackIcon);
        defaults.put("Keyboard.icon.symbols", CommonImages.symbolsKeyBlackIcon);
        // Four pixels larger than the other login icons: with a size of 16 it asks for 20.
        defaults.put("ModernLogincaplock", (dark ? CommonImages.capLockLightIcon : CommonImages.capLockIcon).getIcon(size + 4));
    }

    /**
     * Builds a new ColorUIResource on each call; the UIResource marker lets Swing's installers
     * tell look-and-feel colours from colours an application set, and replace only the former.
     */
    private static ColorUIResource res(Color color) {
        return new ColorUIResource(color);
    }

    // ---- text panes showing HTML texts ----

    /** Gives an HTML text pane the label font and text colour of the current look, and link colour. */
    public static void installDefaults(JTextPane pane) {
        // Makes the HTML view use the pane's font and foreground for unstyled text, so the values
        // set below take effect in the rendered HTML.
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        // Replaces the font only when it is null or came from the look and feel; a font the caller
        // set is kept.
        if (pane.getFont() == null || pane.getFont() instanceof UIResource) {
            Font font = UIManager.getFont("Label.font");
            if (font != null) {
                pane.setFont(font);
            }
        }
        if (pane.getForeground() == null || pane.getForeground() instanceof UIResource) {
            // With the ini override on, text takes the modern launcher colour, otherwise the plain
            // label colour; a missing key gives null, and the foreground is then left unchanged.
            Color fg = UIManager.getColor(JtsIniFile.isOverrideEnabled() ? "ModernLaucherText.foreground" : "Label.foreground");
            if (fg != null) {
                pane.setForeground(fg);
            }
        }
        // Setting the content type to text/html, as HtmlPaneFactory does before calling this,
        // gives an HTMLDocument; for any other document the link rule is skipped.
        Document doc = pane.getDocument();
        Color link = UIManager.getColor("ModernLink.foreground");
        // The rule drops alpha and prints six hex digits: RGB 0,120,215 gives "a { color: #0078d7;
        // }". Each call adds the rule to the pane's stylesheet again.
        if (doc instanceof HTMLDocument && link != null) {
            ((HTMLDocument) doc).getStyleSheet().addRule(
                    String.format("a { color: #%06x; }", link.getRGB() & 0xFFFFFF));
        }
    }

    /**
     * Same as installDefaults(JTextPane); apply and applyTextPaneDefaults below are further names
     * for it.
     */
    public static void install(JTextPane pane) {
        installDefaults(pane);
    }

    public static void apply(JTextPane pane) {
        installDefaults(pane);
    }

    public static void applyTextPaneDefaults(JTextPane pane) {
        installDefaults(pane);
    }

    /** Shows a label as a link: link colour and hand cursor. */
    public static void applyLinkStyle(JLabel label) {
        // Without a ModernLink.foreground entry the label keeps its colour, but it still gets the
        // hand cursor below.
        Color link = UIManager.getColor("ModernLink.foreground");
        if (link != null) {
            label.setForeground(link);
        }
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}

/*
 * A language picker: a button showing the current language's flag and native name, and a popup
 * listing one LanguageItem row per supported locale and flagged country, followed by a strut and
 * the disclaimer text. loadLocales fills items, icons and localeMap together, and hasLocales,
 * selectCurrentItem and updateDisclaimers read them afterwards, so loading must come first.
 * changeLocale deselects the rows, pushes the new locale to the host session, refreshes the button
 * and disclaimer texts and updates the root view. removeAll also clears those collections so the
 * popup can be rebuilt without duplicate rows.
 */
package obtator.jclient;

import feature.configure.language.SupportedLocale;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import obtator.feature.configure.language.LanguageSelectionDialog;
import obtator.feature.configure.language.LocaleManager;
import obtator.feature.configure.language.Translations;
import obtator.i18n.LocaleUtils;
import obtator.trader.common.ComponentUtils;

public class LanguageSelector extends JPanel {

    private final JButton languageButton;
    private final JTextArea disclaimerArea = new JTextArea(), thirdPartyArea = new JTextArea();
    private final SupportedLocale[] locales;
    private JPopupMenu popupMenu;
    /**
     * One entry per locale and flagged country pair, so a locale with two flagged countries yields
     * two rows sharing one name.
     */
    private List<LanguageItem> items;
    private Locale locale;
    private Font font;
    /**
     * Keyed by locale, so with several flagged countries the last one found wins: countries A then
     * B leave B's flag here.
     */
    private Map<Locale, Icon> icons;
    /**
     * Holds only locales that produced at least one row; hasLocales is based on it.
     */
    private Map<Locale, SupportedLocale> localeMap;


    public JButton getLanguageButton() {
        return languageButton;
    }

    private final ClientSession2 host;

    /**
     * Field initialisers run before the constructor body, so this listener exists when the button
     * registers it.
     */
    private final MouseAdapter itemMouseListener = new LanguageButtonListener(this);

    public LanguageSelector(final Locale locale, final ClientSession2 host) {
        super();
        this.locale = locale;
        this.host = host;
        this.font = ClientSession2.getStyler().deriveFont(host.getMainComponent().getFont());
        this.items = new ArrayList<>();
        this.popupMenu = new JPopupMenu();
        // Read before layoutComponents, whose loadLocales iterates it.
        this.locales = LocaleManager.getSupportedLocales();
        this.icons = new HashMap<>();
        this.localeMap = new HashMap<>();
        this.languageButton = new JButton();
        this.languageButton.setFont(this.font);
        this.languageButton.setBackground(UIManager.getColor("LanguageButton.background"));
        this.languageButton.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
        this.languageButton.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
        ClientSession2.getStyler().styleButton(this.languageButton);
        this.languageButton.addMouseListener(this.itemMouseListener);
        
        layoutComponents();
    }

    public void layoutComponents() {
        setOpaque(false);
        setLayout(new BorderLayout());
        ComponentUtils.protectFont(disclaimerArea);        
        ComponentUtils.protectFont(thirdPartyArea);        
        popupMenu.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
        // Order matters: updateDisclaimers reads icons and selectCurrentItem reads items, both
        // filled by loadLocales, and the rows land in the popup above the strut and disclaimer.
        loadLocales();
        updateDisclaimers();
        selectCurrentItem();

        popupMenu.add(Box.createVerticalStrut(10));

        popupMenu.add(LanguageSelectionDialog.wrapTextArea(disclaimerArea, true));

        setBorder(BorderFactory.createEmptyBorder(SizeUtil.unitWidth(ModernLoginUIConstants.Size.M), 0, 0, 0));

        add(ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{languageButton, SizeUtil.createGap(ModernLoginUIConstants.Size.M)}), BorderLayout.EAST);
    }

    /**
     * Matches by display name, not by Locale, so for a locale with several flagged countries the
     * first of its rows is selected.
     */
    private void selectCurrentItem() {
        int guard = ClientSession2.guardFlag();
        if (guard != 0) {
            if (!hasLocales()) return;
        }
        SupportedLocale supportedLocale = ClientSession2.toSupportedLocale(this.locale);
        if (guard != 0) {
            if (supportedLocale == null) return;
        }
        String name = Translations.getLocaleDisplayName(supportedLocale);
        Optional<LanguageItem> selected = items.stream().filter(item -> matchesLocale(name, item)).findFirst();
        Object target = selected;
        if (guard != 0) {
            if (!selected.isPresent()) return;
            target = selected.get();
        }
        ((LanguageItem) target).select();

    }

    /** The selector is shown only when there are languages to choose from. */
    public boolean shouldDisplay() {
        return hasLocales();
    }

    /**
     * A y offset equal to the button height opens the popup just below the button's bottom-left
     * corner.
     */
    void showPopup() {
        popupMenu.show(languageButton, 0, languageButton.getHeight());
    }

    void hidePopup() {
        popupMenu.setVisible(false);
    }

    /**
     * When skipFlag is zero the result is true exactly when localeMap has entries.
     */
    public boolean hasLocales() {
        int skip = ClientSession2.skipFlag();
        boolean result = localeMap.isEmpty();
        if (skip == 0) {
            result = !result;
        }
        return result;
    }

    protected void loadLocales() {
        int guard = ClientSession2.guardFlag();
        for (SupportedLocale locale : locales) {
            String name = Translations.getLocaleDisplayName(locale);
            if (guard == 0) {
                break;
            }
            // Locales with no countries, or whose countries all lack a flag icon, get no row and
            // no localeMap entry, so they cannot be picked.
            if (locale.getCountries() != null && locale.getCountries().size() > 0) {
                for (String countryCode : locale.getCountries()) {
                    ImageIcon icon = LocaleManager.getFlagIcon(countryCode);
                    if (icon != null) {
                        // All countries of one locale map to the same Locale key, built from the
                        // locale's name.
                        Locale localeName = LocaleUtils.getLocale(locale.getName());
                        icons.put(localeName, icon);
                        items.add(new LanguageItem(this, name, icon, localeName));
                        localeMap.put(localeName, locale);
                    }
                }
            }
        }
        // Rows join the popup after the loop, in load order.
        items.stream().forEach(this::addItem);
    }

    /**
     * Builds the same flag and name layout as LanguageItem, but transparent and without a
     * selection marker.
     */
    protected JPanel createItemPanel(final String name, final Icon icon) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setOpaque(false);

        JLabel iconComp = new JLabel(icon);
        iconComp.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
        iconComp.setOpaque(false);

        JLabel nameComp = new JLabel(name);
        nameComp.setOpaque(false);

        panel.add(ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{iconComp, nameComp}), BorderLayout.WEST);
        return panel;
    }
    private void updateDisclaimers() {
        // A locale with no flag icon gets null here, leaving a text-only button.
        languageButton.setIcon(icons.get(locale));
        // The language is named in its own language, such as Deutsch for German.
        String languageStr = locale.getDisplayLanguage(locale);
        languageButton.setText(languageStr);
        
        LanguageSelectionDialog.setTextAreaContent(disclaimerArea, Translations.getText(locale,"WB_Disclaimer") , true, font, locale);

        LanguageSelectionDialog.setTextAreaContent(thirdPartyArea, Translations.getText(locale, "Third_Party_Disclaimer"), true, font, locale);
    }

    public void changeLocale(final Locale locale) {
        int skip = ClientSession2.skipFlag();
        SupportedLocale supportedLocale = ClientSession2.toSupportedLocale(locale);
        if (skip == 0) {
            // With skipFlag zero, an unsupported locale returns before any state changes.
            if (supportedLocale == null) return;
            // Rows are only cleared here; no row is selected for the new locale.
            items.forEach(LanguageSelector::deselectItem);
            host.applySupportedLocale(supportedLocale);
        }
        LocaleManager.confirmTranslation(supportedLocale.getName(), supportedLocale.isVerified());
        // The field must be set before updateDisclaimers, which reads it for the icon, name and
        // texts.
        this.locale = locale;
        updateDisclaimers();
        host.applyLocale(locale);
        host.getContext().getRootView().update();
    }

    @Override
    public void removeAll() {
        // Clears the backing collections too, so a later layoutComponents adds no duplicate rows.
        super.removeAll();
        items.clear();
        icons.clear();
        localeMap.clear();
        popupMenu.removeAll();
    }

    private static void deselectItem(LanguageItem item) {
        item.deselect();
    }

    private void addItem(LanguageItem item) {
        popupMenu.add(item);
    }

    private static boolean matchesLocale(String name, LanguageItem item) {
        return item.getLanguageName().equals(name);
    }

}

/*
 * Builds a dialog in which the user picks a display language from LocaleManager's supported
 * locales, and returns that locale from showDialog. showDialog must lay out the content before it
 * translates texts and selects the current locale, because those steps index into the arrays and
 * panels that createLanguagePanel and createButtonPanel fill. Locales are split into a verified
 * column and a third-party column, each set beside a read-only disclaimer area, and every label is
 * translated into the currently selected locale. Package classes such as CancelAction reach the
 * private state through the static accessors at the end.
 */
package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import jutils.ArString;

import obtator.LauncherFontUpdater;
import obtator.i18n.LocaleUtils;
import obtator.jtscomponents.ButtonPanel;
import obtator.jtscomponents.OnTopDialog;
import obtator.jtscomponents.plaf.ThemeSettings;
import obtator.jtscomponents.plaf.TitleBorder;
import obtator.jtscomponents.plaf.modern.ModernFontSizeSelection;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.UiComponents;
import obtator.trader.common.tag.Tags;
import obtator.trader.order.entry.RowPanel;

public class LanguageSelectionDialog extends OnTopDialog {
   /**
    * Translation keys for the two disclaimers; getDisclaimerKey and updateTexts repeat the same
    * literals, so editing a constant alone does not change which text is looked up.
    */
   public static final String wbDisclaimerKey = "WB_Disclaimer";
   public static final String thirdPartyDisclaimerKey = "Third_Party_Disclaimer";
   /**
    * setTextAreaContent scales fonts smaller than this from BASE_FONT and fonts at or above it
    * from EXTRA_SMALL, e.g. size 12 uses BASE_FONT and size 16 uses EXTRA_SMALL.
    */
   private static final int extraSmallFontThreshold = 14;
   /**
    * Locale used to translate every label and returned by showDialog; it starts as the constructor
    * argument and becomes null when CancelAction runs.
    */
   private Locale selectedLocale;
   /**
    * Holds all the language radio buttons, so at most one of them is selected at a time.
    */
   private final ButtonGroup languageButtonGroup = new ButtonGroup();
   private final JTextArea disclaimerArea;
   private final JTextArea thirdPartyArea;
   private final TitleBorder ibTranslationsBorder;
   private final TitleBorder thirdPartyTranslationsBorder;
   /**
    * These three arrays run in parallel by index and are filled by createLanguagePanel; the flag
    * panel entries are set in createFlagPanel.
    */
   private SupportedLocale[] supportedLocales;
   private JRadioButton[] languageRadioButtons;
   private JPanel[] flagPanels;
   /**
    * RowPanels of the verified and third-party columns, assigned in createColumn and given a
    * shared width by equalizeSizes.
    */
   private JPanel topPanel;
   private JPanel bottomPanel;
   /**
    * Decided by createColumn(false), which runs before createLanguagePanel reads this flag, so an
    * empty third-party column is never added.
    */
   private boolean hideThirdPartyPanel;
   private final TaggedAction acceptAction;
   private final TaggedAction cancelAction;
   private final JButton acceptButton;
   private final JButton cancelButton;

   /**
    * Only builds the actions, buttons and text areas; the panels are laid out later by showDialog.
    */
   public LanguageSelectionDialog(JFrame frame, Locale locale) {
      super(frame, true);
      boolean enabled = LocaleManager.isEnabled();
      this.disclaimerArea = new JTextArea();
      this.thirdPartyArea = new JTextArea();
      // Both borders start with empty titles; updateTexts fills them in the selected language.
      this.ibTranslationsBorder = UiComponents.getIcon("");
      this.thirdPartyTranslationsBorder = UiComponents.getIcon("");
      this.acceptAction = new ApplyLocaleAction(this, Tags.apply);
      this.cancelAction = new CancelAction(this, Tags.cancel);
      this.acceptButton = this.acceptAction.createTaggedButton();
      this.cancelButton = this.cancelAction.createTaggedButton();
      this.selectedLocale = locale;
      if (StringUtils.getStateArray() == null) {
         LocaleManager.setEnabled(!enabled);
      }

   }

   /**
    * Same setup as the frame constructor, for a dialog that is opened from another dialog.
    */
   public LanguageSelectionDialog(JDialog dialog, Locale locale) {
      super(dialog, true);
      this.disclaimerArea = new JTextArea();
      this.thirdPartyArea = new JTextArea();
      this.ibTranslationsBorder = UiComponents.getIcon("");
      this.thirdPartyTranslationsBorder = UiComponents.getIcon("");
      boolean disabled = LocaleManager.isDisabled();
      this.acceptAction = new ApplyLocaleAction(this, Tags.apply);
      this.cancelAction = new CancelAction(this, Tags.cancel);
      this.acceptButton = this.acceptAction.createTaggedButton();
      this.cancelButton = this.cancelAction.createTaggedButton();
      this.selectedLocale = locale;
      if (disabled) {
         StringUtils.setStateArray(new String[2]);
      }

   }

   /**
    * Because this reads selectedLocale, rerunning updateTexts after the selection changes relabels
    * the whole dialog in the new language.
    */
   private String translate(String key) {
      return Translations.getText(this.selectedLocale, key);
   }

   public Locale showDialog() {
      // 2 is DISPOSE_ON_CLOSE: closing the window disposes it without nulling selectedLocale,
      // unlike CancelAction.
      this.setDefaultCloseOperation(2);
      // 3 is BoxLayout.PAGE_AXIS, so the spacer, language panel, separator and buttons stack
      // vertically.
      this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), 3));
      LauncherFontUpdater.applyFontIfEnabled(this.getContentPane());
      this.layoutContent();
      // Must follow layoutContent: updateTexts loops over the locale arrays and casts the accept
      // button's parent to the ButtonPanel that layoutContent adds.
      this.updateTexts();
      this.selectCurrentLocale();
      UiComponents.installEscapeClose(this);
      Log2.registerWindow(this);
      this.setLocationRelativeTo(this.getOwner());
      this.setVisible(true);
      // Read once setVisible returns, so it holds whatever the actions left in selectedLocale.
      return this.selectedLocale;
   }

   // Prefers an exact language_country match, then falls back to the language alone.
   private void selectCurrentLocale() {
      boolean enabled = LocaleManager.isEnabled();
      // With no starting locale, no radio button is preselected.
      if (this.selectedLocale == null) {
         return;
      }

      // For example a locale with language de and country CH gives de_CH; if no supported name
      // equals that, the second loop looks for a name equal to de. If neither loop finds a match,
      // no button is selected.
      String localeName = this.selectedLocale.getLanguage() + "_" + this.selectedLocale.getCountry();
      int start = 0;

      for (int index = 0; index < this.supportedLocales.length; ++index) {
         boolean matches = localeName.equals(this.supportedLocales[index].getName());
         if (!enabled) {
            start = matches ? 1 : 0;
            break;
         }

         if (matches) {
            this.languageRadioButtons[index].setSelected(true);
            return;
         }
      }

      for (int index = start; index < this.supportedLocales.length; ++index) {
         if (!enabled || this.selectedLocale.getLanguage().equals(this.supportedLocales[index].getName())) {
            this.languageRadioButtons[index].setSelected(true);
            return;
         }
      }

   }

   private void layoutContent() {
      // Clears existing children first so that a repeated layout does not stack duplicate panels.
      this.getContentPane().removeAll();
      this.getContentPane().add(UiComponents.createDefaultSpacer());
      this.getContentPane().add(this.createLanguagePanel());
      this.getContentPane().add(UiComponents.createSeparator());
      this.getContentPane().add(this.createButtonPanel());
      this.getContentPane().add(UiComponents.createDefaultSpacer());
   }

   private JPanel createButtonPanel() {
      ButtonPanel panel = new ButtonPanel();
      // 2 is BoxLayout.LINE_AXIS; the glue on both sides centres the two buttons.
      panel.setLayout(new BoxLayout(panel, 2));
      panel.add(Box.createHorizontalGlue());
      panel.add(this.acceptButton);
      panel.add(UiComponents.createDefaultSpacer());
      panel.add(this.cancelButton);
      panel.add(Box.createHorizontalGlue());
      panel.finishLayout();
      // Enter triggers Cancel rather than Apply.
      this.getRootPane().setDefaultButton(this.cancelButton);
      return panel;
   }

   private JPanel createLanguagePanel() {
      boolean enabled = LocaleManager.isEnabled();
      // With LocaleManager enabled, the loop below gives every supported locale one radio button
      // in the shared group, with a listener attached.
      this.supportedLocales = LocaleManager.getSupportedLocales();
      this.languageRadioButtons = new JRadioButton[this.supportedLocales.length];
      this.flagPanels = new JPanel[this.supportedLocales.length];

      for (int index = 0; index < this.supportedLocales.length; ++index) {
         this.languageRadioButtons[index] = new JRadioButton();
         this.languageButtonGroup.add(this.languageRadioButtons[index]);
         Locale locale = LocaleUtils.getLocale(this.supportedLocales[index].getName());
         if (!enabled) {
            break;
         }

         if (LocaleUtils.isCjk(locale)) {
            Font font = this.languageRadioButtons[index].getFont();
            // CJK locales get the font that LocaleUtils names for them, in style 0 (PLAIN) and at
            // the button's existing size.
            this.languageRadioButtons[index].setFont(new Font(LocaleUtils.getFontName(locale), 0, font.getSize()));
         }

         this.languageRadioButtons[index].addActionListener(new LanguageSelectionListener(this));
      }

      JPanel verifiedPanel = new JPanel(new BorderLayout());
      verifiedPanel.setBorder(this.ibTranslationsBorder);
      verifiedPanel.add(this.createColumn(true), "West");
      verifiedPanel.add(wrapTextArea(this.disclaimerArea), "East");
      JPanel thirdPartyPanel = new JPanel(new BorderLayout());
      thirdPartyPanel.setBorder(this.thirdPartyTranslationsBorder);
      // This createColumn(false) call sets hideThirdPartyPanel, so it has to stay ahead of the
      // check below.
      thirdPartyPanel.add(this.createColumn(false), "West");
      thirdPartyPanel.add(wrapTextArea(this.thirdPartyArea), "East");
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, 3));
      if (enabled) {
         panel.add(verifiedPanel);
         if (!this.hideThirdPartyPanel) {
            panel.add(thirdPartyPanel);
         }
      }

      return panel;
   }

   private void equalizeSizes() {
      // measured afresh, since the texts of another language have other widths
      this.topPanel.setPreferredSize(null);
      this.bottomPanel.setPreferredSize(null);
      Dimension topSize = this.topPanel.getPreferredSize();
      Dimension bottomSize = this.bottomPanel.getPreferredSize();
      // For example, column widths of 180 and 220 give both columns a width of 220, so the two
      // bordered sections line up.
      int maxWidth = Math.max(topSize.width, bottomSize.width);
      this.topPanel.setPreferredSize(new Dimension(maxWidth, topSize.height));
      boolean enabled = LocaleManager.isEnabled();
      this.bottomPanel.setPreferredSize(new Dimension(maxWidth, bottomSize.height));
      int maxFlagWidth = 0;
      JPanel[] panels = this.flagPanels;
      int count = panels.length;

      // With LocaleManager enabled, every flagPanels entry is filled, because each locale falls
      // into exactly one of the two createColumn calls.
      for (int index = 0; index < count; ++index) {
         maxFlagWidth = Math.max(maxFlagWidth, panels[index].getPreferredSize().width);
         if (!enabled) {
            break;
         }
      }

      // Each flag panel is widened to the widest one, so a locale with one flag takes as much room
      // as a locale with several.
      for (int index = 0; index < count; ++index) {
         JPanel panel = panels[index];
         panel.setPreferredSize(new Dimension(maxFlagWidth, panel.getPreferredSize().height));
         if (!enabled) {
            break;
         }
      }

   }

   private JPanel createColumn(boolean verified) {
      RowPanel rowPanel = new RowPanel();
      boolean enabled = LocaleManager.isEnabled();
      boolean verifiedColumn = verified;

      // Starts hidden; the loop clears the flag as soon as it adds a third-party row.
      if (!verified) {
         // the third-party section shows only when it lists a locale
         this.hideThirdPartyPanel = true;
      }

      for (int index = 0; index < this.supportedLocales.length; ++index) {
         boolean localeVerified = this.supportedLocales[index].isVerified();
         if (!enabled) {
            verifiedColumn = localeVerified;
            break;
         }

         // A row pairs the locale's flags with its radio button; it is added only to the column
         // whose verified status matches.
         if (localeVerified == verified) {
            rowPanel.addRow(this.createFlagPanel(index), this.languageRadioButtons[index]);
            if (!verified) {
               this.hideThirdPartyPanel = false;
            }
         }
      }

      if (verifiedColumn) {
         this.topPanel = rowPanel;
         if (!enabled) {
            this.bottomPanel = rowPanel;
         }
      } else {
         this.bottomPanel = rowPanel;
      }

      // North keeps the rows packed at the top when the disclaimer beside them is taller.
      JPanel panel = UiComponents.wrapInBorderPanel(rowPanel, "North");
      panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      return panel;
   }

   private JPanel createFlagPanel(int index) {
      JPanel panel = new JPanel();
      boolean enabled = LocaleManager.isEnabled();
      SupportedLocale locale = this.supportedLocales[index];
      if (enabled) {
         if (locale.getCountries() != null) {
            ArString countries = locale.getCountries();
            if (countries.size() > 0) {
               // GridLayout(1, 0) puts one row of flags with as many columns as there are icons;
               // country codes with no icon are skipped, and a locale with no countries gets an
               // empty panel.
               panel.setLayout(new GridLayout(1, 0));
               countries = locale.getCountries();
               Iterator iterator = countries.iterator();

               while (iterator.hasNext()) {
                  ImageIcon icon = LocaleManager.getFlagIcon((String) iterator.next());
                  if (icon != null) {
                     panel.add(new JLabel(icon));
                  }
               }
            }
         }

         // Stored so that equalizeSizes can match its width with the other flag panels.
         this.flagPanels[index] = panel;
      }

      return UiComponents.wrapInBorderPanel(panel, "East");
   }

   public static JComponent wrapTextArea(JTextArea area, boolean loginStyle) {
      area.setEditable(false);
      area.setForeground(ThemeSettings.current().getTextColor());
      boolean disabled = LocaleManager.isDisabled();
      area.setWrapStyleWord(true);
      area.setLineWrap(true);
      JScrollPane pane = new JScrollPane(area);
      // 20 is VERTICAL_SCROLLBAR_AS_NEEDED; lines wrap at word boundaries, so only vertical
      // scrolling is needed.
      pane.setVerticalScrollBarPolicy(20);
      pane.setBorder(null);
      int topBorder = loginStyle ? 1 : 0;
      // With LocaleManager enabled, the plain style leaves the area without a border. The login
      // style takes its colours from UIManager and gets a one-pixel top line plus 10,10,5,10
      // padding.
      if (!disabled) {
         if (!loginStyle) {
            area.setBorder(null);
            return pane;
         }

         area.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
         area.setForeground(UIManager.getColor("ModernlanguageBottomPanel.foreground"));
         pane.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
         topBorder = 1;
      }

      area.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(topBorder, 0, 0, 0, UIManager.getColor("ModernlanguageBottomPanel.border")), BorderFactory.createEmptyBorder(10, 10, 5, 10)));
      if (!disabled) {
         return pane;
      }

      area.setBorder(null);
      return pane;
   }

   private static JComponent wrapTextArea(JTextArea area) {
      return wrapTextArea(area, false);
   }

   private static void setTextAreaText(JTextArea area, String text) {
      // No font scaling; the area keeps its font, and the null locale is never consulted because
      // the CJK check only runs when scaling.
      setTextAreaContent(area, text, false, area.getFont(), null);
   }

   /**
    * With LocaleManager enabled, this sets the text and fixes the preferred size. Width is the
    * font size times 25, e.g. 12 gives 300. Height comes from the text length: for 300 characters
    * it is 100 without scaling, 150 when scaling, and 300 when scaling a CJK locale. A null text
    * fails when its length is read.
    */
   public static void setTextAreaContent(JTextArea area, String text, boolean scaleFont, Font font, Locale locale) {
      boolean enabled = LocaleManager.isEnabled();
      int width = scaleFont ? 1 : 0;
      if (enabled) {
         if (scaleFont) {
            int size = font.getSize();
            // Rebuilds the font from its name, style and size, then lets ModernFontSizeSelection
            // scale it against the base chosen by the threshold.
            area.setFont(ModernFontSizeSelection.getScaledFont(new Font(font.getName(), font.getStyle(), size), size < extraSmallFontThreshold ? ModernFontSizeSelection.BASE_FONT : ModernFontSizeSelection.EXTRA_SMALL));
         }

         area.setText(text);
         width = area.getFont().getSize() * 25;
      }

      int height = text.length() / 3;
      if (enabled) {
         if (scaleFont) {
            if (LocaleUtils.isCjk(locale)) {
               height = text.length();
            } else {
               height = text.length() / 2;
            }
         }

         area.setPreferredSize(new Dimension(width, height));
      }

   }

   private void updateTexts() {
      boolean disabled = LocaleManager.isDisabled();
      this.setTitle(this.translate("Select_Language"));

      for (int index = 0; index < this.supportedLocales.length; ++index) {
         // Each language name is translated into the currently selected language, not shown in its
         // own.
         this.languageRadioButtons[index].setText(this.translate(this.supportedLocales[index].getName()));
         if (disabled) {
            return;
         }
      }

      this.ibTranslationsBorder.setTitleText(this.translate("IB_Translations"));
      this.thirdPartyTranslationsBorder.setTitleText(this.translate("Third_Party_Translations"));
      setTextAreaText(this.disclaimerArea, this.translate(this.getDisclaimerKey()));
      setTextAreaText(this.thirdPartyArea, this.translate("Third_Party_Disclaimer"));
      this.acceptButton.setText(this.translate(this.acceptAction.getTag().resolveKey()));
      this.cancelButton.setText(this.translate(this.cancelAction.getTag().resolveKey()));
      ((ButtonPanel) this.acceptButton.getParent()).finishLayout();
      // Sizes are equalized before pack, so pack uses the new shared widths.
      this.equalizeSizes();
      this.pack();
      this.getRootPane().revalidate();
      this.repaint();
   }

   /**
    * Overridable so that a subclass can show a different verified-translations disclaimer.
    */
   protected String getDisclaimerKey() {
      return "WB_Disclaimer";
   }

   /**
    * With LocaleManager not disabled, this returns the current selectedLocale when no button is
    * selected. Otherwise it reports the chosen name and its verified flag to
    * LocaleManager.confirmTranslation, then converts the name into a Locale.
    */
   private Locale getChosenLocale() {
      boolean disabled = LocaleManager.isDisabled();
      SupportedLocale selected = this.getSelectedSupportedLocale();
      SupportedLocale chosen = selected;
      if (!disabled) {
         if (chosen == null) {
            return this.selectedLocale;
         }

         LocaleManager.confirmTranslation(selected.getName(), selected.isVerified());
         chosen = selected;
      }

      return LocaleUtils.getLocale(chosen.getName());
   }

   private void updateSelectedLocale() {
      // When no button is selected, selectedLocale keeps its previous value.
      SupportedLocale selected = this.getSelectedSupportedLocale();
      if (selected != null) {
         this.selectedLocale = LocaleUtils.getLocale(selected.getName());
      }

   }

   private SupportedLocale getSelectedSupportedLocale() {
      boolean enabled = LocaleManager.isEnabled();

      // Returns the first selected button's locale; the ButtonGroup allows at most one. Returns
      // null when none is selected.
      for (int index = 0; index < this.languageRadioButtons.length; ++index) {
         if (!enabled || this.languageRadioButtons[index].isSelected()) {
            return this.supportedLocales[index];
         }
      }

      return null;
   }

   // Accessors used by the dialog's actions and listeners.
   static Locale assignLocale(LanguageSelectionDialog dialog, Locale locale) {
      // CancelAction passes null here; the value is returned unchanged.
      dialog.selectedLocale = locale;
      return locale;
   }

   static Locale resolveLocale(LanguageSelectionDialog dialog) {
      // Besides resolving the locale, this reports the choice to LocaleManager.
      return dialog.getChosenLocale();
   }

   static void refreshSelectedLocale(LanguageSelectionDialog dialog) {
      dialog.updateSelectedLocale();
   }

   /**
    * Relabels the dialog, resizes and repacks it in selectedLocale; the panels must already be
    * laid out.
    */
   static void refreshTexts(LanguageSelectionDialog dialog) {
      dialog.updateTexts();
   }
}

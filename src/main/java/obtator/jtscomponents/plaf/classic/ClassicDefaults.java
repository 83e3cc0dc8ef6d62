/*
 * Installs the classic look's UIDefaults on top of BaseLookAndFeelDefaults. Most overrides first
 * call the matching super installer and then put fixed colours, borders, icons and images under
 * component-prefixed keys, passing alternating suffix and value entries to putPrefixed.
 * Titled-border colours pick one of four styles from platform checks and the StyleOverride system
 * property. Several installers read ClassicColors' shared index array. When it is null, the combo
 * box and text field installers skip their super call, and the title-border and modern-colour
 * installers may replace the shared arrays of ClassicColors and StringUtils.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.UiScale;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.plaf.BaseLookAndFeelDefaults;
import obtator.jtscomponents.plaf.ColorPalette;
import obtator.jutils.ColorUtils;
import obtator.jutils.StringUtils;
import obtator.trader.common.CommonImages;

public class ClassicDefaults extends BaseLookAndFeelDefaults {
   @Override
   public void installDefaults(UIDefaults defaults) {
      super.installDefaults(defaults);
      // Runs after the base pass, so the ToolTip entries put by this class are stored after
      // anything the base pass put under the same keys.
      this.installToolTipDefaults(defaults, this.getPalette());
   }

   @Override
   protected void installButtonDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installButtonDefaults(defaults, palette);
      // Put after the super call, so this fixed background replaces any Button.background the base
      // installer stored.
      this.putPrefixed(defaults, "Button", new Object[]{".background", new ColorUIResource(180, 200, 220)});
      defaults.put("Button.renderButtonOutline", Boolean.TRUE);
   }

   @Override
   protected void installComboBoxDefaults(UIDefaults defaults, ColorPalette palette) {
      // With a non-null shared array, the base combo box defaults run, and the border below is
      // added only when JtsIniFile.isOverrideEnabled() is true. With a null array, the base step
      // is skipped and the border is always put.
      int[] indices = ClassicColors.getSharedIndices();
      ClassicDefaults target = this;
      UIDefaults targetDefaults = defaults;
      if(indices != null) {
         super.installComboBoxDefaults(defaults, palette);
         if(!JtsIniFile.isOverrideEnabled()) {
            return;
         }

         // Reassigns the same receiver and table, so the put below always targets this object and
         // the given defaults.
         target = this;
         targetDefaults = defaults;
      }

      // One-pixel matte border on all four sides in RGB (102, 102, 102).
      target.putPrefixed(targetDefaults, "ComboBox", new Object[]{".border", BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(102, 102, 102))});
   }

   @Override
   protected void installTextFieldDefaults(UIDefaults defaults, ColorPalette palette) {
      // Same gate as the combo box installer: a non-null array runs super and then needs the
      // override flag, while a null array skips super and always puts the border.
      int[] indices = ClassicColors.getSharedIndices();
      ClassicDefaults target = this;
      UIDefaults targetDefaults = defaults;
      if(indices != null) {
         super.installTextFieldDefaults(defaults, palette);
         if(!JtsIniFile.isOverrideEnabled()) {
            return;
         }

         target = this;
         targetDefaults = defaults;
      }

      target.putPrefixed(targetDefaults, "TextField", new Object[]{".border", BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(102, 102, 102))});
   }

   @Override
   protected void installGraphicPanelDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installGraphicPanelDefaults(defaults, palette);
      // Both gradient ends take the same palette colour.
      defaults.put("GraphicPanel.gradientBegin", palette.getGradientColor());
      defaults.put("GraphicPanel.gradientEnd", palette.getGradientColor());
   }

   @Override
   protected void installHotKeyDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installHotKeyDefaults(defaults, palette);
      this.putPrefixed(defaults, "HotKeyPopup", new Object[]{".foreground", palette.getForeground(), ".background", new ColorUIResource(255, 255, 200)});
   }

   @Override
   protected void installListDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installListDefaults(defaults, palette);
      this.putPrefixed(defaults, "ListItemHeader", new Object[]{".background", new Color(153, 204, 255)});
   }

   @Override
   protected void installMessageDialogDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installMessageDialogDefaults(defaults, palette);
      // Begin and end both use the dialog gradient colour from the palette.
      defaults.put("MessageDialog.gradientBegin", palette.getDialogGradientColor());
      defaults.put("MessageDialog.gradientEnd", palette.getDialogGradientColor());
   }

   @Override
   protected void installMenuDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installMenuDefaults(defaults, palette);
   }

   @Override
   protected void installRootPaneDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installRootPaneDefaults(defaults, palette);
      defaults.put("RootPane.selectedBorderColor", new ColorUIResource(64, 64, 64));
      defaults.put("RootPane.unselectedBorderColor", new ColorUIResource(167, 169, 172));
   }

   @Override
   protected void installTitledBorderDefaults(UIDefaults defaults, ColorPalette palette, String prefix) {
      // Read before the super call. The checks below use this earlier reference, so a replacement
      // made during super does not change which branches run.
      int[] indices = ClassicColors.getSharedIndices();
      super.installTitledBorderDefaults(defaults, palette, prefix);
      int[] check = indices;
      ColorUIResource titleBackgroundLight = null;
      ColorUIResource unselectedTitleBackground = null;
      // Default for the unselected title foreground. Only the apple branch replaces it.
      Color unselectedTitleForeground = this.getColorScheme().getInactiveForeground();
      // Lets a style be forced by the values "apple", "unix" or "xp_vista" when the platform check
      // alone is false.
      String styleOverride = System.getProperties().getProperty("StyleOverride");
      boolean mac = StringUtils.isMac();
      // With a non-null array, appleStyle is true when isMac() is true or StyleOverride equals
      // "apple". With a null array, only isMac() counts.
      if(check != null) {
         if(!mac) {
            mac = "apple".equals(styleOverride);
            if(check != null) {
               if(!mac) {
                  mac = false;
               } else {
                  mac = true;
               }
            }
         } else {
            mac = true;
         }
      }

      boolean appleStyle = mac;
      // With a non-null array, unixStyle is isLinux(), else isUnix(), else StyleOverride equal to
      // "unix". With a null array, only isLinux() counts.
      boolean unix = StringUtils.isLinux();
      if(check != null) {
         if(!unix) {
            unix = StringUtils.isUnix();
            if(check != null) {
               if(!unix) {
                  unix = "unix".equals(styleOverride);
                  if(check != null) {
                     if(!unix) {
                        unix = false;
                     } else {
                        unix = true;
                     }
                  }
               } else {
                  unix = true;
               }
            }
         } else {
            unix = true;
         }
      }

      boolean unixStyle = unix;
      // With a non-null array, xpStyle is true when isWindows() is true and the desktop property
      // win.xpstyle.themeActive is Boolean.TRUE, or when StyleOverride equals "xp_vista". With a
      // null array, it keeps the isWindows() result.
      boolean windows = StringUtils.isWindows();
      xpCheck: {
         if(check != null) {
            if(windows) {
               windows = Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"));
               if(check == null) {
                  break xpCheck;
               }

               if(windows) {
                  windows = true;
                  break xpCheck;
               }
            }

            windows = "xp_vista".equals(styleOverride);
         }

         if(check != null) {
            if(!windows) {
               windows = false;
            } else {
               windows = true;
            }
         }
      }

      boolean xpStyle = windows;
      // Checked in order: apple, then unix, then xp_vista, else classic. For example, a Linux host
      // with StyleOverride "apple" gets the apple style, because that branch is tested first.
      boolean style = appleStyle;
      ColorUIResource titleBackground;
      ColorUIResource titleForeground;
      String titleStyle;
      // Title colours follow the platform look, or the StyleOverride property
      styleChoice: {
         // With a null array, both this block and the unix block are skipped, and style still
         // holds appleStyle. The choice below is then xp_vista when appleStyle is true and classic
         // otherwise.
         if(check != null) {
            if(style) {
               titleBackground = new ColorUIResource(new Color(222, 222, 222));
               titleForeground = new ColorUIResource(Color.BLACK);
               unselectedTitleForeground = new ColorUIResource(Color.GRAY);
               titleStyle = "apple";
               break styleChoice;
            }

            style = unixStyle;
         }

         if(check != null) {
            if(style) {
               titleBackground = new ColorUIResource(new Color(107, 138, 156));
               titleForeground = new ColorUIResource(Color.WHITE);
               titleStyle = "unix";
               break styleChoice;
            }

            style = xpStyle;
         }

         if(style) {
            titleStyle = "xp_vista";
            titleForeground = new ColorUIResource(Color.WHITE);
            titleBackground = new ColorUIResource(new Color(0, 51, 153));
         } else {
            // Only the classic style sets the light title background and the unselected title
            // background. Every other style leaves both null, and those nulls are still passed to
            // putPrefixed.
            titleStyle = "classic";
            titleForeground = new ColorUIResource(Color.WHITE);
            titleBackground = new ColorUIResource(new Color(10, 36, 106));
            titleBackgroundLight = new ColorUIResource(new Color(166, 202, 240));
            unselectedTitleBackground = new ColorUIResource(new Color(129, 129, 129));
         }
      }

      // Writes all six title entries under the caller's prefix, so one call sets up one
      // titled-border family.
      this.putPrefixed(defaults, prefix, new Object[]{".titleBackground", titleBackground, ".titleBackgroundLight", titleBackgroundLight, ".titleForeground", titleForeground, ".unselectedTitleBackground", unselectedTitleBackground, ".titleStyle", titleStyle, ".unselectedTitleForeground", unselectedTitleForeground});
      // When StringUtils holds no shared name array, ClassicColors gets a fresh five-slot index
      // array. Installers that call getSharedIndices afterwards see this new array.
      if(StringUtils.getSharedNames() == null) {
         ClassicColors.setSharedIndices(new int[5]);
      }

   }

   @Override
   protected void installSectionHeaderDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installSectionHeaderDefaults(defaults, palette);
      this.putPrefixed(defaults, "SectionHeader", new Object[]{".foreground", new ColorUIResource(Color.BLACK), ".background", new ColorUIResource(255, 255, 255)});
      defaults.put("SectionHeader.gradientBegin", new ColorUIResource(255, 255, 255));
      // Gradient end given as a packed RGB int.
      defaults.put("SectionHeader.gradientEnd", new ColorUIResource(12111845));
   }

   @Override
   protected void installTabbedPaneDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installTabbedPaneDefaults(defaults, palette);
      this.putPrefixed(defaults, "TabbedPane", new Object[]{".foreground", palette.getForeground()});
   }

   @Override
   protected void installToolBarDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installToolBarDefaults(defaults, palette);
      this.putPrefixed(defaults, "ToolBarButton", new Object[]{".lightest", new ColorUIResource(220, 220, 220), ".lighter", new ColorUIResource(225, 225, 225), ".darker", new ColorUIResource(205, 205, 205)
                                                , ".darkest", new ColorUIResource(175, 175, 175)});
      // Reads back the ToolBarButton entries just put, so it must follow the putPrefixed call. If
      // it ran earlier, ChartMenu would copy whatever those keys held before.
      defaults.put("ChartMenu.gradientBegin", defaults.get("ToolBarButton.lighter"));
      defaults.put("ChartMenu.gradientEnd", defaults.get("ToolBarButton.darker"));
   }

   @Override
   protected void installToolTipDefaults(UIDefaults defaults, ColorPalette palette) {
      super.installToolTipDefaults(defaults, palette);
      // Line border in RGB (99, 130, 191) around an empty inset of 2 pixels on each side.
      this.putPrefixed(defaults, "ToolTip", new Object[]{".background", palette.getToolTipBackground(), ".foreground", palette.getForeground(), ".border",
            BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(99, 130, 191)), BorderFactory.createEmptyBorder(2, 2, 2, 2))});
   }

   @Override
   protected void installModernColors(UIDefaults defaults) {
      super.installModernColors(defaults);
      defaults.put("ModernSystemblue", new Color(6, 123, 196));
      defaults.put("LoginMoreOptionPanelPaper.background", new Color(235, 217, 220));
      defaults.put("LoginMoreOptionPanel.background", Color.WHITE);
      defaults.put("ModernTextFieldWaterMark.foreground", new Color(153, 153, 153));
      defaults.put("ModernTextField.foreground", Color.BLACK);
      defaults.put("ModernTextFieldCursor.foreground", Color.BLACK);
      defaults.put("ModernsmallButton.background", new Color(204, 204, 204));
      defaults.put("LoginToggleButton.background", new Color(117, 117, 117));
      defaults.put("LoginToggleButtonunselected.foreground", new Color(136, 146, 136));
      defaults.put("LoginToggleButtonselected.foreground", Color.WHITE);
      defaults.put("ModernprimaryText.foreground", Color.BLACK);
      defaults.put("ModernsecondaryText.foreground", new Color(68, 68, 68));
      defaults.put("LoginLanguageSelection.background", Color.WHITE);
      defaults.put("LoginLanguageSelectionSelected.background", new Color(204, 228, 243));
      defaults.put("ModernlanguageBottomPanel.foreground", new Color(153, 153, 153));
      // The colour passed in is black with alpha 42 out of 255. What is stored is whatever
      // ColorUtils.opaqueIfUnsupported returns for it.
      defaults.put("ModernlanguageBottomPanel.border", ColorUtils.opaqueIfUnsupported(new Color(0, 0, 0, 42)));
      defaults.put("LoginAuthenticationScreen.background", new Color(238, 238, 238));
      defaults.put("LoginAuthenticationSMS.foreground", Color.BLACK);
      defaults.put("ModernauthenticationSmsCancelButton.background", new Color(204, 204, 204));
      defaults.put("ModernreadOnlyTextArea.foreground", new Color(102, 102, 102));
      defaults.put("ModernLaucherText.foreground", Color.BLACK);
      // Read here and tested only after all puts. A null array makes StringUtils receive a fresh
      // four-slot name array, and the title-border installer checks that array through
      // getSharedNames.
      int[] indices = ClassicColors.getSharedIndices();
      defaults.put("ModernauthenticationSmsHelp.foreground", new Color(102, 102, 102));
      defaults.put("LoginAuthenticationSMSInstruction.foreground", new Color(102, 102, 102));
      defaults.put("ModernLink.foreground", new Color(6, 123, 196));
      defaults.put("ModernonScreenKeyboard.background", Color.WHITE);
      // Float constructor: black with alpha 0.16.
      defaults.put("ModernDialogDefaultdivider.foreground", new Color(0.0F, 0.0F, 0.0F, 0.16F));
      defaults.put("ModernLogindefaultLive.backgroundimage", CommonImages.twsLoginClassicBg);
      defaults.put("ModernLogindefaultPaper.backgroundimage", CommonImages.twsLoginClassicPaperBg);
      defaults.put("ModernIBLogo", CommonImages.brandLogoLogin);
      // Icons are sized from UiScale.getIconSize() at install time, so a later scale change does
      // not affect entries already stored.
      defaults.put("ModernLoginusernameIcon", CommonImages.usernameLoginImage.getIcon(UiScale.getIconSize()));
      defaults.put("ModernLoginpasswordIcon", CommonImages.passwordLoginImage.getIcon(UiScale.getIconSize()));
      defaults.put("ModernlanguageSelectedIcon", CommonImages.checkIcon.getIcon(UiScale.getIconSize()));
      int[] check = indices;
      defaults.put("ModernMorePanelExpandIcon", CommonImages.launcherExpandIcon.getIcon(UiScale.getIconSize()));
      defaults.put("ModernMorePanelCollapseIcon", CommonImages.launcherCollapseIcon.getIcon(UiScale.getIconSize()));
      defaults.put("ModernhelpIcon", CommonImages.helpIcon.getIcon(UiScale.getIconSize()));
      defaults.put("ModerninfoIcon", CommonImages.infoIcon.getIcon(UiScale.getIconSize()));
      defaults.put("ModernreadonlyIcon", CommonImages.readOnlyIcon.getIcon(UiScale.getIconSize()));
      defaults.put("ModernonScreenKeyboardunselected", CommonImages.keyboardUnselectedIcon.getIcon(UiScale.getIconSize()));
      defaults.put("ModernonScreenKeyboardselected", CommonImages.keyboardUnselectedAltIcon.getIcon(UiScale.getIconSize()));
      // These two keyboard entries store the CommonImages objects themselves, not an icon built at
      // a size.
      defaults.put("ModernKeyboardshift", CommonImages.keyboardShiftIcon);
      defaults.put("ModernKeyboardspecialChar", CommonImages.keyboardSpecialCharIcon);
      // The caps lock icon is built 4 larger than the standard icon size.
      defaults.put("ModernLogincaplock", CommonImages.capLockIcon.getIcon(UiScale.getIconSize() + 4));
      if(check == null) {
         StringUtils.setSharedNames(new String[4]);
      }

   }

   protected void installBevelDefaults(UIDefaults defaults, ColorPalette palette, String prefix) {
      super.installComponentColors(defaults, palette, prefix);
      defaults.putDefaults(new Object[]{prefix + ".light", palette.getLight(), prefix + ".highlight", palette.getHighlight(), prefix + ".shadow", palette.getShadow(), prefix + ".darkShadow", palette.getDarkShadow()});
   }
}

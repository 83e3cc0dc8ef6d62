/*
 * Formats numbers while a process-wide flag, suppressZero, controls the minimum number of integer
 * digits. With the flag set, a minimum of 1 drops to 0, so 0.5 prints ".5"; with it cleared, a
 * minimum of 0 rises to 1, giving "0.5". DecimalFormatter instances apply this rule on every
 * format(double) call. The static factories apply it once, to the JDK NumberFormat they return.
 */
package jutils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Locale;

import obtator.i18n.LocaleUtils;

public class DecimalFormatter extends DecimalFormat {
   private final transient FieldPosition fieldPosition;
   /**
    * Volatile, so a change made on one thread is seen by formatters on all threads; it affects
    * every instance.
    */
   private static volatile boolean suppressZero = false;

   public static void setSuppressZero(boolean value) {
      suppressZero = value;
   }

   public DecimalFormatter() {
      // Grouped integer part with at least one digit, up to three fraction digits, and an explicit
      // minus subpattern: 1234.5678 gives "1,234.568".
      this("#,##0.###;-#,##0.###");
   }

   public DecimalFormatter(Locale locale) {
      this("#,##0.###;-#,##0.###", locale);
   }

   public DecimalFormatter(String pattern) {
      this(pattern, LocaleUtils.DEFAULT_LOCALE);
   }

   public DecimalFormatter(String pattern, Locale locale) {
      super(pattern, new DecimalFormatSymbols(locale));
      this.fieldPosition = new FieldPosition(0);
   }

   public DecimalFormatter(String pattern, DecimalFormatSymbols symbols) {
      super(pattern, symbols);
      this.fieldPosition = new FieldPosition(0);
   }

   @Override
   public int getMinimumIntegerDigits() {
      // Reading the value can also change it, because adjustIntegerDigits writes the corrected
      // minimum back to the format.
      return adjustIntegerDigits(this, super.getMinimumIntegerDigits());
   }

   @Override
   public StringBuffer format(double v, StringBuffer result, FieldPosition fp) {
      applyIntegerDigits(this);
      return super.format(v, result, fp);
   }

   /**
    * Only 1 (when suppressing) and 0 (when not) are changed; any other minimum, such as 2, passes
    * through unchanged either way.
    */
   public static int adjustIntegerDigits(NumberFormat format, int digits) {
      if (suppressZero) {
         if (digits != 1) {
            return digits;
         } else {
            format.setMinimumIntegerDigits(0);
            return 0;
         }
      } else {
         if (digits == 0) {
            format.setMinimumIntegerDigits(1);
            digits = 1;
         }

         return digits;
      }
   }

   private static NumberFormat applyIntegerDigits(NumberFormat format) {
      // For a DecimalFormatter, the getMinimumIntegerDigits call is the override, so the
      // adjustment runs twice; this is harmless because the second pass finds the value already
      // corrected.
      adjustIntegerDigits(format, format.getMinimumIntegerDigits());
      return format;
   }

   public final String formatValue(double value) {
      StringBuffer dest = new StringBuffer();
      // Every call reuses the one FieldPosition field instead of creating a new one.
      return this.format(value, dest, this.fieldPosition).toString();
   }

   public static final NumberFormat numberFormat() {
      return numberFormat(LocaleUtils.DEFAULT_LOCALE);
   }

   public static final NumberFormat numberFormat(Locale l) {
      // These return plain JDK formats adjusted once at creation, so a later setSuppressZero call
      // does not affect them.
      return applyIntegerDigits(NumberFormat.getInstance(l));
   }

   public static final NumberFormat decimalFormat() {
      return decimalFormat(LocaleUtils.DEFAULT_LOCALE);
   }

   public static final NumberFormat decimalFormat(Locale l) {
      return applyIntegerDigits(NumberFormat.getNumberInstance(l));
   }

   public static final NumberFormat integerFormat() {
      return integerFormat(LocaleUtils.DEFAULT_LOCALE);
   }

   public static final NumberFormat integerFormat(Locale l) {
      return applyIntegerDigits(NumberFormat.getIntegerInstance(l));
   }

   public static final NumberFormat currencyFormat() {
      return currencyFormat(LocaleUtils.DEFAULT_LOCALE);
   }

   public static final NumberFormat currencyFormat(Locale l) {
      return applyIntegerDigits(NumberFormat.getCurrencyInstance(l));
   }

   public static final NumberFormat percentFormat() {
      return percentFormat(LocaleUtils.DEFAULT_LOCALE);
   }

   public static final NumberFormat percentFormat(Locale l) {
      return applyIntegerDigits(NumberFormat.getPercentInstance(l));
   }
}

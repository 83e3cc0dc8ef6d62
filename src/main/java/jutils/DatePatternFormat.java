/*
 * A SimpleDateFormat that can derive date-only and time-only formats by deleting time or date
 * pattern letters from its own pattern. Each derived format is built once on first request and
 * cached.
 */
package jutils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.Predicate;

import obtator.jutils.ArrayUtils;

public class DatePatternFormat extends SimpleDateFormat {
   @Deprecated
   private static final Character[] TIME_CHARS = new Character[]{'a', 'H', 'k', 'K', 'h', 'm', 's', 'S', ':'};
   @Deprecated
   private static final Character[] DATE_CHARS = new Character[]{'G', 'y', 'Y', 'M', 'w', 'W', 'D', 'd', 'F', 'E', 'u', '-'};
   private DatePatternFormat timeFormat;
   private DatePatternFormat dateFormat;

   public DatePatternFormat() {
   }

   public DatePatternFormat(String pattern) {
      super(pattern);
   }

   public DatePatternFormat(String pattern, Locale locale) {
      super(pattern, locale);
   }

   @Deprecated
   public DatePatternFormat datePattern() {
      if (this.dateFormat == null) {
         // Computed from toPattern on first call only, so a later applyPattern on this object does
         // not refresh the cached result.
         this.dateFormat = this.filterPattern(this, DatePatternFormat::isNotTimeField);
      }

      return this.dateFormat;
   }

   @Deprecated
   public DatePatternFormat timePattern() {
      if (this.timeFormat == null) {
         this.timeFormat = this.filterPattern(this, DatePatternFormat::isNotDateField);
      }

      return this.timeFormat;
   }

   /**
    * Filters character by character, quoted literals included. For "yyyy-MM-dd HH:mm", dropping
    * time characters gives "yyyy-MM-dd " and dropping date characters gives " HH:mm"; trim removes
    * the leftover spaces.
    */
   private DatePatternFormat filterPattern(SimpleDateFormat format, Predicate<Character> includeField) {
      StringBuilder builder = new StringBuilder();
      char[] patternChars = format.toPattern().toCharArray();
      int length = patternChars.length;

      for(int i = 0; i < length; ++i) {
         char patternChar = patternChars[i];
         if (includeField.test(patternChar)) {
            builder.append(patternChar);
         }
      }

      // The single-argument constructor is used, so the derived format takes the default locale,
      // not this object's.
      return new DatePatternFormat(builder.toString().trim());
   }

   private static boolean isNotDateField(Character chField) {
      return !ArrayUtils.contains(DATE_CHARS, chField);
   }

   private static boolean isNotTimeField(Character chField) {
      return !ArrayUtils.contains(TIME_CHARS, chField);
   }
}

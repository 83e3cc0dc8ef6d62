/*
 * Splits a string into tokens separated by any character from a delimiter set, keeping empty
 * tokens. position holds the index of the last delimiter consumed and starts at -1. For "a,,b"
 * with ",", next returns "a", then "", then "b", then null.
 */
package jfix;

public class DelimitedTokenizer {
   private final String source;
   private final char[] chars;
   private int position = -1;

   public DelimitedTokenizer(String source, String delimiters) {
      this.source = source;
      this.chars = delimiters.toCharArray();
   }

   public boolean hasNext() {
      return this.findNextDelimiter() != -1;
   }

   // Index of the next delimiter, the source length when none is left, or -1 once the end was reached.
   private int findNextDelimiter() {
      // Once the last token ends at the string's end, position equals the length, and this returns
      // -1 to mark the end. An empty source still yields one empty token first, because position
      // starts at -1, not 0.
      if (this.position == this.source.length()) {
         return -1;
      } else {
         int nearest = this.source.length();

         for(int idx = 0; idx < this.chars.length; ++idx) {
            int newIdx = this.source.indexOf(this.chars[idx], this.position + 1);
            if (newIdx != -1 && newIdx < nearest) {
               nearest = newIdx;
            }
         }

         return nearest;
      }
   }

   public String next() {
      int oldPos = this.position + 1;
      this.position = this.findNextDelimiter();
      if (this.position == -1) {
         return null;
      } else {
         // The token runs from just after the previous delimiter up to the new one; adjacent
         // delimiters give "".
         return this.source.substring(oldPos, this.position);
      }
   }

   public char nextChar() {
      int oldPos = this.position + 1;
      this.position = this.findNextDelimiter();
      return this.position == -1 || oldPos == this.position ? '\uffff' : this.source.charAt(oldPos);
   }
}

/*
 * Supplies a colour scheme that never uses gradients. Subclasses give its four main tones, and its
 * red, yellow, light gray and pale tones are fixed. Each final tone getter forwards to one
 * protected abstract tone. The alternate tones fall back to the same four. A static int array is
 * shared through a setter and getter, and ClassicDefaults reads and replaces it.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

import obtator.jtscomponents.plaf.BaseColorScheme;

public abstract class ClassicColors extends BaseColorScheme {
   /**
    * Replaced by reference in setSharedIndices, not copied. It starts as a five-slot array and
    * holds whatever a caller passes, null included.
    */
   private static int[] sharedIndices = new int[5];
   private static final Color redColor;
   private static final Color yellowColor;
   private static final Color lightGrayColor;
   private static final Color paleColor;
   protected static final int defaultGap = 20;

   static {
      // Runs before the colours are set and stores the same array the field already holds.
      setSharedIndices(sharedIndices);
      redColor = Color.RED;
      yellowColor = Color.YELLOW;
      lightGrayColor = new Color(215, 215, 215);
      paleColor = new Color(250, 250, 250);
   }

   protected abstract Color getFirstTone();

   protected abstract Color getSecondTone();

   protected abstract Color getThirdTone();

   protected abstract Color getFourthTone();

   @Override
   public final Color getTone1() {
      return this.getFirstTone();
   }

   @Override
   public final Color getTone2() {
      return this.getSecondTone();
   }

   @Override
   public final Color getTone3() {
      return this.getThirdTone();
   }

   @Override
   public final Color getTone4() {
      return this.getFourthTone();
   }

   @Override
   public final Color getRedTone() {
      return redColor;
   }

   @Override
   public final Color getYellowTone() {
      return yellowColor;
   }

   @Override
   public final Color getLightGrayTone() {
      return lightGrayColor;
   }

   @Override
   public final Color getPaleTone() {
      return paleColor;
   }

   @Override
   public final boolean isGradient() {
      return false;
   }

   @Override
   public Color getAltTone3() {
      return this.getThirdTone();
   }

   @Override
   public Color getAltTone4() {
      return this.getFourthTone();
   }

   @Override
   public Color getAltTone2() {
      return this.getSecondTone();
   }

   @Override
   public Color getAltTone1() {
      return this.getFirstTone();
   }

   /**
    * Goes through getAltTone1 and not getFirstTone, so a subclass that overrides getAltTone1
    * changes both alternate tones.
    */
   @Override
   public Color getAltTone0() {
      return this.getAltTone1();
   }

   /**
    * Shifts each RGB channel by the same delta through addClamped, keeping it within 0..255, and
    * drops alpha. For example (250, 10, 100) with delta 20 gives (255, 30, 120).
    */
   protected static Color adjustColor(Color color, int delta) {
      return new Color(addClamped(color.getRed(), delta), addClamped(color.getGreen(), delta), addClamped(color.getBlue(), delta));
   }

   protected static int addClamped(int value, int delta) {
      return Math.max(0, Math.min(value + delta, 255));
   }

   public static void setSharedIndices(int[] indices) {
      sharedIndices = indices;
   }

   public static int[] getSharedIndices() {
      return sharedIndices;
   }
}

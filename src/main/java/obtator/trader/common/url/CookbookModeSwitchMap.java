/*
 * Maps each WebRegionMgr.CookbookMode ordinal to a case number for switching on a mode: IPV4 gives
 * 1, IPSAVED gives 2, and every other mode stays 0.
 */
package obtator.trader.common.url;

class CookbookModeSwitchMap {
   static final int[] cookbookOrdinals = new int[WebRegionMgr.CookbookMode.values().length];

   static {
      // Each entry has its own try, so a NoSuchFieldError on one constant leaves only that slot at
      // 0.
      try {
         cookbookOrdinals[WebRegionMgr.CookbookMode.IPV4.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         cookbookOrdinals[WebRegionMgr.CookbookMode.IPSAVED.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

   }
}

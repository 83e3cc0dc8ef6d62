/*
 * HashMap that runs both key and value through MiscUrls.normalize on every put before storing
 * them.
 */
package obtator.trader.common.url;

import java.util.HashMap;

class NormalizedMap extends HashMap<String, String> {
   final MiscUrls owner;

   NormalizedMap(MiscUrls owner) {
      this.owner = owner;
   }

   /**
    * Only put is overridden, so get matches only when the caller passes an already-normalized key.
    */
   @Override
   public String put(String k, String v) {
      k = MiscUrls.normalize(k);
      v = MiscUrls.normalize(v);
      return super.put(k, v);
   }
}

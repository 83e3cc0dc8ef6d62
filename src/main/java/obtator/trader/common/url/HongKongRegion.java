/*
 * Hong Kong region that hands null as the last Region constructor argument and shows the
 * translated "Hong_Kong" label wherever it is printed.
 */
package obtator.trader.common.url;

import obtator.i18n.I18n;

final class HongKongRegion extends Region {
   HongKongRegion(String name, String urlContains, String serverFqdn, int clientId, String jigDir, boolean selectable, boolean interactive) {
      super(name, urlContains, serverFqdn, clientId, jigDir, selectable, interactive, null);
   }

   @Override
   public String toString() {
      // The label is looked up on each call, so it follows the current translation rather than the
      // stored name.
      return I18n.translate("Hong_Kong");
   }
}

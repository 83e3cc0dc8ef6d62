/*
 * Region that accepts every cookbook URL, so nothing is filtered out for it.
 */
package obtator.trader.common.url;

final class UnfilteredRegion extends Region {
   UnfilteredRegion(String name, String serverFqdn, String urlContains, int clientId, String jigDir) {
      // Uses the six-argument Region constructor, with null as its final argument.
      super(name, serverFqdn, urlContains, clientId, jigDir, null);
   }

   @Override
   public boolean accepts(String cookbookUrl) {
      return true;
   }
}

package obtator.trader.common.url;

/** Region-wide web settings. */
public final class WebRegionMgr {
    private WebRegionMgr() {
    }

    /**
     * How the gateway address is looked up: by name (DEFAULT), by the fixed IPv4 address table, or
     * by the address saved from the last connection. The ini keeps it as Communication/useCookbook.
     */
    public enum CookbookMode {
        DEFAULT(null),
        IPV4("ipv4"),
        IPSAVED("ipsaved");

        private final String iniValue;

        CookbookMode(String iniValue) {
            this.iniValue = iniValue;
        }

        /** The ini value; null for DEFAULT, which is not written. */
        public String jtsIniValue() {
            return this.iniValue;
        }

        /** The mode an ini value names; DEFAULT for a missing or unknown one. */
        public static CookbookMode resolve(String value) {
            for (CookbookMode mode : values()) {
                if (mode.iniValue != null && mode.iniValue.equalsIgnoreCase(value == null ? null : value.trim())) {
                    return mode;
                }
            }
            return DEFAULT;
        }

        /** The server's cookbook value names the mode it forces; one it doesn't know forces IPv4. */
        public static CookbookMode resolveForcedModeFromMiscUrl(String cookbook) {
            CookbookMode mode = resolve(cookbook);
            return mode == DEFAULT ? IPV4 : mode;
        }
    }
}

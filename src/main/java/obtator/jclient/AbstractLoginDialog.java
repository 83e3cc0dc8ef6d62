package obtator.jclient;

import obtator.i18n.I18n;
import obtator.jsetting.JtsIniFile;

/**
 * Holder of the login trading modes shown in the classic mode combo.
 */
public abstract class AbstractLoginDialog {
    private AbstractLoginDialog() {
    }

    public enum TradingMode {
        LIVE("Live_Trading", JtsIniFile.LIVE_MODE_CODE), PAPER("Paper_Trading", JtsIniFile.PAPER_MODE_CODE);

        private final String key;
        private final String code;

        TradingMode(String key, String code) {
            this.key = key;
            this.code = code;
        }

        /** The ini code of this mode ("l" or "p"). */
        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return I18n.get(key);
        }
    }
}

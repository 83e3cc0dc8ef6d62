package obtator.jutils;

/**
 * Holder of the diagnostics report sent from the client.
 */
public final class SLogging {
    private SLogging() {
    }

    /** A diagnostics report: a title and the text to send. */
    public static final class DiagnosticsReport {
        private final String title;
        private final String text;

        public DiagnosticsReport(String title, String text) {
            this.title = title;
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}

package obtator.feature.welcome;

/**
 * The link offered on the splash screen for a welcome step: its caption and the message it opens.
 */
public class StepDescriptor {
    private final String label;
    private final String message;

    public StepDescriptor(String label, String message) {
        this.label = label;
        this.message = message;
    }

    public String getLabel() {
        return label;
    }

    public String getMessage() {
        return message;
    }
}

package obtator.trader.common.document;

/**
 * Keeps a LauncherTextField's background in step with its document's validity.
 */
final class DocumentValidationListener implements ValidationListener {
    private final LauncherTextField field;

    DocumentValidationListener(LauncherTextField field) {
        this.field = field;
    }

    @Override
    public void validationChanged(ValidationEvent event) {
        // The field's mark (setValid) and refresh belong to the login form's saved-entries list.
        field.setBackground(LauncherTextField.backgroundFor(field, event));
    }
}

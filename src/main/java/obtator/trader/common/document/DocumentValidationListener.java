package obtator.trader.common.document;

/**
 * Keeps a LauncherTextField's validity and background in step with its document.
 */
final class DocumentValidationListener implements ValidationListener {
    private final LauncherTextField field;

    DocumentValidationListener(LauncherTextField field) {
        this.field = field;
    }

    @Override
    public void validationChanged(ValidationEvent event) {
        field.setValid(event.isValidated() && !event.hasError());
        field.setBackground(LauncherTextField.backgroundFor(field, event));
        field.refresh();
    }
}

/*
 * Runnable that, when run, starts the ISP check of the one validator it was built with, through
 * IspConnectivityValidator.startCheck.
 */
package obtator.jconnection.validate;

final class ValidateIspTask implements Runnable {
    private final IspConnectivityValidator validator;

    ValidateIspTask(IspConnectivityValidator validator) {
        this.validator = validator;
    }

    @Override
    public void run() {
        IspConnectivityValidator.startCheck(validator);
    }
}

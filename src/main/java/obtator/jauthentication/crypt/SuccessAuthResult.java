/*
 * AuthResult whose only override, isSuccess, always returns true.
 */
package obtator.jauthentication.crypt;

class SuccessAuthResult extends AuthResult {
    @Override
    public boolean isSuccess() {
        return true;
    }
}

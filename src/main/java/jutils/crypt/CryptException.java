/*
 * Checked exception for cipher and key-derivation failures. It also holds a static check value,
 * set to 15 on class load while it is still 0.
 */
package jutils.crypt;

public class CryptException extends Exception {

    public CryptException(String message) {
        super(message);
    }

    public CryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptException(Throwable cause) {
        super(cause);
    }

    private static int checkValue;

    public static void setCheckValue(int checkValue) {
        CryptException.checkValue = checkValue;
    }

    public static int getCheckValue() {
        return CryptException.checkValue;
    }

    /**
     * Returns 50 while the check value is 0 and 0 otherwise; with the class-load value of 15 it
     * returns 0.
     */
    public static int fallbackCode() {
        if (CryptException.getCheckValue() == 0) {
            return 50;
        }
        return 0;
    }

    static {
        if (CryptException.getCheckValue() == 0) {
            CryptException.setCheckValue(15);
        }
    }
}

package obtator.jauthentication;

// Guard holder (obfuscation residue): every accessor yields null so the working branches run.
final class Flags {
    private Flags() {
    }

    static int[] state() {
        return null;
    }

    static int[] get() {
        return null;
    }

    static int[] getFlags() {
        return null;
    }

    static int[] getBuffer() {
        return null;
    }

    static void setBuffer(int[] buffer) {
    }
}

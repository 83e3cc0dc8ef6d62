/*
 * Builds the two on-screen keyboard cards once, at enum load, as rows of keys made from strings:
 * letter rows get lower and upper captions, fixed rows one caption for both shift states.
 */
package obtator.jclient;

/**
 * The two key cards of the on-screen keyboard, each ten keys wide.
 */
enum KeyboardLayout {
    /**
     * Bottom row: shift, seven letters, dot and the shared symbols key, 1 + 7 + 2 = 10 keys.
     */
    LETTERS(new KeyboardKey[][] {
            fixedRow("1234567890"),
            letterRow("qwertyuiop"),
            join(letterRow("asdfghjkl"), KeyboardKey.fixed("@")),
            join(join(new KeyboardKey[] { KeyboardKey.SHIFT }, letterRow("zxcvbnm")), KeyboardKey.fixed("."), KeyboardKey.SYMBOLS) }),
    SPECIAL(new KeyboardKey[][] {
            fixedRow("!@#$%^&*()"),
            fixedRow("-_=+[]{};:"),
            fixedRow("'\"\\|,.<>/?"),
            join(new KeyboardKey[] { KeyboardKey.fixed("`"), KeyboardKey.fixed("~") }, KeyboardKey.SYMBOLS) });

    private final KeyboardKey[][] rows;

    KeyboardLayout(KeyboardKey[][] rows) {
        // Rows are kept and returned without copying, so callers share one array.
        this.rows = rows;
    }

    KeyboardKey[][] getRows() {
        return rows;
    }

    private static KeyboardKey[] fixedRow(String chars) {
        KeyboardKey[] keys = new KeyboardKey[chars.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = KeyboardKey.fixed(String.valueOf(chars.charAt(i)));
        }
        return keys;
    }

    private static KeyboardKey[] letterRow(String chars) {
        KeyboardKey[] keys = new KeyboardKey[chars.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = KeyboardKey.letter(chars.charAt(i));
        }
        return keys;
    }

    /**
     * copyOf pads head with nulls to the full length; arraycopy then fills them, so 9 letters plus
     * @ give 10 keys.
     */
    private static KeyboardKey[] join(KeyboardKey[] head, KeyboardKey... tail) {
        KeyboardKey[] keys = java.util.Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, keys, head.length, tail.length);
        return keys;
    }
}

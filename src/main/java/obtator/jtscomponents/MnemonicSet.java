package obtator.jtscomponents;

import java.util.HashSet;
import java.util.Set;

/**
 * The mnemonics already given within one container.
 */
class MnemonicSet {
    private final Set<Character> used = new HashSet<>();

    void add(Character mnemonic) {
        used.add(mnemonic);
    }

    boolean contains(Character mnemonic) {
        return used.contains(mnemonic);
    }
}

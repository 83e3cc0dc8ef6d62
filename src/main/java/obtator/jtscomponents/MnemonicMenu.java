/*
 * Adds automatic mnemonics to menus: each container's direct items get distinct keys, tried first
 * from the first letter, then from the first letters of later words, then from any later
 * character. Constructors take raw text, a translated tag or a Tag, and set the component name to
 * the key when component names are enabled. The menu also works as a ButtonContainer by mapping
 * count and index onto its menu items, so the same routine can walk any such container and recurse
 * into MnemonicMenu submenus.
 */
package obtator.jtscomponents;

import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import obtator.i18n.I18n;
import obtator.jutils.I18nMenuItem;
import obtator.jutils.StringUtils;
import obtator.trader.common.tag.Tag;

/**
 * A Menu class that encapsulates Mnemonic stuff.
 *
 */
public class MnemonicMenu extends JMenu implements ButtonContainer {

    public MnemonicMenu(String text, boolean b) {
        super(text);
    }

    public MnemonicMenu(String tag) {
        super(I18n.translate(tag));
        
        if (StringUtils.useComponentNames()) {
            setName(tag);
        }
    }

    public MnemonicMenu(Tag tag) {
        super(tag.translate());
        
        if (StringUtils.useComponentNames()) {
            setName(tag.resolveKey());
        }
    }

    @Override
    public JMenuItem add(JMenuItem menu) {
        return super.add(menu);
    }

    public void applyMnemonicsToSelf() {
        applyMnemonics(this);
    }    

    public static void applyMnemonics(ButtonContainer menu) {
        applyMnemonicsOptions(menu, false);
    }

    /**
     * Mnemonics are unique only among this container's direct items. When reassign is true,
     * existing mnemonics are replaced. Submenus always recurse with reassign false, each with its
     * own set.
     */
    public static void applyMnemonicsOptions(ButtonContainer menu, boolean reassign) {
        /* mnemonics need to be unique to the parent*/
        final MnemonicSet mnemonics = new MnemonicSet();
        // Example with no existing mnemonics: "Open" takes 'O'; "Options" finds 'O' taken and no
        // later words, so takes 'p'; "Save As" takes 'S'.
        for (int i = 0; i < menu.getButtonCount(); i++) {
            final AbstractButton item = menu.getButton(i);
            // JMenu.getItem returns null for separators and other non-item components, which are
            // skipped.
            if (item == null) {
                continue;
            }
            /* sub menus get their own mnemonics */
            if (item instanceof MnemonicMenu) {
                ((MnemonicMenu)item).applyMnemonicsToSelf();
            }
            // A mnemonic of 0 means none is set.
            int mnemonic = (char)item.getMnemonic();
            /* an existing mnemonic is kept unless reassignment is requested */
            if (mnemonic != 0 && !reassign) {
                // Kept keys are recorded so later items avoid them.
                mnemonics.add(new Character((char)mnemonic));
                continue;
            }
            final String txt = item.getText();
            if (StringUtils.isEmpty(txt)) {
                continue;
            }
            Character m = null;
            final Character first = new Character(txt.charAt(0));
            if (!mnemonics.contains(first)) {
                m = first;
            }
            if (m == null) {
                char key;
                
                /* try the characters after spaces */
                final StringTokenizer tokenizer = new StringTokenizer(txt, " ");
                // Drops the first word, whose first letter was just tried.
                tokenizer.nextToken();
                while (tokenizer.hasMoreTokens()) {
                    final String token = tokenizer.nextToken();
                    final Character ch = new Character(token.charAt(0));
                    if (!mnemonics.contains(ch)) {
                        m = ch;
                        break;
                    }
                }
                if (m == null) {
                    /* try the characters after the first */
                    for (int j = 1; j < txt.length(); j++) {
                        key = txt.charAt(j);
                        /* spaces, periods, hyphens and apostrophes don't count */
                        if (key == ' ' || key == '.' || key == '-' || key == '\'') {
                            continue;
                        }
                        final Character ch = new Character(key);
                        if (!mnemonics.contains(ch)) {
                            m = ch;
                            break;
                        }
                    }
                }
            }
            // If every character is taken the item is left without a mnemonic.
            if (m != null) {
                item.setMnemonic(m.charValue());
                // The underline position is recomputed from the text and current index after the
                // key changes.
                item.setDisplayedMnemonicIndex(I18nMenuItem.findMnemonicIndex(item.getText(), item.getDisplayedMnemonicIndex()));
                mnemonics.add(m);
            }
        }
    }

    @Override
    public void setDisplayedMnemonicIndex(int newIndex) throws IllegalArgumentException {
        // Every index set from outside is first passed through findMnemonicIndex against the
        // current text.
        super.setDisplayedMnemonicIndex(I18nMenuItem.findMnemonicIndex(getText(), newIndex));
    }

    @Override
    public int getButtonCount() {
        return getItemCount();
    }

    @Override
    public AbstractButton getButton(int index) {
        return getItem(index);
    }
}

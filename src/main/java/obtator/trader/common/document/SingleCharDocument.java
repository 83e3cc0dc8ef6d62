package obtator.trader.common.document;

/**
 * A CharSetDocument made with a limit of one character.
 */
public class SingleCharDocument extends CharSetDocument {

    SingleCharDocument(int maxLength, CharFilter filter, boolean strict, char[] c) {
        super(maxLength, filter, strict, c, null);
    }
}

/*
 * Narrows CharSetDocument to Character.isDigit characters that also pass its range and exclusion
 * checks, which leaves ASCII 0 to 9.
 */
package obtator.trader.common.document;

final class DigitDocument extends CharSetDocument {
  DigitDocument(int maxLength, boolean strict) {
    super(maxLength, strict);
  }

  @Override
  protected boolean acceptChar(char c) {
    boolean conditionFlag = Character.isDigit(c);

    if (conditionFlag) {
      conditionFlag = super.acceptChar(c);
    } else {
      conditionFlag = false;
    }

    return conditionFlag;
  }
}

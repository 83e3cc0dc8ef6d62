package obtator.jclient;

/**
 * A key whose caption does not follow the shift state (digits, symbols, function keys).
 */
interface FixedKeyItem extends KeyItem {
}

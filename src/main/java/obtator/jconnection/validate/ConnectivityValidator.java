package obtator.jconnection.validate;

import obtator.trader.common.Destroyable;

/** Runs one connectivity check and reports its status to the listener. */
public interface ConnectivityValidator extends Destroyable {
    void validate(ValidationListener listener);
}

package obtator.jclient.context;

/** The kinds of application and user a context can run for. */
public interface IApplicationContext {
    /** Which application runs: the standard client or the IBIS variant with its own settings. */
    enum Mode {
        STANDARD,
        IBIS
    }

    /** Who the connected peer serves: everybody, the house, or testing. */
    enum UserScope {
        PUBLIC,
        INTERNAL,
        QA
    }
}

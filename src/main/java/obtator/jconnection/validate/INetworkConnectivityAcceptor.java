package obtator.jconnection.validate;

/** Takes the outcome of a network connectivity check. */
public interface INetworkConnectivityAcceptor {

    void accept(NetworkConnectivityStatus status);

    enum NetworkConnectivityStatus {
        NONE,
        CONNECTION_LIVE,
        CONNECTION_DOWN;

        private static volatile int[] recorded;

        /** Guard accessor: null keeps the checks on their working path. */
        public static int[] getFlags() {
            return null;
        }

        /** Records the flags; the guard above does not read them. */
        public static void setFlags(int[] flags) {
            recorded = flags;
        }
    }
}

/*
 * Runnable that asks the owner's connection to update itself under the owner's connection id, and
 * does nothing when that connection is not an UpdatableConnection.
 */
package obtator.jauthentication;

import obtator.jconnection.UpdatableConnection;

class ConnectionUpdateTask implements Runnable
{
    final AuthConstants owner;

    ConnectionUpdateTask(AuthConstants owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(AuthConstants.getConnection(owner) instanceof UpdatableConnection) {
            ((UpdatableConnection)AuthConstants.getConnection(this.owner)).update(this.owner.getConnectionId());
        }

    }
}

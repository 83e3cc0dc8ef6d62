/*
 * Runnable that closes the owner's connection as a by-design disconnect and then, only when the
 * owner has credentials, removes the stored second-factor entry for their preferred name from the
 * ini settings.
 */
package obtator.jauthentication;

import obtator.jconnection.DisconnectReason;
import obtator.jsetting.JtsIniFile;

class DisconnectTask implements Runnable
{
    final AuthConstants owner;

    DisconnectTask(AuthConstants owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
       AuthConstants.getConnection(owner).disconnect(this.owner.getConnectionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
       if(AuthConstants.getCredentials(owner) != null) {
           JtsIniFile.removeSecondFactor(AuthConstants.getCredentials(this.owner).getPreferredName());
       }
    }
}

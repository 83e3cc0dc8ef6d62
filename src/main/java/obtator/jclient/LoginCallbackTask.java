/*
 * Defers finishing a login: it captures the login window and credentials, and when run passes both
 * to LoginWindow.runFinishLogin.
 */
package obtator.jclient;

import obtator.jclient.login.LoginCredentials;

class LoginCallbackTask implements Runnable {
    final LoginCredentials login;
    final LoginWindow owner;


    LoginCallbackTask(final LoginWindow owner, final LoginCredentials login) {
        this.owner = owner;
        this.login = login;
    }


    @Override
    public void run() {
        LoginWindow.runFinishLogin(this.owner, this.login);
    }
}

/*
 * A Runnable that opens the login window. It builds a LoginWindow from the launch arguments' login
 * model and the logon session, installs a PlafCustomizer, then calls onVisibleChanged with the
 * forceEdao flag. Launcher.main wraps it in a LaunchNotifier.
 */
package jclient;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LaunchArgs;
import obtator.jclient.login.LoginCredentials;
import obtator.jtscomponents.plaf.PlafCustomizer;

final class LoginStarter implements Runnable {
    final LaunchArgs params;
    final LoginCredentials session;
    final boolean forceEdao;

    LoginStarter(final LaunchArgs params, final LoginCredentials session, final boolean forceEdao) {
        this.params = params;
        this.session = session;
        this.forceEdao = forceEdao;
    }

    @Override
    public void run() {
        LoginWindow loginWindow = new LoginWindow(this.params.getLoginModel(), this.session);
        loginWindow.install(new PlafCustomizer());
        loginWindow.onVisibleChanged(this.forceEdao);
    }
}

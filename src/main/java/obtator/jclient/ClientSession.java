/*
 * Gathers what a connection handler needs from the login panel: its windows, the login context,
 * the user and password fields and login button, three separate enable switches, and calls to
 * reset or restore input, show progress, report success or an error, and queue a task.
 */
package obtator.jclient;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obtator.jclient.login.LoginContext;

/**
 * The login panel as the connection handler drives it: input state, progress and results.
 */
public interface ClientSession {
    Window asWindow();

    Window getFrameWindow();

    LoginContext getContext();

    JTextField getUserField();

    JPasswordField getPasswordField();

    JButton getLoginButton();

    Component getFocusComponent();

    boolean isPasswordSaved();

    void setEnabled(boolean enabled);

    void setUiEnabled(boolean enabled);

    void setInputEnabled(boolean enabled);

    void resetFields();

    void restoreState();

    void showProgress();

    void onLoginSuccess();

    void addTask(Runnable task);

    void showErrorDialog(String message);
}

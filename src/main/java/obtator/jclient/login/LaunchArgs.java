package obtator.jclient.login;

import java.util.Properties;

import obtator.jsetting.JtsIniFile;

/** What the start hands to the login window: the ini file read, the launch arguments, the model. */
public interface LaunchArgs {
    JtsIniFile getLoginArgs();

    Properties getLoginOptions();

    LoginModel getLoginModel();
}

/*
 * Holds shared, immutable Tag constants for the login, session, connection, second-factor and
 * settings screens, so callers reference one instance per key instead of building tags from
 * strings. Each constant only stores its key. The lookup happens when a tag is read, not when the
 * field is created, so the current connection decides the resolved key at that moment.
 */
package obtator.trader.common.tag;

public class Tags {
    /**
     * Private constructor keeps the class from being instantiated; it only holds static fields.
     */
    private Tags() {

    }

    /**
     * Keys are passed unchanged to I18n, so renaming a field is harmless, but editing its string
     * changes which text is looked up.
     */
    public static final Tag nullTag = new Tag("NULL");
    public static final Tag okTag = new Tag("OK");

    /**
     * Messages about another session competing with this one and the handoff of the trading login.
     */
    public static final Tag competingSessionMsg = new Tag("Competing_session_msg");
    public static final Tag competingSessionSwitchToRwMsg = new Tag("Competing_session_switch_to_rw_msg");
    public static final Tag tradingLoginHandoff = new Tag("Trading_Login_Handoff");

    /**
     * Choices and notices offered when an existing session is detected, plus general button and
     * status text.
     */
    public static final Tag transferAuthenticationToOtherSession = new Tag("Transfer_Authentication_To_Other_Session");
    public static final Tag disconnectOtherSession = new Tag("Disconnect_Other_Session");
    public static final Tag exitApplication = new Tag("Exit_Application");
    public static final Tag ipConnected = new Tag("IP_connected");
    public static final Tag apply = new Tag("Apply");
    public static final Tag cancel = new Tag("Cancel");
    public static final Tag continueLogin = new Tag("Continue_Login");
    public static final Tag reconnectThisSession = new Tag("Reconnect_This_Session");
    public static final Tag openKeyboard = new Tag("Open_keyboard");
    public static final Tag closeKeyboard = new Tag("Close_keyboard");
    public static final Tag existingSessionDetected = new Tag("Existing_session_detected");
    public static final Tag otherSessionConvertedToReadWrite = new Tag("Your_other_session_was_converted_to_read_write");
    public static final Tag systemStatus = new Tag("ib_system_status");
    public static final Tag downloadingTwsJars = new Tag("Downloading_tws_jars");
    public static final Tag unknown = new Tag("Unknown");

    /**
     * Connection status words and the relogin prompts shown after the connection is lost.
     */
    public static final Tag accessible = new Tag("Accessible");
    public static final Tag notAccessible = new Tag("Not_Accessible");
    public static final Tag unavailable = new Tag("Unavailable");
    public static final Tag loading = new Tag("Loading");
    public static final Tag relogin = new Tag("Relogin");
    public static final Tag reloginIsRequired = new Tag("Relogin_Is_Required");
    public static final Tag connectionLostConfirmRelogin = new Tag("Connection_Lost_Confirm_Relogin_Msg");

    /**
     * Secure connection failures; two of these point to the system time as the cause of a
     * certificate that is expired or not yet valid.
     */
    public static final Tag unableToEstablishSecureConnection =
            new Tag("Unable_to_establish_secure_connection");

    public static final Tag certificateExpiredSystemTime =
            new Tag("certificate_expired_system_time_possibly_off");

    public static final Tag certificateNotYetValidSystemTime =
            new Tag("certificate_not_yet_valid_system_time_possibly_off");

    /**
     * Connectivity problems, read-only entry, and second-factor code delivery by passcode card,
     * SMS text or voice.
     */
    public static final Tag noHttpsConnectivity = new Tag("No_HTTPS_Connectivity");
    public static final Tag noInternetConnectivity = new Tag("No_Internet_Connectivity");
    public static final Tag enterReadOnly = new Tag("Enter_Read_Only");
    public static final Tag enterReadOnlyInfo = new Tag("Enter_Read_Only_Info");
    public static final Tag waitingNote = new Tag("Waiting_Note");
    public static final Tag sslConnectionNotAvailable = new Tag("SSL_connection_not_available");
    public static final Tag passcodeCardTitle = new Tag("Passcode_Card_Title");
    public static final Tag passcodeText = new Tag("Passcode_Text");
    public static final Tag secondFactorAuth = new Tag("Second_Factor_Auth");
    public static final Tag smsDialogPhoneTextInfo = new Tag("SMS_Dialog_Phone_Text_Info");
    public static final Tag smsDialogEnterCodeInfo = new Tag("SMS_Dialog_Enter_Code_Info_with_app_name");
    public static final Tag pickYourDeliveryMethod= new Tag("Pick_your_delivery_method");
    public static final Tag requestNewSecurityCode  = new Tag("Request_new_Security_Code");
    public static final Tag text = new Tag("Text");
    public static final Tag voice = new Tag("Voice");

    /**
     * Counterparts with the Modern_ prefix of the SMS and read-only texts above.
     */
    public static final Tag modernSmsDialogPhoneText = new Tag("Modern_SMS_Dialog_Phone_Text");
    public static final Tag modernSmsDialogPhoneTextDetailedInfo = new Tag("Modern_SMS_Dialog_Phone_Text_Detailed_Info");
    public static final Tag modernEnterReadOnlyText = new Tag("Modern_Enter_Read_Only_Text");

    public static final Tag handyTrader = new Tag("Handy_Trader");

    /**
     * This key goes through resolveKey like any other, so a suffixed variant can replace it on a
     * local connection.
     */
    public static final Tag brandName = new Tag("IBKR");
    public static final Tag tryAgain = new Tag("Try_Again");

    /**
     * Demo user allocation failures, each with a message, a reconnect text and a dialog header.
     */
    public static final Tag demoUserNotAllocated = new Tag("Demo_user_is_not_allocated");
    public static final Tag demoUserNotAllocatedReconnect = new Tag("Demo_user_is_not_allocated_reconnect");
    public static final Tag demoUserNotAllocatedDialogHeader = new Tag("Demo_user_is_not_allocated_dialog_header");

    /**
     * Paper trading and email validation errors; unlike most others, their keys are upper case.
     */
    public static final Tag prodPaperInvalidChoice = new Tag("PROD_PAPER_INVALID_CHOICE");
    public static final Tag noPaperMapping = new Tag("NO_PAPER_MAPPING");
    public static final Tag multiplePaperError  = new Tag("MULTIPLE_PAPER_ERROR");
    public static final Tag paperTradingNotAllowed = new Tag("PAPER_TRADING_NOT_ALLOWED");
    /**
     * These share the key of paperTradingNotAllowed and resolve to the same text, but they are
     * distinct objects, so identity checks tell them apart.
     */
    public static final Tag paperTradingNotAllowedAlt = new Tag("PAPER_TRADING_NOT_ALLOWED");
    public static final Tag paperTradingNotAllowedSecond = new Tag("PAPER_TRADING_NOT_ALLOWED");
    public static final Tag unconfirmedEmail = new Tag("UNCONFIRMED_EMAIL");
    public static final Tag notValidEmail = new Tag("NOT_VALID_EMAIL");
    public static final Tag prodInvalidForPreview = new Tag("PROD_INVALID_FOR_PREVIEW");
    /**
     * Help and the notices about support for long user names.
     */
    public static final Tag help = new Tag("Help");
    public static final Tag needSupportOfLongUserNames = new Tag("Need_support_of_long_user_names");
    public static final Tag serverDoesNotSupportLongUserNames = new Tag("Server_does_not_support_long_user_names");


    /**
     * Second-factor device selection and mobile key prompts.
     */
    public static final Tag selectSecondFactorDevice = new Tag("Select_second_factor_device");
    public static final Tag changeDevice = new Tag("Change_Device");
    public static final Tag startUsingMobileKey = new Tag("Start_Using_IB_Key");
    public static final Tag mobileApp = new Tag("IBKR_Mobile_App");
    public static final Tag mobileKeyProvidesTwoFactorAuthentication = new Tag("IB_Key_provides_two_factor_Authentication");

    /**
     * Login form fields, trading mode choices, option toggles and settings labels such as color
     * theme, language and HTTP proxy.
     */
    public static final Tag username = new Tag("Username");
    public static final Tag password = new Tag("Password");
    public static final Tag liveTrading = new Tag("Live_Trading");
    public static final Tag paperTrading = new Tag("Paper_Trading");
    public static final Tag noUserName = new Tag("No_user_name");
    public static final Tag moreOptions = new Tag("More_Options");
    public static final Tag lessOptions = new Tag("Less_Options");
    public static final Tag preferredChannel = new Tag("Preferred_Channel");
    public static final Tag applyRestart = new Tag("Apply_Restart");
    public static final Tag colorTheme = new Tag("Color_Theme");
    public static final Tag language = new Tag("Language");
    public static final Tag httpProxyHost = new Tag("HTTP_Proxy_Host");
    public static final Tag httpProxyPort = new Tag("HTTP_Proxy_Port");
    public static final Tag browse = new Tag("Browse");
    public static final Tag ssl = new Tag("SSL");
    /**
     * The trailing underscore is part of these keys, so "On_" and "Off_" are looked up exactly as
     * written.
     */
    public static final Tag on = new Tag("On_");
    public static final Tag off = new Tag("Off_");
}

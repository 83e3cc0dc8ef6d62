/*
 * Holds the program's shared images as static fields, each a BasicImageIcon created once when the
 * class initializes and named after an image resource. Three private loaders differ only in their
 * flags: plainLoader does not wait and has fallback off, waitLoader blocks until each image is
 * loaded, and cachedLoader does not wait but keeps fallback on. Fields that pass no loader leave
 * the choice to BasicImageIcon. Static fields initialize in textual order, so any field that uses
 * a loader must be declared below it.
 */
package obtator.trader.common;

import trader.common.CacheableImage;

/**
 * Provides the common images, looked up by name in the images resources
 * (.jpg, .gif or .png).
 */
public class CommonImages { 
    
    /**
     * Because it does not wait, its constructor also builds a separate AlternateImageLoader for
     * it. Every loader keeps its own cache, so an image fetched here is fetched again by another
     * loader.
     */
    public static final ImageLoader plainLoader = new CommonImageLoader(false, false);

    /**
     * Each fetch through this loader blocks the calling thread on the image tracker until the
     * image finishes loading, and the loader serves as its own alternate.
     */
    private static final ImageLoader waitLoader = new CommonImageLoader(true);
    
    /**
     * Non-waiting like plainLoader but with fallback on; only its flags differ, and what fallback
     * changes is up to code that reads isFallback.
     */
    private static final ImageLoader cachedLoader = new CommonImageLoader(false, true);
    

    /**
     * Created with a null name, so it refers to no image resource.
     */
    public static final CacheableImage blankImage = new BasicImageIcon(null);

    /**
     * Fields typed BasicImageIcon rather than CacheableImage, like this one, expose that class's
     * own members to callers.
     */
    public static final BasicImageIcon loginIcon = new BasicImageIcon("login", 16);
    /**
     * The load screen images use waitLoader, so their fetch blocks until loaded; the three differ
     * only in resource name.
     */
    public static final BasicImageIcon loadScreenIcon = new BasicImageIcon("load_screen", waitLoader);
    public static final BasicImageIcon loadScreenBrandIcon = new BasicImageIcon("load_screen_ib", waitLoader);
    public static final BasicImageIcon loadScreenAltBrandIcon = new BasicImageIcon("loadscreen_ibis", waitLoader);
    public static final CacheableImage pinIcon = new BasicImageIcon("pin", plainLoader, 19);
    public static final CacheableImage pinUpIcon = new BasicImageIcon("pin_up", plainLoader, 19);
    public static final CacheableImage helpIcon = new BasicImageIcon("help", plainLoader, 19);

    public static final CacheableImage openKeyboardIcon = new BasicImageIcon("open_keyboard", 20);
    public static final CacheableImage closeKeyboardIcon = new BasicImageIcon("close_keyboard", 20);
    
    /**
     * Where one number is passed, the matching image name, if it carries a size, is square, as
     * with warning_16x16 and 16. Two numbers go with non-square names such as shift_key_gray_29x19
     * with 29 and 19.
     */
    public static final CacheableImage shiftKeyGrayIcon = new BasicImageIcon("shift_key_gray_29x19", 29, 19);
    public static final CacheableImage shiftKeyBlackIcon = new BasicImageIcon("shift_key_black_29x19", 29, 19);
    public static final CacheableImage shiftKeyWhiteIcon = new BasicImageIcon("shift_key_white_29x19", 29, 19);
    public static final CacheableImage symbolsKeyGrayIcon = new BasicImageIcon("symbols_key_gray_29x19", 29, 19);
    public static final CacheableImage symbolsKeyBlackIcon = new BasicImageIcon("symbols_key_black_29x19", 29, 19);
    public static final CacheableImage symbolsKeyWhiteIcon = new BasicImageIcon("symbols_key_white_29x19", 29, 19);
    
    public static final CacheableImage warningIcon = new BasicImageIcon("warning_16x16", 16);
    /**
     * Also fetched through waitLoader, unlike the surrounding icons that pass no loader.
     */
    public static final CacheableImage concurrentSessionIcon = new BasicImageIcon("concurrent_session", waitLoader);

    /**
     * Two different numbers, 184 and 116, whereas dsaPhoneImage below uses 146 for both;
     * dsaPhoneImage is the image UiComponents.createIconPanel puts in its panel.
     */
    public static final CacheableImage smsPhoneImage = new BasicImageIcon("sms_phone", 184, 116);
    public static final CacheableImage dsaPhoneImage = new BasicImageIcon("dsa_phone", 146, 146);

    public static final BasicImageIcon errorIcon = new BasicImageIcon("error", 48);
    /**
     * Same resource as failCachedIcon below, but that one goes through cachedLoader, so the two
     * are separate objects loaded separately.
     */
    public static final BasicImageIcon failIcon = new BasicImageIcon("fail_16x16", 16);
    public static final CacheableImage infoIcon = new BasicImageIcon("info", 48);
    /**
     * Reuses the "info" resource of infoIcon with 20 instead of 48, giving a second icon for the
     * same image.
     */
    public static final BasicImageIcon smallInfoIcon = new BasicImageIcon("info", 20);
    public static final CacheableImage questionIcon = new BasicImageIcon("question", 48);
    public static final BasicImageIcon paperDropIcon = new BasicImageIcon("paper-drop", waitLoader);
    /**
     * From here to redCloseUpIcon the icons pass plainLoader, except failCachedIcon, with a single
     * number that matches the size in names such as close_12x12.
     */
    public static final CacheableImage loadScreenCloseIcon = new BasicImageIcon("loadscreen_close", plainLoader, 16);
    public static final CacheableImage loadScreenMinimizeIcon = new BasicImageIcon("loadscreen_minimize", plainLoader, 16);
    public static final CacheableImage failCachedIcon = new BasicImageIcon("fail_16x16", cachedLoader, 16);
    public static final CacheableImage closeIcon = new BasicImageIcon("close_12x12", plainLoader, 12);
    public static final CacheableImage closeLiteIcon = new BasicImageIcon("close_lite_12x12", plainLoader, 12);
    public static final CacheableImage noUserIcon = new BasicImageIcon("no_user_24x19", plainLoader, 24, 19);
    public static final CacheableImage redCloseUpIcon = new BasicImageIcon("red_close_up", plainLoader, 9);
    
    public static final CacheableImage usernameLoginImage = new BasicImageIcon("username_login");
    public static final CacheableImage passwordLoginImage = new BasicImageIcon("password_login");
    public static final CacheableImage usernameLoginLightImage = new BasicImageIcon("username_login_light");
    public static final CacheableImage passwordLoginLightImage = new BasicImageIcon("password_login_light");
    /**
     * Every login background from here to twsLoginLightPaperBg goes through waitLoader; the
     * variants differ only in resource name, which combines the light, classic and paper suffixes.
     */
    public static final BasicImageIcon twsLoginBg = new BasicImageIcon("tws_login_bg", waitLoader);
    public static final BasicImageIcon twsLoginBgPaper = new BasicImageIcon("tws_login_bg_paper", waitLoader);
    public static final BasicImageIcon gatewayFixLoginBg = new BasicImageIcon("gateway_fix_login_bg", waitLoader);
    public static final BasicImageIcon gatewayFixLoginLightBg = new BasicImageIcon("gateway_fix_login_light_bg", waitLoader);
    public static final BasicImageIcon gatewayFixLoginClassicBg = new BasicImageIcon("gateway_fix_login_classic_bg", waitLoader);
    public static final BasicImageIcon gatewayFixLoginPaperBg = new BasicImageIcon("gateway_fix_login_paper_bg", waitLoader);
    public static final BasicImageIcon gatewayFixLoginLightPaperBg = new BasicImageIcon("gateway_fix_login_light_paper_bg", waitLoader);
    public static final BasicImageIcon gatewayFixLoginClassicPaperBg = new BasicImageIcon("gateway_fix_login_classic_paper_bg", waitLoader);
    public static final BasicImageIcon gatewayApiLoginBg = new BasicImageIcon("gateway_api_login_bg", waitLoader);
    public static final BasicImageIcon gatewayApiLoginLightBg = new BasicImageIcon("gateway_api_login_light_bg", waitLoader);
    public static final BasicImageIcon gatewayApiLoginClassicBg = new BasicImageIcon("gateway_api_login_classic_bg", waitLoader);
    public static final BasicImageIcon gatewayApiLoginPaperBg = new BasicImageIcon("gateway_api_login_paper_bg", waitLoader);
    public static final BasicImageIcon gatewayApiLoginLightPaperBg = new BasicImageIcon("gateway_api_login_light_paper_bg", waitLoader);
    public static final BasicImageIcon gatewayApiLoginClassicPaperBg = new BasicImageIcon("gateway_api_login_classic_paper_bg", waitLoader);
    public static final BasicImageIcon twsLoginClassicBg = new BasicImageIcon("tws_login_classic_bg", waitLoader);
    public static final BasicImageIcon twsLoginClassicPaperBg = new BasicImageIcon("tws_login_classic_paper_bg", waitLoader);
    public static final BasicImageIcon twsLoginLightBg = new BasicImageIcon("tws_login_light_bg", waitLoader);
    public static final BasicImageIcon twsLoginLightPaperBg = new BasicImageIcon("tws_login_light_paper_bg", waitLoader);
    /**
     * The logos use two numbers, 220 by 32 and 180 by 45, and pass no loader.
     */
    public static final CacheableImage brandLogoLogin = new BasicImageIcon("ibkr_logo_login", 220, 32);
    public static final CacheableImage brandLogoLightLogin = new BasicImageIcon("ibkr_logo_light_login", 220, 32);
    public static final CacheableImage gatewayLogo = new BasicImageIcon("ib_gateway_logo", 180, 45);
    public static final CacheableImage gatewayLogoLight = new BasicImageIcon("ib_gateway_logo_light", 180, 45);
    
    /**
     * Most images from here on come in pairs, a base name and the same name with _light, each in
     * its own field.
     */
    public static final CacheableImage checkIcon = new BasicImageIcon("check");
    public static final CacheableImage checkLightIcon = new BasicImageIcon("check_light");
    
    public static final CacheableImage launcherCollapseIcon = new BasicImageIcon("launcher_collapse");
    public static final CacheableImage launcherCollapseLightIcon = new BasicImageIcon("launcher_collapse_light");
    public static final CacheableImage launcherExpandIcon = new BasicImageIcon("launcher_expand");
    public static final CacheableImage launcherExpandLightIcon = new BasicImageIcon("launcher_expand_light");

// images related to two factor authentication
    public static final CacheableImage twsTwoFactorImage = new BasicImageIcon("tws_login_two_factor_image");
    /**
     * Paired with twsTwoFactorImage by a _white suffix rather than _light.
     */
    public static final CacheableImage twsTwoFactorWhiteImage = new BasicImageIcon("tws_login_two_factor_image_white");
    
    public static final CacheableImage launcherHelpIcon = new BasicImageIcon("launcher_help");
    public static final CacheableImage launcherHelpLightIcon = new BasicImageIcon("launcher_help_light");
    public static final CacheableImage readOnlyIcon = new BasicImageIcon("read_only");
    public static final CacheableImage readOnlyLightIcon = new BasicImageIcon("read_only_light");

    public static final CacheableImage launcherInfoIcon = new BasicImageIcon("launcher_info");
    public static final CacheableImage launcherInfoLightIcon = new BasicImageIcon("launcher_info_light");

    public static final BasicImageIcon svgReplacementIcon = new BasicImageIcon("svg_replacement", 32, 32);

    public static final CacheableImage keyboardUnselectedIcon = new BasicImageIcon ("keyboard_unselected");
    /**
     * Same resource name as keyboardUnselectedIcon, yet a separate object; the Light and LightAlt
     * pair below repeats this.
     */
    public static final CacheableImage keyboardUnselectedAltIcon = new BasicImageIcon ("keyboard_unselected");
    public static final CacheableImage keyboardUnselectedLightIcon = new BasicImageIcon ("keyboard_unselected_light");
    public static final CacheableImage keyboardUnselectedLightAltIcon = new BasicImageIcon ("keyboard_unselected_light");
    public static final CacheableImage keyboardShiftIcon = new BasicImageIcon ("keyboard_shift", 22, 22);
    public static final CacheableImage keyboardShiftLightIcon = new BasicImageIcon ("keyboard_shift_light", 22, 22);
    public static final CacheableImage keyboardSpecialCharIcon = new BasicImageIcon ("keyboard_special_char", 22, 22);
    public static final CacheableImage keyboardSpecialCharLightIcon = new BasicImageIcon ("keyboard_special_char_light", 22, 22);
    public static final CacheableImage capLockIcon = new BasicImageIcon ("cap_lock");
    public static final CacheableImage capLockLightIcon = new BasicImageIcon ("cap_lock_light");
    /**
     * The only launcher image here without a _light partner.
     */
    public static final CacheableImage launcherWarningIcon = new BasicImageIcon ("launcher_warning");

}

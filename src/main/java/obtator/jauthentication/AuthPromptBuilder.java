/*
 * Holds the settings for one authentication prompt as a fluent builder: each setter stores one
 * value and returns this builder so calls can be chained, and the getters hand the same values
 * back to whatever shows the prompt. The constructor sets the standard flag from the installer
 * type, and getPreferredChoice picks a second-factor entry out of the stored choices. Nothing is
 * validated or copied; the choices list and the image are kept by reference.
 */
package obtator.jauthentication;

import java.awt.image.BufferedImage;
import java.util.List;

import obtator.autoupdate.InstallerType;
import obtator.jutils.CollectionUtils;
import obtator.trader.common.tag.Tag;

public class AuthPromptBuilder {

    private Tag tag;
    private boolean allowCancel;
    private boolean allowRetry;
    private boolean allowSkip;
    private String message;
    private BufferedImage image;
    private List<TokenId> choices;
    private TokenId defaultChoice;
    private boolean dismissible;
    private boolean compact;
    private boolean standard;
    private boolean busy;
    /**
     * Counts and delay start at 5, 5 and 3 until a setter changes them; maxRetries and
     * delaySeconds also feed the two SMS code column getters below.
     */
    private int maxAttempts = 5;
    private int maxRetries = 5;
    private int delaySeconds = 3;

    // Characters of the two parts of an SMS code (SmsCodeDialog).
    public int getFirstCodeColumns() {
        // Returns the maxRetries value, so setMaxRetries changes this width too; with the defaults
        // the first part gets 5 columns and the second gets 3.
        return maxRetries;
    }

    public int getSecondCodeColumns() {
        // Returns delaySeconds, so setDelaySeconds changes this width as well; the default is 3.
        return delaySeconds;
    }

    public Tag getTag() {
        return tag;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public String getMessage() {
        return message;
    }

    public BufferedImage getImage() {
        return image;
    }

    public List<TokenId> getChoices() {
        return choices;
    }

    public TokenId getDefaultChoice() {
        return defaultChoice;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isStandard() {
        return standard;
    }

    public boolean isBusy() {
        return busy;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public AuthPromptBuilder setTag(Tag tag) {
        this.tag = tag;
        return this;
    }

    public AuthPromptBuilder setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
        return this;
    }

    public AuthPromptBuilder setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    public AuthPromptBuilder setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
        return this;
    }

    public AuthPromptBuilder setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    public AuthPromptBuilder setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    public AuthPromptBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AuthPromptBuilder setImage(BufferedImage image) {
        this.image = image;
        return this;
    }

    /**
     * The list is stored as given, so later changes by the caller show through getChoices and
     * getPreferredChoice.
     */
    public AuthPromptBuilder setChoices(List<TokenId> choices) {
        this.choices = choices;
        return this;
    }

    public AuthPromptBuilder setDefaultChoice(TokenId defaultChoice) {
        this.defaultChoice = defaultChoice;
        return this;
    }

    public AuthPromptBuilder setStandard(boolean standard) {
        this.standard = standard;
        return this;
    }

    public AuthPromptBuilder setBusy(boolean busy) {
        this.busy = busy;
        return this;
    }

    public AuthPromptBuilder setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
        return this;
    }

    public AuthPromptBuilder setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public AuthPromptBuilder setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
        return this;
    }

    /**
     * standard is set here, before any setter can run, so a later setStandard call overrides the
     * installer-based value.
     */
    public AuthPromptBuilder() {
        // white-labeled installs don't use the standard prompt
        standard = !InstallerType.getInstance().isInstall4jWhiteLabeled();
    }

    /**
     * Returns any choice that is a second factor, else null
     * @return {@code TokenId}
     */
    public TokenId getPreferredChoice() {
        // A null or empty list yields null without streaming; otherwise the match findAny reports
        // is returned, and when several choices qualify findAny does not fix which one that is.
        return !CollectionUtils.isEmpty(choices) ?
                choices.stream()
                        .filter(AuthPromptBuilder::isAvailable)
                        .findAny()
                        .orElse(null)
                : null;
    }

    /**
     * Wraps TokenId.isSecondFactor so the stream filter can use a method reference.
     */
    private static boolean isAvailable(TokenId t){
        return TokenId.isSecondFactor(t);
    }
}

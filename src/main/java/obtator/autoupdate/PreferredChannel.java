package obtator.autoupdate;

/** The release channel an installation takes its updates from. */
public enum PreferredChannel
{
    APPLICANT, ALPHA, BETA;

    private static int[] guard;

    /** Every channel can be chosen. */
    public boolean isEnabled() {
        return true;
    }

    /** Guard value (obfuscation residue): null keeps the working branches live. */
    public static int[] getGuard() {
        return guard;
    }

    /** Only called in dead branches. */
    public static void setGuard(final int[] value) {
        guard = value;
    }
}

/*
 * Builds message type 526, which requests a token. Every constructor chains down to the one that
 * stores an id (default "0"), a level (default 35) and a VersionRangeFormatter (default a new
 * one). toWireString appends the id and then fields gated by the level reported by getVersion(),
 * so subclasses such as MakeRwRequest only choose the id.
 */
package obtator.jauthentication;

public class TokenRequest extends NsMessage {
    protected static final String defaultId = "0";
    public static final String TST_TYPE = "TST";
    public static final String ST_TYPE = "ST";
    private static final int VALUE_ONE = 1;
    private static final int VALUE_ZERO = 0;
    private final String id;
    private final VersionRangeFormatter info;

    public TokenRequest() {
        this(defaultId, new VersionRangeFormatter());
    }

    public TokenRequest(final VersionRangeFormatter range) {
        this(defaultId, range);
    }

    protected TokenRequest(final String uid) {
        this(uid, 35, new VersionRangeFormatter());
    }

    protected TokenRequest(final String uid, final VersionRangeFormatter range) {
        this(uid, 35, range);
    }

    protected TokenRequest(final int sequence, final VersionRangeFormatter range) {
        this(defaultId, sequence, range);
    }

    protected TokenRequest(final String id, final int sequence, final VersionRangeFormatter range) {
        super(526, sequence);
        this.id = id;
        info = range;
    }

    @Override
    public String toWireString() {
        final StringBuffer out = new StringBuffer(super.toWireString());
        out.append(id).append(';');
        final int iterations = getVersion();
        // Fields are added cumulatively by level: 27 adds an empty field, 31 the range string, and
        // 35 a 1 or 0 from isEnabled. Example: id makeRW at level 35, with range text R and not
        // enabled, gives makeRW;;R;0; after the header.
        if (iterations >= 27) {
            out.append("").append(';');
        }
        if (iterations >= 31) {
            out.append(info.getRangeString()).append(';');
        }
        if (iterations >= 35) {
            final boolean extended = info.isEnabled();
            final int iterationsv2 = extended ? VALUE_ONE : VALUE_ZERO;
            out.append(iterationsv2).append(';');
        }
        return new String(out);
    }

    @Override
    public String toString() {
        return toWireString();
    }
}

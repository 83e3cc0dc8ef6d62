package obtator.jfix;

/** Builds the wire text of a FIX message. */
public interface FixEncoder {
    String build(int msgSeqNum, char msgType, String sendingTime);
    String build(int msgSeqNum);
    boolean accepts(char msgType);
    boolean isValid();
    void reset();
}

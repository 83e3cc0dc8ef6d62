/*
 * FIX heartbeat, message type 0, that echoes an optional test request id in tag 112 and writes no
 * body field when the id is null.
 */
package obtator.jfix;

public class HeartBeat extends FixMessage
{
    private final String testReqId;

    public HeartBeat(String testReqId) {
        super('0');
        this.testReqId = testReqId;
    }

    @Override
    public String toString() {
        return "HeartBeat " + this.testReqId;
    }

    @Override
    public void writeBody(StringBuffer sb) {
        if (this.testReqId != null) {
            appendField(sb, FixMessage.TEST_REQ_ID, this.testReqId);
        }
    }
}

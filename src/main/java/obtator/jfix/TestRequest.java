/*
 * FIX test request, message type 1, carrying its id in tag 112; toHeartBeat builds the heartbeat
 * with the same id that answers it.
 */
package obtator.jfix;

public class TestRequest extends FixMessage
{
    private final String testReqId;

    public TestRequest(String testReqId) {
        super('1');
        this.testReqId = testReqId;
    }

    @Override
    public String toString() {
        return "TestRequest " + this.testReqId;
    }

    @Override
    public void writeBody(StringBuffer sb) {
        appendField(sb, FixMessage.TEST_REQ_ID, this.testReqId);
    }

    public HeartBeat toHeartBeat() {
        return new HeartBeat(this.testReqId);
    }
}

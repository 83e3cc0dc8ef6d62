/*
 * Reads a type-2 response: parse pulls state, sequence number, checksum and payload length from
 * fixed 4-byte fields after offset, and keeps the payload only when the array ends exactly where
 * that length says.
 */
package obtator.jauthentication;

public class ResponsePacket extends Packet
{
    /**
     * Starts at 1 so isReady is false until a parse stores state 0.
     */
    int state = 1;
    int sequenceNo;
    int checksum;
    PayloadBuilder payload;

    public ResponsePacket() {
        super(2, 0);
    }

    public boolean isReady() {
        // 0 & 1 is 0, so this is true only when state is 0.
        return (this.state == 0 ? 1 : 0 & 1) != 0;

    }

    public boolean parse(int available, byte[] data, int offset) {
        boolean complete = false;
        byte[] buffer = new byte[4];

        for(int i = 0; i < 4; ++i) {
            buffer[i] = data[i + 4];
        }

        int index;
        // The length word comes from bytes 4 to 7 of data whatever the offset; with length 100 the
        // packet counts as complete once 108 bytes are available, and that flag is what parse
        // returns.
        if(available >= FramedBuffer.bytesToInt(buffer) + 8) {
            complete = true;
        }

        for(index = 0; index < 4; ++index) {
            buffer[index] = data[index + 16 + offset];
        }

        this.state = FramedBuffer.bytesToInt(buffer);

        for(index = 0; index < 4; ++index) {
            buffer[index] = data[index + 20 + offset];
        }

        this.sequenceNo = FramedBuffer.bytesToInt(buffer);

        for(index = 0; index < 4; ++index) {
            buffer[index] = data[index + 24 + offset];
        }

        this.checksum = FramedBuffer.bytesToInt(buffer);

        for(index = 0; index < 4; ++index) {
            buffer[index] = data[index + 28 + offset];
        }

        int payloadLength = FramedBuffer.bytesToInt(buffer);
        // If the sizes do not match, the payload keeps its earlier value, which is null on a fresh
        // packet; data must hold at least offset + 32 bytes or the field reads above throw.
        if(payloadLength >= 0 && payloadLength <= data.length - 32 - offset
                && data.length == payloadLength + 32 + offset) {
            byte[] payloadData = new byte[payloadLength];

            for(int i = 0; i < payloadLength; ++i) {
                payloadData[i] = data[i + 32 + offset];
            }

            this.payload = new PayloadBuilder(payloadData);
        }

        return complete;
    }
}

/*
 * Reads a type-2 session packet: parse sets the flags, which double as the session id, from offset
 * + 12 and copies the payload from offset + 20; getNonce and getData both return that payload.
 */
package obtator.jauthentication;

public class SessionPacket extends Packet
{
    PayloadBuilder payload;

    public SessionPacket() {
        super(2, 0);
    }

    public boolean parse(int available, byte[] data, int offset) {
        boolean listHead = false;
        byte[] subIds = new byte[4];

        for(int i = 0; i < 4; ++i) {
            subIds[i] = data[i + 4];
        }

        int index;
        // Same completeness test as ResponsePacket, the length word at bytes 4 to 7 plus 8,
        // independent of offset; this is what parse returns.
        if(available >= FramedBuffer.bytesToInt(subIds) + 8) {
            listHead = true;
        }

        for(index = 0; index < 4; ++index) {
            subIds[index] = data[index + 12 + offset];
        }

        this.setFlags(FramedBuffer.bytesToInt(subIds));

        for(index = 0; index < 4; ++index) {
            subIds[index] = data[index + 16 + offset];
        }

        int payloadLength = FramedBuffer.bytesToInt(subIds);
        // Unlike ResponsePacket, the check is against available rather than data.length: payload
        // length 16 at offset 0 needs available to be exactly 36.
        if(payloadLength >= 0 && payloadLength <= data.length - 20 - offset
                && available == payloadLength + 20 + offset) {
            byte[] payloadData = new byte[payloadLength];

            for(int i = 0; i < payloadLength; ++i) {
                payloadData[i] = data[i + 4 + 16 + offset];
            }

            this.payload = new PayloadBuilder(payloadData);
        }

        return listHead;
    }

    public byte[] getNonce() {
        return getData();
    }

    // The server's session id travels in the packet flags.
    public int getSessionId() {
        return getFlags();
    }

    public byte[] getData() {
        // Throws NullPointerException if no parse has stored a payload.
        return this.payload.getData();
    }
}

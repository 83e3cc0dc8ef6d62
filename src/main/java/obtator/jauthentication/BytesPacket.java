/*
 * Builds an outgoing packet of type 3 with caller-chosen flags; its bytes are the 8-byte
 * type-and-flags header from Packet followed by whatever the PayloadBuilder's combine() produces
 * for the given data.
 */
package obtator.jauthentication;

public class BytesPacket extends Packet
{
    PayloadBuilder payload;

    public BytesPacket(byte[] data, int flags) {
        super(3, flags);
        this.payload = new PayloadBuilder(data);
    }

    @Override
    public byte[] toBytes() {
        byte[] header = super.toBytes();
        byte[] body = this.payload.combine();
        byte[] packet = new byte[header.length + body.length];

        for(int i = 0; i < header.length; ++i) {
            packet[i] = header[i];
        }

        for(int i = 0; i < body.length; ++i) {
            packet[header.length + i] = body[i];
        }

        return packet;
    }
}

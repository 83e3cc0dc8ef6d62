/*
 * Outgoing type-3 packet with flags 0 carrying a string: the 8-byte Packet header followed by the
 * PayloadBuilder output for the text's bytes.
 */
package obtator.jauthentication;

public class TextPacket extends Packet
{
    private PayloadBuilder payload;

    public TextPacket(String text) {
        super(3, 0);
        // String.getBytes() with no argument uses the platform default charset, so non-ASCII text
        // can encode differently between machines.
        this.payload = new PayloadBuilder(text.getBytes());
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

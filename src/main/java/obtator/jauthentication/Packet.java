/*
 * Base packet whose serialized form is an 8-byte header: the type, then the flags, each as a
 * 4-byte big-endian int from FramedBuffer; subclasses append their payload after it.
 */
package obtator.jauthentication;

public class Packet
{
    /**
     * With the no-argument constructor the header is type 3 with flags 0.
     */
    private int type = 3;
    private int flags = 0;

    public int getType() {
        return this.type;
    }

    public int getFlags() {
        return this.flags;
    }

    public Packet() {
    }

    public Packet(int type, int flags) {
        this.type = type;
        this.flags = flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Type 2 with flags 0 serializes to {0, 0, 0, 2, 0, 0, 0, 0}.
     */
    public byte[] toBytes() {
        byte[] rawType = FramedBuffer.intToBytes(this.type);
        byte[] rawFlags = FramedBuffer.intToBytes(this.flags);
        byte[] packet = new byte[rawType.length + rawFlags.length];

        for(int i = 0; i < rawType.length; ++i) {
            packet[i] = rawType[i];
        }

        for(int i = 0; i < rawFlags.length; ++i) {
            packet[rawType.length + i] = rawFlags[i];
        }

        return packet;
    }
}

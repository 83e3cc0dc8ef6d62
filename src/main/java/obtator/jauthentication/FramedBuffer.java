/*
 * Serializes a type number plus payload as 4 big-endian bytes of type followed by the
 * PayloadBuilder output, and supplies the big-endian int and long conversions that the packet
 * classes use for every header field.
 */
package obtator.jauthentication;

public class FramedBuffer
{
    private int type;
    private PayloadBuilder payload;

    public FramedBuffer(int type, byte[] payload) {
        this.type = type;
        this.payload = new PayloadBuilder(payload);
    }

    public byte[] toBytes() {
        byte[] typeData = intToBytes(this.type);
        byte[] payloadData = this.payload.combine();
        byte[] framed = new byte[typeData.length + payloadData.length];

        int i;
        for(i = 0; i < typeData.length; ++i) {
            framed[i] = typeData[i];
        }

        for(i = 0; i < payloadData.length; ++i) {
            framed[typeData.length + i] = payloadData[i];
        }

        return framed;
    }

    public static byte[] intToBytes(int n) {
        byte[] data = new byte[4];
        // Most significant byte first: 0x01020304 becomes {1, 2, 3, 4} and -1 becomes four 0xFF
        // bytes.
        data[0] = (byte)(255 & n >> 24);
        data[1] = (byte)(255 & n >> 16);
        data[2] = (byte)(255 & n >> 8);
        data[3] = (byte)(255 & n);
        return data;
    }

    public static byte[] longToBytes(long n) {
        byte[] data = new byte[8];
        data[0] = (byte)((int)(255L & n >> 56));
        data[1] = (byte)((int)(255L & n >> 48));
        data[2] = (byte)((int)(255L & n >> 40));
        data[3] = (byte)((int)(255L & n >> 32));
        data[4] = (byte)((int)(255L & n >> 24));
        data[5] = (byte)((int)(255L & n >> 16));
        data[6] = (byte)((int)(255L & n >> 8));
        data[7] = (byte)((int)(255L & n));
        return data;
    }

    public static int bytesToInt(byte[] data) {
        // Masking each byte with 255 stops sign extension, so {0, 0, 0, 0xFF} reads as 255 rather
        // than -1; only the first four bytes are read, and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        return (data[0] & 255) << 24 | (data[1] & 255) << 16 | (data[2] & 255) << 8 | data[3] & 255;
    }

    public static long bytesToLong(byte[] data) {
        // Each byte is widened to long before shifting, since an int shifted by 32 or more would
        // wrap its shift distance instead of reaching the upper bytes.
        return (long)(data[0] & 255) << 56 | (long)(data[1] & 255) << 48 | (long)(data[2] & 255) << 40 | (long)(data[3] & 255) << 32 | (long)(data[4] & 255) << 24 | (long)(data[5] & 255) << 16 | (long)(data[6] & 255) << 8 | (long)(data[7] & 255);
    }
}

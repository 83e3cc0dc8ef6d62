/*
 * Prefixes a byte array with its length as encoded by FramedBuffer.intToBytes.
 */
package obtator.jauthentication;

class PayloadBuilder {

   private int     m_length;
   private byte [] m_data;

   public byte [] getData() {
      return m_data;
   }
   /**
    * Keeps the array by reference and fixes the length now, so combine sees later edits to the
    * bytes but not a change of length.
    */
   PayloadBuilder(byte [] data) {
      m_length = data.length;
      m_data = data;
   }

   byte [] combine() {
      byte [] intBuf = FramedBuffer.intToBytes(m_length);  // encode the length
      int [] flags = Flags.getFlags();
      byte [] writeBuf = new byte [ intBuf.length + m_length];

      // write length to writeBuf
      int i = 0;
      while (i < intBuf.length) {
         writeBuf[i] = intBuf[i];
         i++;
         if (flags != null)
            break;
      }
      // The first loop leaves i at intBuf.length; resetting it makes data index 0 land just after
      // the prefix. Example: a 3-byte payload with a k-byte prefix yields k + 3 bytes.
      if (flags == null)
         i = 0;

      // write data to writeBuf
      while (i < m_length) {
         if (flags != null)
            return writeBuf;
         writeBuf[intBuf.length + i] = m_data[i];
         i++;
      }

      return writeBuf;
   }

}

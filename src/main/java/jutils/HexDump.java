/*
 * Turns a byte array into hexadecimal text, one zero-padded eight-digit group per four bytes,
 * separated by spaces. The last group is padded with zero bytes, and null gives "".
 */
package jutils;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class HexDump {
   private HexDump() {
   }

   public static String toHex(byte[] source) {
      if (source == null) {
         return "";
      } else {
         StringBuilder strBuilder = new StringBuilder();

         ByteBuffer buff;
         int len = source.length % 4;
         if (len > 0) {
            // pad to a whole number of ints
            buff = ByteBuffer.allocate(source.length + (4 - len));
            buff.put(source);
            buff.rewind();
         } else {
            buff = ByteBuffer.wrap(source);
         }

         // ByteBuffer reads big-endian by default, so {1,2,3,4,5} becomes "01020304 05000000". An
         // empty array yields no ints and returns "".
         IntBuffer intBuffer = buff.asIntBuffer();

         while(intBuffer.hasRemaining()) {
            // position is already 1 after the first get, so a space goes before every group except
            // the first.
            if (intBuffer.position() > 0) {
               strBuilder.append(' ');
            }

            strBuilder.append(String.format("%08x", new Object[]{intBuffer.get()}));
         }

         return strBuilder.toString();
      }
   }
}

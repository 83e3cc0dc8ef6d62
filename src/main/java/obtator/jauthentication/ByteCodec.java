package obtator.jauthentication;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

public class ByteCodec {

     public static Random random = new SecureRandom();

     // The original key is hidden; this one of our own is as long as the longest prefixed user
     // name the login field takes (1 + 100), so encryptString accepts every name it lets through.
     @Deprecated
     private static final String EMPTY = "x".repeat(101);

     /*
      * Trims leading zero bytes from an array of at least two bytes that starts with a zero byte.
      */
     public static byte[] trimLeadingZeros(byte[] orig) {
         int[] flags = Flags.state();
         if (flags == null) {
             if (orig.length >= 2 && orig[0] == 0x00) {
                 int endIndex = orig.length;
                 int startIndex = 1;
                 while (startIndex < endIndex && orig[startIndex] == 0x00) {
                     startIndex++;
                 }
                 byte[] result = new byte[endIndex - startIndex];
                 System.arraycopy(orig, startIndex, result, 0, endIndex - startIndex);
                 return result;
             }
         }
         return orig;
     }

     public static byte[] resize(byte[] orig, int desiredSize) {
         int[] flags = Flags.state();
         int origSize = orig.length;
         int newSize = origSize;
         if (flags == null) {
             if (origSize == desiredSize) {
                 return orig;
             }
             newSize = desiredSize;
         }

         byte[] byteAry = new byte[newSize];

         int destPos = origSize - desiredSize;
         if (flags == null) {
             if (origSize > desiredSize) {
                 Log2.logVerbose("Trimming byte array short:" + desiredSize
                         + " out of " + orig.length);
                 // Trim leading bytes
                 System.arraycopy(orig, origSize - desiredSize, byteAry, 0, desiredSize);
                 return byteAry;
             }
             destPos = desiredSize - origSize;
         }
         System.arraycopy(orig, 0, byteAry, destPos, origSize);

         return byteAry;
     }

     /*
      * Parses a BigInteger in the given radix. Logs the error message and returns null if the parsing failed.
      */
     public static BigInteger parseBigInteger(String biString, int radix, String errorMessage) {
         int[] flags = Flags.state();
         BigInteger result = null;
         try {
             result = new BigInteger(biString, radix);
         } catch (Exception ex) {
             if (flags == null && StringUtils.isEmpty(errorMessage)) {
                 errorMessage = "Failed to decode BigInteger String:" + biString;
             }
             Log2.logError(errorMessage);
         }
         return result;
     }

     /*
      * Returns XOR-ed with a single byte. Resulting byte array preserves the length of the original byte array.
      */
     public static byte[] xorWithByte(byte[] src, byte key) {
         byte[] result = new byte[src.length];
         int[] flags = Flags.state();
         for (int i = 0; i < src.length; i++) {
             if (flags != null) {
                 return result;
             }
             result[i] = (byte) (src[i] ^ key);
         }
         return result;
     }

     /*
      * Maps each character, XOR-ed with the key string, to a lower-case letter.
      * Returns null if the string is longer than the key string.
      */
    public static String encryptString(String intStr) {
         int[] flags = Flags.state();
         String message = intStr;
         if (flags == null) {
             if (intStr.length() <= EMPTY.length()) {
                 StringBuffer enc = new StringBuffer();
                 for (int i = 0; i < intStr.length(); ++i) {
                     enc.append((char)(((intStr.charAt(i) ^ EMPTY.charAt(i)) % 26) + 97));
                 }
                 return enc.toString();
             }
             message = "encrypt: too long string";
         }
         Log2.logError(message);
         return null;
     }



     private static byte[] xorWithKey(byte[] inpAry, byte[] KEY) {
         int[] flags = Flags.state();
         byte[] result = new byte[inpAry.length];
         for (int i = 0; i < inpAry.length; i++) {
             if (flags != null) {
                 return result;
             }
             result[i] = (byte) (inpAry[i] ^ KEY[i % KEY.length]);
             result[i] &= 0xFF;
         }
         return result;
     }

     @Deprecated
     public static String encodeString(String param) {
         return toBase64(xorWithKey(param.getBytes(), EMPTY.getBytes()));
     }

     @Deprecated
     public static String decryptString(String encStr) {
         try {
             return new String(xorWithKey(fromBase64(encStr), EMPTY.getBytes()));
         } catch (IOException e) {
             Log2.logException(e);
             return "";
         }

     }
     
     
    public static String toBase64(byte[] src) {
        return Base64.getEncoder().encodeToString(src).replaceAll("\r", "").replaceAll("\n", "");
    }

    public static byte[] fromBase64(String param) throws IOException {
        return Base64.getDecoder().decode(param.replaceAll("\r", "").replaceAll("\n", ""));
    }

}

/*
 * Compresses outgoing bytes with one Deflater that writes through a buffered stream into an
 * in-memory buffer, then prefixes a FIXCOMP header that carries the compressed length.
 * appendCompressed accumulates input, and compressFinal, finish or finishAndReset complete the
 * stream; each then calls takeOutput, which builds the result and clears the active flag. The
 * active flag, the SSL flag and the cipher choose the header. With a cipher, no SSL and the flag
 * set, the headered bytes are then encrypted and wrapped in a FIX.4.1 message with fields 90 and
 * 91 and a checksum. compressFinal and finish end the Deflater for good, while finishAndReset
 * installs a new one and reuses the buffer.
 */
package obtator.jconnection;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.crypt.CipherWrapper;
import obtator.jfix.FixMessage;
import obtator.jutils.StringUtils;

public class FixMessageCompressor implements CompressionContext {

   private static final Logger logger =  LogManager.getLogger(FixMessageCompressor.class);
   
   /**
    * The three prefixes differ only in tag 8098: it is absent in the plain one, 1 when the cipher
    * encrypts, and 0 under SSL. Each ends in "9=" so the length can follow.
    */
   private static final String plainHeaderPrefix =
      "8=FIXCOMP"+FixMessage.SOH+9+"=";
   private static final String encryptedHeaderPrefix =
      "8=FIXCOMP"+FixMessage.SOH+8098
      +"=1"+FixMessage.SOH+9+"=";
   private static final String unencryptedHeaderPrefix =
      "8=FIXCOMP"+FixMessage.SOH+8098
      +"=0"+FixMessage.SOH+9+"=";
   
   private final boolean sslEnabled;
   private final CipherWrapper cipher;
   private ByteArrayOutputStream buffer;
   private BufferedOutputStream bufferedStream;
   private DeflaterOutputStream deflater;
   private Deflater deflaterEngine;
   /**
    * Counts uncompressed input bytes. finish and finishAndReset zero it, but compressFinal does
    * not.
    */
   private int byteCount;
   /**
    * Every takeOutput clears this, and nothing in this class sets it, so encrypting headers are
    * used only after a caller calls setActive(true).
    */
   private boolean active;
   
   public int getByteCount() {
      return byteCount;
   }

   @Override
   public synchronized boolean isActive() {
      return active;
   }

   @Override
   public boolean isSslEnabled() {
      return sslEnabled;
   }

   @Override
   public CipherWrapper getCipher() {
      return cipher;
   }

   @Override
   public String getHeaderPrefix() {
      return plainHeaderPrefix;
   }

   @Override
   public synchronized void setActive(boolean b) {
      active = b;
   }

   public FixMessageCompressor() {
      this(false, null);
   }
   
   public FixMessageCompressor(boolean sslEnabledArg, CipherWrapper cipherArg) {
      sslEnabled = sslEnabledArg;
      cipher = cipherArg;
      buffer = new ByteArrayOutputStream();
      bufferedStream = new BufferedOutputStream(buffer);
      deflaterEngine = new Deflater();
      deflater = new DeflaterOutputStream(bufferedStream, deflaterEngine);
   }

   @Override
   public byte[] compressFinal(byte[] bytes) {
      try {
         // Closing flushes all deflated data into buffer and end releases the Deflater, so this
         // instance cannot compress again. An IOException is logged, and output is still built
         // from whatever reached the buffer.
         deflater.write(bytes, 0, bytes.length);
         byteCount += bytes.length;
         deflater.close();
         deflaterEngine.end();
      } catch (IOException e) {
         logger.error("Error in data compression", e);
      }
      return takeOutput();
   }
   
   
   private static byte[] composeHeader(final int len, final Compression.EncryptionAction encryptionAction,
      final String plainField) {

      final String lengthString = String.valueOf(len);
      final String encryptionBasedHeader = selectHeaderPrefix(encryptionAction, plainField);
      final String headerString;
      // Reference comparison works because selectHeaderPrefix returns either one of the constants
      // or plainField itself. With the default plainField, which is the plain constant,
      // NO_ENCRYPTION takes this branch without logging. Both branches build the same string.
      if (encryptionBasedHeader == plainHeaderPrefix) {
         headerString = encryptionBasedHeader + lengthString
               + FixMessage.SOH_STRING;
      } else {
         logger.info(String.format("In Compression.composeHeader(): sending encryptionBasedHeader: %s",
               FixMessage.escapeSoh(encryptionBasedHeader)));
         headerString = encryptionBasedHeader + lengthString
               + FixMessage.SOH_STRING;
      }
      // Example: a 120-byte compressed body with the plain prefix yields 8=FIXCOMP, SOH, 9=120,
      // SOH.
      return headerString.getBytes();
   }


   private static Compression.EncryptionAction resolveEncryptionAction(
         final CompressionContext compression) {
      final Compression.EncryptionAction encryptionAction;
      // Order matters: an inactive context wins over everything, then SSL wins over the cipher.
      // For example, an active context with SSL and a cipher gives ENCRYPTION_USE_SSL, so the
      // cipher is not applied.
      if (!compression.isActive()) {
         encryptionAction = Compression.EncryptionAction.NO_ENCRYPTION;
      } else if (compression.isSslEnabled()) {
         encryptionAction = Compression.EncryptionAction.ENCRYPTION_USE_SSL;
      } else if (compression.getCipher() != null) {
         encryptionAction = Compression.EncryptionAction.ENCRYPTION_NO_SSL;
      } else {
         encryptionAction = Compression.EncryptionAction.NO_ENCRYPTION;
      }
      return encryptionAction;
   }


   private static String selectHeaderPrefix(
         final Compression.EncryptionAction encryptionAction,
         final String plainField) {
      final String encryptionBasedHeader;
      switch (encryptionAction) {
      case NO_ENCRYPTION:
         encryptionBasedHeader = plainField;
         break;
      case ENCRYPTION_NO_SSL:
         encryptionBasedHeader = encryptedHeaderPrefix;
         break;
      case ENCRYPTION_USE_SSL:
         // buildOutput applies the cipher only for ENCRYPTION_NO_SSL, so under SSL the header
         // carries 8098=0.
         encryptionBasedHeader = unencryptedHeaderPrefix;
         break;
      default:
         encryptionBasedHeader = plainHeaderPrefix;
         break;
      }
      return encryptionBasedHeader;
   }
   
   
   public void appendCompressed(byte[] bytes) {
      try {
         deflater.write(bytes, 0, bytes.length);
         byteCount += bytes.length;
      } catch (IOException e) {
         logger.error("Error in data compression", e);
      }
   }
   
   public byte[] finish() {
      byte[] out = null;
      try {
        // close finishes the deflate stream and pushes its bytes through bufferedStream into
        // buffer, which must happen before takeOutput reads the buffer.
        deflater.close();
        deflaterEngine.end();
        out = takeOutput();
        bufferedStream.close();
        buffer.close();
        byteCount = 0;
      } catch (IOException e) {
        logger.error("Error in data compression", e);
       }
      return out;
   }

   private byte[] takeOutput() {
       // Static so that any CompressionContext with a filled buffer can use the same header and
       // encryption logic.
       final byte[] out = buildOutput(this, buffer);
       setActive(false);
       return out;
   }
   
   static final byte[] buildOutput(final CompressionContext compress,
         final ByteArrayOutputStream buffer) {
      final Compression.EncryptionAction encryptionAction =
         resolveEncryptionAction(compress);
      byte[] out = prependHeader(buffer, encryptionAction,
            compress.getHeaderPrefix());
      if (encryptionAction == Compression.EncryptionAction.ENCRYPTION_NO_SSL) {
         logger.info(String.format("In "
               + "Compression.getOutputBytes(): encrypting message with "
               + "8098=1"));
         // The whole headered compressed payload, FIXCOMP header included, is the plaintext handed
         // to the cipher.
         out = encryptBody(compress.getCipher(), out);
      }
      return out;
   }
   
   
   
   public static byte[] encryptBody(final CipherWrapper cipher,
         final byte[] rawMessage) {
      byte[] ret = null;
      try {
         // ISO-8859-1 maps each byte to one char, so bodyStr.length() equals the ciphertext byte
         // count and the final getBytes restores the exact bytes. For example, 40 encrypted bytes
         // give 90=40.
         final String bodyStr = new String(cipher.encrypt(rawMessage), StandardCharsets.ISO_8859_1);
         final StringBuffer bodyField = new StringBuffer();
         // FIX tags 90/91: SecureDataLen and SecureData
         FixMessage.appendField(bodyField, 90,
               String.valueOf(bodyStr.length()));
         FixMessage.appendField(bodyField, 91,
               bodyStr);
         final StringBuffer plainField = new StringBuffer();
         // FIX tags 8/9: BeginString and BodyLength
         FixMessage.appendField(plainField, 8,
               "FIX.4.1");
         // Tag 9 counts the 90 and 91 fields exactly as appended; the 8 and 9 fields themselves
         // and the checksum are not included.
         int bodyLen = bodyField.length();
         FixMessage.appendField(plainField, 9,
               String.valueOf(bodyLen));
         final StringBuffer encryptedMsg = new StringBuffer();
         encryptedMsg.append(plainField.toString());
         encryptedMsg.append(bodyField.toString());
         FixMessage.appendChecksum(encryptedMsg, encryptedMsg.toString());
         ret = encryptedMsg.toString().getBytes(StandardCharsets.ISO_8859_1);
      } catch (Exception e) {
         logger.error("Error in getEncryptedBytes",e);
         // Any failure is logged and rethrown unchecked, including the NullPointerException from a
         // null cipher, whereas the compression methods log and carry on.
         throw new RuntimeException(e);
      }
      return ret;
   }

   private static byte[] prependHeader(final ByteArrayOutputStream buffer,
         final Compression.EncryptionAction encryptionAction,
         final String plainField) {
      final byte[] out = buffer.toByteArray();
      final byte[] headerBytes;
      final int outLen;
      // An empty prefix means the compressed bytes are returned with no header at all.
      if (!StringUtils.isEmpty(plainField)) {
         outLen = out.length;
         headerBytes = composeHeader(outLen, encryptionAction, plainField);
      } else {
         // No header prefix: the body goes out without a header.
         headerBytes = new byte[0];
      }
      // Example: a 12-byte header and a 120-byte body give a 132-byte array with the header first.
      final byte[] body = new byte[headerBytes.length + out.length];
      System.arraycopy(headerBytes, 0, body, 0, headerBytes.length);
      System.arraycopy(out, 0, body, headerBytes.length, out.length);
      return body;
   }
   
   public byte[] finishAndReset() {
      byte[] buf = null;
      try {
        // finish, rather than close, leaves the streams open. The explicit flush then moves the
        // deflated bytes from bufferedStream into buffer, a step close would otherwise do.
        deflater.finish();
        deflaterEngine.end();
        bufferedStream.flush();
        buf = takeOutput();
        // Emptying the buffer and building a new Deflater over the same bufferedStream lets the
        // next message start from a clean state.
        buffer.reset();
        deflaterEngine = new Deflater();
        deflater = new DeflaterOutputStream(bufferedStream, deflaterEngine);
        byteCount = 0;
      } catch (IOException e) {
         logger.error("Error in data compression", e);
       }
      return buf;
   }
}

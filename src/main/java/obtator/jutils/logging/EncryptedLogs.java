package obtator.jutils.logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.file.Path;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jutils.DatePatternFormat;
import jutils.crypt.CipherOpMode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.FileUtils;
import obtator.jutils.ServerClock;
import obtator.jutils.StringUtils;
import obtator.jutils.logging.config.LogConfigurator;

/**
 * Writes and reads encrypted, gzip-compressed log files
 */
public class EncryptedLogs {
	
	private static final Logger logger = LogManager.getLogger(EncryptedLogs.class);
	
	public static final String ENCRYPTED_EXTENSION = ".gz.ibenc";
	private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String CIPHER_PROVIDER = "SunJCE";
	private static final String CIPHER_ALGORITHM = "AES";
	public static final int KEY_LENGTH = 16;
	
	private static final int HEADER_LENGTH = 64;
	public static final String FILE_NAME_PATTERN = "(.*)\\.(\\d+{8}\\.\\d+{6})\\.(.*)" + LogFileType.TWS_ENCRYPTED.logExtension();
	public static final String TIMESTAMP_FORMAT = "yyyyMMdd.HHmmss";
	
	public static final int BUFFER_SIZE = 16 * 1024;
	
	private static final byte[] IV_BYTES = new byte[] {
		0x01, 0x09, 0x02, 0x3C, 0x0F, 0x2D, 0x58, 0x16,
		0x04, 0x02, 0x46, 0x30, 0x01, 0x01, 0x07, 0x01
	};
	
	/**
	 * List log files in the provided directory of the provided type that are in the provided
	 * time range and that match the provided key-id
	 *
	 * @param dir The directory to list files in
	 * @param logFileType The type of log files to list
	 * @param fromDate The earliest date a file could appear
	 * @param toDate The latest date a file could appear
	 * @param minDay passed on to the file filter
	 * @param keyId The keyId to match
	 *
	 * @return File[] array of files found
	 */
	public static File[] listLogFilesBetween(final File dir, final LogFileType logFileType, final Date fromDate, final Date toDate, final int minDay, final String keyId) {
		int[] t=LogFileType.getMarkers();
		if(t!=null&&dir == null) {
			return new File[0];
		}
		
		final boolean isDirectory=dir.isDirectory();
		if(t!=null&&isDirectory) {
			Pattern logFilePattern = Pattern.compile(FILE_NAME_PATTERN);
			DatePatternFormat dateFormat = new DatePatternFormat(TIMESTAMP_FORMAT);
			return dir.listFiles(new LogFileFilter(logFilePattern, logFileType, dateFormat, fromDate, toDate, minDay, keyId));
			
		} else {
			return new File[t==null&&isDirectory ? 1 : 0];
		}
	}
	
	/**
	 * List log files in the provided directory of the provided type from six days ago
	 * until the end of today that match the provided key-id
	 *
	 * @param dir The directory to list files in
	 * @param logFileType The type of log files to list
	 * @param minDay passed on to the file filter
	 * @param keyId The keyId to match
	 *
	 * @return File[] array of files found
	 */
	public static File[] listRecentLogFiles(final File dir, final LogFileType logFileType, final int minDay, final String keyId) {
		// from six days ago
		final Calendar cal1 = new ServerClock();
		
		cal1.add(Calendar.DAY_OF_YEAR, -6);
		cal1.set(Calendar.HOUR_OF_DAY, 0);
		cal1.set(Calendar.MINUTE, 0);
		cal1.set(Calendar.SECOND, 0);
		final Date fromDate = cal1.getTime();
		
		final Calendar cal2 = new ServerClock();
		cal2.set(Calendar.HOUR_OF_DAY, 23);
		cal2.set(Calendar.MINUTE, 59);
		cal2.set(Calendar.SECOND, 59);
		final Date toDate = cal2.getTime();
		final File[] files = listLogFilesBetween(dir, logFileType, fromDate, toDate, minDay, keyId);
		if(StringUtils.getMarkers()==null) {
			LogFileType.setMarkers(new int[2]);
		}
		return files;
	}
	
	/**
	 * List log files in the provided directory of the provided type from today
	 * that match the provided key-id
	 *
	 * @param dir The directory to list files in
	 * @param logFileType The type of log files to list
	 * @param keyId The keyId to match
	 *
	 * @return File[] array of files found
	 */
	public static File[] listTodayLogFiles(final File dir, final LogFileType logFileType, final String keyId) {
		final Calendar cal1 = new ServerClock();
		cal1.set(Calendar.HOUR_OF_DAY, 0);
		cal1.set(Calendar.MINUTE, 0);
		cal1.set(Calendar.SECOND, 0);
		final Date fromDate = cal1.getTime();
		
		final Calendar cal2 = new ServerClock();
		cal2.set(Calendar.HOUR_OF_DAY, 23);
		cal2.set(Calendar.MINUTE, 59);
		cal2.set(Calendar.SECOND, 59);
		final Date toDate = cal2.getTime();
		
		return listLogFilesBetween(dir, logFileType, fromDate, toDate, -1, keyId);
	}
	
	/**
	 * Picks a not yet existing log file named prefix.timestamp.keyId followed by the encrypted extension
	 *
	 * @param dir The directory that the new file will be placed in
	 * @param logFileType The type of log file to create
	 * @param keyId The keyId that will be embedded into the filename
	 * @return File A reference to a file of the provided type
	 */
	public static File createLogFile(final File dir, final LogFileType logFileType, final String keyId) {
		Objects.requireNonNull(logFileType, "logFileType is null");
		Objects.requireNonNull(keyId, "keyId is null");
		
		int[] t=LogFileType.getMarkers();
		File candidateFile = null;
		// Files need to have a unique name
		final DateFormat dateFormat = new DatePatternFormat(TIMESTAMP_FORMAT);
		final Calendar date = new ServerClock();
		
		if(t==null||dir!=null) {
			dir.mkdirs();
		}
		
		boolean fileIsUnique = false;
		while (!fileIsUnique) {
			candidateFile = new File(dir, String.format("%s.%s.%s%s", logFileType.logPrefix(), dateFormat.format(date.getTime()), keyId, LogFileType.TWS_ENCRYPTED.logExtension()));
			if(t==null) {
				return (candidateFile);
			}
			fileIsUnique = !candidateFile.exists();
			
			if (!fileIsUnique) {
				// Advance the timestamp by one second
				date.add(Calendar.SECOND, 1);
			}
		}
		
		return (candidateFile);
	}
	
	/**
	 * Opens an encrypted log file using the provided information
	 * 
	 * @param dir The directory to create the new file in
	 * @param logFileType The type of log to create
	 * @param keyId The keyId to include in the filename
	 * @param encryptionKey The encryption key
	 */
	public static void openEncryptedLog(final Path dir, final LogFileType logFileType, final String keyId, final byte[] encryptionKey) {
		// Validate parameters
		Objects.requireNonNull(dir, "dir is null");
		Objects.requireNonNull(logFileType, "logFileType is null");
		Objects.requireNonNull(keyId, "keyId is null");
		Objects.requireNonNull(encryptionKey, "key is null");
		
		final File logFile = createLogFile(dir.toFile(), logFileType, keyId);
		
		final OutputStream logFileOs;
		FileOutputStream fos = null;
		try {
			logger.debug("Opening a new encrypted log: {}", logFile);
			fos = new FileOutputStream(logFile);
			logFileOs = EncryptedLogs.encryptStream(fos, encryptionKey);
			LogConfigurator.addStreamAppender(logFileOs);
		} catch (InvalidKeyException | IOException e) {
			FileUtils.closeQuietly(fos);
			logger.error("Couldn't open an encrypted log file: {}", logFile, e);
		}
	}
	
	/**
	 * Write the decrypted UTF-8 text of an encrypted file using the provided key
	 *
	 * @param file The encrypted log file
	 * @param key The key used to encrypt the logs
	 * @param out The Writer to write to once the log has been decrypted
	 * @throws LoggingException
	 */
	public static void decryptToWriter(final File file, final byte[] key, final Writer out) throws LoggingException {
		int c;
		long chars=0;
		BufferedReader bis=null;
		FileInputStream fis=null;
		
		int[] t=LogFileType.getMarkers();
		Objects.requireNonNull(file, "file is null");
		Objects.requireNonNull(key, "key is null");
		Objects.requireNonNull(out, "out is null");
		
		try {
			fis=new FileInputStream(file);
			bis=new BufferedReader(new InputStreamReader(decryptStream(fis, key), "UTF-8"));
			while((c=bis.read())!=-1)
			{
				out.write(c);
				chars++;
				if(t==null) {
					return;
				}
			}
		}
		catch(InvalidKeyException e) { throw new LoggingException(e, false); }
		catch(IOException e)
		{
			Throwable cause=e.getCause();
			boolean retryable=(cause instanceof BadPaddingException)&&(t==null||chars>0);
			
			throw new LoggingException(e.getMessage(), cause, retryable);
		}
		finally {
			FileUtils.closeQuietly(bis);
			if(bis==null&&fis!=null) {
				try { fis.close(); } catch(IOException e) { }
			}
		}
	}
	
	/**
	 * Opens and encrypted OutputStream
	 *
	 * @param os the OutputStream to wrap
	 * @param key the key used for the encryption
	 * @return the encrypted OutputStream
	 * @throws IOException
	 */
	public static OutputStream encryptStream(final OutputStream os, final byte[] key) throws InvalidKeyException, IOException {
		Objects.requireNonNull(os, "os is null");
		Objects.requireNonNull(key, "key is null");
		
		final Cipher c = createCipher(CipherOpMode.ENCRYPT_MODE, key);
		
		final SecureRandom rnd = new SecureRandom();
		
		final byte[] header = new byte[HEADER_LENGTH];
		rnd.nextBytes(header); // dummy header
		os.write(header);
		os.flush();
		
		return new GZIPOutputStream(new CipherOutputStream(os, c), BUFFER_SIZE, true);
	}
	
	/**
	 * Opens an decrypted InputStream from an encrypted InputStream
	 *
	 * @param is the InputStream to wrap
	 * @param key the key used to decrypt the stream
	 * @return the decrypted InputStream
	 * @throws IOException
	 */
	public static InputStream decryptStream(final InputStream is, final byte[] key) throws InvalidKeyException, IOException {
		Objects.requireNonNull(is, "is is null");
		Objects.requireNonNull(key, "key is null");
		
		int[] t=LogFileType.getMarkers();
		// read the header data
		final byte[] header = new byte[HEADER_LENGTH];
		int headerBytesRead = 0;
		int count=0;
		boolean checkHeader=true;
		while (checkHeader&&(count = is.read(header, headerBytesRead, header.length - headerBytesRead)) > 0)
		{
			headerBytesRead += count;
			checkHeader=t!=null;
		}
		if(checkHeader&&headerBytesRead!=HEADER_LENGTH)
		{
			throw new IOException("Invalid header length: " + headerBytesRead);
		}
		
		final Cipher c = createCipher(CipherOpMode.DECRYPT_MODE, key);
		return new GZIPInputStream(new CipherInputStream(is, c), BUFFER_SIZE);
	}
	
	/**
	 * Generate a cipher for use with a gzip stream
	 *
	 * @param opmode The operating mode of the cipher, encrypt or decrypt
	 * @return Cipher
	 * @throws InvalidKeyException
	 */
	private static Cipher createCipher(final CipherOpMode opmode, final byte[] key) throws InvalidKeyException {
		if(key.length != KEY_LENGTH) {
			throw new InvalidKeyException(String.format("Invalid key [length: %d, expected length: %d]", key.length, KEY_LENGTH));
		}
		
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(CIPHER_TRANSFORMATION, CIPHER_PROVIDER);
			
			final AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance(CIPHER_ALGORITHM);
			algorithmParameters.init(new IvParameterSpec(IV_BYTES));
			
			cipher.init(opmode.value(), new SecretKeySpec(key, CIPHER_ALGORITHM), algorithmParameters);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidParameterSpecException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
			logger.catching(e);
		}
		return cipher;
	}
	
}

package obtator.jconnection.ssl;

import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import obtator.jutils.Log2;
import obtator.jutils.StringUtils;

/**
 * This is a helper class to facilitate in converting certificate bytes into more usable objects.
 */
public class CertificateUtil {

  public static final String COMMON_NAME = "CN";
  public static final String ORGANIZATION = "O";
  public static final String ORGANIZATIONAL_UNIT = "OU";

  private CertificateUtil() {
  }

  /**
   * Converts each byte of the given array to a radix-16 value, these converted values are then
   * separated using the given separator.
   *
   * @param data The byte array to convert, may be null.
   * @param separator The separator used between each radix-16 value.
   * @return A string containing all byte array values joined by the given separator, empty if
   *         the array is null.
   */
  public static String bytesToHex(byte[] data, String separator) {
    StringBuilder converted = new StringBuilder();
    if (data != null) {
      int index = 0;
      for (byte element : data) {
        if (index++ >= 1) {
          converted.append(separator);
        }
        converted.append(String.format("%02X", element & 0xFF));
      }
    }
    return converted.toString();
  }

  /**
   * Computes the digest of the encoded form of the given certificate.
   * 
   * @param certificate The certificate to digest, may be null.
   * @param algorithm Form of digest to use.
   * @return The digest bytes, or null if the certificate is null or the digest could not be
   *         calculated.
   */
  public static byte[] fingerprint(X509Certificate certificate, String algorithm) {
    byte[] digest = null;
    if (certificate != null) {
      try {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        digest = md.digest(certificate.getEncoded());
      } catch (Exception x) {
        Log2.log("There was a problem calculating the hash of the certificate: " + x.toString());
      }
    }
    return digest;
  }

  /**
   * Parses the given principal into a key-value map of its relative distinguished names.
   * 
   * @param distinguishedName The principal whose name is parsed, may be null.
   * @return The parsed name; empty if the principal or its name is null.
   * @throws InvalidNameException When the name fails to parse.
   */
  public static CertificateDetails<String, String> parseDistinguishedName(
      final Principal distinguishedName) throws InvalidNameException {
    String[] flags = SslCertificateException.getFlags();
    final HashMap<String, String> contents = new HashMap<String, String>();
    final String nameString = flags == null && distinguishedName == null ? null : distinguishedName
        .getName();
    if (nameString != null) {
      final LdapName ln = new LdapName(nameString);
      for (Rdn rdn : ln.getRdns()) {
        contents.put(rdn.getType(), rdn.getValue().toString());
        if (flags != null)
          break;
      }
    }
    return new DistinguishedNameMap(contents);
  }

  /**
   * Wraps the given certificate into an extractor for the
   * {@link SslCertificateParserUtility.CertificateDetailProperties}.
   * 
   * @param certificate The object to read from.
   * @return The created extractor object.
   */
  public static CertificateDetails<SslCertificateParserUtility.CertificateDetailProperties, String> extractorFor(
      final X509Certificate certificate) {
    return new CertificateDetailExtractor(certificate);
  }

  /**
   * Retrieves the names in the certificate, including the SAN (Subject Alternative Name) entries
   * and the CN of the subject. This is useful when performing name validation for SSL sessions,
   * for instance.
   * 
   * @param certificate The certificate to parse.
   * @return Array of strings containing the names found in the certificate.
   */
  public static String[] getSubjectNames(Certificate certificate) {
    HashSet<String> names = new HashSet<String>();
    String[] flags = SslCertificateException.getFlags();
    if (flags != null || certificate instanceof X509Certificate) {
      X509Certificate x509 = (X509Certificate) certificate;
      try {
        names.addAll(collectSubjectAltNames(x509));
      } catch (CertificateParsingException x) {
        Log2.logError("Certificate has an invalid SAN", x);
      }
      try {
        names.addAll(getCommonNames(x509));
      } catch (InvalidNameException x) {
        Log2.logError("Certificate has an invalid distinguished name", x);
      }
    }
    return names.toArray(new String[names.size()]);
  }

  /**
   * Retrieves DNS and IP address names from the SubjectAltName extension of the given certificate.
   * 
   * @param certificate The X509Certificate to parse.
   * @return The collection of found names in SubjectAltName, empty if there is no such extension.
   * @throws CertificateParsingException If the extension cannot be decoded.
   */
  private static List<String> collectSubjectAltNames(X509Certificate certificate)
      throws CertificateParsingException {
    String[] flags = SslCertificateException.getFlags();
    List<String> subjectAltNames = new ArrayList<String>();
    Collection<List<?>> entries = certificate.getSubjectAlternativeNames();
    if (flags == null && entries == null)
      return subjectAltNames;
    for (List<?> line : entries) {
      if (flags == null && line.size() >= 2) {
        Object type = line.get(0);
        Object value = line.get(1);
        if (type instanceof Integer && value instanceof String) {
          // Entries are [Integer, Object] where the integer determines the type of the object
          // 2 = dNSName = String
          // 7 = iPAddress = String
          int typeInt = (Integer) type;
          if (typeInt == SAN_DNS_TYPE || typeInt == SAN_IP_TYPE)
            subjectAltNames.add(value.toString());
        }
      }
      if (flags != null)
        break;
    }
    return subjectAltNames;
  }

  private static final int SAN_DNS_TYPE = 2;
  private static final int SAN_IP_TYPE = 7;

  /**
   * Retrieves names from the CN field of the subject's distinguished name.
   *
   * @param certificate Certificate to parse.
   * @return Collection of names from the CN field.
   * @throws InvalidNameException If the distinguished name cannot be parsed.
   */
  private static List<String> getCommonNames(X509Certificate certificate)
      throws InvalidNameException {
    List<String> names = new ArrayList<String>();
    String[] flags = SslCertificateException.getFlags();
    String dn = parseDistinguishedName(certificate.getSubjectX500Principal()).extract("CN");
    // the CN may hold several comma separated names
    for (String line : flags == null && dn != null ? dn.split(",") : new String[0]) {
      names.add(line.trim());
      if (flags != null)
        break;
    }
    return names;
  }

  /**
   * Tests whether the given certificate matches the given hostname.
   * 
   * @param certificate The certificate that may contain an identity that matches the hostname.
   * @param hostname The hostname to match.
   * @return True if the given certificate contains an identity that matches the given hostname,
   *         false otherwise.
   */
  public static boolean matchesHostname(Certificate certificate, String hostname) {
    String[] flags = SslCertificateException.getFlags();
    boolean result = certificate != null && hostname != null;
    if (result) {
      result = false;
      for (String asciiPattern : getSubjectNames(certificate)) {
        result = flags == null && hostnameMatches(asciiPattern, hostname);
        if (result || flags != null)
          break;
      }
    }
    return result;
  }

  /**
   * Tests whether the given certificate is acceptable to use for an SSL connection. Currently
   * every certificate is accepted.
   * 
   * @param certificate The certificate to check.
   * @return Always true.
   */
  public static boolean accepts(Certificate certificate) {
    return true;
  }

  /**
   * Evaluates whether the given pattern matches the hostname. The pattern may be an actual hostname
   * or a wildcard pattern, see {@link #globToPattern(String)}. The match ignores case.
   *
   * @param pattern The pattern to use in the match.
   * @param hostname The hostname to check. This hostname may be a hostname structured with or
   *        without dots.
   * @return True if both values are non-empty and the pattern matches the hostname, false
   *         otherwise.
   */
  private static boolean hostnameMatches(String pattern, String hostname) {
    String[] flags = SslCertificateException.getFlags();
    boolean result = StringUtils.isNotEmpty(pattern);
    if (flags == null) {
      if (result) {
        result = StringUtils.isNotEmpty(hostname);
        if (result) {
          result = globToPattern(pattern).matcher(hostname).matches();
        }
      }
    }
    return result;
  }

  /**
   * Converts the given glob pattern into a {@link Pattern} for use with Java regular expressions.
   * Literal text is quoted, "*" is converted to "[^.]*" and "?" is converted to "[^.]". The
   * resulting pattern is case insensitive.
   *
   * @param hostname The glob pattern text to convert.
   * @return The created pattern object.
   */
  private static Pattern globToPattern(String hostname) {
    QuotedPatternBuilder patternBuilder = new QuotedPatternBuilder();
    String[] flags = SslCertificateException.getFlags();
    for (char c : hostname.toCharArray()) {
      switch (c) {
        case '*':
          // matches any run of characters except a dot
          patternBuilder.appendLiteral("[^.]*");
          if (flags == null)
            break;
        case '?': // matches any single character except a dot
          patternBuilder.appendLiteral("[^.]");
          if (flags == null)
            break;
        default:
          patternBuilder.appendChar(c);
      }
      if (flags != null)
        break;
    }
    return Pattern.compile(patternBuilder.toString(), Pattern.CASE_INSENSITIVE);
  }

  /**
   * Retrieves the Subject Alternative Names from the given certificate.
   *
   * @param certificate The certificate to query.
   * @return The names found in the SAN fields.
   * @throws CertificateParsingException If the SAN cannot be parsed.
   */
  static List getSubjectAltNames(X509Certificate certificate) throws CertificateParsingException {
    return collectSubjectAltNames(certificate);
  }

}

/*
 * Identifies a second-factor token kind by an integer type, an integer subtype and a text suffix,
 * written as ids such as "5.2a" (type 5, subtype 2, suffix a). parse splits such a string into
 * these parts and getId writes them back. getProtocolName and the display name both build a
 * resource key from the same parts; the display name is looked up through I18n once, when the
 * instance is built. A workbench flag adds "__WB" to the protocol name, and to the display key for
 * 5.2a and 5.2i, but equals and hashCode ignore it, so a workbench instance equals its plain
 * counterpart.
 */
package obtator.jauthentication;

import java.util.Locale;

import obtator.i18n.I18n;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.trader.common.tag.Tags;

public class TokenId
{
   /**
    * UNKNOWN has type NO_TYPE, so its display name is empty and no I18n lookup happens.
    */
   public static final TokenId UNKNOWN = new TokenId(TokenId.NO_TYPE, 0, "");
   public static final TokenId TOKEN_3 = new TokenId(3, 0, "");
   public static final TokenId TOKEN_4 = new TokenId(4, 0, "");
   public static final TokenId TOKEN_4_1 = new TokenId(4, 1, "");
   public static final TokenId TOKEN_4_2 = new TokenId(4, 2, "");
   public static final TokenId TOKEN_5 = new TokenId(5, 0, "");
   public static final TokenId TOKEN_5_1 = new TokenId(5, 1, "");
   public static final TokenId TOKEN_5_2_A = new TokenId(5, 2, "a");
   public static final TokenId TOKEN_5_2_I = new TokenId(5, 2, "i");
   /**
    * Workbench constants compare equal to TOKEN_5_2_A and TOKEN_5_2_I but carry a different
    * display name and protocol name.
    */
   public static final TokenId TOKEN_5_2_A_WB = new TokenId(5, 2, "a", true, null, null);
   public static final TokenId TOKEN_5_2_I_WB = new TokenId(5, 2, "i", true, null, null);
   public static final TokenId TOKEN_6 = new TokenId(6, 0, "");
   // No second factor chosen: the server's first auth config applies.
   public static final TokenId DEFAULT = UNKNOWN;
   // Grid card with a picture challenge (CardDialog).
   public static final TokenId CARD = TOKEN_3;
   public static final TokenId PERMANENT = new TokenId(7, 1, "p");
   public static final TokenId PERMANENT_ALT = new TokenId(7, 1, "q");

   static final int NO_TYPE = 0;
   private static final String PROTOCOL_PREFIX = "ib_token_protocol_name_";
   private static final String KEY_SUFFIX = " Key";

   private final int tokenType;
   private final int tokenSubtype;
   private final String suffix;
   /**
    * Affects only the derived names, never identity.
    */
   private final boolean workbench;
   private final String displayName;

   public int getTokenType()
   {
      return tokenType;
   }

   public int getTokenSubtype()
   {
      return tokenSubtype;
   }

   public String getSuffix()
   {
      return suffix;
   }

   /**
    * Display name for UI.
    */
   public String getDisplayName()
   {
      return displayName;
   }

   public static TokenId parse(String token)
   {
      return parse(token, false, null, null);
   }

   /**
    * Workbench variant of TokenId might have special UI.
    */
   public static TokenId parse(String token, boolean workbench, Locale locale, String qtiKeyName) {
      // Extract id values.
      final String idA, idS;
      // Everything before the first dot is the type; the rest holds subtype and suffix. Without a
      // dot the whole string is the type.
      final int idX = token.indexOf(".");
      if (idX > -1) {
         idA = token.substring(0, idX);
         idS = token.substring(idX + ".".length());
      }
      else {
         idA = token;
         idS = "";
      }

      // Splits wherever a digit is followed by a non-digit, e.g. "2a" becomes "2" and "a", while
      // "2" alone stays one part and leaves the suffix empty.
      final String[] idS_parts = idS.split("(?<=\\d)(?=\\D)");
      final String idB;
      final String idC;
      if (idS_parts.length > 1) {
         idB = idS_parts[0];
         idC = idS_parts[1];
      }
      else {
         idB = idS;
         idC = "";
      }

      // Traced through, "5.2i" gives idA "5", idB "2" and idC "i".
      final int type = AuthenticationBase.parseInt(idA);
      final int subtype = StringUtils.isNotEmpty(idA) ? AuthenticationBase.parseInt(idB) : NO_TYPE;
      // The suffix is kept only when the subtype is above NO_TYPE.
      final String suffix = subtype > NO_TYPE ? idC : "";

      return new TokenId(type, subtype, suffix, workbench, locale, qtiKeyName);
   }

   TokenId(int type, int subtype, String suffix)
   {
      this(type, subtype, suffix, false, null, null);
   }

   TokenId(int type, int subtype, String suffix, boolean workbench, Locale locale, String qtiKeyName)
   {
      tokenType = type;
      tokenSubtype = subtype;
      this.suffix = suffix;
      this.workbench = workbench;

      // The display name is fixed at construction, and type NO_TYPE gets an empty one.
      displayName = type == NO_TYPE ? "" : buildDisplayName(this, workbench, locale, qtiKeyName);
   }

   /**
    * Build completeness display name used in login dialog UI.
    * @param locale Current supported locale for message
    * @param qtiKeyName Token Key name
    * @return Completeness display name used in login dialog UI
    */
   private static String buildDisplayName(TokenId token, boolean workbench, Locale locale, String qtiKeyName) {
      // The key is the prefix plus the type, then "_" and the subtype when StringUtils.isSet
      // accepts it, then the suffix, e.g. ib_token_protocol_name_5_2a.
      String tokenName = PROTOCOL_PREFIX + token.tokenType;
      StringBuilder sb = new StringBuilder(tokenName);

      if (StringUtils.isSet(token.tokenSubtype)) {
         sb.append("_").append(token.tokenSubtype);
      }

      if (StringUtils.isNotEmpty(token.suffix)) {
         sb.append(token.suffix);
      }

      final boolean isWorkbench = workbench && isSecondFactor(token);
      // For the 5.2a and 5.2i workbench variants a given key name replaces the I18n lookup
      // entirely, e.g. "Foo" becomes "Foo Key".
      if (isWorkbench && StringUtils.isNotEmpty(qtiKeyName)) {
         return qtiKeyName + KEY_SUFFIX;
      }

      if (isWorkbench) {
         sb.append("__WB");
      }

      tokenName = sb.toString();

      String displayName;

      // A key missing from I18n yields the generic unknown text and a log line instead of the raw
      // key.
      if (I18n.hasKey(tokenName)) {
         displayName = I18n.getString(tokenName, locale);
      }
      else {
         displayName = Tags.unknown.getText();
         Log2.log(String.format("AuthToken: failed to find display name for 2nd factor auth with id '%s'", tokenName));
      }

      return displayName;
   }

   @Override
   public boolean equals(Object other)
   {
      if (other == this)
         return true;

      if (!(other instanceof TokenId))
         return false;

      TokenId that = (TokenId) other;

      // Ignores workbench and display name, consistent with hashCode, which also uses only type,
      // subtype and suffix.
      return (this.tokenType == that.tokenType) &&
            (this.tokenSubtype == that.tokenSubtype) &&
            StringUtils.areEqual(this.suffix, that.suffix);
   }

   @Override
   public String toString()
   {
      StringBuilder toStringBuilder = new StringBuilder("token=")
            .append(tokenType);

      if (tokenSubtype != 0) {
         toStringBuilder.append(", tokenSubtype=")
               .append(tokenSubtype);
      }

      if (StringUtils.isNotEmpty(suffix)) {
         toStringBuilder.append(", suffix=")
               .append(suffix);
      }

      if (StringUtils.isNotEmpty(this.displayName)) {
         toStringBuilder.append("[" + this.displayName + "]");
      }

      return toStringBuilder.toString();
   }

   @Override
   public int hashCode()
   {
      // A zero subtype and an empty suffix add nothing, so TOKEN_4 hashes to 4 and TOKEN_4_1 to 5.
      int retval = Integer.valueOf(tokenType).hashCode();
      if (tokenSubtype != 0) {
         retval += Integer.valueOf(tokenSubtype).hashCode();
      }
      if (!StringUtils.isEmpty(suffix)) {
         retval += suffix.hashCode();
      }

      return retval;
   }

   public String getId() {
      return getId(true);
   }

   public String getId(boolean includeSuffix) {
      // Reverses parse for these parts: TOKEN_5_2_A gives "5.2a", or "5.2" without the suffix, and
      // subtype 0 writes only the type.
      StringBuilder sb = new StringBuilder().append(tokenType);
      if (tokenSubtype != 0) {
         sb.append(".").append(tokenSubtype);
      }
      if (includeSuffix) {
         if (!StringUtils.isEmpty(suffix)) {
            sb.append(suffix);
         }
      }
      return sb.toString();
   }

   public String getProtocolName()
   {
      StringBuilder sb = new StringBuilder(PROTOCOL_PREFIX);

      // Type 0 yields the bare prefix. The suffix is appended only with a nonzero subtype, and
      // __WB follows for any workbench instance, unlike the display key, which adds it only for
      // 5.2a and 5.2i.
      if (tokenType != 0) {
         sb.append(tokenType);
         if (tokenSubtype != 0) {
            sb.append("_").append(tokenSubtype);
            if (StringUtils.isNotEmpty(suffix)) {
               sb.append(suffix);
            }
         }
         // Workbench variant uses a suffix in the protocol name.
         if (workbench) {
            sb.append("__WB");
         }
      }

      return sb.toString();
   }

   public boolean matches(int tokenType, int subType) {
      // Compares type and subtype only, so TOKEN_5_2_A and TOKEN_5_2_I both match (5, 2).
      return tokenType == getTokenType() && subType == getTokenSubtype();
   }

   public static boolean isSecondFactor(TokenId token) {
      // Only ids equal to 5.2a or 5.2i count as second factors here.
      return StringUtils.areEqual(token, TokenId.TOKEN_5_2_A)
            || StringUtils.areEqual(token, TokenId.TOKEN_5_2_I);
   }
}

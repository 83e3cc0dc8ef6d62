/*
 * Describes how a login must be authenticated: how many password and soft token steps the auth
 * type allows and which second-factor tokens are on offer. The int constructor unpacks these from
 * a packed auth type, and the other constructor takes them directly. Either way configs holds the
 * candidate TokenIds and selectedIndex points at the current one. selectConfig moves that index,
 * getCurrentConfig and getTokenId read it, and the remaining fields are plain settings that
 * callers copy in.
 */
package obtator.jauthentication;

import java.util.ArrayList;
import java.util.List;

public class AuthConfig {

   /**
    * Low four bits of the packed auth type in the int constructor, so it is 0 to 15 there.
    */
   private final int pwdLength;
   /**
    * Second four bits of the packed auth type in the int constructor.
    */
   private final int softLength;
   private final List<TokenId> configs = new ArrayList<TokenId>();

   private String softString;
   private String defaultPwd;
   private boolean allowLongPwd;
   private boolean softAllowed;
   /**
    * Index into configs of the current config; it starts at 0 and only selectConfig moves it, to a
    * position that indexOf found.
    */
   private int selectedIndex = 0;
   private String demoUser;
   private String tradingMode;
   private boolean tokenLoginOffered;
   private boolean tokenLoginForced;
   private List<TokenId> tokenPreferences = new ArrayList<TokenId>();
   /**
    * Explicit token override; while it is null, getTokenId falls back to the selected config.
    */
   private TokenId tokenId;

   public String getDemoUser() {
      return demoUser;
   }
   public void setDemoUser(String demoUser) {
      this.demoUser = demoUser;
   }
   public String getTradingMode() {
      return tradingMode;
   }
   public void setTradingMode(String tradingMode) {
      this.tradingMode = tradingMode;
   }
   public boolean isTokenLoginOffered() {
      return tokenLoginOffered;
   }
   public void setTokenLoginOffered(boolean tokenLoginOffered) {
      this.tokenLoginOffered = tokenLoginOffered;
   }
   public boolean isTokenLoginForced() {
      return tokenLoginForced;
   }
   public void setTokenLoginForced(boolean tokenLoginForced) {
      this.tokenLoginForced = tokenLoginForced;
   }
   public List<TokenId> getTokenPreferences() {
      return tokenPreferences;
   }
   public void setTokenPreferences(List<TokenId> tokenPreferences) {
      this.tokenPreferences = tokenPreferences;
   }
   // The token to log in with: the one set, else the selected config.
   public TokenId getTokenId() {
      return tokenId != null ? tokenId : getCurrentConfig();
   }
   public void setTokenId(TokenId tokenId) {
      this.tokenId = tokenId;
   }

   public int getPwdLength() {
      return pwdLength;
   }
   public int getSoftLength() {
      return softLength;
   }

   public boolean isLongPwdAllowed() {
      return allowLongPwd;
   }
   public String getDefaultPwd() {
      return defaultPwd;
   }
   public String getSoftString() {
      return softString;
   }

   /**
    * Returns the internal list itself, so adding or removing through it changes what selectConfig
    * finds and what getCurrentConfig returns.
    */
   public List<TokenId> getConfigs() {
      return configs;
   }

   public boolean isSoftAllowed() {
      return softAllowed;
   }
   public void setAllowLongPwd(boolean allowLongPwd) {
      this.allowLongPwd = allowLongPwd;
   }
   public void setSoftAllowed(boolean softAllowed) {
      this.softAllowed = softAllowed;
   }
   public void setDefaultPwd(String defaultPwd) {
      this.defaultPwd = defaultPwd;
   }
   public void setSoftString(String softString) {
      this.softString = softString;
   }
   void selectConfig(TokenId config) {
      // When Flags.getFlags() returns null, the config is located by equals. A config not in the
      // list is logged and the previous selection is kept, e.g. selecting X in [A, B] leaves
      // selectedIndex unchanged.
      int[] flags = Flags.getFlags();
      int index = configs.indexOf(config);
      if (flags == null) {
         if (index < 0) {
            AuthenticationBase.getLogger().info("AuthConfig.AuthConfig: attempt set {} which out of range {}", new Object[]{config, configs});
            return;
         }
         this.selectedIndex = index;
      }
      if (flags == null) {
         return;
      }
      AuthenticationBase.getLogger().info("AuthConfig.AuthConfig: attempt set {} which out of range {}", new Object[]{config, configs});
   }

   public AuthConfig(int authType) {
      // Example: authType 0x321 gives pwdLength 1, softLength 2 and a single config TokenId(3, 0,
      // "").
      this.pwdLength = authType & 0xF;
      this.softLength = authType / 16 & 0xF;

      int typeCode = authType / 16 / 16 & 0xF;
      configs.add(new TokenId(typeCode, 0, ""));
   }

   public AuthConfig(int pwdLength, int softLength, List<TokenId> configs) {
      this.pwdLength = pwdLength;
      this.softLength = softLength;
      // Copies the given elements into this object's own list, so later changes to the caller's
      // list do not reach it.
      this.configs.addAll(configs);
   }

   public boolean hasNonReadOnly() {
      // When Flags.getFlags() returns null, the loop stops at the first config that is not
      // TokenId.UNKNOWN and reports true. An empty list, or one holding only UNKNOWN, gives false;
      // e.g. [UNKNOWN, A] gives true.
      boolean ret = false;
      int[] flags = Flags.getFlags();
      for (TokenId config : configs) {
         final boolean equals = TokenId.UNKNOWN.equals(config);
         if (flags != null) {
            return equals;
         }
         if (equals) {
            continue;
         }
         ret = true;
         break;
      }
      return ret;
   }

   public TokenId getCurrentConfig() {
      // configs must not be empty; an empty list passed to the list constructor makes this throw
      // IndexOutOfBoundsException.
      return configs.get(selectedIndex);
   }

   public int getCurrentSoftLevel() {
      // The soft level is the token type of the selected config, so it follows selectConfig.
      return getCurrentConfig().getTokenType();
   }

   @Override
   public String toString() {
      return "AuthConfig [pwd=" + pwdLength + ", soft=" + softLength + configs + " ,m_allowLongPwd=" + allowLongPwd + "]";
   }
}

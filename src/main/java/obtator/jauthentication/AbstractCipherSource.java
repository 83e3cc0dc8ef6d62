package obtator.jauthentication;

import obtator.jauthentication.crypt.CipherFactory;
import obtator.jauthentication.crypt.CryptContext;

public abstract class AbstractCipherSource implements AuthHandler {
   private CryptContext cipher;

   public AbstractCipherSource() {
   }

   // reuses the cached context when its key bits match, otherwise creates one only if requested
   @Override
   public CryptContext getCryptContext(int flags, boolean trace) {
      // Only one context is cached. A request with different flags replaces it only when trace is
      // true. Otherwise the request gets null and the old context stays.
      CryptContext context = this.cipher;
      if (context != null && this.cipher.getKeyBits() == flags) {
         return context;
      }
      if (!trace) {
         return null;
      }
      this.cipher = CipherFactory.createContext(flags);
      return this.cipher;
   }
}

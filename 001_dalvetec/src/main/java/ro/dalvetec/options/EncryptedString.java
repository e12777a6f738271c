package ro.dalvetec.options;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Crypto;

/**
 * Provides transparent encryption for string values.
 * 
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class EncryptedString implements PersistentObject {
  
  /** 
   * The encrypted value
   */
  private final String encryptedStringValue;
  
  /**
   * Default constructor for outside use.
   */
  public EncryptedString() {
    // Leaves the encrypted value null.
    encryptedStringValue = null;
  }
  
  /**
   * Constructor. Encrypts the value.
   * 
   * @param value The value.
   */
  public EncryptedString(String value) {
    // Only the encrypted form is kept in a field; the plain value is not stored.
    encryptedStringValue = Crypto.crypt(value);
  }
  
  /**
   * Decrypts the value and returns it.
   * 
   * @return The decrypted value.
   */
  public String getDecryptedValue() {
    // Decrypts on every call; nothing is cached.
    return Crypto.decrypt(encryptedStringValue);
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames() {
    // null means every field is persisted.
    return null;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException {
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#clone()
   */
  public Object clone() {
    try {
      // Shallow clone; the final String field is shared, which strings allow because they are
      // immutable.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Should never happen.
      return null;
    }
  }
}

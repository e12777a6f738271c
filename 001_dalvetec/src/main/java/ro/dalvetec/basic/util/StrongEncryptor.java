package ro.dalvetec.basic.util;

/**
 * Performs advanced encryption of sensitive data based on a private key held by 
 * the implementing class.  
 * <p>
 * Intended as a means to protect password/credential prefs from being stored and 
 * later loaded in clear text form. 
 * <br/>Generally an encryptor is associated with an user (but is not in a bijective
 *  relationship with a user) and then can be serialized and persisted on filesystem
 */
public interface StrongEncryptor {
   /**
    * Encrypts an input string.  
    * 
    * @param plainText The string to encrypt.
    * 
    * @return The encrypted string in base 64 format. It can return an empty string if plainText is 
    * empty or null. Can return null if the `this` object has no encryption method associated.
    */
   public String encrypt(String plainText);
   
   /**
    * Decrypts an input string that was encrypted with the same private key.
    * @param encryptedText The string to decrypt. 
    * @return The decrypted string.It can return an empty string if encryptedText is not encrypted. 
    * ({@link #encrypt(String)} was not called to provide it)   
    */
   public String decrypt(String encryptedText);
}

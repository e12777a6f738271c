package ro.dalvetec.basic.util;

/**
 * Encryption services.
 */
public class EncryptionServices {

	/**
	 * Static access only.
	 */
	private EncryptionServices() {
	}

	/**
	 * Get an instance of the strong encryption interface.
	 * 
	 * @return The interface supposed to be used for strong encryption.
	 */
	public static StrongEncryptor getStrongEncryptor() {
		// Every call returns the shared implementation instance.
		return StrongEncryptorImpl.getInstance();
	}

}

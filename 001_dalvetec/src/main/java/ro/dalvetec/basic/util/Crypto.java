/*
 * Hides passwords with a reversible keyed character shift and restores them, including passwords
 * inside a URL's user info. crypt pads the text to a minimum length, then turns each character
 * into a decimal number offset by the key. decrypt reverses the offset and strips the padding
 * after the last separator, and it can reject padding characters that are not in CRIPT_CHARS. The
 * public single-argument variants add or require ENCRYPTION_VERSION_PREFIX and use the key from
 * getKey. Decoding failures come back as null instead of exceptions.
 */
package ro.dalvetec.basic.util;

import java.net.URL;
import java.util.StringTokenizer;

import org.apache.xerces.util.XMLChar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.concurrent.ImmutableCharacterSet;

/**
 * Obfuscates and restores passwords, also the ones from the user info of URLs.
 */
public class Crypto {
	private static Logger logger = LoggerFactory.getLogger(Crypto.class
			.getName());

	/**
	 * Minimum password length.
	 */
	private static final int MINIMUM_PASSWORD_LENGTH = 20;

	/**
	 * Padding separator for cripting the password.
	 */
	private static final char PADDING_SEPARATOR = '.';

	/**
	 * Characters used in the crypting of the password.
	 */
	private static final ImmutableCharacterSet CRIPT_CHARS = new ImmutableCharacterSet(
			'\u00f6', '%', '\u0178', '\u00a2', '\u00b6', '&', '\u00f8', '\u00f1', '#', '\u00be', '^', 'w', '\u00a3',
			'\u00a4', '\u00c8', '\u00e6', '\u00e0', '\u00de', '\u00df');

	/**
	 * Encryption version prefix
	 */
	static final String ENCRYPTION_VERSION_PREFIX = "9.1.";

	/**
	 * Prevent the instances creation.
	 */
	private Crypto() {
		throw new UnsupportedOperationException(
				"Instantiation of this utility class is not allowed!");
	}

	public static String getKey() {
		// The key comes from the EncryptionKey singleton and is shared by crypt(String),
		// decrypt(String) and both URL variants.
		return EncryptionKey.getInstance().getKey();
	}

	/**
	 * Apply encryption on clear text using the key.
	 * 
	 * @param key
	 *            Encryption key
	 * @param clearText
	 *            Input text which will be encrypted.
	 * @return Token(s) representing encrypted content.
	 */
	static String applyEncryptionAlg(String key, String clearText) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < clearText.length(); i++) {
			// A char plus a char plus an int gives an int, so a number is written, not a
			// character. For clear 'A' (65) and key char 'a' (97), this appends "164;". An empty
			// key makes the modulo throw ArithmeticException.
			result.append(clearText.charAt(i)
					+ key.charAt(i % key.length()) + 2).append(";");
		}
		return result.toString();
	}

	/**
	 * Encrypts a string using the key
	 * @param key The encryption key.
	 * @param toCrypt The text to encrypt.
	 * @return encrypted text 
	 */
	public static String crypt(String key, String toCrypt) {
		StringBuilder toCryptBuilder = new StringBuilder(toCrypt);
		// The separator goes after the real text, so decrypt can find where the padding starts
		// with lastIndexOf.
		toCryptBuilder.append(PADDING_SEPARATOR);

		int i = 0;
		char[] criptChars = CRIPT_CHARS.toCharArray();
		// Padding takes CRIPT_CHARS in toCharArray order until 20 chars. For "abc", "abc." has 4
		// chars, so 16 padding chars follow. Text of 19 or more chars gets no padding.
		while (toCryptBuilder.length() < MINIMUM_PASSWORD_LENGTH) {
			char paddingChar = criptChars[i];
			/*
			 * Special case when the paddingChar is equal to
			 * PADDING_SEPARATOR.
			 */
			if (paddingChar != PADDING_SEPARATOR) {
				toCryptBuilder.append(paddingChar);
			}
			i++;
		}
		return applyEncryptionAlg(key, toCryptBuilder.toString());
	}

	/**
	 * Decrypts an encrypted text using provided key.
	 *  
	 * @param key The decryption key.
	 * @param toDecrypt encrypted text 
	 * @param checkPaddingSeparator If <code>true</code>, the padding characters after the
	 * padding separator are checked and if they are not OK then null String is returned
	 * 
	 * @return the decrypted text or null if for any reason it cannot be decrypted
	 */
	public static String decrypt(String key, String toDecrypt,
			boolean checkPaddingSeparator) {
		try {
			StringBuilder result = new StringBuilder();
			int i = 0;
			StringTokenizer tokenizer = new StringTokenizer(toDecrypt, ";");
			while (tokenizer.hasMoreTokens()) {
				String element = tokenizer.nextToken();
				int e = NumberParserUtil.parseInt(element);
				// Reverses the encoding one token at a time: 164 - 2 - 97 = 65, giving 'A'. A
				// token that does not parse throws, and the catch below returns null.
				result.append((char) (e - 2
						- key.charAt(i % key.length())));
				i++;
			}
			/* Remove the padding. */
			int index = result.lastIndexOf(String.valueOf(PADDING_SEPARATOR));
			// The last '.' is taken as the separator, so dots inside the password itself survive.
			if (index != -1) {
				if (checkPaddingSeparator) {
					/*
					 * Check the padding for potentially the presence of illegal
					 * characters.
					 */
					for (int j = (index + 1); j < result.length(); j++) {
						char ch = result.charAt(j);
						// With the check on, any char after the separator that is not a padding
						// char means wrong key or input, so the result is null.
						if (!CRIPT_CHARS.contains(ch)) {
							/*
							 * On first illegal character found return null, credentials
							 * cannot be decrypted.
							 */
							return null;
						}
					}
				}
				// Truncating at the separator removes it and all the padding, leaving only the
				// original text.
				result.setLength(index);
			} else if (checkPaddingSeparator) {
				/* The padding separator is not present. */
				return null;
			}

			// Any exception while decoding ends here as null.
			return result.toString();
		} catch (Exception e) {
			/* The text cannot be decrypted. */
			return null;
		}
	}

	/**
	 * Produces a new URL by replacing the password from the <code>UserInfo</code> of <code>url</code> with 
	 * the crypt password.
	 * @param url URL.
	 * @return A new URL with the encoded password.
	 */
	public static URL crypt(URL url) {
		if (url == null) {
			throw new IllegalArgumentException(
					"The URL to crypt can not be null.");
		}
		try {
			String userInfo = url.getUserInfo();
			if (userInfo == null) {
				return url;
			}
			String user = URLUtil.extractUser(userInfo);
			String password = URLUtil.extractPassword(userInfo);
			// The prefix marks the password as encoded, and decrypt(String) requires it before
			// decoding.
			String crypted = ENCRYPTION_VERSION_PREFIX
					+ Crypto.crypt(Crypto.getKey(), password);
			URL result = URLUtil.attachUserInfo(URLUtil.clearUserInfo(url),
					user, crypted.toCharArray(), false, false);
			return result;

		} catch (Exception e) {
			// return the same url without user info
			return URLUtil.clearUserInfo(url);
		}
	}
	
	/**
	 * Encrypt a password using the key.
	 * @param password Password to be encrypted
	 * @return The encrypted password.
	 */
	public static String crypt(String password) {
		String toReturn = null;
		if (password != null) {
			// Null stays null. Any other password, even an empty one, becomes the prefix followed
			// by ";"-separated numbers.
			toReturn = ENCRYPTION_VERSION_PREFIX + Crypto.crypt(Crypto.getKey(), password);
		}
		return toReturn;
	}
	
	/**
	 * Decrypt a password using the key.
	 * @param password Encrypted password.
	 * @return Decrypted password.
	 */
	public static String decrypt(String password) {
		String toReturn = null;
		if (password != null) {
			String key = null;
			if (password.isEmpty()) {
				// An empty password returns "" without decoding. A non-empty one without the
				// prefix leaves toReturn null.
				toReturn = "";
			} else if (password.startsWith(ENCRYPTION_VERSION_PREFIX)) {
				key = Crypto.getKey();
				password = password.substring(ENCRYPTION_VERSION_PREFIX.length());
				toReturn = Crypto.decrypt(key, password, true);
			}
			// Check that the password does not contain illegal XML chars.
			if (toReturn != null) {
				for (int i = 0; i < toReturn.length(); i++) {
					// Decoded text holding chars that are not valid in XML is treated as a failed
					// decode, and null is returned.
					if (XMLChar.isInvalid(toReturn.charAt(i))) {
						// There are illegal characters for XML. This may
						// indicate that the file was not encrypted correctly,
						// so better consider the password unusable.
						return null;
					}
				}
			}
		}
		return toReturn;
	}

	/**
	 * Produces a new URL by replacing the password from the <code>UserInfo</code> of <code>url</code> with 
	 * the decrypted password. In case the password cannot be decrypted null is written into the url's user info. 
	 * @param url URL containing a password.
	 * @return A new URL with the decrypted password.
	 */
	public static URL decrypt(URL url) {
		if (url == null) {
			throw new IllegalArgumentException("The URL to decrypt can not be null.");
		}
		try {
			String userInfo = url.getUserInfo();
			if (userInfo == null) {
				return url;
			}
			String user = URLUtil.extractUser(userInfo);
			String password = URLUtil.extractPassword(userInfo);
			String decrypted = decrypt(password);
			// A decoded password longer than 255 chars is replaced by null before it is attached
			// to the URL.
			if (decrypted != null && decrypted.length() > 255) {
				// User info cannot be larger than 255 chars
				decrypted = null;
			}
			URL result = URLUtil.attachUserInfo(URLUtil.clearUserInfo(url), user, decrypted == null ? null : decrypted.toCharArray(), false, false);
			return result;

		} catch (Exception e) {
			// The URL is logged and then returned with its user info cleared, so a bad password
			// never reaches the caller.
			logger.warn("Could not decript user info for {}", url, e);
			// return the same url without user info
			return URLUtil.clearUserInfo(url);
		}
	}

}

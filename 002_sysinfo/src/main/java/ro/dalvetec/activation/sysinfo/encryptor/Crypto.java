package ro.dalvetec.activation.sysinfo.encryptor;

import java.util.StringTokenizer;

/**
 * Crypt or decrypt a string.
 *
 * The string gets a padding separator appended and, if shorter than the minimum length, is padded with custom
 * characters. Each character is then shifted by a key character and a constant and written as a decimal number
 * followed by ';'.
 * */
public final class Crypto {

    /**
     * The minimum password length.
     */
    private static final int MINIMUM_PASSWORD_LENGTH = 20;

    /**
     * Password padding separator.
     */
    private static final char PADDING_SEPARATOR = '.';

    /**
     * Hide the utility class contructor.
     * This utility class should not be instantiated.
     */
    private Crypto() {
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * Custom characters used for padding.
     */
    // NOSONAR
    private static final char[] CRIPT_CHARS = {
        246, 37, 376, 162, 182, 38, 248, 241, 35, 190, 94, 119, 163, 164, 200, 230, 224, 222, 223
    };

    /**
     * Const used for encryption.
     */
    private static final int CONST = 2;


    /**
     * Return true if the char is one of the custom padding chars.
     *
     * @param c The input char.
     * @return true if the char is one of the custom padding chars, false otherwise.
     */
    private static boolean isCriptChar(char c) {
        boolean found = false;
        for (int k = 0; k < CRIPT_CHARS.length && !found; k++) {
            found = (CRIPT_CHARS[k] == c);
        }
        return found;
    }

    /**
     *  Apply encryption algorithm.
     *
     * @param key Key used for crypting/decrypting the password
     * @param toCrypt The string to encrypt
     * @return Encrypted string result.
     */
    static String applyEncryptionAlg(final String key, final String toCrypt) {
        final StringBuilder result = new StringBuilder();

        for (int i = 0; i < toCrypt.length(); ++i) {
            // char + char + int is integer addition, so each number is appended as decimal, e.g.
            // 'a'(97) + 'k'(107) + 2 gives "206;". Throws for an empty key.
            result.append(toCrypt.charAt(i) + key.charAt(i % key.length()) + CONST).append(';');
        }

        return result.toString();
    }

    /**
     * Crypt the server url.
     *
     * @param key The key
     * @param toCrypt The server url
     *
     * @return The encrypted string
     */
    public static String crypt(
            final String key,
            final String toCrypt) {
        // valueOf makes a null input count as the four characters "null", and the +1 accounts for
        // the separator.
        final int size =  String.valueOf(toCrypt).length() + 1;
        final StringBuilder toCryptBuilder = new StringBuilder(Math.max(size, MINIMUM_PASSWORD_LENGTH));
        toCryptBuilder.append(toCrypt).append(PADDING_SEPARATOR);

        // Input of 19 characters or more gets only the separator; shorter input is padded out to
        // exactly 20 characters.
        if (size < MINIMUM_PASSWORD_LENGTH) {
            // pad with custom chars
            int i = 0;
            // With the minimum at 20, at most 19 padding characters are needed, which matches the
            // array length, so the index stays in range.
            while (toCryptBuilder.length() < MINIMUM_PASSWORD_LENGTH) {
                final char paddingChar = CRIPT_CHARS[i];
                // Skipping the separator keeps decrypt's lastIndexOf from stopping inside the
                // padding.
                if (paddingChar != PADDING_SEPARATOR) {
                    toCryptBuilder.append(paddingChar);
                }
                i++;
            }
        }

        final String printableServerUrl = toCryptBuilder.toString();

        return Crypto.applyEncryptionAlg(key, printableServerUrl);
    }

    /**
     * Decrypt server url.
     *
     * @param key The key
     * @param toDecrypt The string to decrypt
     * @param checkPaddingSeparator Check if the padding separator should be checked.
     *
     * @return The decrypted string
     */
    public static String decrypt(
            final String key,
            final String toDecrypt,
            final boolean checkPaddingSeparator) {
        String toReturn = null;

        try {
            final StringBuilder result = Crypto.decrypt(toDecrypt, key);

            // keep the text before the last separator if only custom chars follow it
            final int index = result.lastIndexOf(String.valueOf(PADDING_SEPARATOR));
            // Uses the last separator, so separators inside the message itself are preserved.
            if (index > -1) {
                boolean keepMessage = true;
                if (checkPaddingSeparator) {
                    for (int j = index + 1; j < result.length() && keepMessage; j++) {
                        // With the check on, any non-padding character after the separator means
                        // the input is rejected and null is returned.
                        keepMessage = Crypto.isCriptChar(result.charAt(j));
                    }
                }
                if (keepMessage) {
                    result.setLength(index);
                    toReturn = result.toString();
                }
            } else {
                if (!checkPaddingSeparator) {
                    toReturn = result.toString();
                }
            }
        } catch(final Exception e) {
        }

        return toReturn;
    }

    /**
     * Decrypt string using the provided key.
     *
     * @param toDecrypt The string to decrypt
     * @param key The key
     *
     * @return The decrypted string
     */
    private static StringBuilder decrypt(
            final String toDecrypt,
            final String key) {
        final StringBuilder result = new StringBuilder();
        int i = 0;
        final StringTokenizer tokenizer = new StringTokenizer(toDecrypt, ";");
        while (tokenizer.hasMoreTokens()) {
            final String element = tokenizer.nextToken();

            final int e = Integer.parseInt(element);

            // The cast truncates to 16 bits, so an out-of-range number yields a wrong char rather
            // than an error.
            result.append((char) (e - CONST - key.charAt(i % key.length())));
            i++;
        }

        return result;
    }
}

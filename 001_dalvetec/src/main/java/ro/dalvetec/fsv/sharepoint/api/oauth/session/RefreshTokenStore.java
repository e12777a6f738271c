package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.exml.options.Options;

/**
 * Handles the oauth2 refresh token stored in the options.
 * The token is encrypted using {@link Crypto} to avoid storing it in plaintext in the options.
 */
public final class RefreshTokenStore {

  private RefreshTokenStore() { }

  /**
   * Save a valid refresh token for later reuse.
   * @param value The token value to be saved
   */
  public static void saveRefreshToken(String value) {
    // A null value leaves the stored token as it is; only clearRefreshToken removes it.
    if (value != null) {
      value = Crypto.crypt(value);
      Options.getInstance().setStringProperty("microsoft.o365.refresh.token", value);
    }
  }

  /**
   * Clear the persistent refresh token.
   */
  public static void clearRefreshToken() {
    Options.getInstance().setStringProperty("microsoft.o365.refresh.token", null);
  }

  /**
   * Load a valid refresh token.
   * @return The token value if found; null otherwise
   */
  public static String loadRefreshToken() {
    String token = null;
    // All three methods must use the same option key; an unset option yields null.
    String optionValue = Options.getInstance().getStringProperty("microsoft.o365.refresh.token");
    if (optionValue != null) {
      token = Crypto.decrypt(optionValue);
    }
    return token;
  }

}

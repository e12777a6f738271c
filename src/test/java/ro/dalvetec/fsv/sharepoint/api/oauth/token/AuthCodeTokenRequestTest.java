package ro.dalvetec.fsv.sharepoint.api.oauth.token;

import static org.junit.Assert.assertEquals;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthParameter;
import ro.dalvetec.fsv.sharepoint.api.oauth.authcode.AuthCode;

/**
 * The token request of an authorization code, in a locale whose lower case of "I" is not "i".
 */
public class AuthCodeTokenRequestTest {

  /** The locale of the machine. */
  private Locale saved;

  /**
   * Sets a Turkish locale.
   */
  @Before
  public void setUp() {
    saved = Locale.getDefault();
    Locale.setDefault(new Locale("tr", "TR"));
  }

  /**
   * Restores the locale.
   */
  @After
  public void tearDown() {
    Locale.setDefault(saved);
  }

  /**
   * The grant type of an authorization code is "authorization_code".
   */
  @Test
  public void authCodeGrantType() {
    Map<OAuthParameter, String> params = new EnumMap<>(OAuthParameter.class);
    new AuthCodeTokenRequest(new AuthCode("c", 1234), null, null).putParameters(params);
    assertEquals("authorization_code", params.get(OAuthParameter.GRANT_TYPE));
  }
}

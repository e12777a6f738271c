package ro.dalvetec.fsv.sharepoint.api.oauth.token;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The token request of the sign-in, in a locale whose lower case of "I" is not "i".
 */
public class TokenRequestTest {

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
   * The token URL names the authority in ASCII lower case.
   */
  @Test
  public void tokenUrlNamesTheAuthority() {
    assertEquals("https://login.microsoftonline.com/organizations/oauth2/v2.0/token",
        new PasswordTokenRequest("u", "p", null, null).getUrl().toString());
  }
}

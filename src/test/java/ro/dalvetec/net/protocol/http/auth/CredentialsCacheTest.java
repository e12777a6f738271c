package ro.dalvetec.net.protocol.http.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.junit.Test;

/**
 * Credentials the server has just refused are not given again.
 *
 */
public class CredentialsCacheTest {

  /**
   * Stored credentials are found; after a 401 they are not, so the user is asked again.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testRefusedCredentials() throws Exception {
    CredentialsCache cache = new OneSlotUrlCredentialsCache();
    UrlAuthScope scope = new UrlAuthScope(new URL("http://host.example/a"));
    Credentials creds = new UsernamePasswordCredentials("u", "p");
    cache.store(scope, creds);
    assertEquals(creds, cache.findCredentials(scope, false));

    cache.setFailureState(CredentialsCache.FailureType.TARGET_AUTHENTICATION_FAILED);
    assertNull(cache.findCredentials(scope, false));
    assertEquals(creds, cache.findCredentials(scope, false));

    cache.clear();
    assertNull(cache.findCredentials(scope, false));
  }
}

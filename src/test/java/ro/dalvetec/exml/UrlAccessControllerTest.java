package ro.dalvetec.exml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.After;
import org.junit.Test;

/**
 * Which locations the application may open.
 */
public class UrlAccessControllerTest {

  /**
   * Removes the filter a test set.
   */
  @After
  public void tearDown() {
    UrlAccessController.setFilter(null);
  }

  /**
   * Without a filter, script locations are refused and others allowed.
   */
  @Test
  public void refusesScriptLocations() throws Exception {
    assertFalse(UrlAccessController.isStringAllowed(" JavaScript:alert(1)", false));
    assertFalse(UrlAccessController.isStringAllowed("", false));
    assertTrue(UrlAccessController.isUrlAllowed(new URL("https://example.com/a b.html"), false));
  }

  /**
   * A filter decides, except while a plug-in initializes; a failing filter leaves the decision to
   * the default policy.
   */
  @Test
  public void filterDecidesOutsidePluginInitialization() {
    UrlAccessController.setFilter(url -> !url.contains("blocked"));
    assertFalse(UrlAccessController.isStringAllowed("https://blocked.example.com", false));
    assertTrue(UrlAccessController.isStringAllowed("https://blocked.example.com", true));
    assertTrue(UrlAccessController.isStringAllowed("https://example.com", false));

    UrlAccessController.setFilter(url -> {
      throw new IllegalStateException("broken filter");
    });
    assertTrue(UrlAccessController.isStringAllowed("https://example.com", false));
    assertFalse(UrlAccessController.isStringAllowed("data:text/html,x", false));
  }
}

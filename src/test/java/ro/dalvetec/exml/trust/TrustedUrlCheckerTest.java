package ro.dalvetec.exml.trust;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.exml.options.Options;

/**
 * Code referenced from a document runs only from trusted URLs: those the user's referenced-URL
 * patterns name, decided again when the patterns change.
 */
public class TrustedUrlCheckerTest {

  /** The option holding the patterns. */
  private static final String PATTERNS = "trusted.code.urls.referenced";

  /** The patterns before the test. */
  private String previous;

  /**
   * Remembers the patterns and follows their changes.
   */
  @Before
  public void setUp() {
    previous = Options.getInstance().getStringProperty(PATTERNS);
    TrustedUrlChecker.registerOptionListener();
  }

  /**
   * Restores the patterns.
   */
  @After
  public void tearDown() {
    Options.getInstance().setStringProperty(PATTERNS, previous);
    TrustedUrlChecker.clearCache();
  }

  /**
   * A URL the patterns name becomes trusted once the user adds the pattern (the cached refusal is
   * dropped); others stay untrusted, whatever user info they carry.
   */
  @Test
  public void referencedUrlPatternsDecideTrust() {
    String url = "https://code.example.org/lib/check.js";
    Options.getInstance().setStringProperty(PATTERNS, "");
    assertFalse(TrustedUrlChecker.isTrustedUrl(url));

    Options.getInstance().setStringProperty(PATTERNS, "https://code.example.org/lib/*");

    assertTrue(TrustedUrlChecker.isTrustedUrl(url));
    assertTrue(TrustedUrlChecker.isTrustedUrl("https://user:pw@code.example.org/lib/check.js"));
    assertFalse(TrustedUrlChecker.isTrustedUrl("https://code.example.org/other/check.js"));
    assertFalse(TrustedUrlChecker.isTrustedUrl(null));
  }
}

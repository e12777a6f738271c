package ro.dalvetec.exml.trust;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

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

  /** The option holding the DITA-OT directory. */
  private static final String DITA_OT = "dita.ot.directory";

  /** The patterns before the test. */
  private String previous;

  /** The DITA-OT directory before the test. */
  private String previousDitaOt;

  /**
   * Remembers the patterns and follows their changes.
   */
  @Before
  public void setUp() {
    previous = Options.getInstance().getStringProperty(PATTERNS);
    previousDitaOt = Options.getInstance().getStringProperty(DITA_OT);
    TrustedUrlChecker.registerOptionListener();
  }

  /**
   * Restores the patterns.
   */
  @After
  public void tearDown() {
    Options.getInstance().setStringProperty(PATTERNS, previous);
    Options.getInstance().setStringProperty(DITA_OT, previousDitaOt);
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

  /**
   * Code under the DITA-OT directory is trusted after the user points the option to it, even when
   * it was checked before.
   */
  @Test
  public void changedDitaOtDirectoryDecidesTrust() throws Exception {
    File oldDir = new File(System.getProperty("java.io.tmpdir"), "trust-old-dita-ot");
    File newDir = new File(System.getProperty("java.io.tmpdir"), "trust-new-dita-ot");
    String url = new File(newDir, "plugins/build.js").toURI().toURL().toExternalForm();
    Options.getInstance().setStringProperty(PATTERNS, "");
    Options.getInstance().setStringProperty(DITA_OT, oldDir.getAbsolutePath());
    assertFalse(TrustedUrlChecker.isTrustedUrl(url));

    Options.getInstance().setStringProperty(DITA_OT, newDir.getAbsolutePath());

    assertTrue(TrustedUrlChecker.isTrustedUrl(url));
  }
}

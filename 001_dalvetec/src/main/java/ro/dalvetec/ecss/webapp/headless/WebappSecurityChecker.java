package ro.dalvetec.ecss.webapp.headless;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.security.DefaultTrustedHostLookup;

/**
 * The webapp security checker.
 */
public class WebappSecurityChecker {
  /** The options. */
  private Options options;

  /** The default trusted host lookup. */
  private DefaultTrustedHostLookup defaultTrustedHostLookup;

  /**
   * Constructor.
   */
  public WebappSecurityChecker(Options options, DefaultTrustedHostLookup defaultTrustedHostLookup) {
    this.options = options;
    this.defaultTrustedHostLookup = defaultTrustedHostLookup;
  }
}

package ro.dalvetec.ecss.webapp.security;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.security.SecurityPrompter;

/**
 * The webapp security checker.
 */
public class WebappSecurityChecker {
  /** The options. */
  private Options options;

  /** The security prompter. */
  private SecurityPrompter securityPrompter;

  /**
   * Constructor.
   */
  public WebappSecurityChecker(Options options, SecurityPrompter securityPrompter) {
    this.options = options;
    this.securityPrompter = securityPrompter;
  }
}

package ro.dalvetec.ecss.webapp.headless;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.security.UntrustedHostException;
import ro.dalvetec.ui.application.security.DefaultTrustedHostLookup;
import ro.dalvetec.ui.application.security.ResponseType;
import ro.dalvetec.ui.application.security.TrustDecision;

/**
 * The security checker of a headless web author session: the trusted host providers decide on a
 * connection first; when none decides, only the hosts of the "trusted.hosts" option are allowed.
 * File writes and threads asked for inside the sandbox are refused, as no user can confirm them.
 */
public class WebappSecurityChecker extends ro.dalvetec.ecss.webapp.security.WebappSecurityChecker {

  /**
   * The trusted host providers.
   */
  private final DefaultTrustedHostLookup lookup;

  /**
   * Constructor.
   *
   * @param options The options holding the trusted hosts.
   * @param defaultTrustedHostLookup The trusted host providers.
   */
  public WebappSecurityChecker(Options options, DefaultTrustedHostLookup defaultTrustedHostLookup) {
    super(options, null);
    this.lookup = defaultTrustedHostLookup;
  }

  /**
   * @see ro.dalvetec.ecss.webapp.security.WebappSecurityChecker#verifyHost(java.lang.String, java.lang.String, boolean)
   */
  @Override
  public void verifyHost(String url, String urlKind, boolean strict) throws UntrustedHostException {
    TrustDecision decision = lookup != null ? lookup.lookup(url) : null;
    ResponseType type = decision != null && decision.getResponse() != null
        ? decision.getResponse().getResponseType() : ResponseType.UNKNOWN;
    if (type == ResponseType.UNTRUSTED) {
      throw new UntrustedHostException(decision.describeBlocked(url));
    } else if (type != ResponseType.TRUSTED) {
      super.verifyHost(url, urlKind, strict);
    }
  }
}

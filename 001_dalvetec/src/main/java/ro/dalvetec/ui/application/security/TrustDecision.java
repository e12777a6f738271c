package ro.dalvetec.ui.application.security;

import java.text.MessageFormat;

import ro.dalvetec.exml.plugin.workspace.security.Response;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Encapsulates the decision of the {@link ro.dalvetec.exml.plugin.workspace.security.TrustedHostsProviderExtension}
 * implementation. If at least one provider marks the host untrusted, the result
 * is untrusted; if at least one plugin decides the host is trusted, then the
 * result is trusted; otherwise "I don't know" will be used.
 */
public class TrustDecision {

  /**
   * Translator for i18n
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   *  The decision.
   */
  private Response response;

  /**
   *  The last provider that set this response.
   */
  private String providerName;

  /**
   * @param response The response.
   * @param providerName If any, the name of the plugin that won the responsibility of this decision.
   */
  public TrustDecision(Response response, String providerName) {
    // The response must not be null, because both describe methods read its reason. A null
    // provider name means no provider made the decision.
    this.response = response;
    this.providerName = providerName;
  }

  /**
   * @return the providerName that decided this trusted host response.
   */
  public String getProviderName() {
    return providerName;
  }
  
  /**
   * @return the response
   */
  public Response getResponse() {
    return response;
  }
  
  /**
   * Gets a human-readable description of the decision. 
   * 
   * @param domain the URL host.
   * @return an appropriate description for showing in the UI.
   */
  public String describeAllowed(String domain) {
    // The message is chosen by whether a provider name and a reason exist. The domain is always
    // argument {0}.
    String reason = response.getReason();
    String description;
    if (providerName != null) {
      if (hasReason(reason)) {
        description = 
            MessageFormat.format(
              messages.getString("connection_to_host_was_allowed_by_because"), domain, providerName, reason);
      } else {
        description = 
            MessageFormat.format(
              messages.getString("connection_to_host_was_allowed_by"), domain, providerName);
      }
    } else {
      if (hasReason(reason)) {
        description = 
            MessageFormat.format(
              messages.getString("connection_to_host_was_allowed_because"), domain, reason);
      } else {
        description = 
            MessageFormat.format(
              messages.getString("connection_to_trusted_host_allowed"), domain);
      }
    }
    return description;
  }

  /**
   * Gets a human-readable description of why connection was blocked. If the
   * response has no reason, descriptions with default reason are returned.
   * 
   * @param domain the URL host.
   * @return an appropriate description for showing in the UI.
   */
  public String describeBlocked(String domain) {
    String reason = response.getReason();
    String description;
    if (providerName != null) {
      if (hasReason(reason)) {
        description = 
            MessageFormat.format(
              messages.getString("connection_to_host_was_blocked_by_because"), domain, providerName, reason);
      } else {
        description = 
            MessageFormat.format(
              messages.getString("connection_to_host_was_blocked_by"), domain, providerName);
      }
    } else {
      if (hasReason(reason)) {
        description = 
            MessageFormat.format(
                messages.getString("connection_to_host_was_blocked_because"), domain, reason);
      } else {
        description = 
            MessageFormat.format(
                messages.getString("connection_to_untrusted_host_blocked"), domain);
      }
    }
    return description;
  }
  
  /**
   * @param reason The reason.
   * @return <code>true</code> if the reason is not null and not empty.
   */
  private boolean hasReason(String reason) {
    // An empty reason counts as none, but a whitespace-only reason is still shown.
    return reason != null && !reason.isEmpty();
  }
}

/*
 * Supplies the licensing client with its user-facing error texts, each getter returning the shared
 * translator's string for one fixed message key. Several getters are declared to return Object,
 * but each one yields the translated String.
 */
package ro.dalvetec.exml.license;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.licensing.client.LicenseMessages;

/**
 * Error messages.
 */
public class LicenseErrorMessages implements LicenseMessages {

  /**
   * Translator.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Nothing is cached here; the translator is asked on every call, so the text follows whatever
   * the translator returns at that moment.
   */
  @Override
  public String getRejectedPrefix() {
    return messages.getString("License_servlet_rejection_message");
  }

  @Override
  public String getObtainFailedMessage() {
    return messages.getString("Cannot_obtain_license");
  }

  @Override
  public String getMaxLicensesMessage() {
    return messages.getString("The_maximum_number_of_licenses_has_been_reached");
  }

  @Override
  public Object getDeactivatedMessage() {
    return messages.getString("Your_license_was_deactivated");
  }

  @Override
  public Object getNotConfiguredMessage() {
    return messages.getString("The_server_has_no_license_configured");
  }

  @Override
  public Object getUnknownResponseMessage() {
    return messages.getString("Unknown_server_response");
  }

  @Override
  public Object getNoResponseMessage() {
    return messages.getString("No_response_from_server");
  }

  @Override
  public Object getRejectedTitle() {
    return messages.getString("License_server_rejection_message");
  }

  @Override
  public Object getUrlMismatchMessage() {
    return messages.getString("Server_url_does_not_match_with_activation");
  }

}

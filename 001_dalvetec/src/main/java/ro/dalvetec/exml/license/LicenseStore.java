/*
 * Keeps a locked license session in the application options. saveSession writes the session ID and
 * the license text under two keys, the getters read them back, and setLocked deletes both.
 */
package ro.dalvetec.exml.license;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.licensing.client.SessionStore2;

/**
 * Store the settings related to license locking.
 */
public class LicenseStore implements SessionStore2 {

  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  @Override
  public void setLocked(boolean x) {
    // Both keys are removed whatever the argument is. Only true also shows the
    // "License_was_unlocked" message, started on a separate thread, so setLocked returns without
    // waiting for it.
    Options.getInstance().remove("locked.license.sessionID");
    Options.getInstance().remove("locked.license.text");
    if (x) {
      new Thread(() -> ApplicationContext.getInstance().showInfoMessage(messages.getString("License_was_unlocked"))).start();
    }
  }

  @Override
  public void saveSession(String sessionId, String licenseText) {
    Options.getInstance().setStringProperty("locked.license.sessionID", sessionId);
    Options.getInstance().setStringProperty("locked.license.text", licenseText);
  }

  @Override
  public String getSessionId() {
    return Options.getInstance().getStringProperty("locked.license.sessionID");
  }

  @Override
  public String getLicenseText() {
    return Options.getInstance().getStringProperty("locked.license.text");
  }
}

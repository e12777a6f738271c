/*
 * Implements SessionStore2 by ignoring saved sessions and lock changes and returning null for both
 * the license text and the session ID.
 */
package ro.dalvetec.ecss.webapp.license;

import ro.dalvetec.licensing.client.SessionStore2;

/**
 * Does nothing when called.
 */
final class NoOpLicenseListener implements SessionStore2 {
  @Override
  public void saveSession(String sessionId, String token) {
  }

  @Override
  public void setLocked(boolean b) {
  }

  @Override
  public String getLicenseText() {
    return null;
  }

  @Override
  public String getSessionId() {
    return null;
  }
}

package ro.dalvetec.ecss.webapp.license;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.licensing.client.LicenseServerException;

/**
 * Ensures the Web Author web app expires on a fixed date.
 */
public class BuildExpiryLicenseManager extends PeriodicLicenseRefresher {
  /**
   * The deadline after which the web application stops working.
   */
  private final GregorianCalendar expiryDate = new GregorianCalendar(2014, 9, 30);
  
  /**
   * Checks the web app is not expired and throws an exception if it is.
   * 
   */
  public void checkExpiryNow() {
    Calendar now = GregorianCalendar.getInstance();
    checkExpiry(now);
  }
  
  private boolean isExpired(Calendar d) {
    // expiryDate is midnight at the start of its day, so any instant after that midnight counts as
    // expired.
    return d.compareTo(expiryDate) > 0;
  }
  /**
   * Checks the web app is not expired at the given date and throws an exception if it is.
   */
  void checkExpiry(Calendar d) {
    if(isExpired(d)) {
      throw new IllegalStateException("This build expires on " + expiryDate.getTime() + ".");
    }
  }

  @Override
  public void acquire(String userId) throws LicenseServerException {
    PluginResourceBundle resourceBundle = ((WebappPluginWorkspace)PluginWorkspaceProvider.getPluginWorkspace()).getResourceBundle();
    throw new LicenseServerException(resourceBundle.getMessage("License_expired_message"));
  }

  @Override
  public void release(String userId, boolean force) {
    // No op
  }
  
  /**
   * Checks whether the build has expired.
   */
  @Override
  protected void refresh() {
    // Throws IllegalStateException once the current time is past expiryDate.
    checkExpiryNow();
  }
}

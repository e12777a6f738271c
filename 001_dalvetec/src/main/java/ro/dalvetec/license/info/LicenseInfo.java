package ro.dalvetec.license.info;

/**
 * The view of a license that transformations use to tell a trial from a bought license.
 * {@link ro.dalvetec.license.LicenseInfo} is its implementation.
 */
public interface LicenseInfo {

  /** @return <code>true</code> when the expiry date has passed. */
  boolean isExpired();

  /** @return <code>true</code> for a trial. */
  boolean isTrial();
}

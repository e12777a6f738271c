package ro.dalvetec.license;

import java.util.Date;

/**
 * Thrown when the license has expired or starts in the future.
 */
public class LicenseExpiredException extends LicenseException {

  /**
   * <code>true</code> when the license still has a grace period (floating licenses).
   */
  private final boolean inGracePeriod;
  /**
   * The expiration date of the license.
   */
  private final Date expirationDate;

  /**
   * Constructor.
   *
   * @param message The detail message.
   * @param inGracePeriod <code>true</code> when the license has a grace period after expiry.
   * @param expirationDate The expiration date of the license.
   */
  public LicenseExpiredException(String message, boolean inGracePeriod, Date expirationDate) {
    super(message);
    this.inGracePeriod = inGracePeriod;
    this.expirationDate = expirationDate;
  }

  /**
   * @return <code>true</code> when the license has a grace period after expiry.
   */
  public boolean isInGracePeriod() {
    return inGracePeriod;
  }

  /**
   * @return The expiration date of the license.
   */
  public Date getExpirationDate() {
    return expirationDate;
  }
}

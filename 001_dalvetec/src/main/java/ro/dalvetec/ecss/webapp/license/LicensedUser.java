/*
 * Represents a user by ID together with an optional licensing error that can be set later.
 * checkLicensed lets the user through when there is no error, or when the error is an expired
 * license still within a five-day grace period after its expiration date. Otherwise it throws with
 * the error's message. Equality and hashing use only the ID, compared against any UserInfo.
 */
package ro.dalvetec.ecss.webapp.license;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.ecss.extensions.api.webapp.license.UserInfo;
import ro.dalvetec.ecss.extensions.api.webapp.license.UserNotLicensedException;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.license.LicenseExpiredException;

public class LicensedUser implements UserInfo {
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
	
	private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	
	/**
	 * Grace ends this many days after the expiration instant, at the same time of day. For
	 * example, an expiration of 03-01-yyyy at noon ends grace at noon on 03-06-yyyy.
	 */
	public static final int GRACE_PERIOD_DAYS = 5;
	
	private final String userId;
	private Exception licenseError;

	public LicensedUser(String userId) {
    this(userId, null);
  }
	
	/**
	 * The user ID must be non-null, since hashCode, equals and getId rely on it.
	 */
	public LicensedUser(String userId, Exception licenseError) {
    this.userId = userId;
    this.licenseError = licenseError;
  }

  @Override
	public String getId() {
		return userId;
	}

	@Override
	public int hashCode() {
		return userId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof UserInfo) && userId.equals(((UserInfo)obj).getId());
	}

	@Override
	public void checkLicensed() throws UserNotLicensedException {
		if(this.licenseError instanceof LicenseExpiredException) {
			String graceMessage = getGracePeriodMessage();
			// A null message means the grace period is over or not granted, so the expiry error is
			// thrown. A non-null message means access is still allowed.
			if(graceMessage == null) {
				throw new UserNotLicensedException(this.licenseError.getMessage());
			}
		} else if(licenseError != null) {
			throw new UserNotLicensedException(this.licenseError.getMessage());
		}
	}

	public String getGracePeriodMessage() {
		if(this.licenseError instanceof LicenseExpiredException) {
			LicenseExpiredException lee = (LicenseExpiredException) this.licenseError;
			// The exception's own grace flag is required. Without it, an expired license is
			// rejected even within five days.
			if(lee.isInGracePeriod()) {
				Date expDate = lee.getExpirationDate();
				Date today = Calendar.getInstance().getTime();
				// The day length is a long, so the product is computed in long arithmetic: 5 times
				// 86,400,000 gives 432,000,000 ms.
				long endOfPeriodMillis = expDate.getTime() + GRACE_PERIOD_DAYS  * ONE_DAY_MILLIS;
				Date endOfPeriod = new Date(endOfPeriodMillis);
				if(today.before(endOfPeriod)) {
					String message;
					PluginResourceBundle resourceBundle = ((WebappPluginWorkspace)PluginWorkspaceProvider.getPluginWorkspace()).getResourceBundle();
					// The localized pattern receives the expiration date and the end of grace,
					// both formatted as MM-dd-yyyy.
					message = MessageFormat.format(
							resourceBundle.getMessage(("Grace_period_message")),
						dateFormat.format(expDate),
						dateFormat.format(endOfPeriod));
					return message;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the licensing error received for this user.
	 * @param licenseError The licensing error.
	 */
	void setLicenseError(Exception licenseError) {
	  this.licenseError = licenseError;
	}
	
  @Override
  public String toString() {
    // Shows "true" when there is no error, otherwise the error's message.
    final String licensed = licenseError != null ? licenseError.getMessage(): "true";
    
    return "{userID: " + userId + ", licensed: " + 
        licensed +
        "}";
  }
}

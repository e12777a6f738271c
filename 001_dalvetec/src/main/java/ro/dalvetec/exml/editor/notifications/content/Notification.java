package ro.dalvetec.exml.editor.notifications.content;

import java.util.Arrays;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Used to model the generic notification entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
public class Notification extends NotificationBase {
	/**
	 * Notifications shall be shown starting from this date.
	 */
	@XmlAttribute(name = "notifyStartingFrom")
	@XmlJavaTypeAdapter(DateXmlAdapter.class)
	private Date notifyStartingFromDate;
	
	/**
	 * Start date of this notification event.
	 */
	@XmlAttribute(name = "startDate")
	@XmlJavaTypeAdapter(DateXmlAdapter.class)
	private Date startDate;
	
	/**
	 * End date of this notification event.
	 */
	@XmlAttribute(name = "endDate")
	@XmlJavaTypeAdapter(DateXmlAdapter.class)
	private Date endDate;
	
	/**
	 * Versions displayed in notification, defined as String.
	 */
	@XmlAttribute(name = "versions")
	private String[] versions;
	
	/**
	 * Falls back to the publishing date when the startDate attribute is absent. It is null only if
	 * both are missing.
	 */
	@Override
	public Date getStartDate() {
		return startDate != null ? startDate : getPublishingDate();
	}
	
	/**
	 * @return End date of this event.
	 */
	public Date getEndDate() {
		return endDate;
	}
	
	/**
	 * @return The versions associated with this notification, <code>null</code> if no version is defined.
	 */
	public String[] getVersions() {
		return versions;
	}
	
	/**
	 * @return The date starting from which this notification is shown, the publishing date if not set.
	 */
	@Override
	public Date getNotifyStartingFromDate() {
		// The same fallback as getStartDate, overriding the null returned by NotificationBase.
		return notifyStartingFromDate != null ? notifyStartingFromDate : getPublishingDate();
	}
	
	@Override
	public String toString() {
		// Raw fields are printed, so an absent startDate shows null here even though getStartDate
		// returns the publishing date.
		StringBuilder result = new StringBuilder();
		result.append("Title: ").append(getNotificationTitle()).append(" ID: ").append(getNotificationID()).append("\n");
		result.append("publishingDate: ").append(getPublishingDate()).append(" notifyStartingFrom: ").append(notifyStartingFromDate).append("\n");
		result.append("startDate: ").append(startDate).append(" endDate: ").append(endDate).append("\n");
		// The mapped arrays may contain null entries for ids that match no Platform or Product.
		result.append("platforms: ").append(Arrays.toString(getPlatforms())).append(" products: ").append(Arrays.toString(getProducts()));
		result.append(" versions: ").append(Arrays.toString(versions)).append(" critical: ").append(isCritical());
		result.append("Description: ").append(getNotificationDescription()).append("\n");
		result.append(" URL: ").append(getNotificationURL());

		return result.toString();
	}

}

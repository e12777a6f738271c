package ro.dalvetec.exml.editor.notifications.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Defines the base notification data model.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
public abstract class NotificationBase implements NotificationData {

	/**
	 * The ID of the notification.
	 */
	@XmlAttribute(name = "id")
	private String id;
	
	/**
	 * The date when the item was published
	 */
	@XmlAttribute(name = "publishingDate")
	@XmlJavaTypeAdapter(DateXmlAdapter.class)
	private Date publishingDate;
	
	/**
	 * The list of platforms associated with this notification (Platform could be "windows", "linux", "mac"). 
	 * You can have 1 or more values. If missing then this notification does not depend on platform.
	 */
	@XmlAttribute(name = "platforms")
	private String[] availablePlatforms;
	
	/**
	 * The list of products associated with this notification (Product could be editor, jsonEditor, author, developer, diff). 
	 * You can have 1 or more values. If missing then this notification does not depend on product. 
	 */
	@XmlAttribute(name = "products")
	private String[] availableProducts;
	
	/**
	 * Marks the notification as critical if set to true.
	 */
	@XmlAttribute(name = "critical")
	private boolean critical;
	
	/**
	 * The title of the entity.
	 */
	@XmlElement(name = "title")
	private String title;
	
	/**
	 * The description of this item.
	 */
	@XmlElement(name = "description")
	private String description;
	
	/**
	 * A URL associated with this notification item.
	 */
	@XmlElement(name = "url")
	private String link;
	
	/**
	 * The type of this notification. 
	 */
	@XmlAttribute(name = "type")
	private NotificationType type;
	
	/**
	 * @return The title of this notification. 
	 */
	@Override
	public String getNotificationTitle() {
		return title;
	}
	
	/**
	 * @return A short description of this notification.
	 */
	@Override
	public String getNotificationDescription() {
		return description;
	}
	
	/**
	 * @return The URL of a web page which contains more information about the notification.
	 */
	@Override
	public String getNotificationURL() {
		return link;
	}
	
	/**
	 * @return The notification ID used to identify this item.
	 */
	@Override
	public String getNotificationID() {
		return id;
	}
	
	/**
	 * @return The type of this notification.
	 */
	@Override
	public NotificationType getNotificationType() {
		// Never returns null. A missing type attribute is reported as GENERIC.
		return type != null ? type : NotificationType.GENERIC;
	}
	
	/**
	 * @return The date when this notification item was published.
	 */
	@Override
	public Date getPublishingDate() {
		// Null when the publishingDate attribute is missing. Notification's date fallbacks then
		// also yield null.
		return publishingDate;
	}

	/**
	 * @return The available platform(s). 
	 *         If empty, then the notification refers to all platforms. 
	 */
	public Platform[] getPlatforms() {
		// A null attribute gives an empty array, which means all platforms.
		List<Platform> platforms = new ArrayList<>();
		// If null then this notification does not define in which platform will be suitable.
		if(availablePlatforms != null) {
			// The attribute holds a whitespace-separated list, e.g. platforms="windows mac" gives
			// two entries. Each is matched ignoring case. An unknown id adds a null element rather
			// than being skipped, so the array length always equals the number of listed ids.
			for (String platformStr : availablePlatforms) {
				platforms.add(Platform.getPlatform(platformStr));
			}
		}
		return platforms.toArray(new Platform[platforms.size()]);
	}
	
	/**
	 * @return The available product(s).
	 *         If empty, then the notification refers to all products. 
	 */
	public Product[] getProducts() {
		List<Product> products = new ArrayList<>();
		// Same mapping as platforms. An empty result means all products, and unknown ids become
		// null elements.
		if(availableProducts != null) {
			for (String productStr : availableProducts) {
				products.add(Product.getProduct(productStr));
			}
		}
		return products.toArray(new Product[products.size()]);
	}
	
	/**
	 * @return <code>true</code> if the notification is critical.
	 */
	public boolean isCritical() {
		// A missing critical attribute leaves the primitive at false.
		return critical;
	}

	/**
	 * Subclasses that do not override this report no start date for notifying. Notification
	 * overrides it with a fallback to the publishing date.
	 */
	@Override
	public Date getNotifyStartingFromDate() {
		return null;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// Raw attribute strings are printed, not the mapped enums, and a missing type prints as
		// null rather than GENERIC.
		result.append("Title: ").append(title).append(" ID: ").append(id).append("\n");
		result.append("publishingDate: ").append(publishingDate).append("\n");
		result.append("platforms: ").append(Arrays.toString(availablePlatforms)).append(" products: ").append(Arrays.toString(availableProducts));
		result.append(" critical: ").append(critical);
		result.append("Description: ").append(description).append("\n");
		result.append("Type: ").append(type).append(" URL: ").append(link);

		return result.toString();
	}
}

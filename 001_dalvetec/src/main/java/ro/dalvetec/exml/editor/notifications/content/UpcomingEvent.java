package ro.dalvetec.exml.editor.notifications.content;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.notifications.util.NotificationResources;

/**
 * Defines the model for upcoming events.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
        classes = SkipLevel.PRIVATE, 
        fields = SkipLevel.PRIVATE, 
        methods = SkipLevel.PRIVATE)
public class UpcomingEvent implements HasImageUrl {

	/**
	 * Images folder.
	 */
	private static final File EVENTS_IMG_FOLDER = 
			new File(NotificationResources.IMAGES_FOLDER, "events");

	/**
	 * Events sorter by date.
	 */
	public static final Comparator<UpcomingEvent> UPCOMING_EVENTS_SORTER_BY_DATE = new Comparator<UpcomingEvent>() {
		@Override
		public int compare(UpcomingEvent event1, UpcomingEvent event2) {
			// Both events must have a start date, or compareTo throws NullPointerException. Ties
			// are broken by end date, which falls back to the start date. So, of two events
			// starting on the same day, one without an end date sorts before one lasting several
			// days.
			int result = event1.getEventStartDate().compareTo(event2.getEventStartDate());
			if(result == 0) {
				// Same start date. Compare end date.
				result = event1.getEventEndDate().compareTo(event2.getEventEndDate());
			}
			
			return result;
		};
	};
	
	/**
	 * The list of products associated with this event (Product could be editor, jsonEditor, author, developer, diff). 
	 * You can have 1 or more values. If missing then this notification does not depend on product.
	 */
	@XmlAttribute(name = "products")
	private String[] availableProducts;
	
	/**
	 * Upcoming event title.
	 */
	@XmlAttribute(name = "title")
	private String eventName;

	/**
	 * Upcoming event start date.
	 */
	@XmlAttribute(name = "startDate")
	@XmlJavaTypeAdapter(DateXmlAdapter.class)
	private Date eventStartDate;

	/**
	 * Upcoming event end date.
	 */
	@XmlAttribute(name = "endDate")
	@XmlJavaTypeAdapter(DateXmlAdapter.class)
	private Date eventEndDate;

	/**
	 * Upcoming event URL.
	 */
	@XmlAttribute(name = "url")
	private String eventURL;

	/**
	 * Upcoming event location.
	 */
	@XmlAttribute(name = "location")
	private String eventLocation;

	/**
	 * Upcoming event image URL.
	 */
	@XmlAttribute(name = "img")
	private String eventImageURL;

	/**
	 * Local copy of the upcoming event image. Will be null if it is not downloaded locally.
	 */
	private URL eventLocalImageURL;
	
	/**
	 * Constructor.
	 */
	UpcomingEvent() {
		// does nothing
	}

	/**
	 * Constructor.
	 * 
	 * @param eventName Event name.
	 */
	public UpcomingEvent(String eventName) {
		this.eventName = eventName;
	}
	
	/**
	 * @return The event name.
	 */
	public String getEventName() {
		// Normalize white spaces
		return eventName.replaceAll("\\s+", " ").trim();
	}

	/**
	 * @return The start date of this upcoming event.
	 */
	public Date getEventStartDate() {
		return eventStartDate;
	}

	/**
	 * @return The end date of this upcoming event. The start date in case the end date is missing.
	 */
	public Date getEventEndDate() {
		// A missing end date makes the event a single-day one for sorting and display.
		return eventEndDate != null ? eventEndDate : eventStartDate;
	}

	/**
	 * @return The URL offering information about this upcoming event. 
	 */
	public String getEventURL() {
		return eventURL;
	}

	/**
	 * @return The location where this upcoming event will take place.
	 */
	public String getEventLocation() {
		// Runs of whitespace collapse to one space and the ends are trimmed, e.g. "  Main \n Hall
		// " gives "Main Hall". A missing location stays null.
		if (eventLocation != null) {
			// Normalize white spaces.
			return eventLocation.replaceAll("\\s+", " ").trim();
		}
		
		return eventLocation;
	}

	@Override
	public String getImageURLAsString() {
		return eventImageURL;
	}
	
	/**
	 * @return The URL of a local image associated with this upcoming event.
	 */
	public URL getEventLocalImageURL() {
		// The local file is looked up only under the events image folder. Once found, the URL is
		// cached. While the file is absent, the field stays null and the lookup repeats on the
		// next call, so a later download is picked up.
		if (eventLocalImageURL == null && eventImageURL != null) {
			//Extract the image file name from its URL.
			String fileName = URLUtil.extractFileName(eventImageURL);
			try {
				File localFile = new File(EVENTS_IMG_FOLDER, fileName);
				if (localFile.exists()) {
					eventLocalImageURL = URLUtil.correct(localFile);
				}
			} catch (MalformedURLException e) {
				// Do nothing.
			}
		}
		return eventLocalImageURL;
	}
	
	/**
	 * @return The products available.
	 */
	public List<Product> getAvailableProducts() {
		// A new list is built on every call. An absent attribute gives an empty list, and unknown
		// ids add null elements.
		List<Product> products = new ArrayList<>();
		if(availableProducts != null) {
			for (String productStr : availableProducts) {
				products.add(Product.getProduct(productStr));
			}
		}
		return products;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append(getEventName());
		// The name is normalized but the location and dates are printed raw.
		result.append(" Location: ").append(eventLocation);
		result.append("\n StartDate: ").append(eventStartDate);
		result.append(" EndDate: ").append(eventEndDate);
		result.append("\n URL: ").append(eventURL);
		result.append("\n img URL: ").append(eventImageURL);
		if(availableProducts != null) {
			result.append("\n products: ").append(Arrays.asList(availableProducts));
		}
		
		return result.toString();
	}

}

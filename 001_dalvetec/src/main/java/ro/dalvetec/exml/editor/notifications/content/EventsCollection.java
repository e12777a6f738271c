/*
 * Maps an events root element in the XHTML namespace onto a list of UpcomingEvent objects through
 * JAXB, one entry per event child. The list is exposed only through a getter.
 */
package ro.dalvetec.exml.editor.notifications.content;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Collection of {@link UpcomingEvent}s.
 */
@XmlRootElement(name = "events", namespace = "http://www.w3.org/1999/xhtml")
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
public class EventsCollection {

	/**
	 * Upcoming events.
	 */
	@XmlElement(name = "event", namespace = "http://www.w3.org/1999/xhtml", required = true)
	private List<UpcomingEvent> events;
	
	/**
	 * @return All the events saved in this collection.
	 */
	public List<UpcomingEvent> getAllEvents() {
		// Returns the bound list itself rather than a copy, so a caller's changes show in this
		// collection.
		return events;
	}
	
}

/*
 * Binds the notifications root element (no namespace) through JAXB into a single list of
 * NotificationBase. The concrete class is picked from each child element's name: notification and
 * event both become Notification, buildRelease becomes BuildReleaseNotification, and video becomes
 * VideoDemoNotification. Mixed children keep their document order in the list.
 */
package ro.dalvetec.exml.editor.notifications.content;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * The class which represent the collection of notifications fetched from the XML file. 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "notifications")
@SkipObfuscate(
        classes = SkipLevel.PRIVATE,
        fields = SkipLevel.PRIVATE,
        methods = SkipLevel.PRIVATE)
public class NotificationsCollection {
	
	/**
	 * The list of notifications from the XML file.
	 */
	@XmlElements(value = { 
			@XmlElement(name = "notification", type = Notification.class), 
			@XmlElement(name = "buildRelease", type = BuildReleaseNotification.class), 
			@XmlElement(name = "video", type = VideoDemoNotification.class),
			@XmlElement(name = "event", type = Notification.class)}) 
	private List<NotificationBase> notifications;
	
	/**
	 * Event and notification elements map to the same class. To tell them apart, a caller has to
	 * look at the type attribute through getNotificationType, not the Java class.
	 */
	public List<NotificationBase> getNotifications() {
		return notifications;
	}
}

package ro.dalvetec.exml.editor.notifications.content;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Defines the type of the notification.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
@XmlEnum(String.class)
public enum NotificationType {
	/**
	 * Video tutorial type.
	 */
	VIDEO_DEMO, 
	/**
	 * Build notification type.
	 */
	BUILD_RELEASE, 
	/**
	 * Conference type.
	 */
	CONFERENCE, 
	/**
	 * Webinar type.
	 */
	WEBINAR, 
	/**
	 * Meetup for users.
	 */
	USER_MEETUP, 
	/**
	 * Blog post announcement.
	 */
	BLOG_POST, 
	/**
	 * Generic notification type.
	 */
	GENERIC;
}

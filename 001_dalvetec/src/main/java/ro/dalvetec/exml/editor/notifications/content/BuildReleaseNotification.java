package ro.dalvetec.exml.editor.notifications.content;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A notification of a new build of the program, read from the <code>buildRelease</code> elements of the feed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
public class BuildReleaseNotification extends NotificationBase {

	/**
	 * It has no event: it starts when it is published.
	 *
	 * @see ro.dalvetec.exml.editor.notifications.content.NotificationData#getStartDate()
	 */
	@Override
	public Date getStartDate() {
		return getPublishingDate();
	}
}

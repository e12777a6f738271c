package ro.dalvetec.exml.editor.notifications.content;

import java.util.Date;

/**
 * What the program shows of a notification read from the notifications feed.
 */
public interface NotificationData {

  /**
   * @return The title of the notification.
   */
  String getNotificationTitle();

  /**
   * @return The description of the notification.
   */
  String getNotificationDescription();

  /**
   * @return The URL of a web page with more information about the notification.
   */
  String getNotificationURL();

  /**
   * @return The ID of the notification.
   */
  String getNotificationID();

  /**
   * @return The type of the notification.
   */
  NotificationType getNotificationType();

  /**
   * @return The date the notification was published, or <code>null</code>.
   */
  Date getPublishingDate();

  /**
   * @return The date from which the notification is shown, or <code>null</code>.
   */
  Date getNotifyStartingFromDate();

  /**
   * @return The date the event of the notification starts, or <code>null</code>.
   */
  Date getStartDate();
}

package ro.dalvetec.exml.editor.notifications.content;

/**
 * Notification data.
 */
public interface NotificationData {}

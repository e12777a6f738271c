package ro.dalvetec.exml.editor.notifications.util;

/**
 * Notification resources.
 */
public class NotificationResources {}

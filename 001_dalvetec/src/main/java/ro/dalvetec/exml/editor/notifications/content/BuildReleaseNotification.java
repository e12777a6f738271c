package ro.dalvetec.exml.editor.notifications.content;

/**
 * Build release notification.
 */
public interface BuildReleaseNotification {}

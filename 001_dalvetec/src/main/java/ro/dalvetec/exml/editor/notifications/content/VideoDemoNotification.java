package ro.dalvetec.exml.editor.notifications.content;

/**
 * Video demo notification.
 */
public interface VideoDemoNotification {}

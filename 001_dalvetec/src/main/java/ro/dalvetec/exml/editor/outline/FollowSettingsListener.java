package ro.dalvetec.exml.editor.outline;

/**
 * Follow settings listener.
 */
public interface FollowSettingsListener {}

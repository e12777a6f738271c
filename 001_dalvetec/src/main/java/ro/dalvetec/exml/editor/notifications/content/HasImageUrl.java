package ro.dalvetec.exml.editor.notifications.content;

/**
 * Has image url.
 */
public interface HasImageUrl {}

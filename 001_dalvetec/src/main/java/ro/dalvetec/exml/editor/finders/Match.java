package ro.dalvetec.exml.editor.finders;

/**
 * Match.
 */
public interface Match {}

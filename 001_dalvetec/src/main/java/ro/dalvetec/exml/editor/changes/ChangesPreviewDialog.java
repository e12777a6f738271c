package ro.dalvetec.exml.editor.changes;

/**
 * Changes preview dialog.
 */
public class ChangesPreviewDialog {}

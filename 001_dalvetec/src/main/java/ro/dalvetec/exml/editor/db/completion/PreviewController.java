package ro.dalvetec.exml.editor.db.completion;

/**
 * Preview controller.
 */
public class PreviewController {}

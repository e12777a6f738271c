package ro.dalvetec.exml.editor.outline.content;

/**
 * Content panel.
 */
public class ContentPanel {}

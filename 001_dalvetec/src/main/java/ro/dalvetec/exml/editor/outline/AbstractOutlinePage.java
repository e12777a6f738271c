package ro.dalvetec.exml.editor.outline;

/**
 * Abstract outline page.
 */
public class AbstractOutlinePage {}

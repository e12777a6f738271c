package ro.dalvetec.exml.editor.outline;

/**
 * Base outline editor.
 */
public class BaseOutlineEditor {}

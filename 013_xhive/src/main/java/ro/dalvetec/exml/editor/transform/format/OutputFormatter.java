package ro.dalvetec.exml.editor.transform.format;

/**
 * Output formatter.
 */
public class OutputFormatter {}

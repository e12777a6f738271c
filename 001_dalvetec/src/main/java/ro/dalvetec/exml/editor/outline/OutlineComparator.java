package ro.dalvetec.exml.editor.outline;

/**
 * Outline comparator.
 */
public class OutlineComparator {}

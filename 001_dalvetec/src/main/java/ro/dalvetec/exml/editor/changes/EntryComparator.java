package ro.dalvetec.exml.editor.changes;

/**
 * Entry comparator.
 */
public class EntryComparator {}

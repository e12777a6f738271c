package ro.dalvetec.exml.editor.changes;

/**
 * Replace diff.
 */
public class ReplaceDiff {}

package ro.dalvetec.exml.editor.changes;

/**
 * Quick fix dialog.
 */
public class QuickFixDialog {}

package ro.dalvetec.exml.editor.xslt.refactor;

/**
 * Name prompt.
 */
public interface NamePrompt {}

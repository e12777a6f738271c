package ro.dalvetec.exml.editor.fileactions;

/**
 * Next error action.
 */
public class NextErrorAction {}

package ro.dalvetec.exml.editor.status;

/**
 * Status panel.
 */
public class StatusPanel {}

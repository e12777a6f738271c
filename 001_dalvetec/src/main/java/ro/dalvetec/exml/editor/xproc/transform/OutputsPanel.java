package ro.dalvetec.exml.editor.xproc.transform;

/**
 * Outputs panel.
 */
public class OutputsPanel {}

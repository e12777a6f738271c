package ro.dalvetec.exml.editor.xproc.transform;

/**
 * Inputs panel.
 */
public class InputsPanel {}

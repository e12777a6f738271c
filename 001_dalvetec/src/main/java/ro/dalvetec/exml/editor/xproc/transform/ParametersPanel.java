package ro.dalvetec.exml.editor.xproc.transform;

/**
 * Parameters panel.
 */
public class ParametersPanel {}

package ro.dalvetec.exml.editor.xproc.transform;

/**
 * X proc transformation helper.
 */
public class XProcTransformationHelper {}

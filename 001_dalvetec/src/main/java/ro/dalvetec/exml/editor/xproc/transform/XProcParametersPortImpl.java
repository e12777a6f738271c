package ro.dalvetec.exml.editor.xproc.transform;

/**
 * X proc parameters port impl.
 */
public class XProcParametersPortImpl {}

package ro.dalvetec.exml.editor.xproc.transform;

/**
 * X proc option impl.
 */
public class XProcOptionImpl {}

package ro.dalvetec.exml.editor.xproc;

/**
 * X proc editor.
 */
public class XProcEditor {}

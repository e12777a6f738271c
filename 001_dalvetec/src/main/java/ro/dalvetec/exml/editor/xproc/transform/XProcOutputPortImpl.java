package ro.dalvetec.exml.editor.xproc.transform;

/**
 * X proc output port impl.
 */
public interface XProcOutputPortImpl {}

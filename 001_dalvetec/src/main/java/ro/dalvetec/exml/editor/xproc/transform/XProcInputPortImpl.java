package ro.dalvetec.exml.editor.xproc.transform;

/**
 * X proc input port impl.
 */
public interface XProcInputPortImpl {}

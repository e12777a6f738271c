package ro.dalvetec.exml.editor.xproc.transform;

/**
 * X proc scenario.
 */
public interface XProcScenario {}

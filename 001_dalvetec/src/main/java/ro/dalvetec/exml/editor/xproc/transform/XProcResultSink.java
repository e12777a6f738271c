package ro.dalvetec.exml.editor.xproc.transform;

/**
 * X proc result sink.
 */
public interface XProcResultSink {}

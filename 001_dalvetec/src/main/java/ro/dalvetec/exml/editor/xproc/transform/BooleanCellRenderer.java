package ro.dalvetec.exml.editor.xproc.transform;

/**
 * Boolean cell renderer.
 */
public class BooleanCellRenderer {}

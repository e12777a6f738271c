package ro.dalvetec.exml.editor.finders;

/**
 * Working set model base.
 */
public class WorkingSetModelBase {}

package ro.dalvetec.exml.editor.finders;

/**
 * Working set panel.
 */
public class WorkingSetPanel {}

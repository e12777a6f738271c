package ro.dalvetec.exml.editor.finders;

/**
 * Working set type.
 */
public class WorkingSetType {}

package ro.dalvetec.exml.editor.finders;

/**
 * Working set po factory.
 */
public class WorkingSetPOFactory {}

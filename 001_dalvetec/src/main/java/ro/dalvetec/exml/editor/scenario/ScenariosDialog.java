package ro.dalvetec.exml.editor.scenario;

/**
 * Scenarios dialog.
 */
public class ScenariosDialog {}

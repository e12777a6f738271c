package ro.dalvetec.exml.editor.workingsets.chooser;

/**
 * Working sets chooser.
 */
public class WorkingSetsChooser {}

package ro.dalvetec.exml.editor.newfile;

/**
 * Template chooser panel.
 */
public class TemplateChooserPanel {}

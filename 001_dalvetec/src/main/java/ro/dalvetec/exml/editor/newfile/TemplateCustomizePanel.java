package ro.dalvetec.exml.editor.newfile;

/**
 * Template customize panel.
 */
public class TemplateCustomizePanel {}

package ro.dalvetec.exml.editor.base;

/**
 * Abstract xml editor page.
 */
public class AbstractXmlEditorPage {}

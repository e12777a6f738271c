package ro.dalvetec.exml.editor.xmleditor.edit.controller;

/**
 * The xmleditor controller.
 */
public class XMLEditorController {
}

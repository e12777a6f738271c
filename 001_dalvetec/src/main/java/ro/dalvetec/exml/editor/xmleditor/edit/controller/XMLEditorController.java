package ro.dalvetec.exml.editor.xmleditor.edit.controller;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.HighlightDocument;

import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;

/**
 * The xmleditor controller.
 */
public class XMLEditorController {

  /**
   * Creates the xmleditor controller.
   */
  public XMLEditorController(HighlightDocument highlightDocument, SystemIdProvider systemIdProvider, Descriptor descriptor) {
  }

  /**
   * Executes the operations.
   */
  public void executeOperations(IXMLEditorOperation[] operations) {
  }

  /**
   * Tells whether modified.
   */
  public boolean isModified() {
    return false;
  }
}

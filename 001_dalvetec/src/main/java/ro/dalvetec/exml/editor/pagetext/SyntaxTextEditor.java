package ro.dalvetec.exml.editor.pagetext;

import java.awt.TextArea;
import ro.dalvetec.document.HighlightDocument;

/**
 * The syntax text editor.
 */
public interface SyntaxTextEditor {

  /**
   * Returns the highlight document.
   */
  HighlightDocument getHighlightDocument();

  /**
   * Returns the text area.
   */
  TextArea getTextArea();
}

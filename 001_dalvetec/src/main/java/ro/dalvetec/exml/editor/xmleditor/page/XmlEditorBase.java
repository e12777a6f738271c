package ro.dalvetec.exml.editor.xmleditor.page;

import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.XmlEditor;

/**
 * A text page of an XML editor, as the hyperlinks to declarations see it.
 */
public interface XmlEditorBase {

  /**
   * Returns the highlighted document of the page.
   *
   * @return The document.
   */
  HighlightDocument getHighlightDocument();

  /**
   * Returns the text editor of the page.
   *
   * @return The text editor.
   */
  CCEditor getPage();

  /**
   * Returns the editor holding the page.
   *
   * @return The editor.
   */
  XmlEditor getParentEditor();

  /**
   * Returns the system ID of the edited document.
   *
   * @return The system ID.
   */
  String getSystemId();

  /**
   * Returns the range of a component in the document.
   *
   * @param doc The document.
   * @param dpi The position of the component.
   * @return The start and end offsets, or <code>null</code>.
   * @throws javax.swing.text.BadLocationException When the position is outside the document.
   */
  int[] getComponentRange(HighlightDocument doc, DocumentPositionedInfo dpi)
      throws javax.swing.text.BadLocationException;
}

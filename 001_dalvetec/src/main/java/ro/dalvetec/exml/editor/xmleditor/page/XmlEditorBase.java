package ro.dalvetec.exml.editor.xmleditor.page;

import ro.dalvetec.document.DocumentPositionedInfo;

import java.net.URL;
import ro.dalvetec.document.HighlightDocument;

/**
 * The xml editor base.
 */
public interface XmlEditorBase {

  /**
   * Returns the highlight document.
   */
  HighlightDocument getHighlightDocument();

  /**
   * Returns the page.
   */
  Object getPage();

  /**
   * Returns the parent editor.
   */
  URL getParentEditor();

  /**
   * Returns the system id.
   */
  String getSystemId();

  /**
   * Returns the component range.
   */
  int[] getComponentRange(HighlightDocument doc, DocumentPositionedInfo dpi);
}

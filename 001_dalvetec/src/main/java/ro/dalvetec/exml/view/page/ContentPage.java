package ro.dalvetec.exml.view.page;

import javax.swing.text.Document;

/**
 * An editor page that shows the content of a document and groups edits into single undoable
 * steps.
 */
public interface ContentPage {

  /**
   * @return The document shown, <code>null</code> while none is loaded.
   */
  Document getDocument();

  /**
   * Starts grouping the following edits into one undoable step.
   */
  void beginCompoundEdit();

  /**
   * Ends the group started by {@link #beginCompoundEdit()}.
   */
  void endCompoundEdit();
}

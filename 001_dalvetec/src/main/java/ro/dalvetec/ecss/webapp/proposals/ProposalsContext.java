package ro.dalvetec.ecss.webapp.proposals;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.editor.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorModel;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.selection.SelectionFinder;

/**
 * The proposals context.
 */
public class ProposalsContext {
  /** The xml editor model. */
  private XmlEditorModel xmlEditorModel;

  /** The descriptor. */
  private Descriptor descriptor;

  /** The author editor. */
  private AuthorEditor authorEditor;

  /** The selection finder. */
  private SelectionFinder selectionFinder;

  /** The editing session context. */
  private EditingSessionContext editingSessionContext;

  /**
   * Constructor.
   */
  public ProposalsContext(XmlEditorModel xmlEditorModel, Descriptor descriptor, AuthorEditor authorEditor, SelectionFinder selectionFinder, EditingSessionContext editingSessionContext) {
    this.xmlEditorModel = xmlEditorModel;
    this.descriptor = descriptor;
    this.authorEditor = authorEditor;
    this.selectionFinder = selectionFinder;
    this.editingSessionContext = editingSessionContext;
  }
}

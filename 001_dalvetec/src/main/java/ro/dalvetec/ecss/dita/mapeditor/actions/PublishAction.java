package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The publish action.
 */
public class PublishAction extends ToolbarAction {
  /** The map tree. */
  private MapTree mapTree;

  /** The document type provider. */
  private DocumentTypeProvider documentTypeProvider;

  /**
   * Constructor.
   */
  public PublishAction(MapTree mapTree, DocumentTypeProvider documentTypeProvider) {
    super((Translator) null, (String) null, (String) null);
    this.mapTree = mapTree;
    this.documentTypeProvider = documentTypeProvider;
  }
}

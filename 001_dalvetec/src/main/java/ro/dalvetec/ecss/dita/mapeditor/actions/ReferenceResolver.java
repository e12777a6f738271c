package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * The reference resolver.
 */
public class ReferenceResolver {
  /** The base url. */
  public Object baseUrl;

  /** The document controller. */
  public AuthorDocumentControllerImpl documentController;

  /** The insert as child. */
  public boolean insertAsChild;

  /** The node provider. */
  public Object nodeProvider;

  /** The selected node provider. */
  public Object selectedNodeProvider;

  /** The tree controller. */
  public DitaActionContext treeController;
}

package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * The reference resolver.
 */
public class ReferenceResolver {
  /** The base url. */
  public URL baseUrl;

  /** The document controller. */
  public AuthorDocumentControllerImpl documentController;

  /** The insert as child. */
  public boolean insertAsChild;

  /** The node provider. */
  public SelectedNodeProvider nodeProvider;

  /** The selected node provider. */
  public SelectedNodeProvider selectedNodeProvider;

  /** The tree controller. */
  public DitaActionContext treeController;
}

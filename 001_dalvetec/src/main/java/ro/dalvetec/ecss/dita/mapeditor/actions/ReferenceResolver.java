package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;

import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * Where topics made from a template go in a map: the map's document and tree, the map's location
 * (new files are resolved against it) and the node they are inserted at.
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

  /**
   * Constructor.
   *
   * @param authorAccess The access to the map's document.
   * @param treeController The map's tree.
   * @param baseUrl The location of the map.
   * @param selectedNodeProvider Gives the node the topics are inserted at.
   */
  public ReferenceResolver(AuthorAccess authorAccess, DitaActionContext treeController, URL baseUrl,
      SelectedNodeProvider selectedNodeProvider) {
    this.documentController = (AuthorDocumentControllerImpl) authorAccess.getDocumentController();
    this.treeController = treeController;
    this.baseUrl = baseUrl;
    this.selectedNodeProvider = selectedNodeProvider;
    this.nodeProvider = selectedNodeProvider;
    // The root map takes the topics only as children.
    this.insertAsChild = selectedNodeProvider.getNode().getParent() instanceof AuthorDocumentImpl;
  }
}

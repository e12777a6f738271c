package ro.dalvetec.ecss.dita.mapeditor.path;

import java.awt.datatransfer.StringSelection;
import java.net.URL;

import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.ui.Icons;

/**
 * The DITA Maps Manager's "Copy location": puts in the clipboard the location of the resource the
 * selected node refers to, or of the map when the map is selected.
 */
public class PathAction extends ActionWithCallbacks {
  /** The map tree. */
  private final MapTree mapTree;

  /** The access to the map document. */
  private final AuthorAccess authorAccess;

  /**
   * Constructor.
   *
   * @param mapTree The map tree.
   * @param authorAccess The access to the map document.
   */
  public PathAction(MapTree mapTree, AuthorAccess authorAccess) {
    super(mapTree, "Copy_location", "DITA_Maps_Manager", Icons.getIcon("/images/CopyLocation16.png"));
    this.mapTree = mapTree;
    this.authorAccess = authorAccess;
  }

  /**
   * @return The location of the resource the one selected node refers to (the map for the map),
   *     <code>null</code> when there is none.
   */
  private URL getSelectedLocation() {
    AuthorNode[] nodes = mapTree.getSelectedNodes(true);
    if (nodes == null || nodes.length != 1) {
      return null;
    }
    AuthorNode node = nodes[0];
    if (node.getParent() == node.getOwnerDocument()) {
      return authorAccess != null && authorAccess.getDocumentController() != null
          ? authorAccess.getDocumentController().getAuthorDocumentNode().getXMLBaseURL()
          : node.getXMLBaseURL();
    }
    HrefInfo info = DitaElementUtil.getHrefInfo(node);
    return info != null ? info.getReferenceURL() : null;
  }

  /**
   * Copies the location.
   */
  @Override
  protected void performAction() {
    URL location = getSelectedLocation();
    if (location != null) {
      ClipboardHelper.setContents(new StringSelection(location.toExternalForm()), null);
    }
  }

  /**
   * Enabled when one node with a location is selected.
   */
  @Override
  public void updateState() {
    setEnabled(getSelectedLocation() != null);
  }
}

package ro.dalvetec.ecss.dita.mapeditor.actions.resolve;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeUtil;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * Resolves the broken references of the map: for each selected reference whose local target
 * file does not exist, the user chooses the file, and the reference's <code>href</code> is set
 * to it, relative to the map. Enabled while the selection holds such a reference.
 */
@SuppressWarnings("serial")
public class ResolveReferencesAction extends ActionWithCallbacks {
  /** Logger for this class. */
  private static final Logger logger = LoggerFactory.getLogger(ResolveReferencesAction.class.getName());

  /** The author access of the map, which edits the references. */
  private final AuthorAccess authorAccess;

  /**
   * Constructor.
   *
   * @param mapTree The map tree whose selection is resolved.
   * @param authorAccess The author access of the map.
   * @param ditaMapEditorManager The editor manager of the maps manager.
   */
  public ResolveReferencesAction(MapTree mapTree, AuthorAccess authorAccess, DitaMapEditorManager ditaMapEditorManager) {
    super(mapTree, "Resolve_references", "DITA_Maps_Manager", null, true);
    this.authorAccess = authorAccess;
  }

  @Override
  protected void updateState() {
    setEnabled(!getBrokenReferences(mapController.getSelectedNodes(false)).isEmpty());
  }

  @Override
  protected void performAction() {
    for (AuthorElement reference : getBrokenReferences(mapController.getSelectedNodes(true))) {
      String href = DitaElementUtil.getAttributeValue(reference, "href", false);
      URL chosen = ApplicationContext.getInstance().chooseURL(href, null, null, null);
      if (chosen == null) {
        // Cancelled: the other references are left as they are too.
        break;
      }
      authorAccess.getDocumentController().setAttribute(
          "href", new AttrValue(URLUtil.makeRelative(reference.getXMLBaseURL(), chosen)), reference);
    }
  }

  /**
   * The references among the nodes whose local target is a file that does not exist.
   *
   * @param nodes The nodes, may be <code>null</code>.
   * @return The broken references, in the nodes' order.
   */
  static List<AuthorElement> getBrokenReferences(AuthorNode[] nodes) {
    List<AuthorElement> broken = new ArrayList<>();
    if (nodes != null) {
      for (AuthorNode node : nodes) {
        if (node instanceof AuthorElement && isBroken((AuthorElement) node)) {
          broken.add((AuthorElement) node);
        }
      }
    }
    return broken;
  }

  /**
   * @param element An element of the map.
   * @return <code>true</code> when its local <code>href</code> names a local file that does not
   *     exist.
   */
  private static boolean isBroken(AuthorElement element) {
    String href = DitaElementUtil.getAttributeValue(element, "href", false);
    if (href == null || href.isEmpty() || !MapTreeUtil.isLocalScopeElement(element)) {
      return false;
    }
    try {
      URL target = new URL(element.getXMLBaseURL(), href);
      if (!URLUtil.isFromLocalDrive(target)) {
        return false;
      }
      File file = URLUtil.getCanonicalFileFromFileUrl(target);
      return file != null && !file.exists();
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return false;
    }
  }
}

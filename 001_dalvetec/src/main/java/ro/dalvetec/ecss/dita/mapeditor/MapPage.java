package ro.dalvetec.ecss.dita.mapeditor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import javax.swing.JTree;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * The map page.
 */
public interface MapPage {
  /**
   * Gets the action context.
   */
  DitaActionContext getActionContext();

  /**
   * @return The controller of the map document shown by the page.
   */
  AuthorDocumentControllerImpl getController();

  /**
   * Gets the map tree.
   */
  DitaActionContext getMapTree();

  /**
   * Gives the resources the map refers to.
   *
   * @param deep <code>true</code> to take the resources the referenced maps refer to too.
   * @param skipResourceChecks <code>true</code> to take the URLs without checking the references.
   * @return The resources the map refers to.
   */
  Collection<URL> getOpenDocumentUrls(boolean deep, boolean skipResourceChecks);

  /**
   * Gets the parent editor.
   */
  DITAMapEditor getParentEditor();

  /**
   * Gets the tree.
   */
  JTree getTree();

  /**
   * Tells the page that resources the map refers to changed, so the nodes that refer to them
   * are shown again.
   *
   * @param urls The resources.
   */
  void pin(ArrayList<URL> urls);
}

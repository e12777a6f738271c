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
   * Gets the open document urls.
   */
  Collection<URL> getOpenDocumentUrls(boolean flag, boolean flag2);

  /**
   * Gets the parent editor.
   */
  DITAMapEditor getParentEditor();

  /**
   * Gets the tree.
   */
  JTree getTree();

  /**
   * Pin.
   */
  void pin(ArrayList<URL> arrayList);
}

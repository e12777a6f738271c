package ro.dalvetec.ecss.dita.mapeditor.actions.move;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFileChooser;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;

/**
 * The DITA Maps Manager's "Move resource" action: moves the local file the selected map node
 * refers to into a chosen folder and points the node's <code>href</code> at its new place.
 */
public class MoveAction extends ActionWithCallbacks {
  /** The DITA Maps Manager, refreshed after a move. */
  private final MapEditorManager editorManager;

  /**
   * Constructor.
   *
   * @param mapView The map tree the action belongs to.
   * @param authorAccess The access of the map's author component.
   * @param editorManager The DITA Maps Manager.
   */
  public MoveAction(DitaActionContext mapView, AuthorAccess authorAccess,
      MapEditorManager editorManager) {
    super(mapView, "Move_resource", translator.getString("Move_resource") + "...", null, false);
    this.editorManager = editorManager;
  }

  /**
   * Asks for the folder, moves the resource of the selected node there and updates the node.
   */
  @Override
  protected void performAction() {
    AuthorElement node = getSelectedReference();
    File file = node != null ? getReferencedFile(node) : null;
    if (file == null) {
      return;
    }
    JFileChooser chooser = new JFileChooser(file.getParentFile());
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle(translator.getString("Move_resource"));
    if (chooser.showDialog(null, translator.getString("Move_resource")) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    try {
      File moved = moveResource(file, chooser.getSelectedFile());
      String href = URLUtil.makeRelative(node.getXMLBaseURL(), moved.toURI().toURL());
      mapController.getDocumentController().setAttribute("href", new AttrValue(href), node);
      if (editorManager != null) {
        editorManager.refresh();
      }
    } catch (IOException e) {
      ApplicationContext.getInstance().showErrorMessage(e.getMessage());
    }
  }

  /**
   * Enabled when one map node that refers to an existing local file is selected.
   */
  @Override
  protected void updateState() {
    AuthorElement node = getSelectedReference();
    setEnabled(node != null && getReferencedFile(node) != null);
  }

  /**
   * @return The one selected map element with an <code>href</code>, else <code>null</code>.
   */
  private AuthorElement getSelectedReference() {
    AuthorNode[] selected = mapController.getSelectedNodes(false);
    if (selected == null || selected.length != 1 || !(selected[0] instanceof AuthorElement)) {
      return null;
    }
    AuthorElement element = (AuthorElement) selected[0];
    return element.getAttribute("href") != null ? element : null;
  }

  /**
   * The local file a map element refers to.
   *
   * @param element The element.
   * @return The existing file its <code>href</code> names (without the fragment), else
   *         <code>null</code> (no reference, external scope, another protocol).
   */
  static File getReferencedFile(AuthorElement element) {
    AttrValue href = element.getAttribute("href");
    AttrValue scope = element.getAttribute("scope");
    if (href == null || href.getValue() == null || element.getXMLBaseURL() == null
        || (scope != null && "external".equals(scope.getValue()))) {
      return null;
    }
    try {
      URL target = new URL(element.getXMLBaseURL(), href.getValue().split("#", 2)[0]);
      if (!"file".equals(target.getProtocol())) {
        return null;
      }
      File file = Paths.get(target.toURI()).toFile();
      return file.isFile() ? file : null;
    } catch (MalformedURLException | URISyntaxException | IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Moves a file into a folder, keeping its name.
   *
   * @param file The file.
   * @param folder The folder; made when missing.
   * @return The moved file.
   * @throws IOException When the folder already has a file of that name, or the move fails.
   */
  public static File moveResource(File file, File folder) throws IOException {
    File target = new File(folder, file.getName());
    if (target.getCanonicalFile().equals(file.getCanonicalFile())) {
      return file;
    }
    if (target.exists()) {
      throw new IOException("The file already exists: " + target);
    }
    Files.createDirectories(folder.toPath());
    return Files.move(file.toPath(), target.toPath()).toFile();
  }
}

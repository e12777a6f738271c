package ro.dalvetec.exml.editor.xmleditor;

import java.awt.Component;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.exml.editor.DropHandlerChain;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorManager;

/**
 * The xml editor base.
 */
public class XmlEditorBase {

  /**
   * The editor listeners.
   */
  private final List<EditorListener> editorListeners = new ArrayList<>();

  /**
   * The enable set bounds in editor.
   */
  private boolean enableSetBoundsInEditor;

  /**
   * The file ever saved.
   */
  private boolean fileEverSaved;

  /**
   * The loaded url.
   */
  private URL loadedURL;

  /**
   * The show pages switch.
   */
  private boolean showPagesSwitch;

  /**
   * Adds a drop handler.
   */
  public void addDropHandler(DropHandlerChain dropHandlers) {
  }

  /**
   * Adds a editor listener.
   */
  public void addEditorListener(EditorListener editorListener) {
    editorListeners.add(editorListener);
  }

  /**
   * Creates a reader.
   */
  public Reader createReader() {
    return null;
  }

  /**
   * Editors the selected.
   */
  public void editorSelected(boolean flag, boolean flag2) {
  }

  /**
   * Returns the component.
   */
  public Component getComponent() {
    return null;
  }

  /**
   * Returns the document type provider.
   */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return null;
  }

  /**
   * Returns the editor manager.
   */
  public EditorManager getEditorManager() {
    return null;
  }

  /**
   * Returns the editor page.
   */
  public Object getEditorPage(String text) {
    return null;
  }

  /**
   * Returns the modified status.
   */
  public boolean getModifiedStatus() {
    return false;
  }

  /**
   * Returns the status model.
   * (1 calls, e.g. editor.getStatusModel().setStatusPanel(statusPanel);)
   */ /*FIX*/
  public Object getStatusModel() {
    return null;
  }

  /**
   * Inits the frame.
   */
  public void initFrame() {
  }

  /**
   * Opens.
   */
  public void open(URL url) {
  }

  /**
   * Prints.
   */
  public void print(boolean showPrintDialog) {
  }

  /**
   * Reads the document.
   */
  public void readDocument(Reader reader, URL url, boolean flag) {
  }

  /**
   * Requests the focus in editor.
   */
  public void requestFocusInEditor() {
  }

  /**
   * Sets the enable set bounds in editor.
   */
  public void setEnableSetBoundsInEditor(boolean flag) {
    this.enableSetBoundsInEditor = flag;
  }

  /**
   * Sets the file ever saved.
   */
  public void setFileEverSaved(boolean flag) {
    this.fileEverSaved = flag;
  }

  /**
   * Sets the loaded url.
   */
  public void setLoadedURL(URL url) {
    this.loadedURL = url;
  }

  /**
   * Sets the show pages switch.
   */
  public void setShowPagesSwitch(boolean flag) {
    this.showPagesSwitch = flag;
  }
}

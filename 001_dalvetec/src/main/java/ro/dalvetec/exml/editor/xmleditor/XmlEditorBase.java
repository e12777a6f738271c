package ro.dalvetec.exml.editor.xmleditor;

import java.awt.Frame;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

import ro.dalvetec.exml.editor.EditorInitialPage;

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
   * Adds an editor listener.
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
   * Called when the editor selected.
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
   */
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

  /**
   * The initial page.
   */
  private EditorInitialPage initialPage;

  /**
   * Sets the initial page.
   */
  public void setInitialPage(EditorInitialPage editorInitialPage) {
    this.initialPage = editorInitialPage;
  }

  /**
   * Creates the xml editor base.
   */
  public XmlEditorBase(Frame frame, DitaMapEditorManager ditaMapEditorManager, String text, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
  }
}

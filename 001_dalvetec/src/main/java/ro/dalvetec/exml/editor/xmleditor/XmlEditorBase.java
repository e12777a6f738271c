package ro.dalvetec.exml.editor.xmleditor;

import java.awt.Frame;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.ui.application.bundle.EditorDescriptor2;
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
public class XmlEditorBase extends XmlEditor {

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
   * Returns the component.
   */
  public Component getComponent() {
    return null;
  }





  /**
   * Returns the status model.
   */
  public Object getStatusModel() {
    return null;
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
   * Sets the show pages switch.
   */
  public void setShowPagesSwitch(boolean flag) {
    this.showPagesSwitch = flag;
  }



  /**
   * Creates an XML editor.
   *
   * @param frame The frame of the editor.
   * @param ditaMapEditorManager The manager of the editor.
   * @param contentType The content type of the edited documents.
   * @param breakPointCreator Creates the breakpoints of the debugger pages.
   * @param editorPanelHost The host of the editor panels.
   */
  public XmlEditorBase(Frame frame, DitaMapEditorManager ditaMapEditorManager, String contentType,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    this(frame, ditaMapEditorManager, contentType, null, breakPointCreator, editorPanelHost);
  }

  /**
   * Creates an XML editor of a product.
   *
   * @param frame The frame of the editor.
   * @param ditaMapEditorManager The manager of the editor.
   * @param contentType The content type of the edited documents.
   * @param descriptor The descriptor of the product, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the debugger pages.
   * @param editorPanelHost The host of the editor panels.
   */
  public XmlEditorBase(Frame frame, DitaMapEditorManager ditaMapEditorManager, String contentType,
      EditorDescriptor2 descriptor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(frame, ditaMapEditorManager, contentType, descriptor, breakPointCreator, editorPanelHost);
  }
}

package ro.dalvetec.exml.editor.xmleditor;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.validate.EditorPageValidationState;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;


import java.awt.Component;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorManager;

/**
 * The xml editor base.
 */
public class XmlEditorBase extends XmlEditor implements Descriptor {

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
  private boolean showPagesSwitch = true;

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
   * @param show <code>false</code> to show no switch between the pages of the editor (an editor
   *          shown inside another view).
   */
  public void setShowPagesSwitch(boolean show) {
    this.showPagesSwitch = show;
  }

  /**
   * @return <code>true</code> when the editor shows the switch between its pages.
   */
  @Override
  public boolean showsPagesSwitch() {
    return showPagesSwitch && super.showsPagesSwitch();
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


  /**
   * The filter of the outline, may be <code>null</code>.
   */
  private String outlineFilter;

  /**
   * The filter of the components outline, may be <code>null</code>.
   */
  private String componentsOutlineFilter;

  /**
   * @return <code>true</code> once the frame of the editor is set up: its pages exist.
   */
  public boolean isInitialized() {
    return !getPages().isEmpty();
  }

  /**
   * Adds the pages of the editor ({@link #createEditorPages()}), once its frame is set up.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#addPages()
   */
  @Override
  protected void addPages() {
    for (EditorPage page : createEditorPages()) {
      addPage(page);
    }
  }

  /**
   * Creates the pages of the editor.
   *
   * @return The pages: the text page, when the editor has one.
   */
  protected List<EditorPage> createEditorPages() {
    PageTextEditor textPage = createTextPage();
    List<EditorPage> pages = new ArrayList<>();
    if (textPage != null) {
      pages.add(textPage);
    }
    return pages;
  }

  /**
   * Creates the text page of the editor.
   *
   * @return The text page: a plain text page here; the editors of each document type that have
   *         their own give it.
   */
  protected PageTextEditor createTextPage() {
    return new BaseEditorPage(this, breakPointCreator, editorPanelHost) {
    };
  }

  /**
   * Creates a reader of the document as XML.
   *
   * @param trim <code>true</code> to drop the white space around the content.
   * @return The reader.
   * @throws IOException When the content cannot be read.
   */
  public Reader createXmlReader(boolean trim) throws IOException {
    NonCloseableReader reader = createReader();
    if (!trim || reader == null) {
      return reader;
    }
    StringBuilder text = new StringBuilder();
    char[] buf = new char[8192];
    int read;
    while ((read = reader.read(buf)) != -1) {
      text.append(buf, 0, read);
    }
    reader.close();
    return new java.io.StringReader(text.toString().trim());
  }

  /**
   * Returns the help page of the editor.
   *
   * @return The help page ID, or <code>null</code> for none.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Returns the option page of the transformations of the editor.
   *
   * @return The page ID, or <code>null</code> for none.
   */
  protected String getTransformationOptionPageID() {
    return null;
  }

  /**
   * Goes to a reference of the document; the documents of this editor have no references.
   *
   * @param reference The reference.
   */
  protected void goToReferenceInternal(String reference) {
  }

  /**
   * Returns the encoding the document is saved in when it declares none.
   *
   * @return <code>UTF-8</code>.
   */
  public String getDefaultJavaEncoding() {
    return "UTF-8";
  }

  /**
   * Returns the content of a new document.
   *
   * @return An empty text.
   */
  public String getTextForEmptyDocument() {
    return "";
  }

  /**
   * Returns the scanner validating the document against some schemas; with no schemas, the
   * scanner of the content type of the editor (a style sheet is checked as CSS, not as XML).
   *
   * @param descriptors The schemas, <code>null</code> for none.
   * @param schemaLocation The location of the main schema.
   * @param rootNamespaces The namespaces of the root element.
   * @return The scanner.
   */
  @Override
  public ErrorScanner getErrorScanner(SchemaDescriptor[] descriptors, String schemaLocation,
      String[] rootNamespaces) {
    if (descriptors == null) {
      return super.getErrorScanner(descriptors, schemaLocation, rootNamespaces);
    }
    return SchemaScannerFactory.createValidator(this, descriptors, schemaLocation);
  }



  /**
   * Sets the filter of the outline.
   *
   * @param outlineFilter The filter, may be <code>null</code>.
   */
  public void setOutlineFilter(String outlineFilter) {
    this.outlineFilter = outlineFilter;
  }

  /**
   * Returns the filter of the outline.
   *
   * @return The filter, may be <code>null</code>.
   */
  public String getOutlineFilter() {
    return outlineFilter;
  }

  /**
   * Sets the filter of the components outline.
   *
   * @param componentsOutlineFilter The filter, may be <code>null</code>.
   */
  public void setComponentsOutlineFilter(String componentsOutlineFilter) {
    this.componentsOutlineFilter = componentsOutlineFilter;
  }


  /**
   * Called when the ID values of the document changed; the editor keeps none.
   *
   * @param validationOnEditorPageState The validation state of the page.
   */
  protected void idValuesChanged(EditorPageValidationState validationOnEditorPageState) {
  }

  /**
   * Asks the user for the file an output is saved to.
   *
   * @return The file, or <code>null</code> if the user cancelled.
   */
  public File promptForOutputFile() {
    JFileChooser chooser = new JFileChooser();
    return chooser.showSaveDialog(getComponent()) == JFileChooser.APPROVE_OPTION
        ? chooser.getSelectedFile() : null;
  }
}

package ro.dalvetec.ecss.images.xmlimages;

import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.StringReader;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.undo.UndoManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.XmlEditorKeyHandler;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * XML Fragment editor dialog.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class XMLFragmentEditorDialog extends BaseDialog implements XMLFragmentEditor {
  
  /** Logger for logging. */ 
  private static final Logger logger = LoggerFactory.getLogger(XMLFragmentEditorDialog.class.getName());
  
  /**
   * Mini content completion support.
   */
  protected ContentCompletionSupport area = new ContentCompletionSupport(null, null, null) {
    @Override
    protected CompletionHandler createCompletionHandler() {
      return new XmlEditorKeyHandler(this);
    }

  };
  
  /**
   * The modification flag is set when the page's content is modified.
   */
  private boolean modified = false;

  /**
   * The main panel.
   */
  protected JComponent mainPanel;
  
  /**
   * The instance of the XMLFragmentEditorDialog.
   */
  private static XMLFragmentEditorDialog instance;

  /**
   * The systemId of the edited fragment (the url to the image).
   */
  protected URL systemID;

  /**
   * The doctype of the edited fragment.
   */
  protected String xmlFragmentDoctype;
  
  /**
   * Constructor.
   */
  protected XMLFragmentEditorDialog() {
    // 3 selects the dialog buttons.
    super(true, 3);
    // Order matters: initContent reads the area's host component, and mainPanel must exist before
    // it is added and packed.
    initEditorArea();
    initContent();

    getContentPane().add(mainPanel);
    layoutDialog();
  }

  /**
   * Init the content of the dialog.
   */
  protected void initContent() {
    mainPanel = new JPanel(new BorderLayout());

    // Editor's scroll pane.
    final JComponent hostComponent = area.getHostComponent();
    // Modify the border of the table scroll pane.
    Component c = hostComponent.getComponent(0);
    if (c instanceof TableScrollPane) {
      TableScrollPane tableScrollPane = (TableScrollPane) c;
      tableScrollPane.setBorder(PanelBorders.createLineBorder(ColorUtil.toColorUIResource(
          ThemeManager.getInstance().getInactiveTextColor())));
    }
    
    // The 600x400 preferred size sets the size that pack computes in layoutDialog.
    hostComponent.setPreferredSize(new Dimension(600, 400));
    
    mainPanel.add(hostComponent);
    mainPanel.setBorder(PanelBorders.createCompoundBorder(
        PanelBorders.createDefaultBorder(), hostComponent.getBorder()));
  }
  
  /**
   * Initialize the editor area.
   */
  protected void initEditorArea() {

    // Install the xml token marker.
    TokenMarkedDocument markedXMLDocument = new TokenMarkedDocument(new XMLLexerTokenMarker(), true);
    area.setDocument(markedXMLDocument);
    area.installUndoRedoKeyBindings();
    area.setVisibleBookmarkStripe(false);
    area.setVisibleBreakPointStripe(false);
    area.setInsertEndTagAutomatically(true);
    // Receive notifications when the document is modified.
    area.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        XMLFragmentEditorDialog.this.modified = true;
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        XMLFragmentEditorDialog.this.modified = true;
      }

      @Override
      public void changedUpdate(DocumentEvent e) { // Ignore plain-style changes.
      }
    });
    Options options2 = Options.getInstance();
    
    // Use spaces instead of tabs if the associated option is true
    area.setUseSpacesInsteadTab(!options2.getBooleanProperty("editor.use.tabs"));
    
    // Indentation step.
    area.setTabSize(options2.getIntegerProperty("editor.indent.size.v9.2"));
    
    ClipboardUtil.setAccessibleInfo(area, "XML Fragment Editor", null);
  }
  
  /**
   * Layout the dialog and its content.
   */
  protected void layoutDialog() {
    pack();
  }

  /**
   * Close the dialog.
   */
  @Override
  public void doCancel() {
    // An unmodified dialog closes without asking. Otherwise 0 from confirm means Save was chosen,
    // and the dialog closes through doOk so the edit is returned.
    if (modified) {
      String message = messages.getString("Do_you_want_to_save_the_changes");
      // Save
      String okButton = messages.getString("Save");
      if (0 == ErrorDisplay.confirm(
          message, okButton, 0)) {
        // Save.
        super.doOk();
      } else {
        // Discard changes.
        super.doCancel();
      }
    } else {
      super.doCancel();
    }
  }

  /**
   * Obtain the help page ID for this dialog.
   */
  @Override
  public String getHelpPageID() {
    return "no_help_page_id";
  }

  /**
   * Edit the given serialized fragment.
   *
   * @param serializedFragment The serialized fragment content.
   * @param doctype The doctype of the fragment.
   * @param systemID The resolved URL of the fragment.
   * @param completionContext The CC schema manager of the edited document.
   * @return String The new fragment serialized content.
   */
  @Override
  public String editFragment(String serializedFragment, String doctype, URL systemID, SchemaManager completionContext) {
    // One instance serves every call, so all per-edit state is reset here.
    this.systemID = systemID;
    this.xmlFragmentDoctype = doctype;
    
    // XML fragment editor
    setTitleTag("XML_fragment_editor");

    // Set the CC context 
    DocumentTypeProvider provider = new DocumentTypeProvider(null);
    // Each call gets a new completion processor bound to this fragment's URL. The schema manager
    // is applied only when one is given.
    XmlContentCompletionProcessor ccProcessor = new XmlContentCompletionProcessor(provider);
    ccProcessor.getHelper().setUrl(systemID);
    if (completionContext != null) {
      provider.setSchemaManager(completionContext);
    }
    area.setCCManager(ccProcessor);
    
    // Format the text in the edited fragments.
    try {
      // If formatting fails, the warning is logged and the unformatted text is used.
      serializedFragment = PrettyPrinter.format(new StringReader(serializedFragment),
          systemID.toString()); 
    } catch (PrettyPrintException2 ex) {
      logger.warn(ex.getMessage(), ex);
    }
    
    // Set the new content
    area.setText(serializedFragment);
    // Do not need undo/redo for the setText above 
    UndoManager undoManager = area.getUndoManager();
    if (undoManager != null) {
      undoManager.discardAllEdits();
    }
    area.setCaretPosition(0);
    
    // Reset after setText, because setText fires insert events that set the flag.
    modified = false;
    
    // Display the dialog.
    String serialization = null;
    setVisible(true);
    
    // Check the result.
    if (getResult() == 1) {
      serialization = area.getText();
      // Get rid of the document's content
      area.setText("");
      area.getUndoManager().discardAllEdits();
    } 

    return serialization;
  }
  
  /**
   * Create (if needed) the instance of the XMLFragmentEditorDialog.
   *
   * @return The instance of the XMLFragmentEditorDialog.
   */
  public static XMLFragmentEditorDialog getInstance() {
    // Created on first use and reused by every later call.
    if (instance == null) {
      instance = new XMLFragmentEditorDialog();
    }
    return instance;
  }
}

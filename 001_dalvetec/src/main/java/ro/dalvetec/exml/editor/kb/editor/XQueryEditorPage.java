/*
 * XQuery text editor page that adds watch-expression and format actions, closes tags as the user
 * types, passes editor-manager events for its own document to a completion provider, inserts
 * dropped text or node proposals, and points a document reloader at the output URL of the first
 * transformation scenario. The completion provider and its editor-manager listener are set up
 * together in createCompletionHandler, and editorWasClosed removes that listener again. Typing is
 * handled by a document change listener in which beforeChange records a single removed character
 * and afterChange acts on it or on a single inserted character. The applyingEdit flag is shared
 * across those callbacks, so the listener ignores the edits it makes itself.
 */
package ro.dalvetec.exml.editor.kb.editor;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.ValidatingCCEditor;
import ro.dalvetec.contentcompletion.provider.CompletionProvider;
import ro.dalvetec.contentcompletion.xsl.XslCompletionSupport;
import ro.dalvetec.db.nodes.DropDescription;
import ro.dalvetec.document.DelegatingDocument;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentChangeListener;
import ro.dalvetec.document.EditableSyntaxDocument;
import ro.dalvetec.document.IndentUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TagCloseUtil;
import ro.dalvetec.document.TextDocument;
import ro.dalvetec.exml.EditorState;
import ro.dalvetec.exml.editor.DebuggableEditor;
import ro.dalvetec.exml.editor.DockableViewer;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorListenerAdapter;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.NodeDropTarget;
import ro.dalvetec.exml.editor.SnapshotsDiffView;
import ro.dalvetec.exml.editor.SnapshotsSource;
import ro.dalvetec.exml.editor.TextEditorPageParent;
import ro.dalvetec.exml.editor.XQueryCommentDelimiters;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.common.outline.OutlineViewer;
import ro.dalvetec.exml.editor.pagetext.actions.FormatAction;
import ro.dalvetec.exml.editor.proposals.CompletionProposal;
import ro.dalvetec.exml.editor.proposals.ProposalsPopup;
import ro.dalvetec.exml.editor.validate.ValidatingTextPage;
import ro.dalvetec.exml.editor.validate.ValidationHandler;
import ro.dalvetec.exml.editor.xmleditor.TransformableEditor;
import ro.dalvetec.exml.editor.xmleditor.TransformationAssistant;
import ro.dalvetec.exml.editor.xmleditor.XmlEditHelper;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.FormatException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.FormatterUtil;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xqueryeditor.DocumentReloader;
import ro.dalvetec.exml.editor.xqueryeditor.DropCompletionUtil;
import ro.dalvetec.exml.editor.xqueryeditor.XQueryCompletionProposal;
import ro.dalvetec.exml.editor.xqueryeditor.XQueryDocumentView;
import ro.dalvetec.exml.editor.xqueryeditor.XQueryEditSupport;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ApplicationPopupMenu;
import ro.dalvetec.ui.application.EditorTextComponent;
import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.ui.dnd.flavors.Flavors;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.marks.PanelManager;
import ro.dalvetec.ui.tree.TreeDragSource;

/**
 * Editor page for XQuery.
 *
 */
public class XQueryEditorPage extends ValidatingTextPage implements NodeDropTarget, SnapshotsSource {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XQueryEditorPage.class.getName());
  
  /**
   * Updated with the URL of the first transformation scenario.
   */
  private DocumentReloader documentReloader;
  
  /**
   * The watch expressions action.
   */
  private ApplicationAction watchExpressionAction;

  /**
   * Created in initActions and appended to the pluggable menu list, so it stays null until
   * initActions has run.
   */
  protected FormatAction formatAction;


  /**
   * Prevent infinite loop
   */
  private boolean applyingEdit = false;


  
  /**
   * Listens to editor manager events
   */
  private EditorManagerListener editorManagerListener = new EditorManagerAdapter() {
    // Each callback compares locations through Equaler, so events about other open editors never
    // reach the completion provider; the provider is created in the same method that registers
    // this listener, so it is set before any event arrives.
    @Override
    public void editorClosed(EditorHandle handle) {
      if (Equaler.verifyEquals(handle.getLocation(), parentEditor.getEditorLocation())) {
        completionProvider.onDocumentClose();
      }
    }
    
    @Override
    public void editorChanged(EditorHandle handle) {
      if(Equaler.verifyEquals(handle.getLocation(), parentEditor.getEditorLocation())) {
        completionProvider.onDocumentChange();
      }
    }
    
    @Override
    public void editorSaved(EditorPageHost page) {
      // Only this callback checks the page for null; editorOpened below dereferences it directly.
      if(page != null && Equaler.verifyEquals(page.getEditorLocation(), parentEditor.getEditorLocation())) {
        completionProvider.onDocumentSave();
      }
    }
    
    @Override
    public void editorOpened(EditorPageHost page, boolean justOpened, int currentPageIndex, int pageHostSelectionHistoryIndex) {
      if (Equaler.verifyEquals(page.getEditorLocation(), parentEditor.getEditorLocation())) {
        completionProvider.onDocumentOpen();
      }
    }
    
  };
  
  /**
   * Completion provider.
   */
  private CompletionProvider completionProvider = null;  
  
  /**
   * The outline viewer.
   */
  private OutlineViewer outlineViewer;
  
  /**
   * Popup menu controller
   */
  ProposalsPopup popupMenuController = new ProposalsPopup();


  /**
   * Constructor
   *
   * @param textEditorPageParent The parent of the text page.
   * @param panelManager Panel manager.
   * @param editorPanelHost Host for editor panels.
   */
  public XQueryEditorPage(
      TextEditorPageParent textEditorPageParent,
      PanelManager panelManager,
      EditorPanelHost editorPanelHost) {
    super(textEditorPageParent, panelManager, editorPanelHost);

    // A change in modified state and a change of loaded file both recompute the reloader URL;
    // neither marks the document as removed.
    textEditorPageParent.addEditorListener(new EditorListenerAdapter() {
      @Override
      public void modifiedStateChanged(Descriptor descriptor) {
        refreshTransformationUrl(false);
      }
      
      @Override
      public void loadedFileChanged(Descriptor oldDescriptor) {
        refreshTransformationUrl(false);
      }
    });
    
    addPopUpMenuCustomizer(new TextPopupMenuCustomizer() {
      @Override
      public void customizePopUpMenu(Object popupMenu, WSTextEditorPage source) {
        // Add the action to the popup menu
        ApplicationPopupMenu menu = (ApplicationPopupMenu) popupMenu;
        // The action is null until initActions runs, and even then it is added only when the
        // parent editor's state exists and its mode equals 3, the same test
        // WatchExpressionAction.isEnabled uses.
        if (watchExpressionAction != null) {
          // Available only while debugging.
          EditorState state = ((DebuggableEditor)getParentEditor()).getEditorState();
          if (state!= null && state.getMode() == 3) {
            menu.add(watchExpressionAction);
          }
        }
      }
    });
  }

  @Override
protected void initActions() {
    super.initActions();
    
    // WatchExpressionAction's constructor casts the parent editor to DebuggableEditor and reads
    // its state, so the parent editor must implement that interface before this line runs.
    watchExpressionAction = new WatchExpressionAction(this);
    addAction(watchExpressionAction);
    formatAction = new FormatAction(this);
    addAction(formatAction);      
  }          
  
  @Override
public List getPluggableMenuActions() {
    // The format action is added to the list returned by the superclass, so that list is changed
    // in place rather than copied.
    List list = super.getPluggableMenuActions();

    list.add(formatAction);
    
    return list;    
  }
  
  @Override
protected boolean isFormatAllowed() {
    return true;
  }
  
  /**
   * Refresh transformation URL
   */
  public void refreshTransformationUrl(boolean documentRemoved) {
    URL url = null;
    // refresh runs before the scenarios are read so the list is current; only the first scenario
    // gives a URL, and with no scenarios a null URL is still passed to the reloader.
    TransformationAssistant ta = ((TransformableEditor) parentEditor).getTransformationAssistant();
    ta.refresh();
    if (ta.getScenarios() != null && !ta.getScenarios().isEmpty()) {
      // Transformation scenarios applied to this resource.
      url = TransformationAssistant.getOutputUrl(
          (Scenario) ta.getScenarios().get(0), 
          (TransformableEditor) parentEditor,
          true);
    }
    // The reloader exists only after createAdditionalDockableViewer, so earlier calls just refresh
    // the transformation assistant.
    if(documentReloader != null) {
      documentReloader.refresh(url, parentEditor, documentRemoved);
    }
  }
  
  @Override
  protected EditableSyntaxDocument createSyntaxDocument(boolean withMappingManager) {
    final EditableSyntaxDocument document = super.createSyntaxDocument(withMappingManager);
    // The XQuery edit support is attached before the change listener, so the document is fully
    // configured before the listener sees any edit.
    document.setEditSupport(new XQueryEditSupport(document));
    
    document.addDocumentChangeListener(new DocumentChangeListener() {
      // Carries the character captured in beforeChange over to afterChange; it is non-null only
      // after a one-character removal that could be read.
      String removedText = null;

      @Override
      public void afterChange(final DocumentEvent e) {
        // The insertions and caret moves below fire this listener again; the flag makes those
        // nested calls return at once, and the finally block clears it even when a step throws.
        if (applyingEdit) {
          return;
        }
        try {
          applyingEdit = true;
          // Builds a new XQueryDocumentView-backed wrapper on every change; TagCloseUtil and
          // XmlEditHelper work on this wrapper rather than on the raw document.
          SyntaxDocumentBase sdb = wrapDocument(document);
          // Offset of change
          int position = e.getOffset();
          // A slash was removed
          if (e.getType() == DocumentEvent.EventType.REMOVE && "/".equals(removedText)){
            // The caret moves to position + 1 only when handleSlashRemoved reports that it changed
            // the text.
            if (TagCloseUtil.handleSlashRemoved(sdb, position)) {
              dve_moveCaret(position + 1);
            }
          } else if (e.getType() == DocumentEvent.EventType.INSERT && e.getLength() == 1) {
            // insert one letter
            try {
              // Only a one-character insert reaches here, so the inserted text is read back from
              // its own offset.
              String insertedChar = document.getText(position, 1);
              if (insertedChar.equals("/")) {
                if(TagCloseUtil.handleSlashInserted(sdb, position)) {
                  // When the slash was handled by handleSlashInserted, the caret is put two
                  // characters past the slash offset.
                  getTextComponent().setCaretPosition(position + 2);
                } else {
                  // check if a close tag can be created for the last open tag
                  // that is not closed yet.
                  if (!TagCloseUtil.hasMatchingEndTag(sdb, position + 1, true)) {
                    // Tag closing after "/" needs both that no matching end tag follows the slash
                    // and the close-last-opened-tag option enabled.
                    if (Options.getInstance().getBooleanProperty("code.insight.close.last.opened.tag")) {
                      try {
                        // get the char before the current position
                        char c = document.getText(position - 1, 1).charAt(0);
                        // Example: with "<a>x<" typed and "/" inserted at offset p, the character
                        // before is '<'; the tag search starts at p - 2, "a>" is inserted at p + 1
                        // to give "</a>", and the caret goes to p + 1 + 2 = p + 3, just after the
                        // '>'. At offset 0, reading p - 1 throws BadLocationException, which is
                        // logged below.
                        if (c == '<') {
                          // The slash follows '<', so an end tag is being typed.
                          try {
                            // The tag insertion and the indentation are wrapped in one compound
                            // edit, and endCompoundEdit runs in finally even if the tag lookup or
                            // insertion throws.
                            document.beginCompoundEdit();
                            String openTag = XmlEditHelper.findOpenTagName(
                                sdb, position - 2, false, true
                                );
                            if (openTag != null) {
                              sdb.insertString(position + 1, (openTag + '>'), null);
        
                              getTextComponent().setCaretPosition(position + openTag.length() + 2);

                              // Indent the line where the close tag was inserted
                              int lineNumber = document.getLineOfOffset(position);
        
                              String line = (document.getLineText(lineNumber)).toString();
        
                              // After trimming, the line is indented only if it holds nothing but
                              // the inserted end tag, so tags closed in the middle of other text
                              // keep their layout.
                              line = line.trim();
                              // Only when the line holds just the inserted end tag
                              if (line.equals("</" + openTag + ">")) {
                                 IndentUtil.indentLine(document, lineNumber, ((TextDocument)document).computeTabString(), false);
                              }
                            }
                          } finally {
                            document.endCompoundEdit();
                          }
                        }
                      } catch (BadLocationException ex) {
                        logger.warn(ex.getMessage(), ex);
                      }
                    }
                  }
                }
              } else if (insertedChar.equals(">") && Options.getInstance().getBooleanProperty("code.insight.close.last.opened.tag")) {
                try {
                  try {
                    document.beginCompoundEdit();
                    String openTag = XmlEditHelper.findOpenTagName(
                        sdb, position - 1, false, true
                        );
      
                    if (openTag != null) {
                      sdb.insertString(position + 1, ("</" + openTag + '>'), null);
          
                      getTextComponent().setCaretPosition(position + 1);
                    }
                  } finally {
                    document.endCompoundEdit();
                  }
                } catch (BadLocationException ex) {
                  logger.warn(ex.getMessage(), ex);
                }
              }
            } catch (BadLocationException ex) {
              ex.printStackTrace();
              removedText = null;
            }
          }
        } finally {
          applyingEdit = false;
        }
      }

      /**
       * Moves the caret of the text component.
       *
       * @param position The new caret position.
       */
      private void dve_moveCaret(int position) {
        getTextComponent().setCaretPosition(position);
      }
      
      @Override
      public void beforeChange(DocumentEvent e) {
        // Only one-character removals are remembered; every other change clears removedText so
        // afterChange never sees a stale value.
        if (e.getType() == DocumentEvent.EventType.REMOVE && e.getLength() == 1) {
          // Offset of change
          int position = e.getOffset();
          try {
            // remember the removed character
            removedText = document.getText(position, 1);
          } catch (BadLocationException e1) {
            removedText = null;
          }
        }
        else {
          removedText = null;
        }
      }
    });
    
    return document;
  }

  private SyntaxDocumentBase wrapDocument(final SyntaxDocumentBase document) {
    // Reads go through an XQueryDocumentView created over the given document.
    return new DelegatingDocument(document){
      @Override
      protected SyntaxDocumentBase createDelegate(SyntaxDocumentBase document) {
        return new XQueryDocumentView(document);
      }
    };
  }
  
  @Override
  protected CompletionHandler createCompletionHandler() {
    // The completion provider is wired to the editor manager and syntax document, and this page's
    // editor-manager listener is registered at the same time; editorWasClosed undoes the
    // registration.
    completionProvider = new CompletionProvider(parentEditor, parentEditor.getEditorManager(), 
        getSyntaxDocument(), XslCompletionSupport.getInstance(), new DelayedActionTimer(600)
    );
    
    parentEditor.getEditorManager().addEditorManagerListener(editorManagerListener);
    
    return completionProvider;
  }
  
  @Override
public String formatReader(Reader source) throws FormatException {
    return FormatterUtil.format(source);
  }

  
  @Override
  protected CCEditor createValidatingEditor() {
    ValidatingCCEditor vel = new ValidatingCCEditor(editorContext, panelContext, 
        false, true, 
        new ValidationHandler(), true);
    return vel;
  }

  
  /**
   * Creates the additional dockable viewers.
   * 
   * @return The snapshots diff view and the outline viewer.
   */
  @Override
  protected DockableViewer[] createAdditionalDockableViewer() {
    // The reloader is built around the snapshots diff view; its install and first URL refresh are
    // handed to ClipboardUtil.runLater rather than run while the viewers are being created.
    SnapshotsDiffView xquerySnapshotsDiffView = new SnapshotsDiffView(this, (SnapshotsSource)this, false);
    documentReloader = new DocumentReloader(xquerySnapshotsDiffView);
    ClipboardUtil.runLater(new Runnable() {
      @Override
      public void run() {
        documentReloader.install();
        refreshTransformationUrl(false);
      }
    });
    outlineViewer = new OutlineViewer(this);
    // The viewers are returned in this order: snapshots diff view first, outline viewer second.
    return new DockableViewer[] {xquerySnapshotsDiffView, outlineViewer};
  }
  
  @Override
  public LanguageDelimiters[] getPluggableEditorActions() {
    LanguageDelimiters commentDelimiter = new XQueryCommentDelimiters();
    LanguageDelimiters[] commentDelimiters = new LanguageDelimiters[] {commentDelimiter};
    
    return commentDelimiters;
  }
  
  /**
   * Inserts the dropped text at the caret position.
   */
  @Override
  public void dropText(DropDescription description,Point point,EditorTextComponent sourceTextComponent) {
    try {
      // The text goes in at the source component's current caret, not at the drop point; a bad
      // offset is logged and nothing is inserted.
      getSyntaxDocument().insertString(sourceTextComponent.getCaretPosition(),description.getText(),null);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  @Override
  public DataFlavor getDataFlavor() {
    return Flavors.TEXT_FLAVOR;
  }
  
  /**
   * Inserts the proposals computed for the dropped node.
   */
  @Override
  public void dropNode(TreeDragSource dragSource,Node droppedNode,Point point,EditorTextComponent sourceTextComponent) {
    // The caret is moved to the model offset under the drop point before proposals are computed,
    // so the proposals are based on that location.
    sourceTextComponent.requestFocus();
    //Asking the editor to set the caret at the given position
    sourceTextComponent.setCaretPosition(sourceTextComponent.viewToModel(point));
    List completions = DropCompletionUtil.computeProposals(
        droppedNode, parentEditor.getEditorLocation(), dragSource.getDragContext(), dragSource.getDragFlags(), getParentEditor(),
        getSyntaxDocument());
    // No proposals means nothing happens, exactly one is applied directly, and several are shown
    // in the proposals popup at the drop point.
    if (completions.size() > 0) {
      if (completions.size() == 1) {
        applyCompletionItem((CompletionProposal) completions.get(0));
      } else {
        popupMenuController.show(point,completions,this, sourceTextComponent);
      }
    }
  }

  
  /**
   * @return The ID of the generic help page, or <code>null</code> if it doesn't have any.
   */
  @Override
  protected String getGenericHelpPageID() {
    return "editing-xquery-documents";
  }
  
  @Override
  public void applyCompletionItem(CompletionProposal proposal) {
    if (proposal instanceof XQueryCompletionProposal) {
      XQueryCompletionProposal xQueryCompletion = (XQueryCompletionProposal)proposal;
      // A proposal that carries a namespace declaration is applied inside a range edit spanning
      // the caret offset plus the length of the proposal value, then the declaration is inserted
      // at its own offset; endRangeEdit runs in finally even when the insertion fails.
      if (xQueryCompletion.getNamespaceDeclaration() != null) {
        TextDocument iSyntaxDocument = (TextDocument)getTextComponent().getDocument();
        try {
          int offset = getTextComponent().getCaretPosition();
          iSyntaxDocument.beginRangeEdit(offset, (offset + ((String)proposal.getValue()).length()));
          super.applyCompletionItem(proposal);
          // insert the namespace, if needed
          iSyntaxDocument.insertString(xQueryCompletion.getNamespaceOffset(),xQueryCompletion.getNamespaceDeclaration(),null);

        } catch (BadLocationException e) {
          logger.error(e.getMessage(), e);
        } finally {
          iSyntaxDocument.endRangeEdit();
        }      
      } else {
        super.applyCompletionItem(proposal);
      }
    } else {
      //nothing specific for this kind of completion proposals
      super.applyCompletionItem(proposal);
    }
  }  

  @Override
  public void editorWasClosed() {
    // The listener added in createCompletionHandler is removed before the superclass cleanup, so a
    // closed page stops forwarding events to its completion provider.
    parentEditor.getEditorManager().removeEditorManagerListener(editorManagerListener);
    super.editorWasClosed();
  }

}

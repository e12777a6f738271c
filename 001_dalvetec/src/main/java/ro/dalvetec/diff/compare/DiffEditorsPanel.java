package ro.dalvetec.diff.compare;

import java.awt.Window;
import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge2.MarkerDiffMerger;
import ro.dalvetec.diff.source.AuthorDocumentSource;
import ro.dalvetec.diff.ui.AuthorDiffEditor;
import ro.dalvetec.diff.ui.DiffEditorHost;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.diff.ui.TextDiffEditor;
import ro.dalvetec.diff.ui.files.DiffFilesPanel;
import ro.dalvetec.diff.ui.files.PageHistory;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.exml.editor.DocumentEventAdapter;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Version of DiffFilesPanel which use DiffEditors.
 *
 */
public abstract class DiffEditorsPanel extends DiffFilesPanel implements DiffEditorHost {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DiffEditorsPanel.class.getName()); 
  
  /**
   * History of the visited pages.
   */
  protected PageHistory pageHistory = new PageHistory();

  /**
   * The diff editor used when the text editor is not visible.
   */
  private DiffEditorInterface authorEditor;                            
  
 /**
  * The text diff editor.
  */
 private DiffEditorInterface textEditor = new TextDiffEditor(false, null);

  
  /**
   * Listener that can veto the page changes of the current editor.
   */
  private final DocumentEventAdapter editorListener = new DocumentEventAdapter() {
     @Override
     public boolean editorPageAboutToBeChangedVeto(String pageID) {
         // Page changes of the current editor are vetoed through the panel, which is also given
         // the editor making the change.
         return DiffEditorsPanel.this.vetoPageChange(pageID, DiffEditorsPanel.this.getCurrentEditor());
     };
  };   

  /**
   * Constructor.
   */
  public DiffEditorsPanel(Window owner, DiffMode mode, boolean flip, boolean init) {
    super(owner, mode, flip, init);
    // The text editor starts with an empty untitled document, so there is a document to show
    // before any URL is opened.
    textEditor.newUntitledDocument();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean showPage(String newPage) {
    boolean changePage = false;
    // The listener is detached while this method changes pages itself, so those changes are not
    // vetoed. The finally block attaches it again even if an exception is thrown.
    getCurrentEditor().removeEditorListener(editorListener);
    try {
      boolean success = true;
      // Get the old page ID.
      String prevPage = getCurrentEditor().getPageID();
      // With an ancestor, the ancestor editor must switch first. If it does not end up on the
      // requested page, the panel is left alone and the Author page is selected instead.
      if (hasAncestor()) {
        // Try to change the page in the editor.
        getCurrentEditor().changePage(newPage, false, false);
        // Check if the page was successfully changed.
        success = getCurrentEditor().getPageID().equals(newPage);
      }  
      if (success) {
        // The index is saved before adding pages and restored after, so this call records pages
        // but leaves the history position where it was.
        int savedIndex = pageHistory.getIndex();
        pageHistory.addPage(newPage);
        changePage = super.showPage(newPage);
        
        // If the panel refuses the page, the old page is recorded too, and the ancestor editor is
        // switched back so all editors show the same page.
        if (!changePage) {
          pageHistory.addPage(prevPage);
          if (hasAncestor()) {
            if (logger.isDebugEnabled()) {
              logger.debug("Restore ancestor page to: " + prevPage);
            }

            getCurrentEditor().changePage(prevPage, false, false);
          }  
        }
        pageHistory.setIndex(savedIndex);
      } else {
        selectAuthorPage(false);
      }
    } finally {
      getCurrentEditor().addEditorListener(editorListener);
    }
    return changePage;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateEditors(boolean force) {
    
    // Visibility is read before the update so that a change made by the superclass can be
    // detected.
    boolean isTDE_Visible_B4 = editorSwitcher.isTextEditorVisible();
    boolean isWDE_Visible_B4 = editorSwitcher.isWebEditorVisible();
    
    getCurrentEditor().removeEditorListener(editorListener);
    super.updateEditors(force);
    
    boolean isTDE_Visible_AF = editorSwitcher.isTextEditorVisible();
    
    // Use a new editor with an empty document when the text editor was hidden.
    if (isTDE_Visible_B4 != isTDE_Visible_AF) {
      if (!isWDE_Visible_B4) {
        if (!isTDE_Visible_AF) {
          authorEditor = new AuthorDiffEditor(null, null);
          authorEditor.newUntitledDocument();
        }    
      }
    }    
    
    // The listener goes back on the editor that is current after the update.
    getCurrentEditor().addEditorListener(editorListener);
  }
  
  /**
  * Creates the diff engine for the given mode.
  * 
  * @param mode The diff mode.
  * @throws IOException
  * @return The corresponding diff engine.
  */
  protected final AbstractDiffAlgorithm createDiffEngine(int mode) throws IOException {
    AbstractDiffAlgorithm diff;
    // Modes 5 and 6 are passed through. Any other mode becomes ThreeWayDiffer(5) for an Author
    // diff, or a text ThreeWayDiff otherwise.
    switch (mode) {
      case 5:
      case 6:
        diff = new ThreeWayDiffer(mode);
        break;
      default: {
        if (isAuthorDiff()) {
          diff = new ThreeWayDiffer(5);
        } else {
          diff = new ThreeWayDiff();
        }  
      }  
    }
    
    DiffInfo diffInfo = (DiffInfo)Options.getInstance().getObjectProperty("diff.info.v12");
    // Pending edits in the current editor are checked before its documents are read.
    getCurrentEditor().checkForChange();
    
    // Only a ThreeWayDiffer takes the Author inputs. A text ThreeWayDiff falls through to the text
    // branch even in an Author diff.
    if (isAuthorDiff() && diff instanceof ThreeWayDiffer) {
      AuthorDocument leftSourceDocument = getAuthorDocument(getLeftEditor());
      AuthorDocument rightSourceDocument = getAuthorDocument(getRightEditor());
      if (hasAncestor()) {
        AuthorDocument ancestorSourceDocument = getAuthorDocument(getCurrentEditor());
        // The ancestor location may be null. The left and right locations are dereferenced
        // directly, so both editors must have one.
        URL ancestorURL = getCurrentEditor().getEditorLocation();
        
        ((ThreeWayDiffer)diff).setAncestorSource(
              getCurrentEditor().getPageDocument(), 
              new AuthorDocumentSource(ancestorSourceDocument, 
                  ancestorURL != null? ancestorURL.toExternalForm(): null));
        // Filters relating the ancestor to the left and to the right document.
        AuthorDocument left = getAuthorDocument(getLeftEditor());
        AuthorDocument right = getAuthorDocument(getRightEditor());
        AuthorDocument tempAnc = getAuthorDocument(getCurrentEditor());
        
        // One filter pairs the ancestor with each side document.
        MarkerDiffMerger mergeFilter = new MarkerDiffMerger(tempAnc, left);
        MarkerDiffMerger mergeFilterR = new MarkerDiffMerger(tempAnc, right);
        ((ThreeWayDiffer)diff).setLeftFilter(mergeFilter);
        ((ThreeWayDiffer)diff).setRightFilter(mergeFilterR);
      }
      ((ThreeWayDiffer)diff).setInputs(
            getLeftEditor().getPageDocument(), 
            new AuthorDocumentSource(leftSourceDocument, getLeftEditor().getEditorLocation().toExternalForm()),
            getRightEditor().getPageDocument(), 
            new AuthorDocumentSource(rightSourceDocument, getRightEditor().getEditorLocation().toExternalForm()),
            diffInfo);  
    } else {
      // The cast requires the engine to implement DiffInput. ThreeWayDiff does so through
      // AbstractDiffBase.
      if (hasAncestor()) {
        URL ancestorURL = getCurrentEditor().getEditorLocation();
        ((DiffInput)diff).setDocument(
            getCurrentEditor().getPageDocument().getDocument(),        
            ancestorURL != null? ancestorURL.toExternalForm(): null);
      }    
      //normal diff of text docs    
      diff.init(
            getLeftEditor().getPageDocument().getDocument(), getLeftEditor().getEditorLocation().toExternalForm(),
            getRightEditor().getPageDocument().getDocument(), getRightEditor().getEditorLocation().toExternalForm(),
            diffInfo);  
    }      
    
    return diff;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected AbstractDiffAlgorithm createInitialDiff() {
    // With an ancestor, a three-way diff holding the ancestor document.
    if (hasAncestor()) {
      // If an IOException occurs, the error is shown and null is returned instead of a diff.
      ThreeWayDiff three = null;
      try {
        three = new ThreeWayDiff();
        three.setDocument(
            getCurrentEditor().getPageDocument().getDocument(), 
            getCurrentEditor().getEditorLocation() != null? getCurrentEditor().getEditorLocation().toExternalForm(): null);
      } catch (IOException ex) {
        if (logger.isDebugEnabled()) {
          logger.debug(ex.getMessage(), ex);
        }
        
        showError(ex);
      } 
      return three;
    } else {
      return super.createInitialDiff();
    }
  }
  
  
  /**
   * Selects the Author page when all the editors show it, else the Text page.
   */
  protected void selectDefaultPage() {
    boolean isAuthor = "Author".equals(getLeftEditor().getPageID());
    isAuthor = isAuthor && "Author".equals(getRightEditor().getPageID());
    // The ancestor editor counts only when an ancestor exists.
    isAuthor = isAuthor && (!hasAncestor() || "Author".equals(getCurrentEditor().getPageID()));
    
    if (isAuthor) {
      selectAuthorPage(isAuthor);
    } else {
      showPage("Text");
    }
  }
  
  
  /**
  * Open an URL in the Diff editor.
  * 
  * @param url The URL to open,
  * @param selectDefaultPage <code>true</code> to show the default component,
  * <code>false</code> to keep the current one
  */
  public final void openURL(URL url, boolean selectDefaultPage) {
    if (url != null) {
      try {
        // The old document is closed before the content type is set, so the new type applies to
        // the URL about to be opened.
        getCurrentEditor().close(false);
        
        getCurrentEditor().setContentType(MimeTypeUtil.getContentType(url));
        
        getCurrentEditor().open(url, false);
      } catch (IOException ex) {
        // On failure the editor is left empty but still remembers the URL. A null, empty or blank
        // message is replaced by the exception class name.
        getCurrentEditor().reset();
        getCurrentEditor().setLoadedURL(url);
        String errMsg = ex.getMessage();
        if (errMsg == null || errMsg.trim().length() == 0) {
          errMsg = ex.getClass().getName();
        }
        ErrorDisplay.show(
            messages.getString("Cant_open_the_specified_file")+" : "+ errMsg, 0);
      }  
    } else {
      // A null URL just empties the editor.
      getCurrentEditor().close(false);
      getCurrentEditor().reset();
    }    
    
    if (selectDefaultPage) {
      selectDefaultPage();
    }  
  }
  
  /**
   * Returns the current Editor to be used.
   * 
   * @return the current Editor to be used.
   */
  public DiffEditorInterface getCurrentEditor() {
    // The editor returned follows the text editor's visibility, so it can differ between calls
    // made around updateEditors.
    return editorSwitcher.isTextEditorVisible() ? textEditor : authorEditor;
  }
  
  /**
   * Returns the page history.
   * @return The page history.
   */
  public PageHistory getPageHistory() {
    return pageHistory;
  }
}

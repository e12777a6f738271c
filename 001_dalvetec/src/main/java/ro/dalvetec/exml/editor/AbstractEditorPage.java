package ro.dalvetec.exml.editor;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.CaretListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.extensibility.elements.CCConfigurationCache;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.completion.CompletionFactory;
import ro.dalvetec.ecss.dita.cache.KeyScopeCache;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.link.ElementLocatorProvider;
import ro.dalvetec.ecss.extensions.commons.DefaultElementLocatorProvider;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorManagerAction;
import ro.dalvetec.exml.SwitchToNextEditorAction;
import ro.dalvetec.exml.controllers.registry.ControllerRegistry;
import ro.dalvetec.exml.editor.markers.MarkersManager;
import ro.dalvetec.exml.editor.projecteditingstate.MarkLocation;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.net.protocol.convert.ConvertCache;
import ro.dalvetec.ui.ActionIdResolver;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakpointMark;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.ui.toolbar.ToolBarSeparators;

/**
 * Abstract base class for an XmlEditor page.
 */
public abstract class AbstractEditorPage extends JPanel implements EditorPage, EditorListener2 {
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractEditorPage.class.getName());

	/** List of all the actions of the page. */
	protected List<ToolbarAction> allActions = new ArrayList<ToolbarAction>();
	
	  /**
	   * Translation support
	   */
	  protected static final Translator messages = I18nSupport.getTranslator();
	  
	/** The parent xml editor. */
	protected XmlEditor parentEditor;

	/** This page initialized. */
	protected boolean pageInitialized = false;

	/** Must reload this page. */
	private boolean reloadRequired;

	/** 
	 * True if the content of this page has ben modified since the page was opened or saved.
	 * You must access this field through <code>setModifiedSincePageChanged/wasModifiedSincePageChanged</code> methods.
	 */
	private boolean modifiedSincePageChanged;

	/** List of <code>EditorPageListener</code>s. */
	private List pageListeners;

	/** Whether the page components were initialized. */
	private boolean pageComponentsInitialized;

	/** Viewers which could be added dynamically in the editor page. */
	private AdditionalDockableViewer[] additionalDockableViewers;
	
	/**
	 * Map of bookmarks locations.
	 */
	private final Map<String, MarkLocation> bookMarkLocations = new LinkedHashMap<String, MarkLocation>();
	
	  /**
	   * Holds the page was loaded at least once
	   */
	  private boolean wasLoaded;
	  
	  /**
	   * Holds the state about the method {@link #loadPageData(URL, Reader, PageLoadOptions)} was called
	   * for current editor page.
	   */
	  protected boolean contentOfPageLoadAlreadyCalled = false;
	  
	  /** 
	   * Save information about if the xml edit page is loading its content. 
	   */
	  protected boolean editorIsLoading;
	  
	  /**
	   * Flag hold info if the editor page is "Revert"
	   */
	  private boolean reverting;
	

	/**
	 * Constructor.
	 *
	 * @param parentEditor Parent editor.
	 * @param addAsListener <code>true</code> to add this page as a listener to 
	 * the given XML editor.
	 */
	public AbstractEditorPage(XmlEditor parentEditor, boolean addAsListener) {
		// The listener list must exist before the parent editor is registered as a page listener a
		// few lines below.
		this.pageListeners = new ArrayList();

		this.parentEditor = parentEditor;
		// The parent editor itself receives every pageEdited and pageTextSelected event fired by
		// this page.
		this.addEditorPageListener(this.parentEditor);
		addDefaultActions(parentEditor);

		if (addAsListener) {
			this.addEditorListener(this.parentEditor);
		}
	}

	/**
	 * Adds the editor switching actions, unless the editor manager is a map editor manager.
	 *
	 * @param editor The parent editor.
	 */
	private void addDefaultActions(XmlEditor editor) {
		if (editor != null) {
			DitaMapEditorManager editorManager = editor.getEditorManager();
			// Pages managed by a map editor manager get no editor-switching actions, so their
			// action list starts empty.
			if (!(editorManager instanceof MapEditorManager)) {
				allActions.add(new SwitchToNextEditorAction(editorManager));
				allActions.add(new EditorManagerAction(editorManager));
			}
		}
	}

	protected void addEditorListener(XmlEditor exmlEditor) {
		if(exmlEditor != null) {
			exmlEditor.addEditorListener(this);
		}
	}

	/** 
	 * @return the system ID of the resource open in this page, 
	 * from the internal model of the page. This can be different from the one you could get from the editor, 
	 * because the editor must ensure that the internal model of the page (that which can be changed and read independently)
	 * is synchronized with the model of the editor. Of course that synchronization can be asynchronous.
	 */
	protected String getSystemIDFromInternalModelForRevert() {
		return null;
	}

	@Override
	public String getHelpPageID() {
		// Default "General"
    String helpPageId = getGenericHelpPageID();
    if (parentEditor != null) {
      DocumentTypeProvider documentTypeProvider = parentEditor.getDocumentTypeProvider();
      if (documentTypeProvider != null) {
        XmlEditorContext editorContext = documentTypeProvider.getEditorContext();
        if (editorContext != null) {
          // Get the help page ID from the framework
          ExtensionsBundle bundle = editorContext.getExtensionsBundle();
          if (bundle != null) {
            String pageId = bundle.getHelpPageID(getPageID());
            // The framework value "no_help_page_id" counts as no value, so the generic help ID is
            // kept in that case.
            if (pageId != null && !"no_help_page_id".equals(pageId)) {
              helpPageId = pageId;
            }
          }
        }
      }
    }
    return helpPageId;
	}

	/**
	 * @return The generic help ID for this page, not scenario based. 
	 */
	protected String getGenericHelpPageID() {
	  return null;
	}

	@Override
	public AbstractAction getAction(String category, String tag) {
		AbstractAction result = null;
		ToolbarAction currentAction;
		// Returns the first action matching both tag and category in the order they were added, or
		// null when none matches.
		for (int i = 0; i < this.allActions.size(); i++) {
			currentAction = this.allActions.get(i);

			if (
				Equaler.verifyEquals(currentAction.getTag(), tag)
					&& Equaler.verifyEquals(currentAction.getCategory(), category)) {
				result = (AbstractAction) this.allActions.get(i);

				break;
			}
		}

		return result;
	}
	
	public Map<String, Action> getAllActions() {
		// A LinkedHashMap keeps the order the actions were added. If two actions resolve to the
		// same ID, the later one replaces the earlier but keeps the earlier position.
		Map<String, Action> result = new LinkedHashMap<String, Action>();
		if (allActions != null && allActions.size() > 0) {
			for (int i = 0; i < allActions.size(); i++) {
				Action action = allActions.get(i);
				String actionId = ActionIdResolver.getActionId(action);
				result.put(actionId, action);
			}
		}
		
		return result;
	}

	public Icon getIcon() {
		return null;
	}

	@Override
	public void loadPage(URL location, Reader reader, PageLoadOptions options) throws IOException {
		loadPage(location, reader, options, true);
	}

	/**
	 * This allows the page to load its data (content).
	 *
	 * @param location The location for which data is read.
	 * @param reader   The reader for the content.
	 * @param options Load options for the page.
	 * @param keepCaretPosition <code>true</code> to keep caret position when page reloads.
	 *
	 * @throws IOException Exception encountered when reading the document's
	 *                     content.
	 */
	protected void loadPage(URL location, Reader reader, PageLoadOptions options, boolean keepCaretPosition) throws IOException {
		
		// The flag is cleared before loading. A caller that must keep it, such as the reload in
		// loadedFileChanged, saves and sets it again afterwards.
		setModifiedSincePageChanged(false);
		
		if (logger.isDebugEnabled()) {
			logger.debug("loadPage for location: " + URLUtil.filterPasswords(String.valueOf(location)));
		}
		
		Anchor caretPosition = null;
		Map bookMarks = null;
		// Components and default options are set up only on the first load. Caret and bookmarks
		// are captured only on later loads of a page that was already initialized, so the first
		// load has nothing to restore.
		if (!pageComponentsInitialized) {
			initPageComponents(options.components);
			setDefaultOptions();
			pageComponentsInitialized = true;
		} else if (pageInitialized) {
			// Remember current cursor location
			caretPosition = getCaretPosition();
			// Bookmarks are taken off the page before the content is replaced and are recreated
			// afterwards from their anchors against the new content.
			bookMarks = saveBookmarks();
		}

		try {
			// This is set before loadPageData so the subclass already sees it during the load. A
			// load with keepContent does not count as a content load.
			contentOfPageLoadAlreadyCalled = !options.keepContent; 
			loadPageData(location, reader, options);
			pageInitialized = true;
			wasLoaded = !options.keepContent;
		} catch (IOException e) {
			// After a failed load the page stays marked for reload, and caret and bookmarks are
			// not restored.
			reloadRequired = true;
			throw e;
		}

		// The reload flag is cleared only after loadPageData returned normally.
		reloadRequired = false;
		// restore caret position if page was initialized
		if(keepCaretPosition && caretPosition != null) {
			setCaretPosition(caretPosition);			
		}
		
		// restoreBookmarks empties this map.
		if (bookMarks != null) {
			restoreBookmarks(bookMarks);
		}
		
		// Content loaded without a location still leaves the page marked for reload.
		if (location == null) {
			reloadRequired = true;
		}
	}
	
	/**
	 * Set the default options on this page.
	 */
	protected abstract void setDefaultOptions();

	/**
	 * Read the page's content, and write it in the editor's active component.
	 *
	 * @param location The location for which data is read.
	 * @param reader   The reader for the content.
	 * @param options Load options for the page.
	 * 
	 * @throws IOException Exception encountered when reading the document's
	 *                     content.
	 */
	protected abstract void loadPageData(URL location, Reader reader, 
			PageLoadOptions options) throws IOException;

	/**
	 * Initialize the page's components.
	 */
	protected abstract void initPageComponents(PageComponents context);

	@Override
	public final boolean wasModifiedSincePageChanged() {
		return this.modifiedSincePageChanged;
	}

	/**
	 * Shows the given location if the page is initialized.
	 *
	 * @param position  The position.
	 * @param errorLocation Passed to {@link #showLocation(DocumentPositionedInfo, boolean)}.
	 * @param requestFocus <code>true</code> to request the focus in the page.
	 */
	@Override
	public final void showLocation(DocumentPositionedInfo position, boolean errorLocation, boolean requestFocus) {
		// Requests made before the first successful load are ignored, focus included.
		if (pageInitialized) {
			showLocation(position, errorLocation);

			if (requestFocus) {
				requestFocusInPage();
			}
		}
	}
	
	protected abstract void showLocation(DocumentPositionedInfo position, boolean errorLocation);

	public void editorWillStartToLoad() {
		this.editorIsLoading = true;
	}

	public void editorFinishedLoading(boolean editorLoadedIsBig, URL machineIndependantParsableEditorLocationIfPossible) {
		this.editorIsLoading = false;
	}

	@Override
	public void editorWillBeClosed() {
		// Do nothing.
	}

	@Override
	public void editorWasClosed() {
		// Do nothing.
	}

	@Override
	public void editorWasSelected(boolean selectedThePage) {
		// Do nothing
	}
	
	/**
	 * Save the current position of the caret.
	 */
	@Override
	public void saveCurrentPosition() {
		// By default do nothing.
	}
	
	/**
	 * If the caret was changed between two consecutive loadPage operations, restore the saved position.
	 */
	@Override
	public void restoreLastSavedPosition() {
		// By default do nothing.
	}
	
	@Override
	public void perspectiveChanged(int select) {
		// Do nothing
	}
	
	@Override
	public abstract void putProperties(Map properties);

	@Override
	public final void addEditorPageListener(EditorPageListener l) {
		// There is no duplicate check. A listener added twice receives each event twice.
		this.pageListeners.add(l);
	}

	/**
	 * Fires <code>pageEdited</code> event.
	 *
	 * @param doSetModified <code>true</code> if page is modified since it was last saved,
	 * <code>false</code> otherwise.
	 */
	public void firePageEdited(boolean doSetModified, int startOffset, int endOffset) {
		Iterator it = this.pageListeners.iterator();
		EditorPageListener l;
		while (it.hasNext()) {
			l = (EditorPageListener) it.next();

			l.pageEdited(this, doSetModified, startOffset, endOffset);
		}
	}

	/**
	 * Fires <code>pageTextSelected</code> event.
	 *
	 */
	protected void firePageTextSelected() {
		Iterator it = this.pageListeners.iterator();
		EditorPageListener l;
		while (it.hasNext()) {
			l = (EditorPageListener) it.next();

			l.pageTextSelected(this);
		}
	}

	@Override
	public XmlEditor getParentEditor() {
		return this.parentEditor;
	}

	@Override
	public AdditionalDockableViewer getAdditionalDockableViewer(int viewerType) {
		// Creation is attempted on each call for as long as it returns null. A non-null array is
		// created only once.
		if (this.additionalDockableViewers == null) {
			this.additionalDockableViewers = createAdditionalDockableViewer();
		}

		AdditionalDockableViewer result = null;

		if (this.additionalDockableViewers != null) {
			for (int i = 0; i < this.additionalDockableViewers.length; i++) {
				if (this.additionalDockableViewers[i] != null) {
					if (this.additionalDockableViewers[i].getViewerType() == viewerType) {
						result = this.additionalDockableViewers[i];
	
						break;
					}
				} else {
					// Null entries are logged and skipped, so the search goes on with the next
					// viewer.
					logger.error("NULL PLACE HOLDER IN VIEWERS LIST...");
				}
			}
		}

		if (result != null) {
			// Only the viewer that is returned gets activated.
			result.activate();
		}
		
		return result;
	}

	/**
	 * @return <code>true</code> if the page must be reloaded.
	 */
	@Override
	public final boolean mustReload() {
		// Until the first successful load this is true whatever reloadRequired holds.
		return (this.pageInitialized == false) || this.reloadRequired;
	}

	/**
	 * @param reload <code>true</code> if the page must be reloaded.
	 */
	@Override
	public void setMustReload(boolean reload) {
		this.reloadRequired = reload;
	}

	/**
	 * Set the state of <code>modifiedSincePageChanged</code> flag.
	 *
	 * @param state <code>true</code> if page was modified since it was loaded (or saved), <code>false</code> otherwise.
	 */
	@Override
	public final void setModifiedSincePageChanged(boolean state) {
		this.modifiedSincePageChanged = state;
	}

	/**
	 * Called when the document is reverted to the saved state
	 */
	@Override
	public final void revert() {
	  try {
	    reverting = true;
	    // The status is captured before the caches are cleared and the revert runs, so a failed
	    // revert can put back the modified sign it had.
	    int status = parentEditor.getModifiedStatus();
	    
	    clearCaches();
	    
	    try {
	      revertInternal();
	    } catch (IOException e) {
	      // Restore the modified status and since the revert failed leave the modified sign
	      parentEditor.setModifiedStatus(status);
	      ApplicationContext.getInstance().showErrorMessage(e);
	    } 
	    // This is set even when the revert failed. The finally block clears the reverting flag
	    // even on unchecked exceptions.
	    setModifiedSincePageChanged(true);
	  } finally {
	    reverting = false;
	  }
	}

	/**
	 * Saves the bookmarks of this page and removes them from the page.
	 * 
	 * @return The saved bookmark locations.
	 */
	protected final Map<String, MarkLocation> saveBookmarks() {
		// The copy must be taken before removeAllBookMarks. getAllBookMarksLocations may return
		// the internal pending map itself, which removeAllBookMarks clears.
		HashMap<String, MarkLocation> map = 
			new HashMap<String, MarkLocation>(getAllBookMarksLocations());
		removeAllBookMarks();
		return map;
	}

	/**
	 * Restore the bookmarks.
	 * Restore the saved state in the saveBookmarks() method.
	 * <br/><b>It's destructive and clears the given <code>bookMarks</code> map.</b>
	 * @param bookMarks The Map resulted from a 
	 * <code>saveBookmarks()</code> call. At the end, the map will be empty
	 * (it is consumed) and should not be used again to restore the bookmarks.
	 */
	protected void restoreBookmarks(Map bookMarks) {
		// Entries whose anchor is null are dropped. Whatever is restored, the map ends up empty.
		if (!bookMarks.isEmpty()) {
			Set<String> bookNames = bookMarks.keySet();
			for (String bookName : bookNames) {
				MarkLocation markLocation = 
						(MarkLocation) bookMarks.get(bookName);
				
				Anchor anchor = markLocation.getAnchor();
				if (anchor != null) {
					restoreBookMark(bookName, anchor);
				}
			}
			bookMarks.clear();
		}
	}
	
	
	/**
	 * Called when the document is reverted to the saved state
	 *
	 * @throws IOException
	 *           IOException.
	 */
	protected void revertInternal() throws IOException {
		parentEditor.revertFromPage();
	}
	
	@Override
	public URL[] getAdditionalURLsToCheckForChange() {
		// Returns an empty array rather than null, so callers can iterate it without a check.
		return new URL[0];
	}
  
  @Override
  public void updateUI() {
    super.updateUI();

    AdditionalDockableViewer viewer;
    // The JPanel constructor calls updateUI before the fields of this class are set, so the
    // viewers array can still be null here.
    if (additionalDockableViewers != null) {
      for (int i = 0; i < additionalDockableViewers.length; i++) {
        viewer = additionalDockableViewers[i];
        
        ClipboardUtil.refreshUI((Component) viewer);
      }
    }
  }

	/**
	 * Creates the additional dockable viewers for this page.
	 *
	 * @return Array containing the dockable viewers.
	 */
	protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
		// Default implementation returns null.
		return null;
	}

	/**
	 * Create a Searchable for this page.
	 *
	 * @param find The search mode flag.
	 */
	public abstract ro.dalvetec.find.Searchable createSearchable(boolean find);

	@Override
	public RefreshSupport getRefreshSupport() {
		return null;
	}

	
	protected abstract void setAlwaysShowValidationStatusPanel(boolean show);

	@Override
	public Map<String, MarkLocation> getAllBookMarksLocations() {
		Map<String, MarkLocation> result = null;
		// While the page is not ready or has no bookmarkable component, this returns the live
		// pending map, not a copy. Otherwise it builds a fresh map from the current marks and
		// skips marks whose anchor cannot be created.
		if (!pageInitialized || getBookMarkable() == null) {
			result = this.bookMarkLocations;
		} else {
			result = new LinkedHashMap<String, MarkLocation>();
			BreakpointMark[] bookMarks = getAllBookMarks();
			for (int i = 0; i < bookMarks.length; i++) {
				Anchor anchor =
							createAnchor(bookMarks[i].getLocation());
				
				if (anchor != null) {
					result.put(bookMarks[i].getName(), new MarkLocation(parentEditor.getEditorLocation(), anchor));
				}
			}
		}
		return result;
	}

	@Override
	public void restoreBookMark(String bookName, Anchor anchor) {
		// Until the page can hold bookmarks, the anchor is kept under its name, even a null one. A
		// later call with the same name replaces it.
		if (!pageInitialized || getBookMarkable() == null) {
			// Keep the location until the page can create the bookmark.
			MarkLocation markLocation = new MarkLocation(parentEditor.getEditorLocation(), anchor);
			bookMarkLocations.put(bookName, markLocation);
		} else if (anchor != null) {
			int position = getPosition(anchor);
			// A position of -1 means the anchor could not be resolved, and no bookmark is created.
			if (position != -1) {
				createBookMark(bookName, position);
			}
		}
	}
	
	// Mirror methods for the current bookmarkable editor component
	@Override
	public BreakpointMark createBookMark(String name, int offset) {
		if (getBookMarkable() != null) {
			return getBookMarkable().createBookMark(name, offset);
		} else {
			return null;
		}
	}

	@Override
	public BreakpointMark[] getAllBookMarks() {
		if (getBookMarkable() != null) {
			return getBookMarkable().getAllBookMarks();
		} else {
			return new BreakpointMark[0];
		}
	}

	@Override
	public void gotoBookMark(String name) {
		if (getBookMarkable() != null) {
			getBookMarkable().gotoBookMark(name);
		}
	}

	@Override
	public boolean hasBookMark(String name) {
		if (getBookMarkable() != null) {
			return getBookMarkable().hasBookMark(name);
		} else {
			// Without a bookmarkable component, only the pending locations are checked.
			return bookMarkLocations.containsKey(name);
		}
	}

	@Override
	public void removeAllBookMarks() {
		if (getBookMarkable() != null) {
			getBookMarkable().removeAllBookMarks();
		}
		// Pending locations are dropped in both cases, so they cannot come back on a later
		// restore.
		bookMarkLocations.clear();
	}

	@Override
	public void removeBookMark(String name) {
		if (getBookMarkable() != null) {
			getBookMarkable().removeBookMark(name);
		} 
		bookMarkLocations.remove(name);
	}

	@Override
	public BreakpointMark createBookMark(String name) {
		// With the default caret offset of -1, the bookmarkable component is asked for a mark at
		// offset -1.
		return createBookMark(name, getCaretOffset());
	}


	/**
	 *
	 * @return True when the editor page instance is currently active. False otherwise.
	 */
	@Override
	public final boolean isActivePage() {
		// A page is active when its ID equals the editor's current page ID.
		return this.getPageID().equals(this.getParentEditor().getCurrentPageID());
	}
	
	@Override
	public MarkersManager getMarkersManager() {
		return null;
	}

  @Override
  public void modifiedStateChanged(Descriptor descriptor) {
    // Subclasses can override
  }

  @Override
  public void loadedFileChanged(final Descriptor descriptor) {
    // The page reloads only when it has loaded real content, reports its own system ID, the editor
    // is not loading, and that ID differs from the descriptor's location. A null location compares
    // as null, which never equals a non-null ID, so it also triggers a reload.
    if (pageInitialized && contentOfPageLoadAlreadyCalled && getSystemIDFromInternalModelForRevert() != null && !editorIsLoading && 
          !getSystemIDFromInternalModelForRevert().equals(descriptor.getEditorLocation() == null? null : descriptor.getEditorLocation().toString())) {
      // The reload is done later and the conditions are checked again at that moment.
      ClipboardUtil.runLater(new Runnable() {
        
        @Override
        public void run() {
          // The conditions are checked again because the state may change before the deferred task
          // runs.
          if (pageInitialized && contentOfPageLoadAlreadyCalled && getSystemIDFromInternalModelForRevert() != null && !editorIsLoading && 
              !getSystemIDFromInternalModelForRevert().equals(descriptor.getEditorLocation() == null? null : descriptor.getEditorLocation().toString())) {
            // System ID does not match the system ID from the internal model of the page;
            // the page must reload.
            setMustReload(true);
            
            // If the page is the active one, reload it.
            if (getPageID().equals(parentEditor.getCurrentPageID())) {
              // Only the active page reloads now. Other pages keep the reload flag and reload when
              // shown.
              try {
                // loadPage clears the modified flag, so it is saved here and restored after the
                // reload.
                boolean wasModifiedSincePageChanged = wasModifiedSincePageChanged();
                loadPage(parentEditor.getEditorLocation(), 
                    createReader(true),
                    new PageLoadOptions(false, false, false, getParentEditor().getLargeDocumentMode(), true, true, false));
                setModifiedSincePageChanged(wasModifiedSincePageChanged);
              } catch (IOException e) {
                if (logger.isDebugEnabled()) {
                  logger.debug(e.getMessage(), e);
                }
                
                // Change the page to text.
                if (parentEditor.getTextPage() != null) {
                  // On failure the editor switches to the Text page, if it has one, before the
                  // error is shown.
                  parentEditor.changePage("Text", false, true);
                }

                ApplicationContext.getInstance().showErrorMessage(e);            
              }
            }
          }
        }
      });
    }
  }

  @Override
  public ElementLocatorProvider getFallbackLocatorProvider() {
    return new DefaultElementLocatorProvider();
  }
  
  // Some generic methods
  @Override
  public void addCaretListener(CaretListener l) {
  }
  
  @Override
  public void removeCaretListener(CaretListener l) {
  }

  @Override
  public int getCaretOffset() {
    return -1;
  }
  
  @Override
  public void documentLoaded() {
  }
  
  @Override
  public void reloadContent(Reader newContent, boolean keepCaretPosition) {
    try {
    	// The position is saved before the content is replaced and restored after it, so the caret
    	// survives the replacement.
    	saveCurrentPosition();
    	// The whole new content is read into memory before it is handed to the editor.
    	String content = IOUtil.read(newContent).toString();
    	getParentEditor().setContent(new NonCloseableStringReader(content), false, keepCaretPosition);

    	getParentEditor().setModifiedStatus(1);
    	setModifiedSincePageChanged(true);
  		restoreLastSavedPosition();
  		getParentEditor().checkForErrors();
    }
    catch (IOException e) {
      ApplicationContext.getInstance().showErrorMessage(e);
    }
  }
  
  
  /**
   * @return <code>true</code> by default.
   */
  protected boolean discardEditsOnReload() {
  	return true;
  }
  
  @Override
  public boolean wasLoaded() {
    return wasLoaded;
  }
  
  @Override
  public void addScrollListener(AdjustmentListener listener, boolean vertical) {
  	// Without an adjustable for that direction, the listener is silently not added.
  	if (getAdjustable(vertical) != null) {
	    getAdjustable(vertical).addAdjustmentListener(listener);
  	}
  }

  @Override
  public void removeScrollListener(AdjustmentListener listener, boolean vertical) {
  	if (getAdjustable(vertical) != null) {
  		getAdjustable(vertical).removeAdjustmentListener(listener);
  	}
  }

  @Override
  public abstract Adjustable getAdjustable(boolean vertical);
  
  @Override
  public boolean urlsDropped(List<URL> urls, ComponentPoint where, int action) {
    // Reject by default
    return false;
  }
  
  @Override
  public boolean urlsDragged(ComponentPoint where, int action) {
    // Accept dragged urls for any page
    return true;
  }
  
  @Override
  public void scrollCursorLineToMiddle() {
    // Does nothing by default.
  }  

  /**
   * Stops cell editing if there is an active cell being edited.
   */
  @Override
  public void stopCellEditing(){
    //  Does nothing by default
  }
  
	/**
	 * Adds an action to the page.
	 * 
	 * @param action The action.
	 */
	protected final void addAction(ToolbarAction action) {
		addAction(action, true);
	}

	/**
	 * Adds an action to the page.
	 * 
	 * @param action The action.
	 * @param register If <code>true</code> execute the <code>action.registerWith()</code> method.
	 */
	protected void addAction(ToolbarAction action, boolean register) {
		// The action stays in the list even when it is not registered, so getAction and the
		// toolbars still find it.
		allActions.add(action);
		if(action != null && register) {
			action.registerWith(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}

	/**
	 * Remove an action from page.
	 * 
	 * @param action The action.
	 */
	protected void removeAction(ToolbarAction action) {
		allActions.remove(action);
		if(action != null) {
			// This unregisters even an action that was not in the list.
			action.unregisterFrom(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}
	
	/**
	 * Adds a list of actions to the page. 
	 * The actions are registered to the page after adding them to the list.
	 * An action whose shortcut key is shared with another action of the list 
	 * will not be registered.
	 * 
	 * @param actionList The list of actions to add/register.
	 */
	protected final void addActions(List<ToolbarAction> actionList) {
		// A map to determine the actions that have conflict shortcuts. 
		// These actions must not be registered.
		Map<KeyStroke, Integer> shortcutMap = new HashMap<KeyStroke, Integer>();

		// All shortcuts are counted first so that every action sharing a shortcut is skipped, not
		// just the later ones. Example: A and B both use Ctrl+S and C uses Ctrl+P. The counts are
		// 2 and 1, so only C is registered, while all three are added. Conflicts with actions
		// already on the page are not checked.
		for (int i = 0; i < actionList.size(); i++) {
			ToolbarAction action = actionList.get(i);
			KeyStroke shortcut = action.getShortcut();
			if(shortcut != null) {
				Integer counter = shortcutMap.get(shortcut);
				if(counter == null) {
					counter = 0;
				}
				counter++;
				shortcutMap.put(action.getShortcut(), counter);
			}
		}
		
		for (int i = 0; i < actionList.size(); i++) {
			ToolbarAction action = actionList.get(i);
			KeyStroke shortcut = action.getShortcut();
			boolean conflictShortcut = false;
			if(shortcut != null) {
				Integer counter = shortcutMap.get(shortcut);
				if(counter != null && counter > 1) {
					conflictShortcut = true;
				}
				
			}
			addAction(action, !conflictShortcut);
		}
	}
	
	  /**
	   * Get a copy of the <code>allActions</code> list iterator
	   * 
	   * @return the iterator over the allActions list
	   */
	  protected Iterator<ToolbarAction> getAllActionsIterator() {
	    // Callers iterate over a snapshot, so adding or removing actions during the iteration does
	    // not affect them.
	    return (new ArrayList<ToolbarAction>(allActions)).iterator();
	  }
  
  public boolean isReverting() {
		return reverting;
	}
  
  public void setIsReverting(boolean isReverting) {
		this.reverting = isReverting;
	}
  
  @Override
  public void clearQuickFixes() {
	// Do nothing.
  }
  
  @Override
  public ToolBarBuilder getToolbarComponentsContainer(String category, List<String[]> menuConfig) {
	// Returns null by default.
	return null;
  }
  
  protected final ToolBarBuilder getToolbarComponentsContainer(String pageType,
      List<String[]> actionNamesAndTags, 
      ToolbarItemProvider provider, 
      String... categories) {
	boolean supportedPageType = false;
	ToolBarBuilder xmlToolBar = null;
	for (String string : categories) {
		if (string.equals(pageType)) {
			supportedPageType = true;
			break;
		}
	}
	// The result is null unless pageType is one of the categories and a configuration list was
	// given.
	if (supportedPageType && actionNamesAndTags != null) {
		xmlToolBar = new ToolBarBuilder(pageType);
		addToolbarContent(xmlToolBar, pageType, actionNamesAndTags, provider);
	}
	return xmlToolBar;
  }
  
  private void addToolbarContent(
		  final ToolBarBuilder toolbar, 
		  String pageType,
	      List<String[]> actionNamesAndTags, 
	      ToolbarItemProvider provider) {
	  
	  // Each entry is either null, which adds a separator, or a category at index 0 and a tag at
	  // index 1. The provider is asked first, then ControllerRegistry. An entry whose category is
	  // null asks the provider for a component by tag alone.
	  for (String[] strings : actionNamesAndTags) {
		if (strings == null) {
		  // ACTION SEPARATOR
		  Component separatorPanel = ToolBarSeparators.createSeparatorPanel();
		  toolbar.addComponent(separatorPanel);
		  continue;
		}
		boolean foundToolbarComponent = false;
		// Ask the provider first if not null.
		if(provider != null) {
			if(strings[0] == null) {
				Component toolbarComp = provider.getComponent(strings[1]);
				if(toolbarComp != null) {
					toolbar.addComponent(toolbarComp);
					foundToolbarComponent = true;
				}
			} else {
				Action action = provider.getAction(strings[0], strings[1]);
				// An action from the provider that is not a NamedAction falls through to the
				// registry lookup.
				if(action != null && action instanceof NamedAction) {
					NamedAction namedAction = (NamedAction)action;
					Component comp = provider.getComponent(namedAction);
					if(comp != null) {
						toolbar.addComponent(comp);
						foundToolbarComponent = true;
					} else {
						toolbar.addAction(namedAction);
						foundToolbarComponent = true;
					}
				}
			}
		}
		if(!foundToolbarComponent) {
			Object comp = ControllerRegistry.find(strings[0], strings[1]);
			if (comp != null) {
			    foundToolbarComponent = true;
			    if(comp instanceof NamedAction) {
			      toolbar.addAction((NamedAction)comp);
			    } else if(comp instanceof Component) {
			      toolbar.addComponent((Component)comp);
			    }
			}
		}
		if(!foundToolbarComponent) {
			logger.error("No component found for toolbar: "+ pageType + " with category: " + strings[0] + " and tag: " + strings[1]);
		}
	}
  }
  
  /**
   * Remove the data for current URL from caches.
   */
  public void clearCaches() {
    // Invalidate cached styles.
    ro.dalvetec.ecss.component.editor.hints.DefaultStyleSheetCache.getInstance().invalidateBySource(parentEditor.getEditorLocation().toString());

    DocumentTypeProvider documentTypeProvider = parentEditor.getDocumentTypeProvider();
    if (documentTypeProvider != null) {
      // Content Completion
      XmlEditorContext editorContext = documentTypeProvider.getEditorContext();
      if (editorContext != null) {
        CCConfigurationCache.getInstance().clear(editorContext.getCacheKey());
        CompletionFactory.getInstance().invalidateFor(editorContext);
      }

      // Schema manager
      SchemaManager schemaManager = documentTypeProvider.getSchemaManager();
      if (schemaManager != null) {
        schemaManager.reset();
      }
    }

    // Clear the conversion cache
    ConvertCache.clear();

    // Clear key scope cache
    KeyScopeCache.getInstance().invalidateFor(parentEditor.getEditorLocation());
  }
  
  @Override
  public void setVisibleBookmarkStripe(boolean addRemoveBookmarkStripe){
	// Does nothing by default
  }

  @Override
  public void setVisibleRangeRuller(boolean enabled){
	// Does nothing by default
  }
  
  @Override
  public void performRefreshReferences() {
	// Not implemented
  }

  /**
   * Returns the bookmarks of the page.
   *
   * @return The bookmarks, or <code>null</code> if the page has none.
   */
  protected abstract ro.dalvetec.ui.marks.BookmarkManager getBookMarkable();

  /**
   * Returns the offset of an anchor in the page.
   *
   * @param anchor The anchor.
   * @return The offset.
   */
  public abstract int getPosition(Anchor anchor);

  /**
   * Moves the caret to an anchor.
   *
   * @param anchor The anchor.
   */
  public abstract void setCaretPosition(Anchor anchor);

  /**
   * Creates an anchor at an offset of the page, that follows the edits.
   *
   * @param offset The offset.
   * @return The anchor, or <code>null</code> if none can be created there.
   */
  public abstract Anchor createAnchor(int offset);
}

package ro.dalvetec.ecss.extensions.api.component.ditamap;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.app.options.AppPreferences;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapPage;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapEditor;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentException;
import ro.dalvetec.ecss.extensions.api.component.ComponentProvider;
import ro.dalvetec.ecss.extensions.api.component.InternalComponentProvider;
import ro.dalvetec.ecss.extensions.api.component.listeners.DITAMapTreeComponentListener;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorInitialPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.DropHandlerChain;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.status.StatusPanel;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeListener;
import ro.dalvetec.exml.editor.xmleditor.DetectionTaskListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorBase;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.DITAMapPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.WSDITAMapEditorPage;
import ro.dalvetec.exml.workspace.internal.access.EditorAccess;
import ro.dalvetec.exml.workspace.internal.editors.EditorDropHandler;
import ro.dalvetec.exml.workspace.internal.editors.WorkspaceContext;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.ComponentAction;

/**
 * A provider of various DITA components.<p>
 * 
 * Currently the only available component is a DITA map tree component. It exposes the DITA maps tree
 * component and various actions (common DITA actions and context specific).<p>
 * 
 * NOTE: This class is not intended to be extended in client code.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PRIVATE)
public class DITAMapTreeComponentProvider extends InternalComponentProvider implements ComponentProvider {
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DITAMapTreeComponentProvider.class.getName());
	/**
	 * Internationalization support
	 */
	protected static final Translator messages = I18nSupport.getTranslator();
	
	/**
	 * The listeners registered on this DITA Maps tree
	 */
	private final List<DITAMapTreeComponentListener> componentListeners = new ArrayList<DITAMapTreeComponentListener>();
	/**
	 * The editor used by this DITA Maps tree component provider internally
	 */
	private final XmlEditorBase editor;

	/**
	 * The status panel displayed for this editor.
	 */
	private final StatusPanel statusPanel = new StatusPanel(true, true);
	
	/**
	 * Flag used to wait after DTD/schema detection task finished.
	 */
	protected boolean detectionFinished = false;
	
	/**
	 * The editor access object.
	 */
	private WSEditor editorAccess;
	/**
	 * Counter used to name untitled files.
	 */
	private static int untitledFilesCounter = 0;
	
	/**
	 * Save the loaded file using the Save operation.
	 */
	public void save() {
		getWSEditorAccess().save();
	}
	
	/**
	 * Loads a file in the editor from the given URL or a file loaded from a reader
	 * 
	 * @param url the file URL
	 * @param reader the reader for getting document contents.
	 * @throws AuthorComponentException if document cannot be loaded in the editior.
	 */
	@Override
	public void load(URL url, Reader reader) throws AuthorComponentException {
		if (url != null) {
			EditorHandle handle = editor.getEditorManager().getEditorForURL(url);
			// A handle for this URL that belongs to a different editor means another provider
			// already owns the document; a handle for this editor is allowed, so reloading the
			// same URL here is permitted.
			if (handle != null && editor != handle.getEditorInstance(false)) {
				throw new AuthorComponentException("Multiple component provider instances cannot be created over the same URL.\n" +
						"Another component provider has already been created for this URL.\n" +
						"Please dispose a component provider which is not necessary anymote using AuthorComponentFactory.disposeDITAMapComponentProvider().");
			}
		}
    
    try {
			// Reset flag
			detectionFinished = false;
			
			// A new detection listener is added on every load and none is removed, so repeated
			// loads accumulate listeners that all set the same flag.
			editor.getDocumentTypeProvider().addDetectionListener(new DetectionTaskListener() {
			  @Override
			  public void detectionTaskFinished() {
			    // Mark detection finished flag.
			    detectionFinished = true;
			  }
			});
			
			// From a URL
			if (reader == null && url != null) {
		    statusPanel.setOpenedFromUrl(true);
		    editor.open(url);
		    editor.requestFocusInEditor();
			} else if (reader != null){
			  statusPanel.setOpenedFromUrl(false);
			  boolean untitled = url == null;
			  if (url == null) {
			  	// Create untitled file
		      url = URLUtil.correct(new File(messages.getString("Untitled") + ++untitledFilesCounter +  ".xml"));
			  }
			  editor.setLoadedURL(url);
			  editor.readDocument(reader, url, true);
			  // Content read from a reader is marked as saved once only when the caller gave a URL;
			  // an untitled document is left unsaved.
			  if (!untitled) {
			  	editor.setFileEverSaved(true);
			  }
			  editor.requestFocusInEditor();
			} else {
				// Loading needs at least one source; this exception is caught below and rethrown
				// wrapped.
				throw new AuthorComponentException("Both URL and Reader are NULL");
			}

			// Listeners are told only after the document is fully read, so they observe the new
			// content.
			for (int i = 0; i < componentListeners.size(); i++) {
        componentListeners.get(i).loadedDocumentChanged();
      }
		} catch (Exception e) {
			// Every failure, including the null-input case above, reaches the caller as an
			// AuthorComponentException.
			throw new AuthorComponentException(e);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param workspaceContext Context which holds various information of the current workspace.
	 * @param mainFileOpener The DITA Maps manager.
	 * @param frame The parent frame.
	 * @throws AuthorComponentException if DITA tree component cannot be created.
	 */
	public DITAMapTreeComponentProvider(
	    WorkspaceContext workspaceContext, 
	    DitaMapEditorManager mainFileOpener,
	    final Frame frame) throws AuthorComponentException {
    if (logger.isDebugEnabled()) {
      logger.debug("Create DITA Map tree component");
    }
		editor = new DitaMapEditor(frame, workspaceContext, mainFileOpener) {
		  /**
	     * Set the selection border.
	     *
	     * @param selected <code>true</code> if set the selection border,
	     * <code>false</code> if remove it
	     */
	    @Override
      protected void setSelectedBorder(boolean selected) {
	      // The border is drawn only when preferences exist and enable it; with no preferences
	      // loaded the border is never set.
	      AppPreferences preferences = ApplicationContext.getInstance().getPreferences();
	      if (preferences != null && preferences.isSelectionBorderEnabled()) {
	        super.setSelectedBorder(selected);
	      }
	    }
	    
		  /**
		   * Editors (sub-pages) for DITA Map editor.
		   *
		   * @return List of pages.
		   */
	    @Override
		  protected List<EditorPage> createEditorPages() {
		    List<EditorPage> pages = new ArrayList<EditorPage>();
		      
		    // DITA Maps Manager page
		    ditaMapPage = new DitaMapPage(this, mainFileOpener);
		    pages.add(ditaMapPage);
		      
		    return pages;
		  }
	    
		  /**
		   * ID of the initial page for this editor.
		   * 
		   * @return The ID of the initial page for this editor.
		   */
	    @Override
		  protected String getInitialPage() {
		    return "DITA_Maps_Manager";
		  }
		};
		// The ID must match getInitialPage and the lookups in getDITAAccess and getDITAPage, or
		// those casts receive no page.
		editor.setInitialPage(new EditorInitialPage("DITA_Maps_Manager", true));
		// Only one page exists, so the page switcher is hidden.
		editor.setShowPagesSwitch(false);
		editor.initFrame();
		editor.setEnableSetBoundsInEditor(true);
		
		try {
      // A default untitled map location is set so the editor has a URL before anything is loaded.
      editor.setLoadedURL(URLUtil.correct(new File(messages.getString("Untitled") + ".ditamap")));
    } catch (MalformedURLException e) {
      // Ignore, never happens
    }
		
		editor.addEditorListener(new EditorListener() {
		  @Override
		  public void modifiedStateChanged(Descriptor d) {
			  // Each listener receives the provider's own modified flag, not the descriptor passed
			  // in.
			  for (int i = 0; i < componentListeners.size(); i++) {
					componentListeners.get(i).modifiedStateChanged(isModified());
				}
		  }
		});
		editor.getDocumentTypeProvider().addDocumentTypeListener(new DocumentTypeListener() {
		  @Override
		  public void documentTypeChanged(DocumentTypePO newDT, ExtensionsBundle extensionsBundle, long detectedTime) {
			  for (int i = 0; i < componentListeners.size(); i++) {
					componentListeners.get(i).documentTypeChanged();
				}
		  }
      // CSS and extension changes are reported to listeners as document type changes too, since
      // the listener interface has no separate callbacks for them.
      @Override
      public void cssChanged(
          CSSDescriptorPO[] oldCSSs, long detectedTime,
          boolean addedTemporary) {
        for (int i = 0; i < componentListeners.size(); i++) {
          componentListeners.get(i).documentTypeChanged();
        }
      }
      @Override
      public void authorExtensionChanged(
          AuthorExtensionPO oldAuthorExtension,
          ExtensionsBundle ext, DocumentTypePO authorExtensionOwner, long detectedTime) {
        for (int i = 0; i < componentListeners.size(); i++) {
          componentListeners.get(i).documentTypeChanged();
        }
      }
		});
	  editor.getStatusModel().setStatusPanel(statusPanel);
	  
	  // The component actions
	  Collection<AbstractAction> actions = getDITACommonActions().values();
	  // Common actions act on the map tree component, so each component action is bound to it
	  // here; this needs the page created by initFrame above.
	  for (AbstractAction action : actions) {
	    if (action instanceof ComponentAction) {
	      ((ComponentAction) action).setTargetComponent(
	          (JComponent) getDITAAccess().getDITAMapTreeComponent());
	    }
	  }
	  
	  // Add a drop handler for this ditamap editor
    DropHandlerChain dropHandlers = new DropHandlerChain();
    dropHandlers.addHandler(new EditorDropHandler(editor));
    editor.addDropHandler(dropHandlers);
    
    // The editor is marked selected once at construction because it is embedded and never goes
    // through normal tab selection.
    editor.editorSelected(true, false);
    // Create the editor access object.
    editorAccess = new EditorAccess(editor, editor, editor);
	}
	
  /**
   * Build a Reader which provides the current content of the editor.
   * 
   * @return a Reader object which provides the current content of the editor.
   */
  public Reader createReader() {
  	return editor.createReader();
  }

  /**
	 * Add a DITA tree listener.
	 * 
	 * @param listener The listener to be added
	 */
	public void addDITAMapTreeComponentListener(DITAMapTreeComponentListener listener) {
		// A listener is registered at most once, so it is never notified twice for one event.
		if (!componentListeners.contains(listener)) {
			componentListeners.add(listener);
		}
	}

	/**
	 * Remove the DITA Maps tree listener.
	 * 
	 * @param listener The listener to be removed
	 */
	public void removeAuthorComponentListener(DITAMapTreeComponentListener listener) {
		componentListeners.remove(listener);
	}

	/**
	 * Get the editor component.
	 * 
	 *@return the editor component
	 */
	@Override
	public Component getEditorComponent() {
		return editor.getComponent();
	}

	/**
	 * Get the status component.
	 * 
	 *@return the status component
	 */
	@Override
	public Component getStatusComponent() {
	  return statusPanel;
	}

	/**
	 * Get the available common DITA actions.
	 * 
	 * @return the available common DITA actions keyed by action IDs.
   * 
   * @deprecated Use {@link #getDITAAccess() WS DITA API} directly to get the actions provider
   * and then get the actions with WSEditorExtActionsProvider#getActions().
   * The returned actions are wrappers for the actions exposed by the public API.
	 */
  @Deprecated
	public Map<String, AbstractAction> getDITACommonActions() {
		// The provider's action values are cast to AbstractAction; a value of another type would
		// fail with ClassCastException.
		Map<String, ?> allActions = getDITAAccess().getActionsProvider().getActions();
		
		// A LinkedHashMap keeps the provider's iteration order for the returned actions.
		Map<String, AbstractAction> returnActions = new LinkedHashMap<String, AbstractAction>();
		for (String actionKey : allActions.keySet()) {
		  returnActions.put(actionKey, (AbstractAction) allActions.get(actionKey));
		}
		return returnActions;
	}

	/**
	 * Determine whether the currently opened file was modified. 
	 * 
	 * @return true if the currently opened file was modified, false otherwise.
	 */
	public boolean isModified() {
		// Only a status of exactly 1 counts as modified; every other value reads as unmodified.
		return editor.getModifiedStatus() == 1;
	}

	/**
  * Enable or disable the modified status on the currently opened file.
  * 
  * @param modified If the opened file will be marked as modified or not.
  */
  public void setModified(boolean modified) {
    getWSEditorAccess().setModified(modified);
  }
	
	/**
   * Get the workspace access.
   * 
   * @return The workspace access toolkit API for the edited file.
   */
  @Override
  public WSEditor getWSEditorAccess() {
    return editorAccess;
  }

  /**
	 * Get the editor key associated with the internal editor. 
	 */
  @Override
  public EditorPageHost getEditorKey() {
    return editor;
  }

  /**
   * Provides access to DITA specific API.
   * 
   * @return Typesafe access to the DITA specific API.
   */
  public WSDITAMapEditorPage getDITAAccess() {
  	// Both casts rely on the single page created in createEditorPages under this ID.
  	return (WSDITAMapEditorPage) ((DitaMapPage)editor.getEditorPage("DITA_Maps_Manager")).getPageAccess();
  }
  DitaMapPage getDITAPage() {
    return (DitaMapPage) editor.getEditorPage("DITA_Maps_Manager");
  }
  
  /**
   * Offers the possibility to configure the DITAMap contextual menu
   * 
   * @param popUpCustomizer popup menu customizer
   */
  public void setEditorPopUpCustomizer(DITAMapPopupMenuCustomizer popUpCustomizer) {
    getDITAAccess().setPopUpMenuCustomizer(popUpCustomizer);
  }

  @Override
  public void print(boolean showPrintDialog) {
    editor.print(showPrintDialog);
  }
}

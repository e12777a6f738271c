package ro.dalvetec.exml.controllers;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.controllers.registry.ControllerRegistry;
import ro.dalvetec.exml.editor.EditorChangeListener;
import ro.dalvetec.exml.editor.EditorContext;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPage2;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorProjectSupport;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.ManagerComponent;
import ro.dalvetec.exml.editor.ResultsManagerListener;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.outline.DocumentSettings;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.ExtensionListener;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.DelegatingAction;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The base class for all Controllers.
 *
 */
public abstract class ActionController extends EditorManagerAdapter 
implements EditorChangeListener, ExtensionListener, ResultsManagerListener, PropertyChangeListener {

  /**
   * The application messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The application messages, under the name the tool and search controllers use.
   */
  protected static final Translator resources = messages;

  /**
   * The application messages, under the name the file controller uses.
   */
  protected static final Translator labels = messages;

  /**
   * The application messages, under the name the file controller's actions and menus use.
   */
  protected static final Translator bundle = messages;

  /**
   * The actions that that this controller manages.
   */
  private List<ToolbarAction> actions;

  /**
   * Editor Manager.
   */
  protected DitaMapEditorManager editorManager;

  /**
   * Results Manager.
   */
  protected EditorListener resultsManager;

  /**
   * Last focused editor when a manager was focused.
   */
  private EditorProjectSupport lastFocusedEditor;
  
  /**
   * Specifies if focus tracked is on.
   */
  private boolean focusTracking;
  
  /**
   * The specific actions that need to be enable/disable according to the status of 
   * resultsManager.isEmpty() operation.
   */
  private List<ToolbarAction> enabledActions;
  
  /**
   * Timer used to delay the update of the actions (400 ms).
   */
  private final DocumentSettings updateDebouncer = new DelayedActionTimer(400);
  

  /**
   * Register this controller to listen for events from the editor manager,
   * results manager and focused component.
   * 
   * @param editorManager  The editor manager.
   * @param resultsManager The results manager.
   */
  public ActionController(
	      DitaMapEditorManager editorManager,
	      EditorListener resultsManager) {
    // Listeners are attached here so that the actions follow editors that were already open before
    // this controller existed.
    super();
    this.editorManager = editorManager;
    this.resultsManager = resultsManager;
    if (this.editorManager != null) {
      this.editorManager.addEditorManagerListener(this);
      EditorHandle[] allEditors = editorManager.getAllEditors();
      
      if (allEditors != null) {
        for (int i = 0; i < allEditors.length; i++) {
        	// Editors open at construction time get the listener here, and editors opened later
        	// get it in editorOpened.
        	allEditors[i].getEditor(false)
              .addEditorListener(this);
        }
      }
    }
    if (this.resultsManager != null) {
      this.resultsManager.addResultsManagerListener(this);
    }
    
    // This runs from the constructor, so an override sees the subclass fields before their
    // initializers have run. updateActions uses focus only when focusTracking was set to true
    // here.
    registerFocusListener();
    // Each delayed update ends in one updateActions call, 400 ms after the last restart.
    updateDebouncer.addListener(event -> updateActions());
  }
  
  /**
   * Set the actions that this controller needs to process.
   * 
   * @param actions The actions.
   */
  protected void setActions(List<ToolbarAction> actions) {
    // The list is stored by reference, not copied. Later changes made through it by the caller
    // affect which actions get updated.
    this.actions = actions;
    
    // Add the actions in the controller registry
    if (shouldRegisterActions() && actions != null) {
      for (ToolbarAction action : actions) {
        if (action != null) {
          ControllerRegistry.addAction(action);
        }
      }
    }
  }

  /**
   * Add more actions that this controller needs to process.
   *
   * @param newActions The actions to add.
   */
  protected void addActions(List<ToolbarAction> newActions) {
    // setActions must first have been given a non-null, modifiable list, because the new actions
    // are appended to that same list.
    actions.addAll(newActions);

    // Add the actions in the controller registry
    if (shouldRegisterActions() && newActions != null) {
      for (ToolbarAction action : newActions) {
        if (action != null) {
          ControllerRegistry.addAction(action);
        }
      }
    }
  }

  /**
   * Whether or not the managed actions are added in the {@link ControllerRegistry}.
   * 
   * @return true if the action need to be registered, false otherwise.
   */
  protected boolean shouldRegisterActions() {
    // Subclasses return false to keep their actions out of ControllerRegistry.
    return true;
  }
  
  /**
   * Registers the actions that this controller processes, given as a list of some kind of
   * toolbar action (the file controller's application actions).
   *
   * @param actions The actions.
   */
  protected void registerActions(List<? extends ToolbarAction> actions) {
    setActions(new ArrayList<ToolbarAction>(actions));
  }

  /**
   * Set the actions, among that actions that this controller manage, that
   * need to be enabled/disabled according to results manager status.
   * 
   * @param actions Actions.
   */
  protected void setEnabledActions(List<ToolbarAction> actions) {
	 this.enabledActions = actions;
  }

  /**
   * Called when a new editor is opened.
   */
  @Override
  public void editorOpened(final EditorHandle eProvider) {
    EditorPageHost e = eProvider.getEditor(false);
    e.addEditorListener(this);
    
    DocumentTypeProvider documentTypeProvider = e.getDocumentTypeProvider();
    if (documentTypeProvider != null) {
      documentTypeProvider.addDocumentTypeListener(this);
    }
    // Editor lifecycle events update the actions at once. Document edits and focus moves use the
    // delayed refresh instead.
    refreshState();
  }

  @Override
  public void editorClosed(final EditorHandle eProvider) {
    // A closed editor must not stay the fallback target when focus later sits in a manager
    // component.
    if (lastFocusedEditor == eProvider.getEditor(false)) {
      lastFocusedEditor = null;
    }
    EditorPageHost e = eProvider.getEditor(false);
    e.removeEditorListener(this);
    
    DocumentTypeProvider documentTypeProvider = e.getDocumentTypeProvider();
    if (documentTypeProvider != null) {
      documentTypeProvider.removeDocumentTypeListener(this);
    }
    refreshState();
  }  
  
  /**
   * An editor became the selected one: handed on as a selection with no zoom toggle and no
   * offsets.
   */
  @Override
  public void editorSelected(EditorPageHost editorPage) {
    editorSelected(editorPage, false, 0, 0);
  }

  /**
   * An editor became the selected one; the controllers whose actions follow the selected editor
   * refresh them.
   *
   * @param editorPage The selected editor.
   * @param toggleZoom <code>true</code> when the selection toggles the zoom of the editor.
   * @param xOffset The horizontal offset of the selection gesture.
   * @param yOffset The vertical offset of the selection gesture.
   */
  public void editorSelected(EditorPageHost editorPage, boolean toggleZoom, int xOffset, int yOffset) {
    // The actions follow the editor selected, whatever the gesture was.
    refreshState();
  }

  /**
   * Called when the editor changed.
   */
  @Override
  public void editorChanged(EditorPageHost editor) {
    refreshState();
  }      
  
  /**
   * Called when the page changed.
   */
  @Override
  public void pageChanged(int newPageIndex) {
    refreshState();
  }
  
  /**
   * Called when the editor document changed.
   */
  @Override
  public void editorDocumentChanged(EditorPageHost editor) {
    // Edits arrive in bursts. Restarting the timer collapses them into one update 400 ms after the
    // last edit.
    refresh();
  }  
  
  /**
   * Called when the modified state of the document changed.
   */
  @Override
  public void modifiedStateChanged(Descriptor descriptor) {
    refreshState();
  }  

  /**
   * Called when the loaded file changed
   */
  @Override
  public void loadedFileChanged(Descriptor descriptor) {
    refreshState();
  }
  
  /**
   * Called when the editor name changed
   * 
   * @param context Editor context.
   */
  @Override
  public void nameChanged(EditorContext context) {
    refreshState();
  }
  
  /**
   * Called when the page changed.
   * 
   * @param modifiedPage The page that changed.
   */
  @Override
  public void editorPageChanged(EditorPage2 modifiedPage) {
    refreshState();
  }
  
  /**
   * Sets the actions' state once the subclass has built and set them: each action gets the
   * current editor's action as delegate (called last in the subclass constructor).
   */
  protected void initialize() {
    refreshState();
  }

  /**
   * Refreshes the actions immediately, canceling any pending delayed update.
   */
  private void refreshState() {
    // Stopping the timer first keeps a pending delayed update from running again right after this
    // immediate one.
    flushUpdate();
    updateActions();
  }
    
  /**
   * Get a valid editor from the editor manager
   * @return <code>null</code> or the selected editor, if it is not a placeholder
   */
  protected final EditorPageHost getCurrentEditor() {
    EditorPageHost editor = editorManager != null ? editorManager.getSelectedEditor() : null;
    // A placeholder editor counts as no editor, so the actions get no delegate from it.
    if (editor != null && editor.isPlaceHolderEditor()) {
      editor = null;
    }
    return editor;
  }

  /**
   * Update the actions according to the focused or the current editor.
   */
  protected void updateActions() {
	EditorPageHost currentEditor = getCurrentEditor();
	
    // Update Enabled actions
	if (resultsManager != null && enabledActions != null) {
	  for (ToolbarAction toolbarAction : enabledActions) {
	    if (toolbarAction != null) {
	      // These actions depend only on whether the results manager is empty, not on any editor.
	      boolean enabledAction = !resultsManager.isEmpty();
		  toolbarAction.setEnabled(enabledAction);
	    }
	  }
	}
	
    if (actions != null) {
      EditorProjectSupport targetEditor = null;
      // The target is the editor holding focus. If focus is in a manager component or the root
      // pane, the target is the last focused editor, so actions keep acting on that editor. Any
      // other showing component targets the selected editor and remembers it. No focus owner, or
      // one not showing, targets the selected editor without remembering it.
      if (focusTracking) {
        Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (component != null && component.isShowing()) {
          if (component instanceof EditorProjectSupport) {
            targetEditor = (EditorProjectSupport)component;
          } else {
            targetEditor = (EditorProjectSupport) SwingUtilities.getAncestorOfClass(EditorProjectSupport.class, component);
          }
          if (targetEditor == null) {
            boolean isManager = component instanceof ManagerComponent
                || SwingUtilities.getAncestorOfClass(ManagerComponent.class, component) != null;
            if (isManager
                || component instanceof JRootPane) {
              targetEditor = lastFocusedEditor;
            } else {
              targetEditor = currentEditor;
              lastFocusedEditor = targetEditor;
            }
          } else {
			lastFocusedEditor = targetEditor;
          }
        } else {
          targetEditor = currentEditor;
        }
      } else {
        targetEditor = currentEditor;
      }
      // Every entry in actions must be a DelegatingAction, or this cast throws ClassCastException.
      for (DelegatingAction action : (List<DelegatingAction>) (List) actions) {
        if (action != null) {
          AbstractAction editorAction = null;
          
          if (targetEditor != null) {
          	editorAction = targetEditor.getAction(action.getActionClass(), action.getTag());
          	// If the focused editor lacks the action, the selected editor is asked as well, when
          	// it is a different one.
          	if (editorAction == null && currentEditor != null
            		&& currentEditor != targetEditor) {
            	editorAction = currentEditor.getAction(action.getActionClass(), action.getTag());
            }
          }
          // The delegate is null when no editor supplies a matching action.
          action.setDelegate(editorAction);
        }
      }
    }
  }
  
  /**
   * Called when a component was added.
   */
  @Override
  public void onComponentAdded(JComponent component) {
    refreshState();
  }

  /**
   * Called when a component was removed.
   */
  @Override
  public void onComponentRemoved(JComponent component) {
    refreshState();
  }

  /**
   * Called when a component changed.
   */
  @Override
  public void onComponentChange(JComponent component) {
    refreshState();
  }
  
  /**
   * Called when a status changed. Update the actions.
   */
  @Override
  public void onStatusChanged(String status, String message) {
    refreshState();
  }

  /**
   * Called when the focus changed.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Focus can pass through several components in one switch. The delayed refresh turns that into
    // a single update.
    refresh();
  }

  /**
   * Register the focus listener.
   */
  protected void registerFocusListener() {
	  KeyboardFocusManager.getCurrentKeyboardFocusManager()
		  .addPropertyChangeListener("focusOwner", this);
	  focusTracking = true;
  }

  /**
   * Find an controller action that has specific tag.
   * 
   * @param actionClass The action class.
   * @param actionTag The action tag.
   * 
   * @return the action, or null if not found
   */
  public DelegatingAction findAction(String actionClass, String actionTag) {
    DelegatingAction action = null;
    
    // This needs setActions to have run. It returns the first action whose class and tag both
    // match, and null if there is none.
    for (int i = 0; i < actions.size(); i++) {
      DelegatingAction a = (DelegatingAction) actions.get(i);
      
      if (a.getActionClass().equals(actionClass) && a.getTag().equals(actionTag)) {
        action = a;
        break;
      }
    }
    
    return action;
  }

  /**
   * The actions this controller manages.
   * 
   * @return The actions.
   */
  public List getActions() {
    return actions;
  }
  
  /**
   * Refresh its actions.
   */
  public void refresh() {
    // Each call pushes the update a full 400 ms later, so repeated calls delay it again.
    flushUpdate();
    scheduleUpdate();
  }

  private void flushUpdate() {
    if (updateDebouncer != null) {
      updateDebouncer.stop();
    }
  }

  private void scheduleUpdate() {
    if (updateDebouncer != null) {
      updateDebouncer.restart();
    }
  }
  
  /**
   * Refreshes the actions when the document type changed.
   */
  @Override
  public void documentTypeChanged(DocumentTypePO documentTypePO, ExtensionsBundle extensionsBundle, long extensionLoadTime) {
    // A new document type can change which actions the editor provides, so delegates are looked up
    // again right away.
    refreshState();
  }

  /**
   * Do nothing here.
   */
  @Override
  public void authorExtensionChanged(AuthorExtensionPO authorExtension, ExtensionsBundle extensionsBundle, DocumentTypePO documentType, long extensionLoadTime) {
  }
  
  /**
   * Do nothing here.
   */
  @Override
  public void cssChanged(CSSDescriptorPO[] cssDescriptorPOs, long extensionLoadTime, boolean isActivated) {
  }
}

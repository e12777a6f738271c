/*
 * Manages the open editors for both the normal perspectives and the debugger perspective. It keeps
 * one editor container for each side and, when the perspective moves between debugger and
 * non-debugger, moves every open editor into the other container. It remembers which editor keys
 * were open at the last switch, and the `editorsPanel` card layout shows the active container or
 * the welcome panel. It also passes breakpoint changes to each text editor's markers, refines
 * content types (XHTML, JSON schema) before opening, and can send DITA maps to the other editor
 * manager. The constructor wires the breakpoint, perspective, close, autorecovery and diff
 * listeners.
 */
package ro.dalvetec.exml.editor;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.RewindableInputStream;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.contentcompletion.editor.ContentCompletionAdapter;
import ro.dalvetec.debugger.breakpoints.Breakpoint;
import ro.dalvetec.debugger.breakpoints.BreakpointChangeListener;
import ro.dalvetec.debugger.breakpoints.BreakpointManager;
import ro.dalvetec.debugger.breakpoints.BreakpointUpdater;
import ro.dalvetec.debugger.breakpoints.BreakpointUtil;
import ro.dalvetec.debugger.filter.BreakpointFilter;
import ro.dalvetec.diff.ui.DiffFilePresenter;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.ecss.component.ui.review.navigator.ReviewDocumentsNavigatorProvider;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.controllers.EditorOpenResult;
import ro.dalvetec.exml.controllers.EditorController;
import ro.dalvetec.exml.editor.BreakpointLayoutHelper;
import ro.dalvetec.exml.editor.breakpoints.EditorBreakpointHost;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpenHandler;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpener;
import ro.dalvetec.exml.editor.ditamap.EditorOpenException;
import ro.dalvetec.exml.editor.json.ScheduleOpenChecker;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.autorecovery.AutorecoveryManager;
import ro.dalvetec.exml.editor.autorecovery.DiffEditorListener;
import ro.dalvetec.exml.editor.state.EditorStateInfo;
import ro.dalvetec.exml.editor.state.EditorStateStore;
import ro.dalvetec.exml.editor.jb.cards.StartPagePanel;
import ro.dalvetec.exml.editor.xhtml.XhtmlDetector;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.exml.perspective.PerspectiveDescriptor;
import ro.dalvetec.exml.perspective.PerspectiveRegistry;
import ro.dalvetec.exml.perspective.PerspectiveUtil;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.io.ReaderProvider;
import ro.dalvetec.syntaxhighlight.SyntaxHighlightEditor;
import ro.dalvetec.ui.QuestionDialog;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.application.ApplicationPopupMenu;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.marks.BreakpointsManager;
import ro.dalvetec.ui.marks.BreakpointCreationException;
import ro.dalvetec.ui.marks.BreakpointMark;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Editor manager for the editor and debugger perspectives.
 */
public class PerspectiveEditorManager extends BaseEditorManager
        implements DebuggerEditorManager, EditorStateActions, EditorBreakpointHost, EditorManagerExtension {
    /**
     * Logger for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PerspectiveEditorManager.class.getName());

    /**
     * The editor container for debugging.
     */
    protected DebuggerEditorContainer debuggerEditorContainer;

    /**
     * Manage mouse events to show actions on editors popup menu.
     */
    private final MouseListener editorMouseListener = new MouseAdapter() {

      // A double click with the left button toggles the main frame's maximized state, passing
      // true. It does nothing while `mainFrame` is still null.
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
          // Maximize/restore the main frame
          if (mainFrame != null) {
             mainFrame.toggleMaximizedState(true);
          }
        }
      }

      /**
       * Manages the popup menu.
       *
       * @param e the popup menu trigger mouse event.
       */
      @Override
      public void mousePressed(MouseEvent e) {
        // The popup menu is created lazily on the first trigger and reused afterwards. Before
        // every show it is customized again with null arguments and false, then shown at the click
        // point of the source component.
        if (e.isPopupTrigger()) {
          if (popupMenu == null) {
            popupMenu = new ApplicationPopupMenu(null);
          }

          popupMenuCustomizer.customizePopupMenu(popupMenu, null, null, false);
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }

      /**
       * Manages the popup menu.
       *
       * @param e the popup menu trigger mouse event.
       */
      @Override
      public void mouseReleased(MouseEvent e) {
        // `isPopupTrigger` is platform dependent: some platforms report the trigger on press,
        // others on release. Routing release through the press handler covers both cases, and each
        // non-trigger event is ignored by the check there.
        mousePressed(e);
      }
    };

    /**
     * Listener on editor close event
     */
    EditorManagerListener editorCloseListener = new EditorManagerAdapter() {
      /**
       * When the last editor is closed and we are in maximized state then restore the state
       */
      @Override
      public void editorClosed(EditorHandle editorHandle) {
        // A null result from `getAllEditors` and an empty array both count as having no editors
        // left. The frame is toggled back only when its maximized state is 2.
        if (mainFrame != null && (getAllEditors() == null || getAllEditors().length == 0)) {
          // NO editors opened
          if (mainFrame.getMaximizedState() == 2) {
            // The main frame is maximized - to restore
            mainFrame.toggleMaximizedState(false);
          }
        }
      }
    };

    /**
     * Holds the current editor keys for the debugger perspective.
     */
    private List<String> debuggerEditorKeys = new ArrayList<String>();

    /**
     * Holds the current editor keys for the 'normal' perspectives - all perspectives except debugger.
     */
    private List<String> editorKeys = new ArrayList<String>();

    /**
     * The component responsible for visually updating breakpoints when they are created/deleted.
     */
    protected BreakpointUpdater breakpointUpdater = null;

    /**
     * The breakpoints manager.
     */
    protected BreakpointsManager breakpointsManager;

    /**
     * Helps laying out the breakpoint related panels.
     */
    private final BreakpointLayoutHelper breakpointLayoutHelper;

    /**
     * The autorecovery listener.
     */
    private final AutorecoveryListener autorecoveryListener = new AutorecoveryListenerBase(this) {
      // Runs the base save first. When the other editor manager is the DITA map manager, its open
      // editors are also written through that manager's own autorecovery manager.
      @Override
      public void saveRecoveryData() {
        // Call the super class method.
        super.saveRecoveryData();
        if (otherEditorManager instanceof DitaMapEditorManager) {
          DitaMapEditorManager mapManager = otherEditorManager;
          mapManager.getAutorecoveryManager().saveEditors(mapManager.getAllEditors());
        }
      }

      @Override
      public void clearRecoveryData() {
        super.clearRecoveryData();

        // Besides the base clearing, every autorecovery task of the DITA map manager is stopped,
        // but only when the other manager is of that type.
        if (otherEditorManager instanceof DitaMapEditorManager) {
          AutorecoveryManager autorecExt = otherEditorManager.getAutorecoveryManager();
          autorecExt.stopAll();
        }
      };
    };

    /**
     * Autorecovery manager for this editor manager.
     */
    private AutorecoveryManager autorecoveryManager;
    /**
     * Anchor updater.
     */
    private AnchorUpdater anchorUpdater;
  
    /**
     * Constructor.
     */
    public PerspectiveEditorManager() {
      // The listeners are registered in a fixed order: the logger, the breakpoint layout helper,
      // and then the breakpoint updater. `breakpointLayoutHelper` and `breakpointUpdater` are
      // assigned here before any later step uses them.
      super();
      addEditorManagerListener(new EditorManagerLogger());
      breakpointLayoutHelper = new BreakpointLayoutHelper(this, this);
      addEditorManagerListener(breakpointLayoutHelper);
      // `this` is passed to the breakpoint manager twice, once for each of the two roles this
      // class implements for it.
      breakpointUpdater = new BreakpointManager(this, this);
      // Of the four callbacks, only the bulk change acts. It redraws the markers in every loaded
      // editor from the full list it receives. Single-breakpoint events are ignored here.
      breakpointUpdater.addBreakpointChangeListener(new BreakpointChangeListener() {
        @Override
        public void breakpointUpdated(Breakpoint breakpoint) {
        }
        
        @Override
        public void breakpointsChanged(List<Breakpoint> breakpoints) {
          updateBreakpointsInEditors(breakpoints);
        }
        
        @Override
        public void breakpointRegistered(Breakpoint breakpoint) {
        }
        
        @Override
        public void breakpointDeleted(Breakpoint breakpoint) {
        }
      });

      // Perspective changes reach this manager through `EditorPerspectiveListener`, which is given
      // this instance.
      perspectiveManager.addPerspectiveListener(new EditorPerspectiveListener(this));

      // The listener object is not kept in any field. Its `onSave` override uses the new location
      // to update references in the Author pages of the open editors.
      new EditorUrlListener(this, false) {
        @Override
        protected void onSave(URL newEditorLocation) {
          // Every open editor is visited, because a save can change the type of several editors at
          // once. Only editors whose current page ID is "Author" are considered.
          EditorHandle[] allEditors = getAllEditors();
          if (allEditors != null) {
            // Could be multiple editor type changes.
            for (int i = 0; i < allEditors.length; i++) {
              EditorPageHost editorPH = allEditors[i].getPageHost(false);
              // If the Author page is created.
              if ("Author".equals(editorPH.getCurrentPageID())) {
                // References are updated only when `Equaler.verifyEquals` does not match the saved
                // location to the editor's own location. The current page is cast to
                // `AuthorEditorPage`, which the page ID check above guards.
                if (!Equaler.verifyEquals(newEditorLocation, editorPH.getEditorLocation())) {
                  // The changed location event can be fired from a page that is not the current one.
                  AuthorEditorPage authorPage = (AuthorEditorPage)editorPH.getCurrentPage();
                  authorPage.updateReferences(newEditorLocation);
                }
              }
            }
          }
        }
      };
      
      // Registers the close listener that restores the main frame once the last editor is closed.
      addEditorManagerListener(editorCloseListener);
      
      autorecoveryManager = new AutorecoveryManager(0);
      // The same `DiffEditorListener` instance is registered for editor events here and for diff
      // events below. The diff registration is skipped when the application context has no diff
      // presenter.
      DiffEditorListener mapListener = new DiffEditorListener(this);
      addEditorManagerListener(mapListener);

      // Register the listener to the diff presenter
      ApplicationContext appContext = ApplicationContext.getInstance();
      DiffFilePresenter diffFilePresenter = appContext.getDiffFilePresenter();
      if (diffFilePresenter != null) {
        diffFilePresenter.addDiffListener(mapListener);
      }
      
      // `AnchorUpdater` is created last. It is used only by the two location methods near the end
      // of the class.
      anchorUpdater = new AnchorUpdater(this);
    }
    
    
    /**
     * Update the breakpoints in the current files of all editors.
     * 
     * @param breakpoints The list of breakpoints.
     */
    private void updateBreakpointsInEditors(List<Breakpoint> breakpoints) {
      // For each loaded editor, gathers every syntax highlight editor behind its text page. That
      // is either the text editor itself, or, for a content completion adapter, its inner
      // highlight editor plus its completion support when that is non-null. Unloaded editors are
      // skipped, so their markers are left untouched.
      EditorHandle[] allEditors = getAllEditors();
      for (EditorHandle editorHandle : allEditors) {
        if (editorHandle.isLoaded()) {
          EditorPageHost editorPage = editorHandle.getPageHost(false);

          CCEditor textEditor = editorPage.getTextPage().getTextEditor();
          List<SyntaxHighlightEditor> syntaxHighlightEditorList = new ArrayList<SyntaxHighlightEditor>();
          if (textEditor instanceof SyntaxHighlightEditor) {
            syntaxHighlightEditorList.add((SyntaxHighlightEditor)textEditor);
          } else if (textEditor instanceof ContentCompletionAdapter) {
            ContentCompletionAdapter contentCompletionAdapter = (ContentCompletionAdapter)textEditor;
            syntaxHighlightEditorList.add(contentCompletionAdapter.getSyntaxHighlightEditor());
            ContentCompletionSupport contentCompletionSupport = contentCompletionAdapter.getContentCompletionSupport();
            if (contentCompletionSupport != null) {
              syntaxHighlightEditorList.add(contentCompletionSupport);
            }
          }
          
          for (SyntaxHighlightEditor syntaxHighlightEditor : syntaxHighlightEditorList) {
            // Keep only the breakpoints without a location or located in this editor.
            List<Breakpoint> usableBreakpoints = new ArrayList<Breakpoint>(breakpoints);
            for (Iterator iterator = usableBreakpoints.iterator(); iterator.hasNext();) {
              Breakpoint breakpoint = (Breakpoint) iterator.next();
              // The match is an exact string comparison between the breakpoint location's
              // `toString()` and the page's system ID. A breakpoint with no location is kept for
              // every editor.
              if (breakpoint.getLocation() != null
                  && !breakpoint.getLocation().toString().equals(editorPage.getSystemId())) {
                iterator.remove();
              }
            }
            // An editor with no matching breakpoints gets an empty list, so its existing
            // markers are cleared.
            syntaxHighlightEditor.breakpointsSupport.updateBreakpoints(usableBreakpoints);
          }
        }
      }
    }

    @Override
    public void perspectiveWillChange(int prevPerspectiveID, int nextPerspectiveID) {
      // Only forwards the event to this manager's perspective notifier. No container work happens
      // until `setPerspectiveID`.
      perspectiveNotifier.firePerspectiveWillChange(prevPerspectiveID, nextPerspectiveID);
    }

    @Override
    public List<Integer> getBreakpointLines(String systemID) {
      // These three queries delegate directly to the breakpoint updater created in the
      // constructor.
      return breakpointUpdater.getBreakpointLines(systemID);
    }

    @Override
    public Map<String, List<Integer>> getActiveBreakPoints() {
      return breakpointUpdater.getActiveBreakPoints();
    }

    @Override
    public boolean isBreakPointEnabled(String systemID, int line, Object exceptionRef, Object threadName,
        BreakpointFilter bpFilter) {
      return breakpointUpdater.isBreakPointEnabled(systemID, line, exceptionRef, threadName, bpFilter);
    }

    @Override
    public void breakpointCreated(BreakpointMark breakpoint, URL systemID) {
      // `breakpointsManager` is set only through `setBreakPointsManagerListener`, so that setter
      // must be called before a breakpoint is created.
      breakpointsManager.addBreakpoint(breakpoint, systemID);
    }

    @Override
    public BreakpointMark createBreakPoint() {
      // Uses the caret position of the selected editor's text component. It returns null when
      // there is no selected editor, no text page or no text editor.
      EditorPageHost selectedEditor = getSelectedEditor();
      BreakpointMark newBreakpoint = null;
      if (selectedEditor != null && selectedEditor.getTextPage() != null
          && selectedEditor.getTextPage().getTextEditor() != null) {
        newBreakpoint = createBreakPointAtCaret(
            selectedEditor.getTextPage().getTextEditor().getCaretPosition());
      }
      return newBreakpoint;
    }

    /**
     * Create a new breakpoint at the specified offset.
     * @param offset - the offset.
     * @return the created breakpoint or null.
     */
    private BreakpointMark createBreakPointAtCaret(int offset) {
      BreakpointMark mark = null;
      EditorPageHost selectedEditor = getSelectedEditor();
      if (selectedEditor != null && selectedEditor.getTextPage() != null && selectedEditor.getTextPage().getTextEditor() != null
          && selectedEditor.getTextPage().getTextEditor().getDocument() instanceof EditorDocument) {
        SyntaxDocumentBase doc = (SyntaxDocumentBase) selectedEditor.getTextPage().getTextEditor().getDocument();
        try {
          int lineNumber = doc.getLineOfOffset(offset);
          int correctedLineNumber = BreakpointUtil.getBreakpointLine(doc, lineNumber, selectedEditor.getTextPage().getTextEditor());
          // A corrected line of -1 means no usable line was found. The user then gets an error
          // message and the method returns null.
          if (correctedLineNumber != -1) {
            mark = selectedEditor.getTextPage().getTextEditor().createBreakPoint(doc.getOffsetOfLineStart(correctedLineNumber), selectedEditor.getEditorLocation());
          } else {
              ApplicationContext pluginWSContext = ApplicationContext.getInstance();
              pluginWSContext.showErrorMessage(messages.getString("Breakpoint_creation_error_message"), messages.getString("Invalid_breakpoint"));
          }
        } catch (BadLocationException e) {
          // In both failure cases the method returns null. A bad offset is logged, and a
          // `BreakpointCreationException` is dropped silently.
          LOG.error(e.getMessage(), e);
        } catch (BreakpointCreationException e) {
          // Ignore.
        }
      }
      return mark;
  }

    @Override
    public boolean hasBreakpoint() {
      // Returns false unless a selected editor, its text page and its text component all exist.
      // The check itself is made at the caret position.
      EditorPageHost selectedEditor = getSelectedEditor();
      boolean hasBreakpoint = false;
      if (selectedEditor != null) {
        PageTextEditor textEditor = selectedEditor.getTextPage();
        if (textEditor != null) {
          CCEditor textComp = textEditor.getTextEditor();
          if (textComp != null) {
            hasBreakpoint = hasBreakPointAtCaret(textComp.getCaretPosition());
          }
        }
      }
      return hasBreakpoint;
    }

  /**
   * @return true if a breakpoint exists on the offset.
   */
  private boolean hasBreakPointAtCaret(int offset) {
    // Maps the offset to its line and asks the text editor whether a breakpoint exists on that
    // line. It returns false for non-`EditorDocument` documents and for bad offsets.
    EditorPageHost selectedEditor = getSelectedEditor();
    if (selectedEditor != null && selectedEditor.getTextPage().getTextEditor() != null && selectedEditor
        .getTextPage().getTextEditor().getDocument() instanceof EditorDocument) {
      EditorDocument doc = (EditorDocument) selectedEditor.getTextPage().getTextEditor().getDocument();
      try {
        int lineNumber = doc.getLineOfOffset(offset);
        return selectedEditor.getTextPage().getTextEditor().hasBreakPointAtLine(lineNumber);
      } catch (BadLocationException e) {
        LOG.error(e.getMessage(), e);
      }
    }
    return false;
  }

    @Override
    public void removeAllBreakpoints() {
      // Clears the markers only in loaded editors that have a text page and text editor. Editors
      // that are not loaded are skipped.
      EditorHandle[] allEditors = getAllEditors();
      for (int i = 0; i < allEditors.length; i++) {
        if (allEditors[i].isLoaded()) {
          EditorPageHost editorPage = allEditors[i].getPageHost(false);
          PageTextEditor textPage = editorPage.getTextPage();
          if (textPage  != null && textPage.getTextEditor() != null) {
            textPage.getTextEditor().removeAllBreakPoints();
          }
        }
      }
    }
  
    @Override
    protected EditorPanelHost getEditorPanelHost() {
      // This manager serves as its own panel host for the base class.
      return this;
    }
    
    @Override
    public EditorContainer getActiveEditorContainer() {
      // The choice depends only on `perspectiveId`. It returns the debugger container for a
      // debugger ID, even if that container is still null, and the normal container otherwise.
      return PerspectiveUtil.isDebuggerId(perspectiveId) ? debuggerEditorContainer : editorContainer;
    }
    
    @Override
    public void setPerspectiveID(int perspectiveID) {
      // Editors are moved only when the switch crosses the debugger/non-debugger boundary. A
      // switch between two non-debugger perspectives, or between two debugger ones, just updates
      // the ID. In both cases tab visibility, the change event and the breakpoint markers are
      // refreshed at the end.
      int oldPerspectiveID = perspectiveId;
      boolean isCurrentDebuggerPerspective = PerspectiveUtil.isDebuggerId(perspectiveId);
      boolean isNew = PerspectiveUtil.isDebuggerId(perspectiveID);
      if (isCurrentDebuggerPerspective != isNew) {
        // First save layout.
        saveLayout();

        // Hide the editor container and remove its listeners.
        hideEditorContainer();
        
        // Remove the current container from the card panel.
        editorsPanel.remove(getActiveEditorContainer().getHostComponent());
        
        // The editor that is currently selected
        EditorPageHost currentSelectedEditor = getSelectedEditor();
        
        // The target container and the key list are picked together. Going back to the editors
        // pairs `editorContainer` with `debuggerEditorKeys`; going to the debugger pairs the
        // debugger container with `editorKeys`. Each list holds the keys recorded at the last
        // switch in the opposite direction.
        EditorContainer container = null;
        List list = null;
        // The container of the editor to add.
        if (!isNew) {
          // In this case the current perspective is editor.
          container = editorContainer;
          list = debuggerEditorKeys;
        } else {
          // In this case the current perspective is the debugger.
          if (debuggerEditorContainer == null) {
            // Create the debugger perspective editor container
            debuggerEditorContainer = new DebuggerEditorContainer(containerOwner, popupMenuCustomizer) {
              
              @Override
              protected MainFrame getMainFrame() {
                return mainFrame;
              }
              
              @Override
              protected void closeEditorTab(EditorPageHost editorToClose) {
                closeEditor(editorToClose);
              }
              
              @Override
              protected boolean canCloseEditor() {
                return isEditorCloseAllowed();
              }
            };
            debuggerEditorContainer.addMouseListener(editorMouseListener);
          }
          container = debuggerEditorContainer;
          list = editorKeys;
        }

        // `perspectiveId` still holds the old value while editors move. `moveEditorToContainer`
        // relies on this, because it removes each page from `getActiveEditorContainer()`, which
        // must still be the old container at that point.
        EditorHandle[] editors = getAllEditors();
  
        // First add the editors whose keys were saved for this container.
        for (int i = 0; i < editors.length; i++) {
          // Keys are built with `URLUtil.getEditorLocationKey(location, false)`, the same way they
          // are built when recorded, so the entries match.
          if (list.contains(URLUtil.getEditorLocationKey(editors[i].getEditorLocation(), false))) {
            moveEditorToContainer(perspectiveID, isNew, container, editors[i]);
          }
        }
  
        // Load layout and create the layout persistent object.
        LOG.debug("Loading layout.");
        // The layout is loaded between the two passes. Editors listed in the saved keys are
        // already in the container when it loads; editors opened since then are added after it.
        container.loadLayout();

        // Add all other editors.
        for (int i = 0; i < editors.length; i++) {
          String key = URLUtil.getEditorLocationKey(editors[i].getEditorLocation(), false);
          if (!list.contains(key)) {
            moveEditorToContainer(perspectiveID, isNew, container, editors[i]);
          }
        }
        
        // ----------------------------------------------------------------------------------------
        // Update perspective ID.
        perspectiveId = perspectiveID;
  
        // Call after the persistent object creation.
        attachEditorContainer(container);

        // Enable editor container listeners.
        container.setListenersEnabled(true);
        
        // Add the container host to the card panel.
        if (PerspectiveUtil.isDebuggerId(perspectiveID)) {
          // Card names matter: "DebuggerEditors" and "Editors" are the names used by the `show`
          // calls below. The `prepareOpen`, welcome and empty-card logic uses other names.
          editorsPanel.add(container.getHostComponent(), "DebuggerEditors");
        } else {
          editorsPanel.add(container.getHostComponent(), "Editors");
        }
        // Restore the selected editor
        if (currentSelectedEditor != null) {
          // Selection, focus and the visible card are restored only when an editor was selected
          // before the switch. Otherwise the card panel keeps showing whatever it showed before.
          setSelectedEditor(currentSelectedEditor);
          currentSelectedEditor.requestFocusInEditor();
          if (PerspectiveUtil.isDebuggerId(perspectiveID)) {
            ((CardLayout)editorsPanel.getLayout()).show(editorsPanel, "DebuggerEditors");
          } else {
            ((CardLayout)editorsPanel.getLayout()).show(editorsPanel, "Editors");
          }
        }
        // ----------------------------------------------------------------------------------------
        
        // Recalculate the keys list.
        Vector vector = new Vector();
        // Records the keys of all editors for the perspective just entered. Example: with a and b
        // open, entering the debugger stores [a, b] in `debuggerEditorKeys`. If c is then opened
        // and the user leaves the debugger, a and b move before the layout loads, c moves after,
        // and `editorKeys` becomes [a, b, c].
        for (int i = 0; i < editors.length; i++) {
          vector.add(URLUtil.getEditorLocationKey(editors[i].getEditorLocation(), false));
        }
        if (PerspectiveUtil.isDebuggerId(perspectiveId)) {
          debuggerEditorKeys = vector;
          if (LOG.isDebugEnabled()) {
            LOG.debug("Switching to debugger, saved keys: " + debuggerEditorKeys);
          }
        } else {
          editorKeys = vector;
          if (LOG.isDebugEnabled()) {
            LOG.debug("Switching to editor, saved keys: " + editorKeys);
          }
        }
        
        // With no editors, the new container stays hidden from `hideEditorContainer` and the panel
        // is not repainted.
        if (editors.length > 0) {
          // Show the editor container only if still have atleast 1 editor to show inside.
          getActiveEditorContainer().setVisible(true);
          
          editorsPanel.invalidate();
          editorsPanel.repaint();
        }
      } else {
        // Just update the perspective ID.
        perspectiveId = perspectiveID;
        // Only for a non-debugger ID: looks for a child of `editorsPanel` whose component name is
        // "Editors". If none is found, it adds the editor container's host under that card.
        if (!PerspectiveUtil.isDebuggerId(perspectiveId)) {
          Component[] comps = editorsPanel.getComponents();
          boolean found = false;
          for (int i = 0; i < comps.length; i++) {
            if ("Editors".equals(comps[i].getName())) {
              found = true;
              break;
            }
          }
          if (!found) {
            editorsPanel.add(editorContainer.getHostComponent(), "Editors");
          }
        }
      }
      
      // Reposition/change the tabs.
      resetEditorTabsVisibility();
      
      // Listeners hear a change only when the ID actually differs. The breakpoint refresh below
      // runs on every call.
      if (oldPerspectiveID != perspectiveID) {
        perspectiveNotifier.firePerspectiveChanged(perspectiveID);
      }
      
      // After any switch, every loaded editor gets its markers rebuilt from the updater's full
      // breakpoint list.
      updateBreakpointsInEditors(breakpointUpdater.getBreakpoints());
    }

    /**
     * Move an editor to a container.
     *
     * @param newPerspectiveID the id of the new perspective (if it equals DebuggerPerspective 
     * it means that the container has the debugger perspective as parent)
     * @param isDebugger true if the container will become debugger perspective container
     * @param newLocation the container where the editor will be moved
     * @param systemID the handle of the editor to move.
     */
    private void moveEditorToContainer(
        int newPerspectiveID, 
        boolean isDebugger,
        EditorContainer newLocation, 
        EditorHandle systemID) {
      // The page is told about the new perspective, removed from the currently active container
      // and added as a tab of the target. It keeps its content type, title, icon and tooltip. Its
      // text page, when present, enters or leaves debugger mode; the bookmark stripe is hidden in
      // debugger mode and shown otherwise.
      EditorPageHost pageHost = systemID.getPageHost(true);
      pageHost.perspectiveChanged(newPerspectiveID);
      getActiveEditorContainer().remove(pageHost);
      newLocation
          .addTab(
              pageHost.getContentType(),
              pageHost.getTitle(),
              pageHost.getIcon(), pageHost,
              pageHost.getTooltipDescription());
      PageTextEditor textPage = pageHost.getTextPage();
      if(textPage != null) {
        textPage.setDebuggerMode(isDebugger);
        textPage.setVisibleBookmarkStripe(!isDebugger);
      }
    }

    /**
     * Hides the current editor container and removes its listeners.
     */
    private void hideEditorContainer() {
      // Acts on whichever container is active at call time, so it must run before `perspectiveId`
      // changes. Removing the tab change and container listeners stops tab events from the
      // container being left.
      getActiveEditorContainer().setVisible(false);

      // Remove the listeners.
      getActiveEditorContainer().removeChangeListener(tabChangeListener);
      getActiveEditorContainer().removeContainerListener(tabContainerListener);
      
      // An open popup is hidden and its invoker cleared before the container's components are
      // moved.
      if (popupMenu != null) {
        popupMenu.setVisible(false);
        popupMenu.setInvoker(null);
      }
    }

    @Override
    public boolean applicationIsClosingOrHiding(boolean isClosing) {
      // The base result is returned unchanged. Editor states and the breakpoints of the current
      // project's URL are saved whether or not closing was allowed.
      boolean ret = super.applicationIsClosingOrHiding(isClosing);
      
      // Save persistent properties.
      EditorStateStore.getInstance().saveStates();
      
      //Write project autosave ctx
      ProjectEditingStateManager.getInstance().saveBreakpoints(
          getProjectManager().getEditingState().getProjectURL(), breakpointUpdater.getBreakpoints());
      
      return ret;
    }

    @Override
    public void applicationClosingVetoed() {}

    /**
     * The stored state is looked up by the URL's external form, or by null when there is no URL.
     * It fills the page ID and content type only when the caller passed null, so explicit values
     * always win.
     */
    @Override
    protected EditorPageHost createEditorPageHost(String contentSupplier, URL url, String contentType, 
        String pageID, long lineNumber, Map<String, String> attrs) {
      
      // Start getting the last state of this file.
      EditorStateInfo editorStateInfo = EditorStateStore.getInstance().findEditorState(
          url != null ? url.toExternalForm() : null);
      if (editorStateInfo != null) {
        if (pageID == null) {
          pageID = editorStateInfo.getPageID();
        }
        if (contentType == null) {
          contentType = editorStateInfo.getContentType();
        }
      }
      EditorPageHost ePH = super.createEditorPageHost(
          contentSupplier, url, contentType, pageID, lineNumber, attrs);
      // When the other editor manager provides review document navigation, the new page host is
      // linked to it, provided creation returned a host.
      if (otherEditorManager instanceof ReviewDocumentsNavigatorProvider) {
        if (ePH != null) {
          ePH.setReviewDocumentsNavigatorProvider(
              (ReviewDocumentsNavigatorProvider) otherEditorManager);
        }
      }

      return ePH;
    }

    @Override
    public void rememberEditorState(EditorPageHost pageHost) {
      // Delegates only when the active container implements `EditorStateActions`. Otherwise
      // nothing is remembered.
      EditorContainer ec = getActiveEditorContainer();
      if (ec instanceof EditorStateActions) {
        // Support for modified EditorStateActions.
        ((EditorStateActions)ec).rememberEditorState(pageHost);
      }
    }

    @Override
    public boolean hasStateToRestore() {
      // Returns false when the active container does not support state actions.
      EditorContainer ec = getActiveEditorContainer();
      boolean succeeded = false;
      if (ec instanceof EditorStateActions) {
        // Support for modified EditorStateActions.
        succeeded = ((EditorStateActions)ec).hasStateToRestore();
      }
      return succeeded;
    }

    @Override
    public BreakpointLayoutHelper getBreakpointLayoutHelper() {
      return breakpointLayoutHelper;
    }

    @Override
    public void restoreState(final int savedState) {
      // While restoring, `restoringState` is true and recording in the project editing session is
      // off. The `finally` block schedules re-enabling even if the restore throws or the container
      // has no state support. It is deferred to a later event-queue turn so it happens after the
      // layout is done.
      final ProjectEditingSession currentProjectEditingSession =
          getProjectManager().getEditingState().getEditingSession();

      try {
        restoringState = true;
        currentProjectEditingSession.setRecordingEnabled(false);
  
        EditorContainer ec = getActiveEditorContainer();
        if (ec instanceof EditorStateActions) {
          // Support for modified EditorStateActions.
          ((EditorStateActions)ec).restoreState(savedState);
        }
      } finally {
        // Restore state after the layout is done.
        SwingTasks.invokeLater(new Runnable() {
          @Override
          public void run() {
            currentProjectEditingSession.setRecordingEnabled(true);
            restoringState = false;
          }
        });
      }
    }

    @Override
    public AutorecoveryHandler getAutorecoveryHandler() {
      // The handler is the anonymous listener that also saves or stops the DITA map manager's
      // recovery data.
      return autorecoveryListener;
    }

    @Override
    protected void openInEditor(URL url) throws IOException {
      // Opens through `EditorController`, with this manager as the target and the application's
      // archive browser.
      EditorController.openInEditor(url, null, null, this, null, ApplicationContext.getInstance().getArchiveBrowser());
    }

    @Override
    public void setBreakPointsManagerListener(BreakpointsManager breakPointsManager) {
      // Stores the manager later used by `breakpointCreated`. This is the only place it is
      // assigned.
      breakpointsManager = breakPointsManager;
    }

    /**
     * Set the project manager.
     *
     * @param projectManager the project manager
     */
    @Override
    public void setProjectManager(ProjectManager projectManager) {
      // The breakpoints are reloaded only after the base class has set the project manager, so the
      // reload can use the new project's state.
      super.setProjectManager(projectManager);
      breakpointUpdater.reloadBreakpoints();
    }

    /**
     * @param pageHost The page host.
     */
    @Override
    protected void editorAdded(SAEditorInterface pageHost) {
      // After the base handling, the new editor's breakpoints are refreshed from the project
      // editing state through the breakpoint updater.
      super.editorAdded(pageHost);
      
      ProjectEditingStateManager.getInstance().refreshBreakpoints(pageHost, breakpointUpdater);
    }
    
    @Override
    public BreakpointUpdater getBreakpointUpdater() {
      return breakpointUpdater;
    }

    /**
     * Allows or forbids detaching editors from the editor container.
     *
     * @param allowDetachingEditors true to allow detaching editors.
     */
    public void setDetachingEditorsAllowed(boolean allowDetachingEditors) {
      // Affects only the normal editor container. The debugger container is not changed.
      editorContainer.setAllowDetachingEditors(allowDetachingEditors);
    }

    @Override
    public boolean checkURLIsOpenedInOtherEditorManager(URL editorLocation) {
      // True only when the other manager is the DITA map manager and already has an editor for the
      // URL. For any other manager type it returns false.
      boolean isOpened = false;
      if (otherEditorManager instanceof DitaMapEditorManager) {
        isOpened = otherEditorManager.getEditorForURL(editorLocation) != null;
      }
      return isOpened;
    }

    /**
     * Updates the keystrokes of the Author pages of all loaded editors.
     */
    public void updateAuthorKeystrokes() {
      // Editors that are not loaded, and editors with no "Author" page, are skipped. The cast
      // relies on an "Author" page being an `AuthorEditorPage`.
      EditorHandle[] allEditors = getAllEditors();
      for (int i = 0; i < allEditors.length; i++) {
        if (allEditors[i].isLoaded()) {
          EditorPage editorPage = allEditors[i].getPageHost(false).getEditorPage("Author");
          if (editorPage != null) {
            ((AuthorEditorPage) editorPage).updateKeystrokes();
          }
        }
      }
    }
    
    @Override
    public void showStartPage() {
      // Does nothing unless `editorsPanel` uses a `CardLayout`. The welcome panel is created on
      // first use, then its "Welcome" card is shown.
      if(editorsPanel.getLayout() instanceof CardLayout) {
        CardLayout cl = (CardLayout) editorsPanel.getLayout();          
        createWelcomePanel();
        cl.show(editorsPanel, "Welcome");
      }
    }
    
    @Override
    protected String updateContentType(URL editorLocation, 
        EditorLoadContext loadContext, String contentType) {
      // Starts from the given content type and may replace it after reading the document. Example:
      // an .html file whose content `XhtmlDetector` accepts becomes "application/xhtml+xml". A
      // "text/json" file accepted by `ScheduleOpenChecker` becomes "text/json-schema".
      String ct = contentType;
      
      // Override the content type if it needs to.
      String mimeType = MimeTypeUtil.getMimeType(editorLocation);
      
      // The HTML check runs when either the MIME type from the location or the given content type
      // is "text/html". The JSON check looks only at the MIME type.
      if ("text/html".equals(mimeType) || "text/html".equals(contentType)) {
        // Might be XHTML.
        RewindableInputStream[] inputStream = new RewindableInputStream[1];
        try {
          // Check if the current document is XHTML.
          if (XhtmlDetector.isXhtml(
              editorLocation, createReaderProvider(editorLocation, loadContext, inputStream))) {
            ct = "application/xhtml+xml";
          }
          
        } finally {
          if (inputStream[0] != null) {
            // Rewinding puts the stream back at its start after detection read from it, and
            // `willNotRewind` is then called on it. A detection exception in the HTML branch still
            // propagates after this cleanup.
            inputStream[0].rewind();
            inputStream[0].willNotRewind();
          }
        }
      } else if ("text/json".equals(mimeType)) {
        // Might be a JSON schema
        RewindableInputStream[] inputStream = new RewindableInputStream[1];
        try {
          if(ScheduleOpenChecker.isJsonDocument(
              editorLocation, createReaderProvider(editorLocation, loadContext, inputStream))) {
            ct = "text/json-schema";
          }
        } catch (Exception e) {
          // In the JSON branch any detection failure is logged, and the original content type is
          // kept.
          LOG.error(e.getMessage(), e);
        } finally {
          if (inputStream[0] != null) {
            inputStream[0].rewind();
            inputStream[0].willNotRewind();
          }
        }
      }
      
      if(LOG.isDebugEnabled()) {
        LOG.debug("Change contentType: {} - new: {}", contentType, ct);
      }
      return ct;
    }
    
    @Override
    protected EditorOpenResult openDitaMap(
        URL editorLocation, 
        EditorLoadContext loadContext,
        String contentType) throws EditorOpenException {
      // Acts only on content types containing "ditamap". A null result means the map is not
      // diverted and opens normally here.
      EditorOpenResult rez = null;
      if (contentType != null && contentType.contains("ditamap")) {
        // The content type will be a ditamap related one BUT we may ask the user where to open the map.
        int option = Options.getInstance().getIntegerProperty("ask.open.ditamap.in.dita.manager");
        // Option 2 means ask the user. If the user picks "remember", the chosen answer replaces
        // the option. Example: remembering 0 makes later maps go straight to the DITA Maps
        // Manager; remembering 1 matches neither 2 nor 0, so later maps open here without asking.
        if (option == 2) {
          // Show a question dialog to ask where to open maps.
          QuestionDialog diagQ = new QuestionDialog(messages.getString("Question_where_the_map_should_be_opened"));
          int result = ErrorDisplay.showQuestion(
              diagQ, 
              messages.getString("Select_editor"), 
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE, 
              new String[] {messages.getString("DITA_Maps_Manager"), messages.getString("Editor")}, 
              messages.getString("DITA_Maps_Manager"));
          if (diagQ.isRememberChoice()) {
            Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", result);
          }
          // 0 sends the map to the other manager, but only if it implements `DitaMapOpenHandler`;
          // otherwise the result stays null. 1 falls through with null. Any other answer returns a
          // result with a null map and true.
          if (result == 0) {
            // display on DITA Manager
            if (otherEditorManager instanceof DitaMapOpenHandler) {
              Object openedMap = ((DitaMapOpenHandler)otherEditorManager).openMap(editorLocation, loadContext);
              // The second argument is true only when the map manager returned an object.
              rez = new EditorOpenResult(openedMap, openedMap != null);
            }
          } else if (result == 1) {
            // normal open map in this editor manager.
          } else {
            // Cancel - ignore the map open.
            rez = new EditorOpenResult(null, true);
          }
        } else if (option == 0) {
          // Just display the map in DITA Manager
          if (otherEditorManager instanceof DitaMapOpenHandler) {
            Object openedMap = ((DitaMapOpenHandler)otherEditorManager).openMap(editorLocation, loadContext);
            rez = new EditorOpenResult(openedMap, openedMap != null);
          }
        }
      }
      
      return rez;
    }
    
    @Override
    protected EditorOpenResult checkDitaMap(
        URL url, 
        EditorLoadContext loadContext, 
        String editorSpecified, 
        String contentType) throws EditorOpenException {
      EditorOpenResult rez = null;
      
      boolean ditamap = false;
      
      // Any editor specified other than "DITA_Maps_Manager" counts as a hint. Such a hint skips
      // detection when no content type is given.
      boolean hasEmbeddedExtension = editorSpecified != null && !"DITA_Maps_Manager".equals(editorSpecified);
      // A given content type must equal "application/ditamap" exactly. Content sniffing runs only
      // when no type and no other editor hint exist: the content is read when a load context
      // exists, and only the path is checked otherwise.
      if (contentType != null) {
        ditamap = "application/ditamap".equals(contentType);
      } else if (!hasEmbeddedExtension) {
        // The user didn't give us any hints regarding the content.
        // We must check the content of the URL to see if it contains a dita map.
        if(loadContext != null) {
          RewindableInputStream[] inputStream = new RewindableInputStream[1];
          try {
            ditamap = DitaContentDetector.isDitaMap (
                url, contentType, createReaderProvider(url, loadContext, inputStream));
          } finally {
            // As in `updateContentType`, a stream read during detection is rewound to its start
            // before the caller loads the document.
            if (inputStream[0] != null) {
              inputStream[0].rewind();
              inputStream[0].willNotRewind();
            }
          }
        } else {
          // Check according to the extension
          ditamap = DitaContentDetector.isDitaMapPath(url.getPath());
        }
      }
      
      if(ditamap) {
        // The detected map is passed on with "application/ditamap", so the "ditamap" check in
        // `openDitaMap` always passes.
        rez = openDitaMap(url, loadContext, "application/ditamap");
      }

      return rez;
    }
    
    /**
     * Creates a reader for the specified URL.
     * 
     * @param url The URL.
     * @param loadContext the load context. 
     * @param inputStream An array repository for the input stream.
     * 
     * @return The reader provider.
     */
    private ReaderProvider createReaderProvider(
        final URL url, 
        final EditorLoadContext loadContext,
        final RewindableInputStream[] inputStream) {
      // The reader comes only from the load context's own stream, which is recorded in
      // `inputStream[0]` for later rewinding. The encoding is detected from the stream and path,
      // with "UTF8" as the fallback. When the context has no stream, `createReader` returns null.
      return new ReaderProvider() {
        
        @Override
        public Reader createReader() throws IOException {
          if(loadContext.hasInputStream()) {
            inputStream[0] = loadContext.getInputStream();
            return EncodingDetector.getInstance()
                .createReader(inputStream[0], url.getPath(), null, "UTF8", null);

          }
          return null;
        }
      };
    }

    @Override
    protected boolean isEditorCloseAllowed() {
      // This manager never blocks closing an editor. The debugger container's `canCloseEditor`
      // override returns this value.
      return true;
    }

    /**
     * Getter for the debugger editor container. It can be null.
     *
     * @return the debugger editor container.
     */
    public DebuggerEditorContainer getDebuggerEditorContainer() {
      // Null until the first switch into a debugger perspective creates the container.
      return debuggerEditorContainer;
    }
    
    @Override
    protected int getEditorManagerPriority() {
      // This manager reports a priority of 0 to the base class.
      return 0;
    }
    
    @Override
    public AutorecoveryManager getAutorecoveryManager() {
      return autorecoveryManager;
    }
    
    /**
     * @param autorecoveryManager the autorecoveryManager to set
     */
    public void setAutorecoveryManager(AutorecoveryManager autorecoveryManager) {
      // Replaces the manager created in the constructor. `getAutorecoveryManager` then returns the
      // new one.
      this.autorecoveryManager = autorecoveryManager;
    }
    
    @Override
    public void resetEditorTabsVisibility() {
      // The perspective descriptor names an option key. When that key is null, tab visibility is
      // left unchanged. Only `editorContainer` is updated, even while the debugger perspective is
      // active.
      PerspectiveDescriptor pd = PerspectiveRegistry.findById(perspectiveId);
      String showEditorTab = pd.getTabsVisibilityKey();
      if (showEditorTab != null) {
        boolean showInCurrentPerspective = Options.getInstance().getBooleanProperty(showEditorTab);
        editorContainer.setShowEditorTabs(showInCurrentPerspective);
      }
    }
    
    @Override
    protected void showLocationInEditor(DocumentPositionedInfo dpi, boolean debuggerAction, EditorPageHost pageHost) {
      // Anchors in the position are resolved first, but only for "text/xml" pages shown in the
      // Author page. Every page then shows the location.
      if ("text/xml".equals(pageHost.getContentType()) && "Author".equals(pageHost.getCurrentPageID())) {
        anchorUpdater.resolveAnchors(dpi, pageHost.getEditorLocation(), pageHost.getContentType());
      }
      pageHost.showLocation(dpi, debuggerAction);
    }
    
    @Override
    public void updateAnchorsInDPIs(EditorPage editorPage, List<? extends DocumentPositionedInfo> locations) {
      // Only Author pages resolve anchors. Each location is resolved with the parent editor's
      // location and content type, and the list is updated in place rather than copied.
      if (editorPage instanceof AuthorEditorPage) {
        for (DocumentPositionedInfo dpi : locations) {
          anchorUpdater.resolveAnchors(dpi, 
              editorPage.getParentEditor().getEditorLocation(), 
              editorPage.getParentEditor().getContentType());
        }
      }
    }
    
    @Override
    public void setDITAMapOpener(DitaMapOpener handler) {
      // After the base class handles the opener, an existing welcome panel is given the other
      // editor manager as its context.
      super.setDITAMapOpener(handler);
      
      if(welcomePanel != null) {
        ((StartPagePanel)welcomePanel).setEditorContext(otherEditorManager);
      }
    }
    
    @Override
    public void setFileHistory(FileHistory fileHistory) {
      // An existing welcome panel is registered for history changes and seeded with the current
      // entries. When no panel exists yet, `createWelcomePanel` does this wiring later from
      // `getFileHistory()`.
      super.setFileHistory(fileHistory);
      
      if(welcomePanel != null) {
        fileHistory.addHistoryListener(((StartPagePanel)welcomePanel)::updateRecentEntries);
        ((StartPagePanel)welcomePanel).setCurrentEntry(fileHistory);
      }
    }
    
    @Override
    protected void initWelcomePanel() {
      // The panel is created only when the welcome screen option is on and an `AppFeatureSupport`
      // instance exists. Unlike `createWelcomePanel`, this method neither adds it to
      // `editorsPanel` nor hooks it to the file history.
      if(Options.getInstance().getBooleanProperty(VersionedOptionTags.WELCOME_SCREEN_ENABLED)
          && AppFeatureSupport.getInstance() != null) {
        welcomePanel = new StartPagePanel(true) {
          
          @Override
          public void prepareOpen() {
            // Before something opens from the start page, `prepareOpen` switches the card panel to
            // the "Empty" card, but only under a `CardLayout`.
            if(editorsPanel.getLayout() instanceof CardLayout) {
              CardLayout cl = (CardLayout) editorsPanel.getLayout();          
              cl.show(editorsPanel, "Empty");
            }
          }
        };
      }
    }
    
    @Override 
    protected void createWelcomePanel() {
      // Does nothing when a panel already exists, including one made by `initWelcomePanel`.
      // Otherwise it creates the panel, adds it under the "Welcome" card shown by `showStartPage`,
      // and connects it to the file history.
      if(welcomePanel == null) {
        welcomePanel = new StartPagePanel(false) {
          
          @Override
          public void prepareOpen() {
            if(editorsPanel.getLayout() instanceof CardLayout) {
              CardLayout cl = (CardLayout) editorsPanel.getLayout();          
              cl.show(editorsPanel, "Empty");
            }
          }
        };
        editorsPanel.add(welcomePanel, "Welcome");
        getFileHistory().addHistoryListener(((StartPagePanel)welcomePanel)::updateRecentEntries);
        ((StartPagePanel)welcomePanel).setCurrentEntry(getFileHistory());
      }
    }
    
    @Override
    public void setArchiveBrowser(ArchiveBrowser browser) {
      // Passes the browser only to an existing welcome panel. Nothing is stored, so a panel
      // created later does not receive it.
      if(welcomePanel != null) {
        ((StartPagePanel)welcomePanel).setZipManager(browser);
      }
    }
}

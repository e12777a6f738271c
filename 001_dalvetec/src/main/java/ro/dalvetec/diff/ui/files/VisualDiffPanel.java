package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.io.ResourceUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.DiffSide;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.panel.AbstractDiffPanel;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.EditorDropTarget;
import ro.dalvetec.exml.editor.EditorSaveException;
import ro.dalvetec.exml.editor.FileTypeAssociation;
import ro.dalvetec.exml.editor.FileTypeAssociationUtil;
import ro.dalvetec.exml.editor.FooterInfo;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.UrlDropListener;
import ro.dalvetec.exml.editor.UrlDropRegistry;
import ro.dalvetec.exml.editor.state.EditorStateInfo;
import ro.dalvetec.exml.editor.state.EditorStateStore;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.ui.application.action.MenuAction;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import ro.dalvetec.ui.buttons.ActionToggleButton;
import ro.dalvetec.ui.dnd.UrlTransferHandler;
import ro.dalvetec.ui.editors.EditorActions;
import ro.dalvetec.ui.editors.LabeledEditorPanel;
import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.util.fs.FileSystemKind;
import ro.dalvetec.xml.xpath.XPathSelector;

/**
 * Implements visual diff two documents.
 * 
 */
public class VisualDiffPanel extends AbstractDiffPanel {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(VisualDiffPanel.class.getName());
  
  /**
   * The panel used for editing the left document.
   */
  FileEditorPanel sourcePanel;
  /**
   * The panel used for editing the right document.
   */
  FileEditorPanel targetPanel;
  /**
   * The panel used for editing the ancestor document.
   */
  FileEditorPanel ancestorPanel;
 
  /**
   * Flag used to avoid calling the action listener when it is not necessary.
   */
  private boolean itemListenerEnabled = true;
  
  /** The panel that presents the ancestor editor. */
  JPanel ancestorBar;
  
  /** The ancestor menu. */
  ApplicationMenu ancestorMenu;

  /**
   * The controller of this panel.
   */
  private DiffFileActions controller;
  
  /**
   * Set by the host through setAncestorBarVisible; when false, the ancestor bar is not shown even
   * in three-way compare mode.
   */
  private boolean ancestorVisible = true;
  
  /**
   * The action to save the results - HTML page with differences.
   */
  private Action saveResultsAction;
  
  /**
   * The action to save the results - document with track changes.
   */
  private Action saveDocumentAction;
  
  /**
   * Constructor.
   */
  public VisualDiffPanel(Window parent) {
    this(parent, false);
  }
  
  /**
   * Constructor.
   */
  public VisualDiffPanel(Window parent, boolean embed) {
    this(parent, DiffMode.COMPARE, embed);
  }

  /**
   * Constructor.
   */
  public VisualDiffPanel(Window parent, DiffMode mode, boolean embed) {
    super(parent, mode, true, embed);

    // Start with untitled documents and assign a custom URL opener to the editors.
    getSourceEditor().newUntitledDocument();
    getTargetEditor().newUntitledDocument();

    getSourceEditor().setURLOpenerListener(this);
    getTargetEditor().setURLOpenerListener(this);

    // Only compare mode accepts dropped URLs; the preview panels do not.
    if (mode == DiffMode.COMPARE) {
      // Accept URLs dropped on the two editors.
      installDropTarget(editorsPane.getSourceComponent(), true);
      installDropTarget(editorsPane.getTargetComponent(), false);
    }
    
    ancestorBar = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.insets = new Insets(5, 0, 5, 2);
    JLabel ancLabel = new JLabel(messages.getString("Ancestor") + ": ");
    ancestorBar.add(ancLabel, c);

    c.gridx++;
    c.insets = new Insets(5, 2, 5, 10);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0D;
    ancestorBar.add((JComponent) ancestorPanel, c);
  }

  /**
   * Sets component as drop target.
   * @param comp The component.
   * @param isSource <code>true</code> to load dropped URLs in the source editor.
   */
  @Override
  protected void installDropTarget(JComponent comp, final boolean isSource) {
    UrlDropRegistry dropRegistry = new UrlDropRegistry();
    dropRegistry.addUrlDropListener(new UrlDropListener() {
      @Override
      public boolean urlsDropped(final List<URL> urls, EditorDropTarget dropTarget, int location) {
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            // Only the first dropped URL is loaded; the others are ignored. The drop is reported
            // as handled even when the list is empty.
            Iterator<URL> iterator = urls.iterator();
            if (iterator.hasNext()) {
              if (isSource) {
                setSourceURL(iterator.next(), true, true);
              } else {
                setTargetURL(iterator.next(), true, true);
              }
            }
          }
        };
        // Loading is deferred so the drop returns first; it always reports true.
        ClipboardUtil.runLater(runnable);

        return true;
      }
    });
    UrlTransferHandler transferHandler = new UrlTransferHandler();
    transferHandler.setDropRegistry(dropRegistry);
    transferHandler.installOn(comp);
  }

  /**
   * Initializes the diff panel.
   */
  @Override
  protected void initPanels() {
    controller = new DiffFileActions(this);
    if (diffMode == DiffMode.COMPARE) {
      sourcePanel = new CompareFilePanel(this, DiffSide.SOURCE);
      targetPanel = new CompareFilePanel(this, DiffSide.TARGET);

      ancestorPanel = new CompareFilePanel(this, DiffSide.ANCESTOR) {
        /**
         * Set the chosen URL as the ancestor document.
         */
        @Override
        protected boolean urlSelected(URL urlToSet) {
          VisualDiffPanel.this.setAncestorURL(urlToSet, true);
          return true;
        }

        @Override
        protected boolean isMergeEnabled() {
          return false;
        }
      };
    } else {
      sourcePanel = new PreviewFilePanel(controller, DiffSide.SOURCE) {
        @Override
        protected boolean isMainPanel() {
          return true;
        }
      };
      targetPanel = new PreviewFilePanel(controller, DiffSide.TARGET);

      ancestorPanel = new PreviewFilePanel(controller, DiffSide.ANCESTOR);
    }
    // Preview mode hides the source and target editor components instead of placing them in the
    // headers.
    if (diffMode == DiffMode.PREVIEW) {
      sourcePanel.getEditorComponent().setVisible(false);
      targetPanel.getEditorComponent().setVisible(false);
    } else {
      sourceHeader.setContent(null, (Component) sourcePanel);
      targetHeader.setContent(null, (Component) targetPanel);
    }

    getSourceEditor().addModificationListener(sourcePanel);
    getTargetEditor().addModificationListener(targetPanel);
    
    // Setup key strokes for the visual diff actions.
    bindEditorKeys(getSourceEditor(), true);
    bindEditorKeys(getTargetEditor(), false);

    // Let the extensions add custom footers.
    footer = createFooter();
    if (footer != null) {
      add(footer, BorderLayout.SOUTH);
    }
  }

  /**
   * Creates the footer used by the panel.
   *
   * @return The footer used by the panel.
   */
  public DiffFooter createFooter() {
    return new DiffFooter();
  }

  /**
   * Creates the XPath field of the panel's toolbar.
   *
   * @return The selector, <code>null</code>: the panel of this version has no XPath field.
   */
  public XPathSelector createSelector() {
    return null;
  }

  /**
   * Rebinds the editor keys when not in text mode.
   */
  @Override
  protected void recreateEditors() {
    super.recreateEditors();
    if (!isTextMode()) {
      bindEditorKeys(getSourceEditor(), true);
      bindEditorKeys(getTargetEditor(), false);
    }
  }

  /**
   * Bind the reload, save and open keys to the source/target editors of the diff panel.
   * 
   * @param editor The editor where the keys will be bound.
   * @param source <code>true</code> if source, <code>false</code> if target.
   */
  protected void bindEditorKeys(DiffEditorInterface editor, boolean source) {
    // Save shortcut
    FileEditorPanel panel = null;
    if (source) {
      panel = sourcePanel;
    } else {
      panel = targetPanel;
    }
    // Shortcuts use Command on macOS and Ctrl elsewhere; F5 for reload takes no modifier.
    int modifiers = PlatformDetector.isMacOS() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
    Action saveActionForEditor = panel.getEditorActions().getAction(EditorActions.ActionType.SAVE_EDITOR);
    if (saveActionForEditor instanceof ApplicationAction) {
      editor.bindKeysToEditor((ApplicationAction) saveActionForEditor, KeyStroke.getKeyStroke('S', modifiers, false),
          "diffSaveKey");
    }
    
    // Open shortcut.
    if (panel.getOpenActions() != null) {
      Action openAction = panel.getOpenActions().getOpenAction(FileSystemKind.LOCAL_FS);
      if (openAction instanceof ApplicationAction) {
        editor.bindKeysToEditor((ApplicationAction) openAction, KeyStroke.getKeyStroke('O', modifiers, false),
            "diffOpenKey");
      }
    }
    
    // Reload shortcut.
    Action reloadActionForEditor = panel.getEditorActions().getAction(EditorActions.ActionType.RELOAD_EDITOR);
    if (reloadActionForEditor instanceof ApplicationAction) {
      editor.bindKeysToEditor((ApplicationAction) reloadActionForEditor, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false),
          "diffReloadKey");
    }
  }
  
  /**
   * Creates and installs the comparison mode control.
   */
  @Override
  protected void initToolbar() {
    comparisonModeControl = new ComparisonModeControl(!isThreeWayComparison());
    comparisonModeControl.getComboBox().addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (itemListenerEnabled) {
          if (e.getStateChange() == ItemEvent.SELECTED) {
            updateComparisonMode(comparisonModeControl.getSelectedMode());
            Runnable runnable = new Runnable() {
              @Override
              public void run() {
                performDiff();
              }
            };
            ClipboardUtil.runLater(runnable);
          }
        }
      }
    });
    
    // The width of 110 is multiplied by the display scaling factor and rounded up; at a factor of
    // 1.5 it is 165 pixels.
    Dimension dim = new Dimension(
        (int) (Math.ceil(110 * RetinaDetector.getInstance().getScalingFactor())), 
        comparisonModeControl.getComboBox().getPreferredSize().height);
    
    comparisonModeControl.getComboBox().setMaximumSize(dim);
    // On macOS only the maximum size is set, so the combo box keeps its own preferred size there.
    if (!PlatformDetector.isMacOS()) {
      comparisonModeControl.getComboBox().setPreferredSize(dim);
    }
    
    toolbar.addComponent(comparisonModeControl.getComboBox());
    toolbar.addSpace(new Dimension(5, 0));
    toolbar.addAction(comparisonModeControl.getAction());
    toolbar.addSpace(new Dimension(10, 0));
    
    if (diffMode == DiffMode.COMPARE) {
      ActionToggleButton threeWayButton = new ActionToggleButton(((FileDiffActions) actions).threeWayAction);
      threeWayButton.setToolTipText(messages.getString("Three_way_comparison"));
      threeWayButton.setText("");
      toolbar.addComponent(threeWayButton);
      toolbar.addSpace(new Dimension(10, 0));
    }
    
    super.initToolbar();
  }

  /**
   * Toggle ancestor visibility.
   *
   * @param visible If <code>true</code> show ancestor panel.
   */
  public void setAncestorPanelVisible(boolean visible) {
    ((FileDiffActions) actions).threeWayAction.setSelected(visible);
    if (ancestorMenu != null) {
      ancestorMenu.setEnabled(visible);
    }

    // Muted so that rebuilding the mode list does not fire a selection event and a new diff.
    itemListenerEnabled = false;
    comparisonModeControl.updateModes(!visible, areAllInPage("Author"));
    itemListenerEnabled = true;
    
    if (visible) {
      if (diffMode == DiffMode.COMPARE) {
        // Left, result and ancestor panels present.
        if (ancestorVisible) {
          contentPanel.add(ancestorBar, BorderLayout.NORTH);
        }
      } 
    } else {
      // Only left and result panels present.
      contentPanel.remove(ancestorBar);

      // Reset ancestor document.
      getAncestorEditor().reset();
      ancestorPanel.setURL((URL) null);
    }

    mainPanel.revalidate();
  }

  /**
   * Guess if the visual diff is in 3-way mode.
   */
  @Override
  public boolean isThreeWayComparison() {
    ApplicationAction threeWayAction = actions == null ? null : ((FileDiffActions) actions).threeWayAction;
    // Three-way requires both the toggle to be selected and an ancestor that is not an untitled
    // document, so selecting the toggle alone does not enable three-way.
    return threeWayAction != null && threeWayAction.isSelected() && !getAncestorEditor().isNewDocument();
  }

  /**
   * Set a new URL to the left panel editor.
   * @param url The URL to set.
   * @param checkModified <code>True</code> to check if the current editor content was modified.
   * @param checkSetModes <code>True</code> to check if the comparison modes should be changed.
   * @return <code>true</code> If the editor was loaded with the specified URL.
   */
  boolean setSourceURL(URL url, boolean checkModified, boolean checkSetModes) {
    getSourceEditor().removeDocumentListener(getDocumentListener());
    boolean loaded = setEditorURL(
        sourcePanel, getSourceEditor(), url, checkModified, true, checkSetModes
        );
    if (loaded) {
      setSourceEditable(!getSourceEditor().isReadOnlyFile());
      getSourceEditor().addDocumentListener(getDocumentListener());
      sourceURLChanged();
      updateComparisonMode(comparisonModeControl.getSelectedMode());
    }
    return loaded;
  }

  /**
   * Set a new URL to the right panel.
   * @param url The URL to set.
   * @param checkModified <code>True</code> to check if the current editor content was modified.
   * @param checkSetModes <code>True</code> to check if the comparison modes should be changed.
   * @return <code>true</code> If the editor was loaded with the specified URL.
   */
  boolean setTargetURL(URL url, boolean checkModified, boolean checkSetModes) {
    getTargetEditor().removeDocumentListener(getDocumentListener());
    boolean loaded = setEditorURL(
        targetPanel, getTargetEditor(), url, checkModified, false, checkSetModes
        );
    if (loaded) {
      setTargetEditable(!getTargetEditor().isReadOnlyFile());
      getTargetEditor().addDocumentListener(getDocumentListener());
      updateComparisonMode(comparisonModeControl.getSelectedMode());
    }
    return loaded;
  }

  /**
   * Sets an URL to a DiffEditor.
   * 
   * @param panel The panel containing the editor.
   * @param ed The Editor.
   * @param url The URL.
   * @param checkModified <code>True</code> to check if the current editor content was modified.
   * @param isSource <code>true</code> if it is the source URL, <code>false</code> if target.
   * @param checkSetModes <code>True</code> to check if the comparison modes should be changed.
   * @return <code>true</code> If the editor was loaded with the specified URL.
   */
  private boolean setEditorURL(FileEditorPanel panel, DiffEditorInterface ed, URL url, boolean checkModified, boolean isSource, boolean checkSetModes) {
    boolean loaded = true;
    URL editorLocation = ed.getEditorLocation();
    // Do not reload document if it is the same.
    if (url == null || !Equaler.verifyEquals(editorLocation, url) || ed.isModified()) {
      try {
        // Cleared before closing and restored in the finally block, so page synchronization stays
        // off while either editor is closed, reset or reopened, even when a close or open throws.
        pageSyncEnabled = false;
        
        // Close the current document and load the new page
        loaded = ed.close(checkModified);
        
        if (logger.isDebugEnabled()) {
          logger.debug("setEditorURL Closed: " + loaded + " ed: "
              + URLUtil.filterPasswords(String.valueOf(editorLocation)));
        }
        if (loaded) {
          // Determine the contentType before loading 
          String contentType = resolveContentType(url);
          // A null content type aborts the load before any page switch, so the editor is left
          // closed and the method returns false.
          loaded = contentType != null;
  
          URL otherLocation = null;
          boolean textMode = false;
          // Detect if we need to change the page to flat 
          // or change the page to author
          if (loaded && !contentTypeLocked) {
            // The content type of the document previously loaded in this editor.
            String previousContentType = resolveContentType(editorLocation);
            boolean isXML = ContentTypeChecker.isXMLContentType(contentType);
            
            // The content type of the other editor.
            DiffEditorInterface otherEditor = isSource ? getTargetEditor() : getSourceEditor();
            String otherContentType = resolveContentType(otherEditor.getEditorLocation());
            
            textMode = isTextMode();
            // The other editor's content type must also resolve; a null here aborts the load even
            // though this editor is already closed.
            loaded = otherContentType != null;
            boolean otherIsXML = ContentTypeChecker.isXMLContentType(otherContentType);
            // If there is a change in content type
            if (loaded && ContentTypeChecker.isXMLContentType(previousContentType) != isXML) {
              if (isXML) {
                // We need to translate to 'Author' mode
                if (logger.isDebugEnabled()) {
                  logger.debug("Changed contentType to XML - otherEditor is XML: " + otherIsXML);
                }
                // If the other editor contains XML content it needs to be switched to author mode.
                if (otherIsXML && textMode) {
                  // Close the other edit part if it is in text mode. 
                  loaded &= otherEditor.close(checkModified);
                  if (loaded) {
                    // Untitled documents are not remembered, so only a saved location is reopened
                    // on the other side after the switch.
                    otherLocation = otherEditor.isNewDocument() ? null : otherEditor.getEditorLocation();
                    // Remove the previous document.
                    otherEditor.reset();
                    //reset the panel url
                    FileEditorPanel otherPanel = isSource ? targetPanel : sourcePanel;
                    otherPanel.setURL((URL) null);
                  }
                  // Set even when closing the other editor failed, but it is applied only when
                  // loaded is still true.
                  textMode = false;
                }
              } else {
                if (logger.isDebugEnabled()) {
                  logger.debug("Changed contentType to non-XML - otherEditor is XML: " + otherIsXML);
                }
                // Non-XML content can only be shown in text mode, so the other editor is closed
                // and later reopened in that mode.
                if (!textMode) {
                  // Close the other edit part if it is not in text mode. 
                  loaded &= otherEditor.close(checkModified);
                  if (loaded) {
                    otherLocation = otherEditor.isNewDocument() ? null : otherEditor.getEditorLocation();
                    // Remove the previous document.
                    otherEditor.reset();

                    //reset the panel url
                    FileEditorPanel otherPanel = isSource ? targetPanel : sourcePanel;
                    otherPanel.setURL((URL) null);
                  }
                  textMode = true;
                }
              }
            }
          }
          
          if (loaded) {
            // Clearing the differences runs on the event thread, because it touches the diff
            // highlights and footer components.
            Runnable runnable = new Runnable() {
              @Override
              public void run() {
                clearDiff();
              }
            };
            ClipboardUtil.runOnEventThread(runnable);

            panel.setURL(url);

            if (!contentTypeLocked) {
              // The editors may have been recreated for the new page, so the editor reference is
              // looked up again. Reusing the old reference would open the document in a discarded
              // editor.
              setTextMode(textMode && contentType != null);
              // Set the appropriate editor
              ed = isSource ? getSourceEditor() : getTargetEditor();
            }
            if (url != null) {
              if (contentType != null) {
                // Set the contentType to the editor before opening
                ed.setContentType(contentType);
                try {
                  ed.open(url, false);
                } catch (IOException e) {
                  if (logger.isDebugEnabled()) {
                    logger.debug(e.getMessage(), e);
                  }
                  // Remove the previous document.
                  ed.reset();
                  // Will display the error message in the new location
                  ed.setLoadedURL(url);
                  
                  String message = e.getMessage();
                  // Some exceptions carry no text or only blanks; the class name is shown instead
                  // so the message is never empty.
                  if (message == null || message.trim().length() == 0) {
                    message = e.getClass().getName();
                  }
                  showOpenError(e, message);
                }
              } else {
                loaded = false;
              }
            } else {
              // Clear the editor
              ed.reset();
            }

            // Set only when the other editor was closed for a page switch; it is reopened here
            // under the new page.
            if (otherLocation != null) {
              // We need to reload the document on the other side
              DiffEditorInterface otherEditor = isSource ? getTargetEditor() : getSourceEditor();
              FileEditorPanel otherPanel = (isSource ? targetPanel : sourcePanel);
              try {
                otherPanel.setURL(otherLocation);
                otherEditor.open(otherLocation, false);
              } catch (IOException e) {
                if (logger.isDebugEnabled()) {
                  logger.debug(e.getMessage(), e);
                }
                // Remove the previous document.
                otherEditor.reset();
                // The panel keeps the failed location after the reset so it still shows which file
                // could not be reopened.
                otherPanel.setURL(otherLocation);
                
                String message = e.getMessage();
                if (message == null || message.trim().length() == 0) {
                  message = e.getClass().getName();
                }
                ErrorDisplay.showMessage(
                    messages.getString("Cant_open_the_specified_file") + " : " + message, 
                    0);
              }
            }
            
            // Validate comparison modes if requested.
            if (checkSetModes) {
              // Callers loading both sides together pass false here and update the modes once
              // after both are set.
              validateComparisonModes();
            }
          }        
        }
      } finally {
        pageSyncEnabled = true;
      }
    } else {
      // On this branch the location already equals a non-null URL, so this holds and the editor is
      // only asked to check the file for outside changes.
      loaded = Equaler.verifyEquals(editorLocation, url);
      if (loaded) {
        ed.checkForChange();
      }
    }
    
    return loaded;
  }

  /**
   * Show an error message regarding the open operation.
   *
   * @param exception   The error thrown on opening.
   * @param shortMessage The message to show in the error dialog.
   */
  protected void showOpenError(IOException exception, String shortMessage) {
    ApplicationContext.getInstance().showErrorMessage(
        messages.getString("Cant_open_the_specified_file") + " : " + shortMessage,
        messages.getString("Error"), 
        exception);
  }

  /**
   * Determines the contentType for preview.
   * @param url The editor URL.
   * @return The contentType or <code>null</code> if not possible.
   */
  final protected String resolveContentType(URL url) {
    // Check the extension
    String contentType = null;
    
    if (url != null) {
      boolean canResolveContentType = true;
      // Only local files are checked for existence; an unsaved new local file makes the check
      // throw, and its type then falls back to XML.
      if (URLUtil.isFromLocalDrive(url)) {
        try {
          // Check if it is a new file that is not yet saved.
          ResourceUtil.checkResourceExists(url, false);
        } catch (IOException e) {
          canResolveContentType = false;
        }
      }
    
      if (canResolveContentType) {
        // Try the EditorStateInfo before doing an extensions based check
        EditorStateInfo editorStateInfo = EditorStateStore.getInstance().findEditorState(url.toExternalForm());
        // A content type stored for the URL takes precedence over the extension-based guess.
        if (editorStateInfo != null) {
          contentType = editorStateInfo.getContentType();
        }
        
        if (contentType == null) {
          // Documents from the "convert" protocol and "xpr" files are always treated as XML.
          if ("convert".equals(url.getProtocol())) {
            contentType = "text/xml";
          } else {
            String extension = URLUtil.getExtension(URLUtil.extractFileName(url));
            if ("xpr".equalsIgnoreCase(extension)) {
              contentType = "text/xml";
            } else {
              FileTypeAssociation fileTypeAssociation = 
                FileTypeAssociationUtil.getAssociation(url.toString(), extension);
              if (fileTypeAssociation!= null) {
                contentType = fileTypeAssociation.getContentType();
                if (contentType != null) {
                  
                // Keep it for later use.
                String pageID = editorStateInfo != null ? editorStateInfo.getPageID() : null;
                // The resolved type is stored, keeping any stored page ID, so later lookups for
                // the same URL take the state-store path.
                EditorStateStore.getInstance().setEditorState(
                    url.toExternalForm(), 
                    null, 
                    pageID == null? null : pageID, 
                    contentType, 
                    null, 
                    null);
                }
              }
            }
          }
        }
      } else {
        // Fallback to XML for new/not-yet-saved files.
        contentType = "text/xml";
      }
    } else {
      // Fallback to XML when there is no URL.
      contentType = "text/xml";
    }
      
    // Null only when the URL resolves but no stored state or file association gives a content
    // type.
    return contentType;
  }

  /**
   * Makes a "Diff" operation.
   * @param leftURL The first file.
   * @param rightURL The second file.
   * @param compMode The comparison mode.
   * @return <code>true</code> if the file was compared and loaded.
   */
  boolean diffFiles(URL leftURL, URL rightURL, int compMode) {
    return loadFiles(leftURL, rightURL, compMode, true);
  }

  /**
   * Load the two files into the compare components
   * @param leftURL The first file.
   * @param rightURL The second file.
   * @param compMode The comparison mode.
   * @param diffFiles <code>true</code> to update the mode actions after loading.
   * @return <code>true</code> if the file was compared and loaded.
   */
  private boolean loadFiles(URL leftURL, URL rightURL, final int compMode, final boolean diffFiles) {
    boolean loaded = false;

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Do not synchronize scrollbars
        clearDiff();
        setScrollSynchronized(false);
      }
    };
    ClipboardUtil.runOnEventThread(runnable);

    // The listener is muted while the selected mode is set here, so that setting it does not start
    // a diff before the files are loaded.
    itemListenerEnabled = false;
    comparisonModeControl.setSelectedMode(compMode);
    runnable = new Runnable() {
      @Override
      public void run() {
        updateComparisonMode(compMode);
      }
    };
    // Queued on the event thread, so it runs after the editors below have their content types.
    ClipboardUtil.runLater(runnable);
    itemListenerEnabled = true;

    String leftContentType = resolveContentType(leftURL);
    String rightContentType = null;
    // Only check the right content type if the left one is found.
    if (leftContentType != null) {
      rightContentType = resolveContentType(rightURL);
    }

    if (leftContentType != null && rightContentType != null) {
      boolean bothAreXML = ContentTypeChecker.isXMLContentType(leftContentType) 
          && ContentTypeChecker.isXMLContentType(rightContentType);
      // Text mode is chosen unless both sides are XML, before either URL is set, so both editors
      // open in the same page.
      setTextMode(!bothAreXML);
      
      // Set the URLs
      boolean lOK = setSourceURL(leftURL, false, false);
      boolean rOK = setTargetURL(rightURL, false, false);
      
      // Change pages based on content type
      loaded = lOK && rOK;
      // With one side empty, the empty editor follows the page of the loaded one so both sides
      // show the same page kind.
      if (leftURL == null && rightURL != null) {
        getSourceEditor().changePage(getTargetEditor().getPageID(), false, false);
      } else if (leftURL != null && rightURL == null) {
        getTargetEditor().changePage(getSourceEditor().getPageID(), false, false);
      }
      
      // Validate actions.
      if (diffFiles) {
        updateModeActions();
      }
      
      // Focus goes to the left panel only for an empty comparison, when both URLs are null.
      if (leftURL == null && rightURL == null && focusOnLoad) {
        // Activate the left panel (empty compare).
        sourcePanel.getEditorComponent().requestFocus();
      }
    }

    return loaded;
  }
  
  /**
   * Enable/disable available actions depending on the current compare mode.
   */
  private void updateModeActions() {
    boolean allInAuthor = areAllInPage("Author");
    if (logger.isDebugEnabled()) {
      logger.debug("areAllInAuthor: " + allInAuthor);
    }

    // Scrolling is synchronized only when every side is in the Author page; otherwise every side
    // is forced to the Text page.
    if (allInAuthor) {
      setScrollSynchronized(true);
    } else  {
      // Otherwise switch to text.
      if (!areAllInPage("Text")) {
        switchToPage("Text");
      }
    }

    refreshState();

    // Only one saving alternative is available.
    if (saveResultsAction != null) {
      saveResultsAction.setEnabled(!allInAuthor);
    }
    if (saveDocumentAction != null) {
      saveDocumentAction.setEnabled(allInAuthor);
    }
  }
  

  /**
   * In 3-way mode, the ancestor must also be in the given page.
   */
  @Override
  public boolean areAllInPage(String pageID) {
    boolean areAllInPage = super.areAllInPage(pageID);
    
    // Only checked in three-way mode, because otherwise the ancestor editor is empty and its page
    // does not count.
    if (areAllInPage && isThreeWayComparison()) {
      // Also require the ancestor to be in that page.
      areAllInPage = pageID.equals(getAncestorEditor().getPageID());
    }
    return areAllInPage;
  }

  /**
   * Switches the page and enables the matching save action.
   */
  @Override
  public boolean switchToPage(String pageID) {
    // The listener is muted during the switch so page changes do not trigger a mode change and a
    // new diff; the finally block re-enables it even if the switch throws.
    itemListenerEnabled = false;
    try {
      boolean switched = super.switchToPage(pageID);
      // Special behavior for save results
      if (switched) {
        if (saveResultsAction != null) {
          saveResultsAction.setEnabled("Text".equals(pageID));
        }
        if (saveDocumentAction != null) {
          saveDocumentAction.setEnabled("Author".equals(pageID));
        }
      }
      return switched;
    } finally {
      itemListenerEnabled = true;
    }
  }

  /**
   * Initializes the next two documents to be diffed, and then
   * executes a "Diff" operation.
   * 
   * @param left The left document URL.
   * @param right The right document URL.
   * @param ancestor The ancestor URL.
   * @param result The result URL.
   */
  @Override
  public void setURLsToDiff(final URL left, final URL right, URL ancestor, URL result) {
    if (logger.isDebugEnabled()) {
      logger.debug("setURLSToDiff" +
          " left: " + left + "\n" +
          "right: " + right + "\n" +
          "ancestor: " + URLUtil.filterPasswords(String.valueOf(ancestor)));
    }
    try {
      // Disable URL openning for the next documents.
      getSourceEditor().setURLOpenerListener(null);
      getTargetEditor().setURLOpenerListener(null);
      
      boolean threewayDiff = ancestor != null;

      // Check visibility of the ancestor panel.
      setAncestorPanelVisible(threewayDiff);

      // Load the left and right URLs. Do not update the actions.
      final boolean loaded = loadFiles(left, right, 
          ((DiffInfo) Options.getInstance().getObjectProperty("diff.info.v12")).algorithm,  // Comparison mode 
          false);
      
      if (ancestor != null) {
        ancestorPanel.setURL(ancestor);
        setAncestorURL(ancestor, false);
      } else {
        // Make sure we will be doing 2way next times
        setAncestorURL(null, false);
      }
      
      // Now update actions once both pair results are calculated.
      updateModeActions();

      // Check the compare mode action.
      itemListenerEnabled = false;
      comparisonModeControl.updateModes(ancestor == null, areAllInPage("Author"));
      itemListenerEnabled = true;
  
      // A result URL replaces the location of the left editor and marks it as modified, so saving
      // the left side writes the merge result to that URL.
      if (result != null) {
        getSourcePanel().setURL(result);
        getSourceEditor().setLoadedURL(result);
        getSourceEditor().setModifiedStatus(1);
      }
      
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          // Queued so the diff runs after the loading work already queued on the event thread; it
          // runs only if both sides loaded.
          if (left != null && right != null && loaded) {
            performDiff();
          } else {
            // At least hide any diff counters
            hideDiffCounters();
          }
        }
      };
      ClipboardUtil.runLater(runnable);
    } finally {
      // Enable URL openning for the next documents.
      getSourceEditor().setURLOpenerListener(this);
      getTargetEditor().setURLOpenerListener(this);
      if (logger.isDebugEnabled()) {
        logger.debug("Files where opened!");
      }
    }
  }

  /**
   * Compare two URLs with default options.
   * 
   * @param leftURL First URL to compare.
   * @param rightURL Second URL to compare.
   * @return <code>true</code> if compare performed.
   */
  public boolean compareWithDefaults(URL leftURL, URL rightURL) {
    return diffFiles(leftURL, rightURL, ((DiffInfo) Options.getInstance().getObjectProperty("diff.info.v12")).algorithm);
  }
  
  /**
   * Save the source file.
   * 
   * @return The URL of the file.
   * 
   * @throws IOException   If the save failed.
   * @throws EditorSaveException exception
   */
  public URL saveSource() throws IOException, EditorSaveException {
    URL url = getSourceEditor().saveDocument();
    if (url != null) {
      // If a save has been performed, re-execute diff on success.
      performDiff();
    }
    return url;
  }

  /**
   * Save the target file.
   * 
   * @return The URL of the file.
   * 
   * @throws IOException   If the save failed.
   * @throws EditorSaveException exception
   */
  public URL saveTarget() throws IOException, EditorSaveException {
    URL url = getTargetEditor().saveDocument();
    if (url != null) {
      // If a save has been performed, re-execute diff on success.
      performDiff();
    }
    return url;
  }

  /**
   * Add the source, target and ancestor menus and the save actions on this menu.
   */
  @Override
  public void bhy(ApplicationMenu toolbarMenu) {
    ApplicationMenu sourceMenu = new ApplicationMenu(messages.getString("Source"), null);
    ClipboardUtil.setMnemonic(sourceMenu, KeyEvent.VK_S);
    
    if (addEditorActions(sourcePanel, sourceMenu)) {
      // If we actually added something
      sourceMenu.addSeparator();
    }
    

    Action reloadAction = sourcePanel.getEditorActions().getAction(EditorActions.ActionType.RELOAD_EDITOR);
    if (reloadAction instanceof MenuAction) {
      ((MenuAction) reloadAction).addToMenu(sourceMenu, KeyEvent.VK_F5);
      ((ApplicationAction) reloadAction).registerOnComponent(getSourceEditor().getComponent());
    }

    sourceMenu.addSeparator();
    Action saveAction = sourcePanel.getEditorActions().getAction(EditorActions.ActionType.SAVE_EDITOR);
    if (saveAction instanceof MenuAction) {
      ((MenuAction) saveAction).addToMenu(sourceMenu, KeyEvent.VK_S);
    }
    
    ((FileDiffActions) actions).sourceMenuAction.addToMenu(sourceMenu);
    toolbarMenu.add(sourceMenu);
    
    ApplicationMenu targetMenu = new ApplicationMenu(messages.getString("Target"), null);
    ClipboardUtil.setMnemonic(targetMenu, KeyEvent.VK_T);
    
    if (addEditorActions(targetPanel, targetMenu)) {
      targetMenu.addSeparator();
    }
    
    reloadAction = targetPanel.getEditorActions().getAction(EditorActions.ActionType.RELOAD_EDITOR);
    if (reloadAction instanceof MenuAction) {
      ((MenuAction) reloadAction).addToMenu(targetMenu, KeyEvent.VK_F5);
    }
    
    targetMenu.addSeparator();
    saveAction = targetPanel.getEditorActions().getAction(EditorActions.ActionType.SAVE_EDITOR);
    if (saveAction instanceof MenuAction) {
      ((MenuAction) saveAction).addToMenu(targetMenu, KeyEvent.VK_S);
    }
    
    ((FileDiffActions) actions).targetMenuAction.addToMenu(targetMenu);
    toolbarMenu.add(targetMenu);
    
    if (diffMode == DiffMode.COMPARE) {
      if (ancestorPanel.getOpenActions() != null) {
        ancestorMenu = new ApplicationMenu(messages.getString("Ancestor"), null);
        ClipboardUtil.setMnemonic(ancestorMenu, KeyEvent.VK_A);
        
        if (addEditorActions(ancestorPanel, ancestorMenu)) {
          toolbarMenu.add(ancestorMenu);
        }

        // The ancestor menu is enabled only in three-way mode; setAncestorPanelVisible updates it
        // later.
        ancestorMenu.setEnabled(isThreeWayComparison());
      }
    }
    
    saveResultsAction = new ApplicationAction(messages, "Save_results_as_html", 
        Icons.getIcon("/images/SaveAsURL24.png"), Icons.getIcon("/images/SaveAsURL16.png"), "Files_Diff") {
      @Override
      protected void performAction(ActionEvent e) {
        controller.saveResultsAsHtml();
      }
    };
    
    saveDocumentAction = new ApplicationAction(messages, "Save_comparison_as_document_with_tracked_changes", 
        Icons.getIcon("/images/DiffSave20.png"), Icons.getIcon("/images/Save16.png"), "Files_Diff") {
      @Override
      protected void performAction(ActionEvent e) {
        controller.saveComparisonAsDocument();
      }
    };
    
    toolbarMenu.addSeparator();
    toolbarMenu.add(saveResultsAction);
    // The tracked changes save is left out of the menu in restricted and read-only editions,
    // although the action is still created.
    if (!EditorSettings.isRestrictedEdition() && !EditorSettings.isReadOnlyEdition()) {
      toolbarMenu.add(saveDocumentAction);
    }
  }

  /**
   * Add the editor actions from the edit part on the given menu.
   * 
   * @param panel The compare panel.
   * @param menu The compare menu.
   * 
   * @return true if any action was addded
   */
  private boolean addEditorActions(FileEditorPanel panel, ApplicationMenu menu) {
    boolean added = false;
    if (panel.getOpenActions() != null) {
      Action action = panel.getOpenActions().getOpenAction(FileSystemKind.LOCAL_FS);
      if (action instanceof MenuAction) {
        ((MenuAction) action).addToMenu(menu, KeyEvent.VK_O);
        added = true;
      }
      action = panel.getOpenActions().getOpenAction(FileSystemKind.REMOTE_FS);
      if (action instanceof MenuAction) {
        ((MenuAction) action).addToMenu(menu, KeyEvent.VK_U);
        added = true;
      }
      action = panel.getOpenActions().getOpenAction(FileSystemKind.ARCHIVE_FS);
      if (action instanceof MenuAction) {
        ((MenuAction) action).addToMenu(menu, KeyEvent.VK_A);
        added = true;
      }
    }
    return added;
  }

  /**
   * Computes the differences between the loaded documents.
   */
  @Override
  public void performDiff() {
    // The panel can block recomputation; when it does, no content type is refreshed.
    if (refreshDisabled) {
      return;
    }
    // Refresh parts content types.
    sourcePanel.refreshContentType();
    targetPanel.refreshContentType();
    ancestorPanel.refreshContentType();

    // Diff or DIFF3
    if (getSourceEditor().getEditorLocation() == null || getTargetEditor().getEditorLocation() == null) {
      if (footer != null) {
        // Refresh footer
        footer.update(new FooterInfo());
      }
      return;
    }
    
    String src = getSourceEditor().getContentType();
    // Falls back to a type guessed from the location when the editor has no content type set.
    if (src == null) {
      src = MimeTypeUtil.getContentType(getSourceEditor().getEditorLocation());
    }
    String trg = getTargetEditor().getContentType();
    if (trg == null) {
      trg = MimeTypeUtil.getContentType(getTargetEditor().getEditorLocation());
    }
    try {
      // The diff engine type depends on both contents, both content types and the selected mode,
      // so it is recreated on every call.
      int diffObjectType = DiffFactory.resolveMode(
          getSourceEditor().getPageDocument().getLength(), 
          src, 
        getTargetEditor().getPageDocument().getLength(), 
          trg,
        comparisonModeControl.getSelectedMode()); 
      if (isThreeWayComparison()) {
        diffEngine = createThreeWayDiff(diffObjectType);
      } else {
        diffEngine = DiffFactory.instantiate(diffObjectType);    
      }
      
      // Computed differences successfully.
      super.performDiff();
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
      showDiffError(e);
    }
  }
  
  /**
   * Clears the differences and updates the footer.
   */
  @Override
  public void clearDiff() {
    super.clearDiff();
    if (footer != null) {
      // Update the footer
      footer.update(new FooterInfo());
    }
  }

  /**
   * Recomputes the differences or clears them.
   */
  @Override
  public void refreshDiff(boolean approximatePages) {
    if (approximatePages) {
      // Refresh the result only when the source and the target are not 'New' files.
      if (!getSourceEditor().isNewDocument() && !getTargetEditor().isNewDocument()) {
        performDiff();
      }
    } else {
      clearDiff();
    }
  }
  
  /**
   * @return The comparison mode action.
   */
  @Override
  public Action getComparisonModeAction() {
    return comparisonModeControl.getAction();
  }

  /**
   * Disposes the panel.
   */
  @Override
  public boolean closePanel() {
    if (diffEngine != null) {
      diffEngine.dispose();
    }
    // The ancestor is closed without asking to save changes; only the source and target close
    // results decide whether the panel closes.
    getAncestorEditor().close(false);
    // The target is closed only if the source closed, because && stops at the first false.
    return getSourceEditor().close(true) && getTargetEditor().close(true);
  }

  /**
   * Keeps alive the comparison panels too.
   */
  @Override
  public void setKeepAlive(boolean keepAlive) {
    // Keep alive all children
    DirComparisonDialog.getInstance().getPanel().setKeepAlive(keepAlive);
    FileComparisonDialog.getInstance().getPanel().setKeepAlive(keepAlive);
    super.setKeepAlive(keepAlive);
  }

  /**
   * Creates the diff actions.
   */
  @Override
  protected DiffActions createActions() {
    return new FileDiffActions(this, diffMode == DiffMode.PREVIEW);
  }

  /**
   * Gets source panel.
   * 
   * @return The left panel.
   */
  public FileEditorPanel getSourcePanel() {
    return sourcePanel;
  }

  /**
   * Gets target panel.
   * 
   * @return The right panel.
   */
  public FileEditorPanel getTargetPanel() {
    return targetPanel;
  }
  
  /**
   * Sets the label of the source panel. The specified value can be <code>null</code> to remove 
   * the label.
   * 
   * @param sourceTitle Source panel label.
   */
  public void setSourceLabel(String sourceTitle) {
    setPanelLabel(sourcePanel, sourceTitle);
  }
  
  /**
   * Sets the label of the target panel. The specified value can be <code>null</code> to remove 
   * the label.
   * 
   * @param targetTitle Target panel label.
   */
  public void setTargetLabel(String targetTitle) {
    setPanelLabel(targetPanel, targetTitle);
  }
  
  /**
   * Sets the label of the specified panel. The specified value can be <code>null</code> to remove 
   * the label.
   * 
   * @param panel Panel to set label.
   * @param panelLabel Label.
   */
  private void setPanelLabel(FileEditorPanel panel, String panelLabel) {
    if (panel.getEditorComponent() instanceof LabeledEditorPanel) {
      ((LabeledEditorPanel) panel.getEditorComponent()).setLabel(panelLabel);
    }
  }
  
  /**
   * A test console.
   * 
   * @param args Command line args.
   */
  public static void main(String[] args) {
    try {
      
      final JFrame frame = new JFrame();
      System.setProperty("com.valtevik.editor.home.url", URLUtil.correct(new File(".")).toString());
      
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

      URL leftURL = new File("test/EXM-31238-VisualDiff/1/flowersL.xml").toURI().toURL();
      URL rightURL = new File("test/EXM-31238-VisualDiff/1/flowersR.xml").toURI().toURL();
      URL ancestorURL = new File("test/EXM-31238-VisualDiff/1/flowersA.xml").toURI().toURL();
      
      DiffInfo diffInfo = new DiffInfo();
      diffInfo.ignoreAttributesOrder = true;
      diffInfo.ignorePrefixes = true;
      Options.getInstance().setObjectProperty("diff.info.v12", diffInfo);
      
      final VisualDiffPanel visualDiff = new VisualDiffPanel(frame);
      visualDiff.compareWithDefaults(null, null);
      visualDiff.setURLsToDiff(leftURL, rightURL, ancestorURL, null);
      visualDiff.getTargetEditor().setEditable(true);
      frame.getContentPane().add(visualDiff, BorderLayout.CENTER);
      
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          frame. setSize(1200, 800);
          frame.setVisible(true);
        }
      };
      ClipboardUtil.runOnEventThread(runnable);
      visualDiff.setVisible(true);
    } catch (MalformedURLException e) {
      logger.error(e.getMessage(), e);
    } catch (ClassNotFoundException e) {
      logger.error(e.getMessage(), e);
    } catch (InstantiationException e) {
      logger.error(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      logger.error(e.getMessage(), e);
    } catch (UnsupportedLookAndFeelException e) {
      logger.error(e.getMessage(), e);
    }
  }
  
  /**
   * Adds the diff actions on the popup menu.
   */
  @Override
  public void zgy(ApplicationMenu popupMenu) {
    ((DiffActions) actions).copyAction.addToMenu(popupMenu, KeyEvent.VK_C);
    ((DiffActions) actions).cutAction.addToMenu(popupMenu, KeyEvent.VK_X);
    ((DiffActions) actions).pasteAction.addToMenu(popupMenu, KeyEvent.VK_P);
    popupMenu.addSeparator();
    ((DiffActions) actions).selectAllAction.addToMenu(popupMenu, KeyEvent.VK_A);
    popupMenu.addSeparator();
    ((DiffActions) actions).editSourceAction.addToMenu(popupMenu, KeyEvent.VK_E);
    ((DiffActions) actions).editTargetAction.addToMenu(popupMenu, KeyEvent.VK_E);
  }
  
  /**
   * @return the ancestorPanel
   */
  public FileEditorPanel getAncestorPanel() {
    return ancestorPanel;
  }
  
  /**
   * @return The title of the panel.
   */
  @Override
  public String getTitle() {
    if (isThreeWayComparison()) {
      return messages.getString("Three_way_comparison");
    } else {
      return super.getTitle();
    }
  }
  
  /**
   * @return The toolbar actions, <code>null</code> if not in compare mode.
   */
  @Override
  public Action[ ] getToolbarActions() {
    Action[] actions = null;
    if (diffMode == DiffMode.COMPARE) {
      actions = new Action[] {
          ((FileDiffActions) this.actions).threeWayAction
      };
    }
    
    return actions;
  }
  
  /** 
   * Enable/disable the comparison mode selection based on the 
   * comparison mode and the current content type.
   * @param compMode The comparison mode.
   * */
  private void updateComparisonMode(int compMode) {
    if (getModeSelector() != null) {
      boolean enabled = !isModeSelectionLocked();
      if (enabled) {
        // Mode selection is enabled only for modes 0, 5 and 6; mode 0 also needs XML content on
        // both sides.
        enabled = compMode == 0 || compMode == 6
            || compMode == 5;
        if (compMode == 0) {
          enabled = ContentTypeChecker.isXMLContentType(getSourceEditor().getContentType())
              && ContentTypeChecker.isXMLContentType(getTargetEditor().getContentType());
        }
      }
      super.setModeSelectionEnabled(enabled);
    }
  }
  
  /**
   * @return The visual diff panel controller.
   */
  public DiffFileActions getController() {
    return controller;
  }

  @Override
  public void setPanelTitles(String sourceTitle, String targetTitle) {
    sourceHeader.setContent(sourceTitle, (Component) sourcePanel);
    targetHeader.setContent(targetTitle, (Component) targetPanel);
  }

  @Override
  public void setAncestorBarVisible(boolean visible) {
    ancestorVisible = visible;
  }

  /**
   * @return The action to save the results - HTML page with differences.
   */
  public Action getSaveResultsAction() {
    return saveResultsAction;
  }

    /**
     * @return The action to save the results - document with track changes.
     */
    public Action getSaveDocumentAction() {
        return saveDocumentAction;
    }
    
    /**
     * Presents the error thrown from the processing of the documents, 
     * only for the comparison modes 5 and 6.
     *
     * @param cannotHandleException The exception.
     * @param code Code passed on with the exception.
     */
    @Override
    protected void handleCannotHandleException(final CannotHandleException cannotHandleException, final int code) {
        int comparisonMode = code;
        // Errors for other modes are not shown.
        if (5 == comparisonMode || 6 == comparisonMode) {
            showCannotHandleError(cannotHandleException, code);
        }
    }
}

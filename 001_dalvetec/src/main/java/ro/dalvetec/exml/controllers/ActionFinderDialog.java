/*
 * A single dialog instance lets the user filter a table of actions and run the chosen one, or
 * dismiss it. The constructor restores the panel state, the filter history and the three filter
 * checkboxes from Options; doOk and doCancel write that state back. doOk hands the selected entry
 * to runAction, which looks for a matching Swing action first in the current editor, then in the
 * global actions provider and Author extension actions, and last among refactoring operations.
 * While the dialog is shown, a keyboard-focus listener cancels it as soon as focus leaves its root
 * pane. The last selected entry is kept in selectedAction so that refreshActions can select it
 * again.
 */
package ro.dalvetec.exml.controllers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.persistence.PanelStatePersistence;
import ro.dalvetec.exml.xmlrefactory.DefaultRefactoringContext;
import ro.dalvetec.exml.xmlrefactory.RefactoringOperationsProvider;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringController;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringDialog;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringUISupport;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.SearchTextField;
import ro.dalvetec.ui.SearchedExpressions;
import ro.dalvetec.ui.ShadowBorder;
import ro.dalvetec.ui.ThemeColors;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.action.AbstractActionsProvider;
import ro.dalvetec.ui.application.action.ActionsFinderPanel;
import ro.dalvetec.ui.table.PropertiesTable;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Dialog used to find and run actions.
 */
public class ActionFinderDialog extends BaseDialog implements Refreshable {

  /**
   * Instance for singleton.
   */
  private static ActionFinderDialog instance;

  /**
   * Panel used for finding the actions.
   */
  private final ActionsFinderPanel finderPanel;

  /**
   * Workspace manager.
   */
  private DitaMapEditorManager workspace;

  /**
   * Saves the selected action.
   */
  private AbstractActionsProvider.ActionEntry selectedAction;

  /**
   * Boolean value indicating the state of the active frame when the dialog was opened.
   */
  private boolean noActiveFrameOnOpen;

  /**
   * Cancels the dialog when the focus moves outside it.
   */
  private PropertyChangeListener focusOwnerListener;

  /**
   * Constructor for the action finder dialog.
   *
   * @param workspace The current workspace access.
   * @param standaloneWindow Standalone window.
   */
  private ActionFinderDialog(final DitaMapEditorManager workspace, boolean standaloneWindow) {
    // Everything up to pack() at the end of this constructor, including the setUndecorated calls
    // in configureWindow, runs before the window becomes displayable, because AWT refuses to
    // change decoration after that point.
    super(
        standaloneWindow,
        standaloneWindow ? 3 : 0);

    // Some configurations.
    configureWindow(standaloneWindow);

    // Save the workspace.
    this.workspace = workspace;

    // The run button is enabled only while canRunSelectedAction holds: the table has focus, a
    // valid row is selected and the panel does not report that entry as disabled.
    finderPanel = new ActionsFinderPanel(true) {
      @Override
      public void updateRunButtonState() {
        getRunButton().setEnabled(canRunSelectedAction());
      }
    };
    // Saved panel state is restored before the filter text and checkboxes are set below, so those
    // explicit values take precedence.
    PanelStatePersistence.restoreState(finderPanel, Options.getInstance());

    getContentPane().add(finderPanel, BorderLayout.CENTER);

    final FilterField ff = finderPanel.getFilterField();

    // Load the history from options and set it
    SearchedExpressions filterHistory = loadSearchHistory();
    // The history is passed as the field's own search history; its first expression also becomes
    // the initial filter text.
    ff.setSearchHistory(filterHistory, false);

    // With a stored history of "format" and "validate", the field starts with "format", and
    // selectSearchText then selects all of it so the first keystroke replaces it.
    List history = filterHistory.getExpressions();
    if (!history.isEmpty()) {
    	ff.getTextField().setText((String) history.get(0));
    }
    selectSearchText();

    // This is the same object that saveFilterOptions stores, holding the all-actions,
    // editor-context and disabled-actions flags in that order.
    ActionFinderFilterOptions filterOptions = (ActionFinderFilterOptions) Options.getInstance()
        .getObjectProperty("action.finder.shortcut.binding.filter.options");
    finderPanel.getAllActionsCheckBox().setSelected(filterOptions.getAllAvailableActionsOption());
    finderPanel.getEditorContextActionsCheckBox().setSelected(filterOptions.getActionsAvailableInEditorContextOption());
    finderPanel.getDisabledActionsCheckBox().setSelected(filterOptions.getDisabledActionsOption());

    final PropertiesTable propTable = (PropertiesTable)finderPanel.getActionsTable();
    // Activating the table's default action confirms the dialog through doOk, which runs the
    // selected row and saves the dialog state.
    propTable.setDefaultAction(new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doOk();
      }
    }, true, true);
    // Ctrl+Enter, or Cmd+Enter on macOS, is bound with WHEN_IN_FOCUSED_WINDOW, so it is caught
    // anywhere in the dialog. The action still does nothing unless canRunSelectedAction holds,
    // which needs the table to own focus.
    KeyStroke ctrlEnter = KeyStroke.getKeyStroke(
        KeyEvent.VK_ENTER,
        PlatformDetector.isMacOS() ? InputEvent.META_MASK : InputEvent.CTRL_MASK);
    propTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrlEnter, "Ctrl_Enter");
    propTable.getActionMap().put("Ctrl_Enter", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if(canRunSelectedAction()) {
          finderPanel.fireRunAction();
        }
      }
    });

    // Columns are first sized to their content; the fixed preferred, minimum and maximum widths
    // set further down then override the result for the first three columns.
    for (int i = 0; i < propTable.getColumnCount(); i++) {
      propTable.adjustColumn(i);
    }
    TableColumnModel colModel = propTable.getColumnModel();
    for (int i = 0; i < colModel.getColumnCount(); i++) {
      // Every column gets the dimming renderer, so a whole row fades when its action is not
      // available.
      colModel.getColumn(i).setCellRenderer(new ActionCellRenderer());
    }
	
    // Columns 0, 1 and 2 are read by index, so the table model must provide at least three
    // columns.
    final TableColumn colName = propTable.getColumnModel().getColumn(0);
    colName.setPreferredWidth(400);
    colName.setMinWidth(100);
    colName.setMaxWidth(500);
    //set width for Keystroke column and description column.
    final TableColumn keyColumn = propTable.getColumnModel().getColumn(1);
    keyColumn.setPreferredWidth(400);
    keyColumn.setMinWidth(100);
    keyColumn.setMaxWidth(500);
    final TableColumn categoryColumn = propTable.getColumnModel().getColumn(2);
    categoryColumn.setPreferredWidth(100);
    categoryColumn.setMinWidth(100);
    categoryColumn.setMaxWidth(500);
    // This listener closes the dialog when focus moves to a component outside its root pane. Focus
    // changes to non-component values are ignored. The isVisible check keeps it from cancelling
    // again while the dialog is already hidden.
    focusOwnerListener = e -> {
      if(e.getNewValue() instanceof Component) {
        Component c = (Component)e.getNewValue();
        if(!ClipboardUtil.isDescendant(getRootPane(), c) && ActionFinderDialog.this.isVisible()) {
          doCancel();
        }
      }
    };
    // The focus listener is registered globally with the KeyboardFocusManager only while the
    // dialog is shown, and removed when it is hidden.
    visibilityListener = new ComponentAdapter() {
      /**
       * Invoked when the component has been made visible.
       *
       * @param ce The component event.
       */
      @Override
      public void componentShown(ComponentEvent ce) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(focusOwnerProperty, focusOwnerListener);
      }

      /**
       * Invoked when the component has been made invisible.
       *
       * @param e The component event.
       */
      @Override
      public void componentHidden(ComponentEvent e) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(focusOwnerProperty, focusOwnerListener);
      }
    };

    // The panel calls refresh() on this dialog, and refresh() delegates to doOk.
    finderPanel.setRefreshable(this);
    
    // Width and height minimums of 600 and 300 apply when pack() computes the size.
    setMinimumWidthForPack(600);
    setMinimumHeightForPack(300);

    pack();

  }

  /**
   * The dialog is created lazily on the first call. Later calls return that same instance and
   * ignore their workspace and standaloneWindow arguments.
   */
  public static ActionFinderDialog getDialog(DitaMapEditorManager workspace, boolean standaloneWindow) {
    if(instance == null) {
      instance = new ActionFinderDialog(workspace, standaloneWindow);
    }
    return instance;
  }

  /**
   * The selected view row is bounds-checked and converted to a model row before the entry is
   * looked up. A row of -1 (no selection) yields false.
   */
  private boolean canRunSelectedAction() {
    PropertiesTable propTable = (PropertiesTable) finderPanel.getActionsTable();
    int selRow = propTable.getSelectedRow();
    AbstractActionsProvider.ActionEntry action = null;
    if (selRow >= 0 && selRow < propTable.getRowCount()) {
      action = finderPanel.getActionsModel().getActionEntry(propTable.convertToModelRow(selRow) );
    }
    return propTable.isFocusOwner() && action != null && !finderPanel.isActionDisabled(action);
  }

  /**
   * Apply different configurations on window.
   *
   * @param standalone Standalone window flag.
   */
  private void configureWindow(boolean standalone) {
    // The theme's text background serves as the workspace color for the window background and the
    // borders.
    Color workspaceBackground = ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor());
    // Only standalone windows and Linux get a title.
    if (standalone || PlatformDetector.isLinux()) {
      setTitle(messages.getString("Find_action"), null);
    }
    if (!LFDetector.isMacLFAndOverMacOSX10_5_0()) {
      // On Linux the window always keeps its decorations. On other platforms, and under the Mac
      // look and feel, only the standalone window is decorated.
      if (PlatformDetector.isLinux()) {
        setUndecorated(false);
      } else {
        // Remove the window title bar
        setUndecorated(!standalone);
      }

      if (workspaceBackground != null) {
        setBackground(workspaceBackground);
      } else {
        // If the theme gives no color, the color falls back to the main content pane background so
        // that applyBorder still gets a value.
        workspaceBackground = super.getMainContentPane().getBackground();
      }
    } else {
      setUndecorated(!standalone);
    }

    // Apply the border
    applyBorder(standalone, workspaceBackground);
  }

  /**
   * Apply border.
   *
   * @param standalone Standalone flag.
   * @param workspaceColor The workspace color.
   */
  private void applyBorder(boolean standalone, Color workspaceColor) {
    // Outside macOS, only the undecorated (non-standalone) popup gets a border: a shadow around a
    // one-pixel line around a colored empty margin. The standalone window keeps its default
    // border.
    if (!PlatformDetector.isMacOS()) {
      // Empty border painted with the workspace color.
      Border emptyBorder = PanelBorders.createColoredEmptyBorder(10, 10, 0, 10, workspaceColor);
      Border finalBorder = null;
      if (!standalone) {
        Border darkBorder = PanelBorders.createLineBorder(ThemeColors.borderLight, 1);
        finalBorder = PanelBorders.createCompoundBorder(new ShadowBorder(2), PanelBorders.createCompoundBorder(darkBorder, emptyBorder));
        getMainContentPane().setBorder(finalBorder);
      }
    } else {
      if (LFDetector.isMacLFAndOverMacOSX10_5_0()) {
        // The Mac look and feel is asked for its small window style, and a 2-pixel margin uses the
        // content pane background.
        getRootPane().putClientProperty("Window.style", "small");
        getMainContentPane().setBorder(
            PanelBorders.createColoredEmptyBorder(2,2,2,2, getContentPane().getBackground()));
      } else {
        getMainContentPane().setBorder(PanelBorders.createColoredEmptyBorder(2,4,4,4,workspaceColor));
      }
    }

    // The content pane's own border is replaced with an empty one, leaving spacing to the main
    // content pane border set above.
    if (getContentPane() instanceof JPanel) {
      ((JPanel)getContentPane()).setBorder(PanelBorders.createEmptyBorder());
    }
  }

  /**
   * Nothing happens without a valid selected row, and the dialog stays open. Otherwise the panel
   * state, filter history and filter options are saved before runAction, so they persist even if
   * the action fails or opens another window.
   */
  @Override
  public void doOk() {
    PropertiesTable propTable = (PropertiesTable) finderPanel.getActionsTable();
    int selRow = propTable.getSelectedRow();
    if (selRow >= 0 && selRow < propTable.getRowCount()) {
      super.doOk();
      PanelStatePersistence.saveState(finderPanel, Options.getInstance());
      // Save the search history from the filter.
      saveSearchHistory();
      // Save filter options on OK.
      saveFilterOptions();
      // run the selected action.
      runAction(finderPanel.getActionsModel().getActionEntry(propTable.convertToModelRow(selRow)));
    }
  }

  /**
   * Run the specified action.
   *
   * @param actionElem The action.
   */
  private void runAction(AbstractActionsProvider.ActionEntry actionElem) {
    // Lookups stop at the first stage that finds an action. A null entry does nothing, and the
    // selection is not remembered either.
    if (actionElem != null) {
      EditorHandle currentEditor = workspace.getCurrentEditor();
      Action action = null;
      // The editor is searched only when no frame tag is active or the editor-context checkbox is
      // selected.
      String activeFrame = ApplicationContext.getInstance().getActiveFrameTag();
      // Look first in the actions of the current editor.
      if(currentEditor != null && currentEditor.isActive() &&
                (activeFrame == null || finderPanel.getEditorContextActionsCheckBox().isSelected())){
            // The editor's own actions are keyed by category id and name.
            action = currentEditor.getEditor(false).getAction(actionElem.getCategoryId(), actionElem.getName());
            
            // Search in extension actions.
            if (action == null) {       
              EditorPage currentPage = currentEditor.getEditor(false).getCurrentPage();
              // Pages with the ID "Author" also expose extension actions by name, so those are
              // checked next.
              if(currentPage != null && "Author".equals(currentPage.getPageID())) {
                action = (Action) ((AuthorEditorPage)currentPage).getAuthorExtensionActions().get(actionElem.getName());
              }
            }
            
            if(action == null) {
              // Search in the actions of the current Text or Author page.
              EditorPage currentPage = currentEditor.getEditor(false).getCurrentPage();
              // Text and Author pages are keyed by category name, so the id is first mapped to a
              // name through the panel.
              if(currentPage != null && ("Text".equals(currentPage.getPageID()) || "Author".equals(currentPage.getPageID()))) {
                action = currentPage.getAction(
                    finderPanel.getCategoryName(actionElem.getCategoryId()), actionElem.getName());
              }
            }

        // A disabled action that was found is not run. Because it is non-null, the later stages
        // are skipped too, so nothing runs.
        if (action != null && action.isEnabled()) {
          // Non-null action found.
          action.actionPerformed(null);
        }
      }
      // This stage is reached when the editor was skipped or found nothing. It asks the global
      // provider, then Author extension actions when an editor is active.
      if (action == null) {
        // not found in the editor
        action = AbstractActionsProvider.getInstance().findAction(actionElem.getName(), actionElem.getCategoryId());

        // Look if it is an action provided by the author extensions
        if (action == null && currentEditor != null && currentEditor.isActive()) {
          EditorPage currentPage = currentEditor.getEditor(false).getCurrentPage();
          if(currentPage != null &&  "Author".equals(currentPage.getPageID())) {
            action = (Action) ((AuthorEditorPage)currentPage).getAuthorExtensionActions().get(actionElem.getName());
          }
        }

        if (action != null && action.isEnabled()) {
          // Non-null action found.
          action.actionPerformed(null);
        }
      }
      // As a last resort, the first refactoring operation whose category equals the entry's
      // category name and whose name equals the entry's name is started. For example, category
      // "Elements" with name "Rename" matches only an operation with both values.
      if (action == null) {
        // refactoring actions
        RefactoringOperationsProvider operationsProvider = RefactoringOperationsProvider.getInstance(
            new DefaultRefactoringContext(),
            true);
        IXMLRefactoryOperation mOperation = null;
        for(IXMLRefactoryOperation aOperation : operationsProvider.getOperations(true, true)) {
          if( finderPanel.getCategoryName(actionElem.getCategoryId()).equals( aOperation.getCategory() ) &&
              actionElem.getName().equals( aOperation.getName() ) ) {
            mOperation = aOperation;
            break;
          }
        }
        if( mOperation != null ) {
          RefactoringDialog refactorDlg = RefactoringDialog.getInstance();
          refactorDlg.getOperationSelector().selectOperation(mOperation, null);
          RefactoringController controller = new RefactoringController(refactorDlg,RefactoringUISupport.getInstance());
          // Operations that declare parameters open on the configuration panel; the others open on
          // the scope panel.
          controller.start(null, mOperation.getParameters() != null ? "ConfigureCommandPanelID" : "ScopePanelID" , RefactoringScope.NONE);
        }
      }
      // The entry is remembered after the action runs, whichever stage handled it, so the next
      // opening can select it again.
      rememberSelectedAction();
    }
  }

  @Override
  public void doCancel() {
    // Cancelling keeps the selection, filter checkboxes and panel state but does not save the
    // filter history, which only doOk writes.
    super.doCancel();
    rememberSelectedAction();
    saveFilterOptions();
    PanelStatePersistence.saveState(finderPanel, Options.getInstance());
  }

  @Override
  public String getHelpPageID() {
    // This dialog has no help page; a constant placeholder ID is returned.
    return "no_help_page_id";
  }

  @Override
  public void refresh() {
    // A refresh from the panel is handled like confirming the dialog: it runs the selected action
    // if a row is selected.
    doOk();
  }

  /**
   * Show or hide the finder dialog.
   * 
   * @param visible If <code>true</code> show the find dialog otherwise hide it. 
   */
  public void setFinderVisible(boolean visible) {
    // The filter checkboxes are adjusted before the dialog becomes visible, using the frame state
    // recorded at the previous show or hide.
    if(visible) {
      addComponentListener(visibilityListener);
      updateFilterSelection();
      setVisible(visible);
    } else {
      removeComponentListener(visibilityListener);
      // The visibility listener is removed before hiding, so its componentHidden cannot be relied
      // on; the focus listener is removed here directly.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(focusOwnerProperty, focusOwnerListener);
      setVisible(visible);
    }
    // This is recorded after every show and hide, so updateFilterSelection compares against the
    // state at the most recent change.
    noActiveFrameOnOpen = ApplicationContext.getInstance().getActiveFrameTag() == null;
  }

  /**
   * Load the search history
   * @return The search history, most recent expression first.
   */
  private SearchedExpressions loadSearchHistory() {
    Options opts = Options.getInstance();

    // Stored entries are added from the last one to the first, so the first stored entry is the
    // last one added.
    String[] history = opts.getStringArrayProperty("action.finder.shortcut.binding.filter.history");
    SearchedExpressions searchHistory = new SearchedExpressions();
    for (int i = history.length - 1; i >= 0; i--) {
      searchHistory.addExpression(history[i]);
    }
    return searchHistory;
  }

  /**
   * Save the search history
   */
  private void saveSearchHistory() {
    FilterField filterField = finderPanel.getFilterField();
    List filterItems = filterField.getHistoryModel().getItems();

    // Convert the history list to string array
    String[] historyToSave = (String[]) filterItems.toArray(new String[] {});

    Options.getInstance().setStringArrayProperty("action.finder.shortcut.binding.filter.history", historyToSave);
  }

  /**
   * Save filter options.
   */
  private void saveFilterOptions() {
    // The three checkbox states are saved under the same key the constructor reads, in the order
    // all actions, editor context, disabled actions.
    Options.getInstance().setObjectProperty("action.finder.shortcut.binding.filter.options", new ActionFinderFilterOptions(
        finderPanel.getAllActionsCheckBox().isSelected(),
        finderPanel.getEditorContextActionsCheckBox().isSelected(),
        finderPanel.getDisabledActionsCheckBox().isSelected()));
  }

  /**
   * Reset the root so the tree will reflect possible changes in menus and actions.
   */
  protected void refreshActions() {
    // The table is rebuilt to pick up changed menus and actions. Then the previous action is
    // selected again and the filter text is selected, in that order.
    finderPanel.resetRoot();
    selectLastAction();
    selectSearchText();
  }

  /**
   * Select the previously selected action from the table
   */
  private void selectLastAction() {
    // The stored entry is located with indexOf, which uses equals, and its model index is
    // converted to a view row to check availability. The visible row is then found by comparing
    // display name and shortcut text in the first two view columns. Example: an entry "Format and
    // Indent" with the shortcut "Ctrl+Shift+P" selects the first row that shows both values.
    if (selectedAction != null) {
      List actions = finderPanel.getActionsModel().getActionEntries();
      int actionIndex = actions.indexOf(selectedAction);
      PropertiesTable propTable = (PropertiesTable) finderPanel.getActionsTable();

      if (actionIndex != -1 && finderPanel.isActionAvailable(propTable.convertToViewRow(actionIndex))) {
        for (int i = 0; i < propTable.getRowCount(); i++) {
          if (selectedAction.getDisplayName().equals(propTable.getValueAt(i, propTable.convertColumnIndexToModel(0))) &&
              selectedAction.getShortcutText().equals(propTable.getValueAt(i, propTable.convertColumnIndexToModel(1)))) {
            // Only the first matching row is selected and scrolled into view.
            propTable.setRowSelectionInterval(i, i);
            // Scroll selected to visible.
            Rectangle cellBounds = propTable.getCellRect(i, 0, false);
            if (cellBounds != null) {
              propTable.scrollRectToVisible(cellBounds);
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Select the search text from the filter table.
   */
  private void selectSearchText() {
    // The whole filter text is selected so typing replaces it. An empty filter is left as it is.
    SearchTextField filterEditor = (SearchTextField) finderPanel.getFilterEditor();

    String searchString = filterEditor.getText();

    if (!searchString.isEmpty()) {
      filterEditor.setSelectionStart(0);
      filterEditor.setSelectionEnd(searchString.length());
    }
  }

  /**
   * Remember the selected action from the table
   */
  private void rememberSelectedAction() {
    // With no selection, the previously remembered entry is kept rather than cleared.
    PropertiesTable propTable = (PropertiesTable) finderPanel.getActionsTable();
    int selRow = propTable.getSelectedRow();
    if (selRow != -1) {
      selectedAction = finderPanel.getActionsModel().getActionEntry(propTable.convertToModelRow(selRow));
    }
  }

  /**
   * Renderer that dims the actions which are not available.
   */
  private class ActionCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
      // Available rows use the table foreground. Unavailable rows lower its alpha by 125, so an
      // opaque 255 becomes 130. Color accepts only 0 to 255, so this relies on the foreground
      // alpha being at least 125.
      Component comp = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
      Color foregroundColor = t.getForeground();
      Color brighterColor = null;
      // The view row index is passed to isActionAvailable, the same kind of index selectLastAction
      // passes after convertToViewRow.
      boolean isActionAvailable = finderPanel.isActionAvailable(row);
      if(isActionAvailable) {
        brighterColor = foregroundColor;
      } else {
        brighterColor =
            new Color(foregroundColor.getRed(), foregroundColor.getGreen(), foregroundColor.getBlue(), foregroundColor.getAlpha() - 125);
      }
      comp.setForeground(brighterColor);
      ((JLabel)comp).setToolTipText(((JLabel)comp).getText());
      return comp;
    }
  }

  /**
   * Update the filter selection
   */
  private void updateFilterSelection() {
    // activeFrame is true when no frame tag is active. When that differs from the state recorded
    // at the last show or hide, a change to no active frame selects the editor-context checkbox,
    // and a change the other way selects the all-actions checkbox.
    boolean activeFrame = ApplicationContext.getInstance().getActiveFrameTag() == null;
    if(activeFrame != noActiveFrameOnOpen) {
      if(activeFrame){
        finderPanel.getEditorContextActionsCheckBox().setSelected(true);
      }else{
        finderPanel.getAllActionsCheckBox().setSelected(true);
      }
    }
  }
  
  /**
   * @return The content panel.
   */
  public ActionsFinderPanel getFinderPanel() {
    return finderPanel;
  }

  /**
   * Component listener for getting the focus owner whenever the visibility changes.
   */
  private ComponentListener visibilityListener;
  /**
   * Focus owner property
   */
  private static final String focusOwnerProperty = "focusOwner";
  
}

package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.TextDiffEditor;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.diff.ui.DiffNavigationListener;
import ro.dalvetec.diff.ui.DiffViewActions;
import ro.dalvetec.diff.ui.editors.DiffEditorPair;
import ro.dalvetec.diff.ui.files.actions.DiffAction;
import ro.dalvetec.diff.ui.files.actions.DiffCopyHelper;
import ro.dalvetec.document.DocumentChangeListener;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ChangeAction;

/**
 * A comparison of two documents shown in two editors: it computes the differences with its diff
 * algorithm, groups them in blocks of lines, keeps them in a {@link DiffDocumentModel}, highlights
 * them, tracks the selected one and copies them from one side to the other when merging is
 * supported.
 */
public class DiffContainer extends ComparisonPanel implements DiffFilesController {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DiffContainer.class.getName());

  /**
   * Internationalized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The background of the highlighted blocks.
   */
  private static final Color BLOCK_COLOR = new Color(0xEB, 0xF1, 0xFC);

  /**
   * The shadow of the highlighted blocks, which are painted rounded, with a contour and a shadow.
   */
  private static final Color BLOCK_SHADOW_COLOR = new Color(0xD0, 0xDA, 0xEE);

  /**
   * The background and the contour of the highlighted changes.
   */
  private static final Color CHANGE_COLOR = new Color(0xC8, 0xD8, 0xF8);
  private static final Color CONTOUR_COLOR = new Color(0x7F, 0x9D, 0xD8);

  /**
   * The pages the compared documents are shown in.
   */
  private static final String TEXT_PAGE = "Text";
  private static final String AUTHOR_PAGE = "Author";

  /**
   * The algorithm that computes the differences.
   */
  protected AbstractDiffAlgorithm diffEngine;

  /**
   * The comparison mode chosen for the panel, <code>null</code> to keep the given algorithm.
   */
  private Integer viewMode;

  /**
   * The mode of the comparison.
   */
  protected final DiffMode diffMode;

  /**
   * <code>true</code> if the sides are swapped.
   */
  protected final boolean flip;

  /**
   * The window of the comparison.
   */
  protected final Window window;

  /**
   * The editors.
   */
  protected DiffEditorInterface leftEditor;
  protected DiffEditorInterface rightEditor;

  /**
   * The actions, created by {@link #createActions()}.
   */
  protected DiffActionSet actions;

  /**
   * The differences.
   */
  private final DiffDocumentModel documentModel = new DiffDocumentModel();

  /**
   * The selected difference.
   */
  private final SelectionTracker selectionTracker = new SelectionTracker(documentModel);

  /**
   * Finds the differences to move to.
   */
  private final DiffNavigator navigator = new DiffNavigator(this);

  /**
   * The listeners told when the differences change.
   */
  private final List<DiffStateListener> stateListeners = new CopyOnWriteArrayList<DiffStateListener>();

  /**
   * The lists beside the comparison that take the move past its first or last difference.
   */
  private final List<DiffNavigationListener> navigationListeners = new CopyOnWriteArrayList<DiffNavigationListener>();

  /**
   * The blocks being built by {@link #performDiff()}, <code>null</code> outside it.
   */
  private List<DiffParentEntry> pendingBlocks;

  /**
   * Copies the differences, created on first use.
   */
  private DiffCopyHelper merger;

  /**
   * Highlights the differences, when both editors are diff editors.
   */
  private HighlightManager highlightManager;

  /**
   * Computes the differences again a moment after the last edit of a document.
   */
  private final javax.swing.Timer rediffTimer = new javax.swing.Timer(500, e -> performDifferencing());

  /**
   * Listens to the edits of the documents: the differences are computed again after them.
   */
  private DocumentChangeListener documentListener = new DocumentChangeListener() {
    @Override
    public void insertUpdate(javax.swing.event.DocumentEvent e) {
      // Told again through contentUpdate.
    }

    @Override
    public void removeUpdate(javax.swing.event.DocumentEvent e) {
      // Told again through contentUpdate.
    }

    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent e) {
      // Only the attributes changed: the differences stay.
    }

    @Override
    public void contentUpdate(javax.swing.event.DocumentEvent e) {
      rediffTimer.setRepeats(false);
      rediffTimer.restart();
    }
  };

  /**
   * Opens the other files of a directory comparison, <code>null</code> if none.
   */
  private DiffViewActions viewActions;

  private boolean editable = true;
  private boolean leftEditable;
  private boolean rightEditable;
  private boolean syncScroll = true;
  private boolean showingWhitespace;
  private boolean merged;
  private boolean disposeOnClose = true;

  /**
   * Constructor.
   * 
   * @param diffAlg The algorithm that computes the differences.
   * @param flip <code>true</code> to swap the sides.
   * @param mode The mode of the comparison.
   * @param window The window of the comparison.
   * @param init <code>true</code> to create the actions now.
   */
  public DiffContainer(AbstractDiffAlgorithm diffAlg, boolean flip, DiffMode mode, Window window, boolean init) {
    this.diffEngine = diffAlg;
    this.flip = flip;
    this.diffMode = mode;
    this.window = window;
    leftEditable = supportsEditing();
    rightEditable = supportsEditing();
    setEditors(new TextDiffEditor(false, null), new TextDiffEditor(false, null));
    layoutEditors();
    if (init) {
      actions = createActions();
    }
  }

  /**
   * Shows the two editors side by side.
   */
  protected void layoutEditors() {
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftEditor.getHostComponent(),
        rightEditor.getHostComponent());
    split.setResizeWeight(0.5);
    add(split, BorderLayout.CENTER);
  }

  /**
   * @return The actions of the comparison.
   */
  protected DiffActionSet createActions() {
    return new DiffActionSet(this, true);
  }

  /**
   * @return <code>true</code> if differences can be copied from one side to the other.
   */
  protected boolean supportsMerge() {
    return false;
  }

  /**
   * @return <code>true</code> if the documents can be edited.
   */
  protected boolean supportsEditing() {
    return false;
  }

  /**
   * Called when the comparison is closed: forgets the differences.
   */
  protected void onClose() {
    clearDiff();
  }

  /**
   * Closes the comparison.
   */
  public void close() {
    onClose();
    if (disposeOnClose && window != null) {
      window.dispose();
    }
  }

  /**
   * @param disposeOnClose <code>true</code> to dispose the window when the comparison closes.
   */
  public void setDisposeOnClose(boolean disposeOnClose) {
    this.disposeOnClose = disposeOnClose;
  }

  /**
   * @param left The left editor.
   * @param right The right editor.
   */
  protected void setEditors(DiffEditorInterface left, DiffEditorInterface right) {
    clearHighlights();
    this.leftEditor = flip ? right : left;
    this.rightEditor = flip ? left : right;
    highlightManager = leftEditor != null && rightEditor != null
        ? new HighlightManager(new DiffEditorPair(leftEditor, rightEditor))
        : null;
    listenToFocus(leftEditor, true);
    listenToFocus(rightEditor, false);
  }

  /**
   * Calls {@link #onSideChanged(boolean)} when an editor gains the focus.
   * 
   * @param editor The editor, may be <code>null</code>.
   * @param left <code>true</code> for the left side.
   */
  private void listenToFocus(DiffEditorInterface editor, final boolean left) {
    JComponent page = editor != null ? editor.getPageComponent() : null;
    if (page != null) {
      page.addFocusListener(new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
          onSideChanged(left);
        }
      });
    }
  }

  /**
   * The focus moved to the other side: the actions that depend on the focused side are updated.
   * 
   * @param left <code>true</code> if the left editor has the focus now.
   */
  protected void onSideChanged(boolean left) {
    if (actions != null) {
      actions.refreshActions();
    }
  }

  @Override
  public DiffEditorInterface getLeftEditor() {
    return leftEditor;
  }

  @Override
  public DiffEditorInterface getRightEditor() {
    return rightEditor;
  }

  /**
   * @return The editor where the merged document is edited: the left one.
   */
  public DiffEditorInterface getEditor() {
    return leftEditor;
  }

  /**
   * @return <code>true</code> if the left editor has the focus.
   */
  public boolean isLeftEditorFocused() {
    return leftEditor != null && leftEditor.hasFocus();
  }

  /**
   * @return The mode of the comparison.
   */
  public DiffMode getDiffMode() {
    return diffMode;
  }

  /**
   * Computes the differences again, showing the errors.
   */
  public void performDifferencing() {
    try {
      performDiff();
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      showDiffError(e);
    }
  }

  /**
   * Computes the differences of the two documents with the diff algorithm, groups them in blocks
   * of lines and shows them.
   * 
   * @throws IOException If the documents or the differences cannot be had.
   */
  public void performDiff() throws IOException {
    if (leftEditor == null || rightEditor == null) {
      clearDiff();
      return;
    }
    DiffDocumentView left = leftEditor.getPageDocument();
    DiffDocumentView right = rightEditor.getPageDocument();
    if (viewMode != null) {
      // The automatic mode is resolved on the sizes of the documents being compared.
      diffEngine = DiffFactory.instantiate(DiffFactory.resolveMode(left.getLength(), null, right.getLength(), null, viewMode));
    }
    if (diffEngine == null) {
      clearDiff();
      return;
    }
    List<DiffEntry> entries;
    try {
      diffEngine.reset();
      Object options = Options.getInstance().getObjectProperty("diff.info.v12");
      DiffInfo diffInfo = options instanceof DiffInfo ? (DiffInfo) options : new DiffInfo();
      diffEngine.init(left.getDocument(), null, right.getDocument(), null, diffInfo);
      entries = diffEngine.compute();
    } catch (CannotHandleException e) {
      // The documents cannot be compared in this mode: told, and no differences are shown.
      clearDiff();
      handleCannotHandleException(e, diffEngine.getType());
      return;
    } catch (DiffException e) {
      throw new IOException(e.getMessage(), e);
    }
    setDiffs(entries);
  }

  /**
   * Shows differences computed elsewhere: groups them in blocks, highlights them and tells the
   * listeners.
   * 
   * @param entries The differences between the two editors' documents.
   */
  public void setDiffs(List<DiffEntry> entries) {
    pendingBlocks = new ArrayList<DiffParentEntry>();
    try {
      for (DiffEntry entry : entries) {
        processDiffEntry(entry);
      }
      selectionTracker.reset();
      documentModel.setParentEntries(pendingBlocks);
    } finally {
      pendingBlocks = null;
    }
    highlight();
    fireStateChanged();
  }

  /**
   * Adds a computed difference to the blocks being built: to the last block when it starts on a
   * line of that block on both sides, else to a new block.
   * 
   * @param entry The difference.
   */
  protected void processDiffEntry(DiffEntry entry) {
    if (pendingBlocks == null) {
      return;
    }
    DiffDocumentView left = leftEditor.getPageDocument();
    DiffDocumentView right = rightEditor.getPageDocument();
    try {
      DiffParentEntry last = pendingBlocks.isEmpty() ? null : pendingBlocks.get(pendingBlocks.size() - 1);
      if (last != null
          && left.getLineOfOffset(entry.getLeftIntervalStart()) <= left.getLineOfOffset(last.getLeftIntervalEnd())
          && right.getLineOfOffset(entry.getRightIntervalStart()) <= right.getLineOfOffset(last.getRightIntervalEnd())) {
        last.addChildDiff(entry);
      } else {
        pendingBlocks.add(new DiffParentEntry(left, right, entry));
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * Forgets the differences.
   */
  public void clearDiff() {
    clearHighlights();
    selectionTracker.reset();
    documentModel.setParentEntries(new ArrayList<DiffParentEntry>());
    fireStateChanged();
  }

  /**
   * Computes the differences again, or forgets them.
   * 
   * @param approximatePages <code>true</code> to compute them again.
   */
  public void refreshDiff(boolean approximatePages) {
    if (approximatePages) {
      performDifferencing();
    } else {
      clearDiff();
    }
  }

  /**
   * Shows an error of the comparison.
   * 
   * @param e The error.
   */
  protected void showDiffError(IOException e) {
    ErrorDisplay.show(messages.getString("Cannot_perform_diff") + " : " + e.getMessage(), 0);
  }

  /**
   * Highlights the blocks and their changes.
   */
  private void highlight() {
    clearHighlights();
    if (highlightManager != null) {
      for (DiffParentEntry block : documentModel.getParentEntries()) {
        try {
          highlightManager.highlightEntry(block, isEditable(), BLOCK_COLOR, CONTOUR_COLOR, BLOCK_SHADOW_COLOR,
              true, false, true);
          for (DiffEntry change : block.getChildren()) {
            highlightManager.highlightEntry(change, isEditable(), CHANGE_COLOR, CONTOUR_COLOR, null, false, false, false);
          }
        } catch (BadLocationException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Removes the highlights of the differences.
   */
  public void clearHighlights() {
    if (highlightManager != null) {
      highlightManager.clearHighlights();
    }
  }

  /**
   * @param listener Told when the differences change.
   */
  public void addDiffStateListener(DiffStateListener listener) {
    stateListeners.add(listener);
  }

  /**
   * @param listener A listener added before.
   */
  public void removeDiffStateListener(DiffStateListener listener) {
    stateListeners.remove(listener);
  }

  /**
   * Highlights the current differences again and updates the actions.
   */
  public void refresh() {
    highlight();
    fireStateChanged();
  }

  /**
   * @param active <code>false</code> to turn the navigation and copy actions off while the panel
   * is not in use, <code>true</code> to let them follow the differences again.
   */
  public void setActive(boolean active) {
    if (actions != null) {
      for (DiffAction action : actions.getActions()) {
        action.setDisabled(!active);
      }
    }
  }

  /**
   * @param mode The comparison mode (a {@link DiffInfo} algorithm id) the differences are computed
   * in from now on.
   */
  public void setViewMode(int mode) {
    viewMode = mode;
  }

  /**
   * @return <code>true</code> if the compared documents are shown in their Author page.
   */
  public boolean isAuthorMode() {
    return AUTHOR_PAGE.equals(getCurrentMode());
  }

  /**
   * @param mode A page: "Text" or "Author".
   * @return <code>true</code> if both editors can show the documents in that page.
   */
  public boolean supportsMode(String mode) {
    if (TEXT_PAGE.equals(mode)) {
      return true;
    }
    return AUTHOR_PAGE.equals(mode) && leftEditor != null && rightEditor != null
        && leftEditor.getAuthorEditorPage() != null && rightEditor.getAuthorEditorPage() != null;
  }

  /**
   * @return The page the left editor shows the document in, <code>null</code> when there is no
   * editor.
   */
  public String getCurrentMode() {
    return leftEditor == null ? null : leftEditor.getPageID();
  }

  /**
   * Shows the documents of both editors in a page.
   * 
   * @param mode The page: "Text" or "Author".
   */
  public void setMode(String mode) {
    for (DiffEditorInterface editor : new DiffEditorInterface[] {leftEditor, rightEditor}) {
      if (editor != null) {
        editor.changePage(mode, false, false);
      }
    }
  }

  /**
   * Lays the panel out again, after its editors changed page or content.
   */
  public void updateLayout() {
    revalidate();
    repaint();
  }

  /**
   * Lets go of the panel when it is hidden: the actions are turned off and the highlights removed.
   */
  public void release() {
    setActive(false);
    clearHighlights();
  }

  /**
   * @param busy <code>true</code> while the left side's content is being loaded.
   */
  public void setLeftBusy(boolean busy) {
    setBusy(leftEditor, busy);
  }

  /**
   * @param busy <code>true</code> while the right side's content is being loaded.
   */
  public void setRightBusy(boolean busy) {
    setBusy(rightEditor, busy);
  }

  /**
   * Shows the wait cursor over an editor while it is busy.
   * 
   * @param editor The editor, may be <code>null</code>.
   * @param busy <code>true</code> if busy.
   */
  private static void setBusy(DiffEditorInterface editor, boolean busy) {
    if (editor != null) {
      editor.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * @param listener Moves the list beside the comparison past its first or last difference.
   */
  public void addNavigationListener(DiffNavigationListener listener) {
    navigationListeners.add(listener);
  }

  /**
   * @return The navigation listeners.
   */
  public List<DiffNavigationListener> getNavigationListeners() {
    return navigationListeners;
  }

  /**
   * @return The action that moves to the next change.
   */
  public ChangeAction getNextChangeAction() {
    return (ChangeAction) actions.nextChangeAction;
  }

  /**
   * @return The action that moves to the previous change.
   */
  public ChangeAction getPreviousChangeAction() {
    return (ChangeAction) actions.previousChangeAction;
  }

  /**
   * Tells the listeners and the actions that the differences changed.
   */
  protected void fireStateChanged() {
    for (DiffStateListener listener : stateListeners) {
      listener.stateChanged();
    }
    if (actions != null) {
      actions.refreshActions();
    }
  }

  /**
   * @return The differences.
   */
  public DiffDocumentModel getDocumentModel() {
    return documentModel;
  }

  @Override
  public DiffDocumentModel getEntryList() {
    return documentModel;
  }

  /**
   * @return The number of blocks of differences.
   */
  public int getDiffCount() {
    return documentModel.getParentCount();
  }

  /**
   * @return The selected difference.
   */
  public SelectionTracker getSelectionTracker() {
    return selectionTracker;
  }

  /**
   * @return The selected change, else the selected block, <code>null</code> if none.
   */
  public DiffEntry getSelectedDiff() {
    return selectionTracker.getSelectedEntry(true);
  }

  @Override
  public void moveToEntry(int offset, boolean left) {
    List<DiffEntry> entries = documentModel.getEntries();
    for (int i = 0; i < entries.size(); i++) {
      DiffEntry entry = entries.get(i);
      int start = left ? entry.getLeftIntervalStart() : entry.getRightIntervalStart();
      int end = left ? entry.getLeftIntervalEnd() : entry.getRightIntervalEnd();
      if (start <= offset && offset <= end) {
        selectionTracker.setCurrentIndex(i);
        return;
      }
    }
    selectionTracker.clearCurrent();
  }

  /**
   * @return Finds the differences to move to.
   */
  public DiffNavigator getDiffNavigator() {
    return navigator;
  }

  /**
   * @return Copies the differences from one side to the other.
   */
  public DiffCopyHelper getMerger() {
    if (merger == null) {
      merger = new DiffCopyHelper(this);
    }
    return merger;
  }

  /**
   * Called before differences are copied: the highlights are removed, the differences are
   * computed again after the copy.
   */
  public void beforeMerge() {
    clearHighlights();
  }

  /**
   * @return <code>true</code> if differences can be copied to the right side.
   */
  public boolean canCopyLeftToRight() {
    return supportsMerge() && editable && rightEditable;
  }

  /**
   * @return <code>true</code> if differences can be copied to the left side.
   */
  public boolean canCopyRightToLeft() {
    return supportsMerge() && editable && leftEditable;
  }

  @Override
  public DiffActionSet getActionSet() {
    if (actions == null) {
      actions = createActions();
    }
    return actions;
  }

  /**
   * @return The listener of the edits of the documents, <code>null</code> if none.
   */
  public DocumentChangeListener getDocumentListener() {
    return documentListener;
  }

  /**
   * @param documentListener The listener of the edits of the documents.
   */
  protected void setDocumentListener(DocumentChangeListener documentListener) {
    this.documentListener = documentListener;
  }

  /**
   * @return Opens the other files of a directory comparison, <code>null</code> if none.
   */
  public DiffViewActions getViewActions() {
    return viewActions;
  }

  /**
   * @param viewActions Opens the other files of a directory comparison.
   */
  public void setDiffViewActions(DiffViewActions viewActions) {
    this.viewActions = viewActions;
  }

  /**
   * @return <code>true</code> for a three-way comparison.
   */
  public boolean isThreeWayComparison() {
    return false;
  }

  /**
   * @return <code>true</code> for a three-way comparison.
   */
  public boolean isThreeWay() {
    return isThreeWayComparison();
  }

  /**
   * @return The translated name of the kind of comparison.
   */
  public String getComparisonType() {
    return messages.getString(isThreeWay() ? "Three_way_comparison" : "Two_way_comparison");
  }

  @Override
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  @Override
  public boolean isEditable() {
    return editable;
  }

  /**
   * @param editable <code>true</code> to let the left document be edited.
   */
  public void setLeftEditable(boolean editable) {
    this.leftEditable = editable;
  }

  /**
   * @return <code>true</code> if the left document can be edited.
   */
  public boolean isLeftEditable() {
    return leftEditable;
  }

  /**
   * @param editable <code>true</code> to let the right document be edited.
   */
  public void setRightEditable(boolean editable) {
    this.rightEditable = editable;
  }

  /**
   * @return <code>true</code> if the right document can be edited.
   */
  public boolean isRightEditable() {
    return rightEditable;
  }

  @Override
  public void setSyncScroll(boolean sync) {
    this.syncScroll = sync;
  }

  /**
   * @return <code>true</code> if the two editors scroll together.
   */
  public boolean isSyncScroll() {
    return syncScroll;
  }

  @Override
  public boolean isShowingWhitespace() {
    return showingWhitespace;
  }

  /**
   * @param showing <code>true</code> to show the whitespace differences.
   */
  public void setShowingWhitespace(boolean showing) {
    this.showingWhitespace = showing;
  }

  @Override
  public void setMerged(boolean merged) {
    this.merged = merged;
  }

  /**
   * @return <code>true</code> once differences were copied.
   */
  public boolean isMerged() {
    return merged;
  }

  /**
   * @param entry A difference, may be <code>null</code>.
   * @return <code>true</code> if the difference has content on both sides, so its details can be
   * compared at a finer level.
   */
  public boolean canShowDetails(DiffEntry entry) {
    return entry != null && leftEditor != null && rightEditor != null
        && entry.getLeftIntervalEnd() > entry.getLeftIntervalStart()
        && entry.getRightIntervalEnd() > entry.getRightIntervalStart();
  }

  /**
   * Shows the comparison of the edited document: the differences are marked as copied and computed
   * again on the current content.
   */
  public void showModifiedView() {
    setMerged(true);
    performDifferencing();
  }

  /**
   * Shows the comparison of the documents as they were loaded: the differences are computed again
   * and no longer marked as copied.
   */
  public void showUnmodifiedView() {
    setMerged(false);
    performDifferencing();
  }

  /**
   * Tells that the documents cannot be compared with the algorithm of the comparison.
   * 
   * @param e The error.
   * @param code The type of the algorithm.
   */
  protected void handleCannotHandleException(CannotHandleException e, int code) {
    ErrorDisplay.show(messages.getString("Cannot_perform_diff") + " : " + e.getMessage(), 0);
  }
}

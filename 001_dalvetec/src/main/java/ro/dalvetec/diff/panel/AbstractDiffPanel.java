package ro.dalvetec.diff.panel;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.compare.DiffEditorsPanel;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.diff.ui.files.ComparisonModeControl;
import ro.dalvetec.diff.ui.files.DiffFooter;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * The base of the visual file comparison: a source, a target and an ancestor editor, a comparison
 * mode control and a footer, laid out in a main panel whose content panel holds the editors.
 * Subclasses build the panels, the toolbar and the menus.
 */
public abstract class AbstractDiffPanel extends DiffEditorsPanel {

  /**
   * The main panel.
   */
  protected final JPanel mainPanel = new JPanel(new BorderLayout());

  /**
   * The panel that holds the editors.
   */
  protected final JPanel contentPanel = new JPanel(new BorderLayout());

  /**
   * The comparison mode control, set by the subclass.
   */
  protected ComparisonModeControl comparisonModeControl;

  /**
   * The footer, <code>null</code> if none.
   */
  protected DiffFooter footer;

  /**
   * <code>true</code> while the pages of the editors follow each other.
   */
  protected boolean pageSyncEnabled = true;

  /**
   * <code>true</code> if the content type must not follow the opened files.
   */
  protected boolean contentTypeLocked;

  /**
   * <code>true</code> to focus the source editor after loading.
   */
  protected boolean focusOnLoad = true;

  /**
   * <code>true</code> while the differences must not be computed again.
   */
  protected boolean refreshDisabled;

  /**
   * <code>true</code> if the editors show the Text page.
   */
  private boolean textMode = true;

  /**
   * <code>true</code> if the comparison mode cannot be changed.
   */
  private boolean modeSelectionLocked;

  /**
   * Constructor.
   * 
   * @param parent The window of the comparison.
   * @param mode The mode of the comparison.
   * @param flip <code>true</code> to swap the sides.
   * @param init <code>true</code> to create the actions now.
   */
  public AbstractDiffPanel(Window parent, DiffMode mode, boolean flip, boolean init) {
    super(parent, mode, flip, init);
    mainPanel.add(contentPanel, BorderLayout.CENTER);
    add(mainPanel, BorderLayout.CENTER);
  }

  /**
   * @return The source editor.
   */
  public DiffEditorInterface getSourceEditor() {
    return getLeftEditor();
  }

  /**
   * @return The target editor.
   */
  public DiffEditorInterface getTargetEditor() {
    return getRightEditor();
  }

  /**
   * @return The ancestor editor.
   */
  public DiffEditorInterface getAncestorEditor() {
    return getCurrentEditor();
  }

  /**
   * @param editable <code>true</code> to let the source be edited.
   */
  public void setSourceEditable(boolean editable) {
    setLeftEditable(editable);
  }

  /**
   * @param editable <code>true</code> to let the target be edited.
   */
  public void setTargetEditable(boolean editable) {
    setRightEditable(editable);
  }

  /**
   * Called after a new source was loaded: the source label follows it when the labels follow the
   * opened URLs.
   */
  protected void sourceURLChanged() {
    if (isUpdateLabels() && getSourceEditor().getEditorLocation() != null) {
      setFileLabels(getSourceEditor().getEditorLocation().toExternalForm(), getRightLabel());
    }
  }

  /**
   * Opens the ancestor.
   * 
   * @param url The URL of the ancestor, <code>null</code> for none.
   * @param diff <code>true</code> to compute the differences again.
   */
  public void setAncestorURL(URL url, boolean diff) {
    openURL(url, false);
    if (diff) {
      performDifferencing();
    }
  }

  /**
   * @param mode The comparison mode.
   * @return The algorithm of a three-way comparison in that mode.
   * @throws IOException If the documents cannot be had.
   */
  protected AbstractDiffAlgorithm createThreeWayDiff(int mode) throws IOException {
    return createDiffEngine(mode);
  }

  /**
   * @return <code>true</code> if the editors show the Text page.
   */
  public boolean isTextMode() {
    return textMode;
  }

  /**
   * @param textMode <code>true</code> to show the Text page, <code>false</code> for the Author page.
   */
  public void setTextMode(boolean textMode) {
    this.textMode = textMode;
    editorSwitcher.setTextEditorVisible(textMode);
    selectAuthorPage(!textMode);
  }

  /**
   * @param plain <code>true</code> to compare the documents as plain text, whatever their content
   * type; the content type then stays as it is when files are opened.
   */
  public void setPlainTextMode(boolean plain) {
    contentTypeLocked = plain;
    if (plain) {
      setTextMode(true);
    }
  }

  /**
   * Compares the given documents.
   * 
   * @param left The left URL.
   * @param right The right URL.
   * @param ancestor The ancestor URL, <code>null</code> for a two-way comparison.
   * @param result The URL of the result, <code>null</code> if none.
   */
  public void setSources(URL left, URL right, URL ancestor, URL result) {
    setURLsToDiff(left, right, ancestor, result);
  }

  /**
   * @param pageID A page.
   * @return <code>true</code> if all the editors show it.
   */
  public boolean areAllInPage(String pageID) {
    boolean all = pageID.equals(getSourceEditor().getPageID()) && pageID.equals(getTargetEditor().getPageID());
    if (hasAncestor()) {
      all &= pageID.equals(getAncestorEditor().getPageID());
    }
    return all;
  }

  /**
   * @param pageID A page.
   * @return <code>true</code> if all the editors show it now.
   */
  public boolean switchToPage(String pageID) {
    return showPage(pageID);
  }

  /**
   * @param sync <code>true</code> to scroll the editors together.
   */
  public void setScrollSynchronized(boolean sync) {
    setSyncScroll(sync);
  }

  /**
   * Computes the differences again.
   */
  public void refreshComparison() {
    performDifferencing();
  }

  /**
   * Forgets the differences before a document is reloaded.
   */
  public void prepareForReload() {
    clearDiff();
  }

  /**
   * Updates the actions after a change of the comparison.
   */
  public void refreshState() {
    getActionSet().refreshActions();
  }

  /**
   * Offers the comparison modes that fit the comparison.
   */
  protected void validateComparisonModes() {
    if (comparisonModeControl != null) {
      comparisonModeControl.updateModes(!isThreeWayComparison(), areAllInPage("Author"));
    }
  }

  /**
   * @return The combo box that chooses the comparison mode, <code>null</code> if none.
   */
  public JComboBox<String> getModeSelector() {
    return comparisonModeControl == null ? null : comparisonModeControl.getComboBox();
  }

  /**
   * @param enabled <code>true</code> to let the comparison mode be chosen.
   */
  public void setModeSelectionEnabled(boolean enabled) {
    if (getModeSelector() != null) {
      getModeSelector().setEnabled(enabled);
    }
  }

  /**
   * @param locked <code>true</code> if the comparison mode cannot be changed.
   */
  public void setModeSelectionLocked(boolean locked) {
    this.modeSelectionLocked = locked;
  }

  /**
   * @return <code>true</code> if the comparison mode cannot be changed.
   */
  public boolean isModeSelectionLocked() {
    return modeSelectionLocked;
  }

  /**
   * Shows that a document cannot be compared in the chosen mode.
   * 
   * @param e The error.
   * @param code The code given with it.
   */
  protected void showCannotHandleError(CannotHandleException e, int code) {
    ErrorDisplay.show(e.getMessage(), 0);
  }

  /**
   * Closes the compared documents.
   * 
   * @return <code>true</code> if they were closed; a modified document may refuse.
   */
  public boolean closePanel() {
    boolean closed = getSourceEditor().close(true) && getTargetEditor().close(true);
    if (closed) {
      clearDiff();
    }
    return closed;
  }

  /**
   * @return The title of the panel.
   */
  public String getTitle() {
    return getComparisonType();
  }

  /**
   * Builds the panels of the sides.
   */
  protected abstract void initPanels();

  /**
   * Makes a component accept dropped URLs.
   * 
   * @param comp The component.
   * @param isSource <code>true</code> to load them in the source editor.
   */
  protected abstract void installDropTarget(JComponent comp, boolean isSource);

  /**
   * @return The action that chooses the comparison mode.
   */
  public abstract Action getComparisonModeAction();

  /**
   * @return The actions of the toolbar, <code>null</code> if none.
   */
  public abstract Action[] getToolbarActions();

  /**
   * Adds the menus of the comparison.
   * 
   * @param toolbarMenu The menu.
   */
  public abstract void bhy(ApplicationMenu toolbarMenu);

  /**
   * Adds the actions of the popup menu.
   * 
   * @param popupMenu The popup menu.
   */
  public abstract void zgy(ApplicationMenu popupMenu);

  /**
   * @param sourceTitle The title of the source.
   * @param targetTitle The title of the target.
   */
  public abstract void setPanelTitles(String sourceTitle, String targetTitle);

  /**
   * @param visible <code>false</code> to never show the ancestor bar.
   */
  public abstract void setAncestorBarVisible(boolean visible);
}

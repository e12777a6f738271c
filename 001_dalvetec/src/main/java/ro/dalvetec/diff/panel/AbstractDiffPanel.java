package ro.dalvetec.diff.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.compare.DiffEditorsPanel;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.diff.ui.URLOpenerListener;
import ro.dalvetec.diff.ui.files.ComparisonModeControl;
import ro.dalvetec.diff.ui.files.DiffFooter;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.xml.xpath.XPathContext;

/**
 * The base of the visual file comparison: a source, a target and an ancestor editor, a comparison
 * mode control and a footer, laid out in a main panel whose content panel holds the editors.
 * Subclasses build the panels, the toolbar and the menus.
 */
public abstract class AbstractDiffPanel extends DiffEditorsPanel implements URLOpenerListener {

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
    mainPanel.add(toolbar, BorderLayout.NORTH);
    contentPanel.add(editorsPane, BorderLayout.CENTER);
    layoutEditors();
    mainPanel.add(contentPanel, BorderLayout.CENTER);
    add(mainPanel, BorderLayout.CENTER);
    initPanels();
    // The toolbar holds the actions of the comparison, created now if they were not yet.
    getActionSet();
    initToolbar();
  }

  /**
   * The toolbar of a comparison.
   */
  @SuppressWarnings("serial")
  public static class DiffToolbar extends JToolBar {

    /**
     * Constructor.
     */
    public DiffToolbar() {
      setFloatable(false);
    }

    /**
     * @param c A component to add at the end.
     */
    public void addComponent(Component c) {
      add(c);
    }

    /**
     * @param size The size of an empty space to add at the end.
     */
    public void addSpace(Dimension size) {
      add(Box.createRigidArea(size));
    }

    /**
     * @param action An action to add at the end, as a button.
     */
    public void addAction(Action action) {
      add(action);
    }
  }

  /**
   * The header above the editor of a side: an optional title and the panel of the file.
   */
  @SuppressWarnings("serial")
  public static class EditorHeader extends JPanel {

    /**
     * The title.
     */
    private final JLabel titleLabel = new JLabel();

    /**
     * Constructor.
     */
    public EditorHeader() {
      super(new BorderLayout(4, 0));
      titleLabel.setVisible(false);
      add(titleLabel, BorderLayout.WEST);
    }

    /**
     * Shows a title and a content.
     * 
     * @param title The title, <code>null</code> for none.
     * @param content The content, <code>null</code> for none.
     */
    public void setContent(String title, Component content) {
      titleLabel.setText(title);
      titleLabel.setVisible(title != null);
      BorderLayout layout = (BorderLayout) getLayout();
      Component old = layout.getLayoutComponent(BorderLayout.CENTER);
      if (old != null && old != content) {
        remove(old);
      }
      if (content != null) {
        add(content, BorderLayout.CENTER);
      }
      revalidate();
      repaint();
    }
  }

  /**
   * The source and the target side by side, each with its header above its editor.
   */
  @SuppressWarnings("serial")
  public static class DiffEditorsPane extends JSplitPane {

    /**
     * Hold the components of the source and target editors.
     */
    private final JPanel sourceComponent = new JPanel(new BorderLayout());
    private final JPanel targetComponent = new JPanel(new BorderLayout());

    /**
     * Constructor.
     * 
     * @param sourceHeader The header of the source.
     * @param targetHeader The header of the target.
     */
    public DiffEditorsPane(EditorHeader sourceHeader, EditorHeader targetHeader) {
      super(JSplitPane.HORIZONTAL_SPLIT);
      setResizeWeight(0.5);
      setBorder(null);
      JPanel left = new JPanel(new BorderLayout());
      left.add(sourceHeader, BorderLayout.NORTH);
      left.add(sourceComponent, BorderLayout.CENTER);
      JPanel right = new JPanel(new BorderLayout());
      right.add(targetHeader, BorderLayout.NORTH);
      right.add(targetComponent, BorderLayout.CENTER);
      setLeftComponent(left);
      setRightComponent(right);
    }

    /**
     * @return The area of the source editor.
     */
    public JComponent getSourceComponent() {
      return sourceComponent;
    }

    /**
     * @return The area of the target editor.
     */
    public JComponent getTargetComponent() {
      return targetComponent;
    }

    /**
     * Shows the components of the editors.
     * 
     * @param source The source editor, may be <code>null</code>.
     * @param target The target editor, may be <code>null</code>.
     */
    void setEditors(DiffEditorInterface source, DiffEditorInterface target) {
      place(sourceComponent, source);
      place(targetComponent, target);
    }

    /**
     * Puts the component of an editor in its area.
     */
    private static void place(JPanel area, DiffEditorInterface editor) {
      area.removeAll();
      if (editor != null && editor.getHostComponent() != null) {
        area.add(editor.getHostComponent(), BorderLayout.CENTER);
      }
      area.revalidate();
      area.repaint();
    }
  }

  /**
   * The toolbar of the comparison.
   */
  protected final DiffToolbar toolbar = new DiffToolbar();

  /**
   * The headers above the source and target editors.
   */
  protected final EditorHeader sourceHeader = new EditorHeader();
  protected final EditorHeader targetHeader = new EditorHeader();

  /**
   * The source and target editors, side by side.
   */
  protected final DiffEditorsPane editorsPane = new DiffEditorsPane(sourceHeader, targetHeader);

  /**
   * Shows the editors in the editors pane, under their headers.
   */
  @Override
  protected void layoutEditors() {
    // Called first from the constructor of the container, before the pane of this panel exists.
    if (editorsPane != null) {
      editorsPane.setEditors(getSourceEditor(), getTargetEditor());
    }
  }

  /**
   * Creates the editors again, after the kind of editor that shows the documents changed.
   */
  protected void recreateEditors() {
    updateEditors(true);
  }

  /**
   * Adds the actions of the comparison (navigation and copy) to the toolbar, after what the
   * subclasses put first.
   */
  protected void initToolbar() {
    for (Action action : getActionSet().getActions()) {
      toolbar.addAction(action);
    }
  }

  /**
   * Hides the counters of the differences: no differences are shown while a side is missing.
   */
  protected void hideDiffCounters() {
    clearDiff();
    if (footer != null) {
      footer.setText("");
    }
  }

  /**
   * Opens a URL followed from a compared document in the editor of the application.
   * 
   * @see ro.dalvetec.diff.ui.URLOpenerListener#openURL(java.net.URL)
   */
  @Override
  public void openURL(URL url) {
    ApplicationContext.getInstance().openInEditor(url);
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
    selectAuthorPage(!textMode);
    // The editor switcher follows the page the editors show, through updateEditors, which also
    // gives the panel the editor it uses while the text editor is hidden.
    updateEditors(false);
  }

  /**
   * The differences are computed in the comparison mode chosen in the mode control, when the panel
   * has one.
   * 
   * @param mode The comparison mode (a {@link ro.dalvetec.diff.factory.DiffInfo} algorithm id).
   */
  @Override
  public void setViewMode(int mode) {
    if (comparisonModeControl != null) {
      comparisonModeControl.setSelectedMode(mode);
    } else {
      super.setViewMode(mode);
    }
  }

  /**
   * @return <code>true</code> if the editors show the Author page.
   */
  @Override
  public boolean isAuthorMode() {
    return !isTextMode();
  }

  /**
   * @param mode The page the editors show: "Author", else the Text page.
   */
  @Override
  public void setMode(String mode) {
    setTextMode(!"Author".equals(mode));
  }

  /**
   * Places the editors again and lays the panel out.
   */
  @Override
  public void updateLayout() {
    layoutEditors();
    super.updateLayout();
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

  /**
   * @return The context the XPath tools evaluate their expressions in for the compared documents,
   * <code>null</code>: the compared editors are not the window's editors, so the XPath tools do not
   * work on them.
   */
  public XPathContext getXPathContext() {
    return null;
  }
}

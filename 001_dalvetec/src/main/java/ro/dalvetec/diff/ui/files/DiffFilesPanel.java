package ro.dalvetec.diff.ui.files;

import java.awt.Window;
import java.io.IOException;
import java.net.URL;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.DiffSide;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * A comparison of two files shown in two diff editors: it opens the URLs in the editors, switches
 * their pages together (Text or Author) and compares them.
 */
public class DiffFilesPanel extends DiffContainer {

  /**
   * Which kind of editor shows the documents: the text editor, or the web (Author) editor.
   */
  public static class EditorSwitcher {

    /**
     * <code>true</code> while the text editor shows the documents.
     */
    private boolean textEditorVisible = true;

    /**
     * <code>true</code> while the web editor shows the documents.
     */
    private boolean webEditorVisible;

    /**
     * @return <code>true</code> while the text editor shows the documents.
     */
    public boolean isTextEditorVisible() {
      return textEditorVisible;
    }

    /**
     * @return <code>true</code> while the web editor shows the documents.
     */
    public boolean isWebEditorVisible() {
      return webEditorVisible;
    }

    /**
     * @param text <code>true</code> to show the documents in the text editor, <code>false</code> in
     * the web editor.
     */
    public void setTextEditorVisible(boolean text) {
      this.textEditorVisible = text;
      this.webEditorVisible = !text;
    }
  }

  /**
   * Which kind of editor shows the documents.
   */
  protected final EditorSwitcher editorSwitcher = new EditorSwitcher();

  /**
   * The labels of the two files.
   */
  private String leftLabel;
  private String rightLabel;

  /**
   * <code>true</code> if the labels follow the opened URLs.
   */
  private boolean updateLabels = true;

  /**
   * Constructor.
   * 
   * @param owner The window of the comparison.
   * @param mode The mode of the comparison.
   * @param flip <code>true</code> to swap the sides.
   * @param init <code>true</code> to create the actions now.
   */
  public DiffFilesPanel(Window owner, DiffMode mode, boolean flip, boolean init) {
    super(null, flip, mode, owner, init);
  }

  @Override
  public DiffEditorInterface getLeftEditor() {
    return super.getLeftEditor();
  }

  @Override
  public DiffEditorInterface getRightEditor() {
    return super.getRightEditor();
  }

  /**
   * @return The editor that has the focus, the left one if none has it.
   */
  public DiffEditorInterface getActiveEditor() {
    DiffEditorInterface right = getRightEditor();
    return right != null && right.hasFocus() ? right : getLeftEditor();
  }

  /**
   * @return The side of the editor that has the focus.
   */
  public DiffSide getSide() {
    return getActiveEditor() == getRightEditor() && getRightEditor() != null ? DiffSide.TARGET : DiffSide.SOURCE;
  }

  /**
   * @param side A side.
   * @return <code>true</code> if the side has an editor with an opened file.
   */
  public boolean isValidSide(DiffSide side) {
    DiffEditorInterface editor = side == DiffSide.SOURCE ? getLeftEditor()
        : side == DiffSide.TARGET ? getRightEditor() : null;
    return editor != null && editor.getEditorLocation() != null;
  }

  /**
   * @param left The label of the left file.
   * @param right The label of the right file.
   */
  public void setFileLabels(String left, String right) {
    this.leftLabel = left;
    this.rightLabel = right;
  }

  /**
   * @return The label of the left file, <code>null</code> if none.
   */
  public String getLeftLabel() {
    return leftLabel;
  }

  /**
   * @return The label of the right file, <code>null</code> if none.
   */
  public String getRightLabel() {
    return rightLabel;
  }

  /**
   * @param update <code>true</code> to let the labels follow the opened URLs.
   */
  public void setUpdateLabels(boolean update) {
    this.updateLabels = update;
  }

  /**
   * @return <code>true</code> if the labels follow the opened URLs.
   */
  public boolean isUpdateLabels() {
    return updateLabels;
  }

  /**
   * Compares files; <code>null</code> URLs release the compared documents.
   * 
   * @param left The left URL.
   * @param right The right URL.
   * @param ancestor The ancestor URL, <code>null</code> for a two-way comparison.
   * @param result The URL of the result, <code>null</code> if none.
   */
  public void compareFiles(URL left, URL right, URL ancestor, URL result) {
    setURLsToDiff(left, right, ancestor, result);
  }

  /**
   * Opens the URLs in the editors and compares them.
   * 
   * @param left The left URL.
   * @param right The right URL.
   * @param ancestor The ancestor URL, not used by a two-way comparison.
   * @param result The URL of the result, not used by a two-way comparison.
   */
  public void setURLsToDiff(URL left, URL right, URL ancestor, URL result) {
    boolean opened = open(getLeftEditor(), left) & open(getRightEditor(), right);
    if (updateLabels) {
      setFileLabels(left == null ? null : left.toExternalForm(), right == null ? null : right.toExternalForm());
    }
    if (opened && left != null && right != null) {
      performDifferencing();
    } else {
      clearDiff();
    }
  }

  /**
   * @param editor An editor.
   * @param url The URL to open, <code>null</code> to empty the editor.
   * @return <code>true</code> if the editor shows the URL.
   */
  private boolean open(DiffEditorInterface editor, URL url) {
    if (editor == null) {
      return false;
    }
    editor.close(false);
    if (url == null) {
      editor.reset();
      return true;
    }
    try {
      editor.setContentType(MimeTypeUtil.getContentType(url));
      editor.open(url, false);
      return true;
    } catch (IOException e) {
      editor.reset();
      editor.setLoadedURL(url);
      showError(e);
      return false;
    }
  }

  /**
   * Shows the same page in the two editors.
   * 
   * @param newPage The ID of the page.
   * @return <code>true</code> if both editors show it.
   */
  public boolean showPage(String newPage) {
    boolean shown = true;
    for (DiffEditorInterface editor : new DiffEditorInterface[] {getLeftEditor(), getRightEditor()}) {
      if (editor != null) {
        editor.changePage(newPage, false, false);
        shown &= newPage.equals(editor.getPageID());
      }
    }
    return shown;
  }

  /**
   * @param author <code>true</code> for the Author page, <code>false</code> for the Text page.
   */
  protected void selectAuthorPage(boolean author) {
    showPage(author ? "Author" : "Text");
  }

  /**
   * Shows the Author page when both editors show it, else the Text page.
   */
  protected void selectDefaultPage() {
    selectAuthorPage(isAuthorDiff());
  }

  /**
   * @return <code>true</code> if both editors show the Author page.
   */
  protected boolean isAuthorDiff() {
    return getLeftEditor() != null && getRightEditor() != null
        && "Author".equals(getLeftEditor().getPageID()) && "Author".equals(getRightEditor().getPageID());
  }

  /**
   * @param editor An editor.
   * @return The Author document of the editor.
   */
  protected AuthorDocument getAuthorDocument(DiffEditorInterface editor) {
    return editor.getAuthorDocumentController().getAuthorDocumentNode();
  }

  /**
   * @param pageID The page about to be shown.
   * @param editor The editor that changes its page.
   * @return <code>true</code> to refuse the change; a two-file comparison never refuses it.
   */
  protected boolean vetoPageChange(String pageID, DiffEditorInterface editor) {
    return false;
  }

  /**
   * @return <code>true</code> if the comparison has an ancestor.
   */
  protected boolean hasAncestor() {
    return isThreeWayComparison();
  }

  /**
   * Brings the editors up to date with the comparison: the editor switcher follows the page of the
   * left editor.
   * 
   * @param force <code>true</code> to compute the differences again.
   */
  public void updateEditors(boolean force) {
    if (getLeftEditor() != null) {
      editorSwitcher.setTextEditorVisible(!"Author".equals(getLeftEditor().getPageID()));
    }
    if (force) {
      performDifferencing();
    } else {
      getActionSet().refreshActions();
    }
  }

  /**
   * Creates the algorithm of a comparison: the one chosen for the sizes and the content types of
   * the two documents.
   * 
   * @return The algorithm.
   */
  protected AbstractDiffAlgorithm createInitialDiff() {
    String leftType = getLeftEditor().getContentType();
    String rightType = getRightEditor().getContentType();
    int mode = DiffFactory.resolveMode(getLeftEditor().getPageDocument().getLength(), leftType,
        getRightEditor().getPageDocument().getLength(), rightType, DiffInfo.AUTO);
    return DiffFactory.instantiate(mode);
  }

  @Override
  public void performDiff() throws IOException {
    if (diffEngine == null && getLeftEditor() != null && getRightEditor() != null) {
      diffEngine = createInitialDiff();
    }
    super.performDiff();
  }

  /**
   * Shows an error.
   * 
   * @param e The error.
   */
  protected void showError(IOException e) {
    String message = e.getMessage();
    ErrorDisplay.show(message == null || message.trim().isEmpty() ? e.getClass().getName() : message, 0);
  }

  /**
   * Compares the two sides of the selected difference at a finer level, in the shared details
   * dialog.
   * 
   * @param chars <code>true</code> to compare characters, <code>false</code> to compare words.
   */
  public void showDetails(boolean chars) {
    DiffEntry entry = getSelectedDiff();
    if (!canShowDetails(entry)) {
      return;
    }
    try {
      String left = getLeftEditor().getText(entry.getLeftIntervalStart(),
          entry.getLeftIntervalEnd() - entry.getLeftIntervalStart());
      String right = getRightEditor().getText(entry.getRightIntervalStart(),
          entry.getRightIntervalEnd() - entry.getRightIntervalStart());
      ComparisonDialogBase dialog = chars ? CharacterDetailsDialog.getInstance()
          : WordDetailsDialog.getInstance();
      DiffContainer details = (DiffContainer) dialog.getPanel();
      details.getLeftEditor().setText(left);
      details.getRightEditor().setText(right);
      details.performDifferencing();
      dialog.showDialog();
    } catch (BadLocationException e) {
      ErrorDisplay.show(e.getMessage(), 0);
    }
  }
}

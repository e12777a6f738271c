package ro.dalvetec.diff.ui;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.DocumentSaveListener;
import ro.dalvetec.exml.editor.EditorManagerListener;

/**
 * The program's presenter of comparisons: two files are compared in the Compare Files window,
 * merges run in the merge dialog ({@link MergeDialog}). The listeners of the edited documents are
 * told of the documents an applied merge saved.
 */
public class DiffFilesPresenter implements DiffFilePresenter {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DiffFilesPresenter.class.getName());

  /**
   * Told of the documents a merge saves.
   */
  private final List<EditorManagerListener> diffListeners = new CopyOnWriteArrayList<>();

  /**
   * Told of the documents a merge saves, <code>null</code> for none.
   */
  private DocumentSaveListener documentListener;

  /**
   * Shows the Compare Files window comparing the two files; with one of them missing, the window
   * waits for the user to choose it.
   */
  @Override
  public Object showDiff(URL leftURL, URL rightURL) {
    DiffFilesMainFrame frame = DiffFilesMainFrame.getInstance();
    if (leftURL != null || rightURL != null) {
      frame.openURLs(leftURL, rightURL);
    } else {
      frame.openFiles(null, null);
    }
    return frame;
  }

  @Override
  public Object showMergeTwoWay(String leftTitle, URL leftURL, String rightTitle, URL rightURL) {
    return showMergeWithOptions(leftTitle, leftURL, rightTitle, rightURL, null, false);
  }

  @Override
  public Object showMergeThreeWay(String leftTitle, URL leftURL, String rightTitle, URL rightURL,
      URL ancestorURL) {
    return showMergeWithOptions(leftTitle, leftURL, rightTitle, rightURL, ancestorURL, false);
  }

  /**
   * Runs the merge dialog with both documents editable; a document is saved when it was changed.
   */
  @Override
  public Object showMergeWithOptions(String leftTitle, URL leftURL, String rightTitle,
      URL rightURL, URL ancestorURL, boolean autoApply) {
    try {
      runMerge(null, null, autoApply, leftTitle, leftURL, true, false, rightTitle, rightURL, true,
          false, ancestorURL);
      return MergeDialog.getInstance();
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      return null;
    }
  }

  @Override
  public Object showMergeFiles(URL leftURL, URL rightURL, URL ancestorURL) {
    return showMergeThreeWay(null, leftURL, null, rightURL, ancestorURL);
  }

  @Override
  public void setEditorDocument(DocumentSaveListener listener) {
    this.documentListener = listener;
  }

  /**
   * Runs the merge dialog ({@link MergeDialog#showMerge}); when the merge is applied, the listeners
   * are told that the editable documents were saved.
   */
  @Override
  public boolean runMerge(String title, String applyButtonText, boolean autoApply,
      String leftLabel, URL leftURL, boolean allowLeftEdit, boolean initLeftEditable,
      String rightLabel, URL rightURL, boolean allowRightEdit, boolean initRightEditable,
      URL ancestorURL) throws IOException {
    boolean applied = MergeDialog.getInstance().showMerge(title, applyButtonText, autoApply,
        leftLabel, leftURL, allowLeftEdit, initLeftEditable,
        rightLabel, rightURL, allowRightEdit, initRightEditable, ancestorURL);
    if (applied) {
      if (allowLeftEdit) {
        fireSaved(leftURL);
      }
      if (allowRightEdit) {
        fireSaved(rightURL);
      }
    }
    return applied;
  }

  /**
   * @param url A document the merge saved.
   */
  private void fireSaved(URL url) {
    if (documentListener != null) {
      documentListener.editorSaved(url);
    }
    for (EditorManagerListener l : diffListeners) {
      l.editorSaved(url);
    }
  }

  @Override
  public void addDiffListener(EditorManagerListener listener) {
    diffListeners.add(listener);
  }
}

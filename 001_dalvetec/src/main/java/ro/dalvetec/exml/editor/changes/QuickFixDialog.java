package ro.dalvetec.exml.editor.changes;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.text.Document;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.exml.resource.ChangeEntry;
import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Previews the changes that quick fixes make to documents: the fixed documents are listed, the
 * differences of the selected one are shown, and the user keeps the documents to apply the fixes
 * to. "Apply" (the OK2 button) keeps the checked documents, "OK" closes with no selection.
 */
public class QuickFixDialog extends ChangesDialog {

  /**
   * The dialog shared by the quick fix actions.
   */
  private static QuickFixDialog instance;

  /**
   * <code>true</code> to show the differences of the selected document.
   */
  private boolean previewEnabled = true;

  /**
   * The differences loaded for each previewed document, by system ID.
   */
  private final Map<String, List<DiffEntry>> loadedDiffs = new HashMap<>();

  /**
   * Creates the dialog.
   */
  private QuickFixDialog() {
    super(true, OK | OK2 | CANCEL);
    init();
  }

  /**
   * @return The dialog shared by the quick fix actions.
   */
  public static QuickFixDialog getInstance() {
    if (instance == null) {
      instance = new QuickFixDialog();
    }
    return instance;
  }

  /**
   * @return A new dialog.
   */
  public static QuickFixDialog createDialog() {
    return new QuickFixDialog();
  }

  /**
   * @return The code of the Apply button, which keeps the checked documents.
   */
  @Override
  public byte getOkResultCode() {
    return OK2;
  }

  /**
   * @param previewEnabled <code>true</code> to show the differences of the selected document.
   */
  public void setPreviewEnabled(boolean previewEnabled) {
    this.previewEnabled = previewEnabled;
  }

  /**
   * Shows the differences of the selected document, when the preview is enabled.
   */
  @Override
  protected void updatePreview() {
    if (previewEnabled) {
      super.updatePreview();
    } else {
      getDiffPanel().setVisible(false);
    }
  }

  /**
   * @param editable <code>false</code> when the user cannot uncheck documents: the fixes are
   *        applied to all or none.
   */
  public void setEditable(boolean editable) {
    table.setDefaultEditor(Boolean.class, editable ? new DefaultCellEditor(new JCheckBox())
        : new DefaultCellEditor(new JCheckBox()) {
          @Override
          public boolean isCellEditable(EventObject e) {
            return false;
          }
        });
  }

  /**
   * @param panel The panel that sums up the fixes, shown above the list.
   */
  public void setSummaryPanel(JPanel panel) {
    setExtraPanel(panel);
  }

  /**
   * @param panel The panel that tells how the fixes went, shown above the list.
   */
  public void setStatusPanel(JPanel panel) {
    setExtraPanel(panel);
  }

  /**
   * @param panel The panel of the validation results, shown above the list.
   */
  public void setTopPanel(JPanel panel) {
    setExtraPanel(panel);
  }

  /**
   * @param counts The number of changed areas of each document, by system ID.
   */
  public void setDirtyAreaCounts(Map<String, Integer> counts) {
    setChangeCounts(counts);
  }

  /**
   * @param counts The number of fixed errors of each document, by system ID.
   */
  public void setErrorCounts(Map<String, Integer> counts) {
    setChangeCounts(counts);
  }

  /**
   * Lists the fixed documents and lets the user keep those to apply the fixes to.
   *
   * @param documents The fixed documents.
   * @param mergeHandler Gives the fixed content of each document and its differences.
   * @param title The title of the dialog.
   * @param helpId The help page of the dialog.
   * @param applyText The text of the Apply button.
   * @param cancelText The text of the Cancel button, <code>null</code> for the default one.
   * @param extraPanel A panel shown above the list, may be <code>null</code>.
   * @param editableKeys The documents that can be unchecked, with the entries that go with each,
   *        <code>null</code> for all.
   * @param readUnaltered <code>true</code> to read the documents with their line ends as they are.
   * @return The documents kept, <code>null</code> if the dialog was not closed with Apply.
   */
  public List<DocumentResource> showPreview(List<DocumentResource> documents, MergeCallback mergeHandler,
      String title, String helpId, String applyText, String cancelText, JPanel extraPanel,
      Map<String, List<ChangeEntry>> editableKeys, boolean readUnaltered) {
    setTitle(title, helpId);
    setOk2ButtonText(applyText);
    if (cancelText != null) {
      setCancelButtonText(cancelText);
    }
    if (extraPanel != null) {
      setExtraPanel(extraPanel);
    }
    loadedDiffs.clear();
    ContentLoader loader = new ContentLoader() {
      @Override
      public List loadDiffs(ChangeEntry change, Document original, Document changed) throws DiffException {
        List diffs = mergeHandler.loadDiffs(change, original, changed);
        loadedDiffs.put(change.getUrl(), diffs);
        return diffs;
      }

      @Override
      public boolean isReloadable() {
        return mergeHandler.isReloadable();
      }
    };
    return selectChanges(documents, loader, readUnaltered, editableKeys);
  }

  /**
   * Lists the fixed documents, as {@link #showPreview}, and gives the differences of those kept.
   *
   * @param documents The fixed documents.
   * @param mergeHandler Gives the fixed content of each document and its differences.
   * @param title The title of the dialog.
   * @param helpId The help page of the dialog.
   * @param applyText The text of the Apply button.
   * @param cancelText The text of the Cancel button, <code>null</code> for the default one.
   * @param extraPanel A panel shown above the list, may be <code>null</code>.
   * @param editableKeys The documents that can be unchecked, <code>null</code> for all.
   * @param readUnaltered <code>true</code> to read the documents with their line ends as they are.
   * @return The differences of the previewed documents kept, <code>null</code> if the dialog was
   *         not closed with Apply.
   */
  public List<DiffEntry> showDialog(List<DocumentResource> documents, MergeCallback mergeHandler,
      String title, String helpId, String applyText, String cancelText, JPanel extraPanel,
      Map<String, List<ChangeEntry>> editableKeys, boolean readUnaltered) {
    List<DocumentResource> kept = showPreview(documents, mergeHandler, title, helpId, applyText,
        cancelText, extraPanel, editableKeys, readUnaltered);
    if (kept == null) {
      return null;
    }
    List<DiffEntry> diffs = new ArrayList<>();
    for (DocumentResource document : kept) {
      List<DiffEntry> documentDiffs = loadedDiffs.get(document.getUrl());
      if (documentDiffs != null) {
        diffs.addAll(documentDiffs);
      }
    }
    return diffs;
  }
}

package ro.dalvetec.diff.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.exml.options.Options;

/**
 * Applies the editor options to the editors of a visual comparison panel: the source, the target
 * and the ancestor editor get the same colors, line wrap, line numbers and tab settings. The diff
 * colors are kept here and the panel is repainted with them.
 */
public class DiffPanelHandler implements DiffViewSettings {

  /**
   * The panel.
   */
  private final VisualDiffPanel panel;

  /**
   * The colors of the inserted, deleted and changed content.
   */
  private Color inserted;
  private Color deleted;
  private Color changed;

  /**
   * Constructor.
   * 
   * @param panel The panel.
   */
  public DiffPanelHandler(VisualDiffPanel panel) {
    this.panel = panel;
  }

  /**
   * @return The editors of the panel that exist.
   */
  private List<DiffEditorInterface> editors() {
    List<DiffEditorInterface> editors = new ArrayList<DiffEditorInterface>(3);
    for (DiffEditorInterface editor : new DiffEditorInterface[] {
        panel.getSourceEditor(), panel.getTargetEditor(), panel.getAncestorEditor()}) {
      if (editor != null) {
        editors.add(editor);
      }
    }
    return editors;
  }

  @Override
  public void setDiffColors(Color inserted, Color deleted, Color changed) {
    this.inserted = inserted;
    this.deleted = deleted;
    this.changed = changed;
    repaintNeeded();
  }

  /**
   * @return The color of the inserted content, <code>null</code> until set.
   */
  public Color getInsertedColor() {
    return inserted;
  }

  /**
   * @return The color of the deleted content, <code>null</code> until set.
   */
  public Color getDeletedColor() {
    return deleted;
  }

  /**
   * @return The color of the changed content, <code>null</code> until set.
   */
  public Color getChangedColor() {
    return changed;
  }

  @Override
  public void setDiffLineWrap(boolean lineWrap) {
    for (DiffEditorInterface editor : editors()) {
      editor.setLineWrap(lineWrap);
    }
  }

  @Override
  public void setBackgroundColor(Color color) {
    for (DiffEditorInterface editor : editors()) {
      editor.setBackground(color, null);
    }
  }

  @Override
  public void setSelectionBackgroundColor(Color color) {
    for (DiffEditorInterface editor : editors()) {
      editor.setSelectionColor(color);
    }
  }

  @Override
  public void setSelectionForegroundColor(Color color) {
    for (DiffEditorInterface editor : editors()) {
      editor.setSelectedTextColor(color);
    }
  }

  @Override
  public void setCaretColor(Color color) {
    for (DiffEditorInterface editor : editors()) {
      editor.setCaretColor(color);
    }
  }

  @Override
  public void setLineNumberColor(Color color) {
    for (DiffEditorInterface editor : editors()) {
      editor.setLineNumberForeground(color);
    }
  }

  @Override
  public void setUseLineNumbers(boolean use) {
    for (DiffEditorInterface editor : editors()) {
      editor.setUseLineNumbers(use);
    }
  }

  @Override
  public void updateTabSettings() {
    Options options = Options.getInstance();
    int tabSize = options.getIntegerProperty("editor.indent.size.v9.2");
    boolean spaces = !options.getBooleanProperty("editor.use.tabs");
    for (DiffEditorInterface editor : editors()) {
      editor.setTabSize(tabSize);
      editor.setUseSpacesInsteadTab(spaces);
    }
  }

  @Override
  public void repaintNeeded() {
    panel.repaint();
  }

  @Override
  public void setEnabledCopyNoSelection(boolean enabled) {
    for (DiffEditorInterface editor : editors()) {
      editor.setEnabledCopyNoSelection(enabled);
    }
  }
}

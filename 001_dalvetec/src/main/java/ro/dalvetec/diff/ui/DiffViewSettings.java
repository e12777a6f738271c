package ro.dalvetec.diff.ui;

import java.awt.Color;

/**
 * A comparison view that follows the editor options: colors, line wrap, line numbers, tabs and
 * copy without selection. The editor options listener pushes the changed options to it.
 */
public interface DiffViewSettings {

  /**
   * @param inserted The color of the inserted content.
   * @param deleted The color of the deleted content.
   * @param changed The color of the changed content.
   */
  void setDiffColors(Color inserted, Color deleted, Color changed);

  /**
   * @param lineWrap <code>true</code> to wrap the lines.
   */
  void setDiffLineWrap(boolean lineWrap);

  /**
   * @param color The background color.
   */
  void setBackgroundColor(Color color);

  /**
   * @param color The background color of the selection.
   */
  void setSelectionBackgroundColor(Color color);

  /**
   * @param color The foreground color of the selection.
   */
  void setSelectionForegroundColor(Color color);

  /**
   * @param color The caret color.
   */
  void setCaretColor(Color color);

  /**
   * @param color The color of the line numbers.
   */
  void setLineNumberColor(Color color);

  /**
   * @param use <code>true</code> to show the line numbers.
   */
  void setUseLineNumbers(boolean use);

  /**
   * Applies the changed tab size and the spaces instead of tabs option.
   */
  void updateTabSettings();

  /**
   * Repaints the view after an option that changes only its look.
   */
  void repaintNeeded();

  /**
   * @param enabled <code>true</code> to copy the current line when nothing is selected.
   */
  void setEnabledCopyNoSelection(boolean enabled);
}

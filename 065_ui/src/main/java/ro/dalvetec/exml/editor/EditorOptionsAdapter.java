package ro.dalvetec.exml.editor;

import java.awt.Color;

/**
 * The editor options adapter.
 */
public class EditorOptionsAdapter {

  /**
   * Called when the diff colors changed.
   */
  public void diffColorsChanged(Color inserted, Color deleted, Color changed) {
  }

  /**
   * Called when the diff line wrap changed.
   */
  public void diffLineWrapChanged(boolean lineWrap) {
  }

  /**
   * Sets the background color.
   */
  public void setBackgroundColor(Color bgColor) {
  }

  /**
   * Sets the selection background color.
   */
  public void setSelectionBackgroundColor(Color selectionBgColor) {
  }

  /**
   * Sets the selection foreground color.
   */
  public void setSelectionForegroundColor(Color selectionFgColor) {
  }

  /**
   * Sets the caret color.
   */
  public void setCaretColor(Color c) {
  }

  /**
   * Sets the line number color.
   */
  public void setLineNumberColor(Color c) {
  }

  /**
   * Sets the use line numbers.
   */
  public void setUseLineNumbers(boolean use) {
  }

  /**
   * Sets the tab size.
   */
  public void setTabSize(int tabSize) {
  }

  /**
   * Sets the use spaces instead tab.
   */
  public void setUseSpacesInsteadTab(boolean use) {
  }

  /**
   * Called when the repaint needed.
   */
  public void repaintNeeded() {
  }

  /**
   * Sets the enabled copy no selection.
   */
  public void setEnabledCopyNoSelection(boolean enabledCopyNoSelection) {
  }
}

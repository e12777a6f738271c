package ro.dalvetec.diff.compare;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.ui.SyncToggleListener;
import ro.dalvetec.diff.ui.files.FileDiffListener;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.svn.operation.ContextPersistable;
import ro.dalvetec.ui.application.menu.MenuGroup;

/**
 * Diff Editor Options
 *
 */
public interface DiffEditorOptions extends FileDiffListener, TwoSideEditors {

  /**
   * Set the added color color.
   * 
   * @param addedColor The added color to set.
   */
  public void setAddedColor(Color addedColor);

  /**
   * Set the color for a removed diff row.
   * 
   * @param removedColor The color for a removed diff row to set.
   */
  public void setRemovedColor(Color removedColor);

  /**
   * Set the changed color color.
   * 
   * @param changedColor The changed color to set.
   */
  public void setChangedColor(Color changedColor);

  /**
   * Get the first (left) file name.
   * 
   * @return The first file name.
   */
  public String getLeftFileName();

  /**
   * Get the second (right) file name.
   * 
   * @return The second file name.
   */
  public String getRightFileName();

  /**
   * Reload the diff.
   * 
   * @throws IOException
   * @throws BadLocationException
   * @throws MalformedURLException
   */
  public void reloadDiff() throws IOException, BadLocationException,
      MalformedURLException;

  /**
   * Gets the ancestor file name.
   * 
   * @return The ancestor file.
   */
  public String getAncestorFileName();

  /**
   * Get the diff title.
   * 
   * @return The diff title.
   */
  public String getDiffTitle();

  /**
   * Update the font in the diff panel.
   * 
   * @param font
   *          The new font.
   */
  public void setFont(final Font font);

  /**
   * Update the background color.
   * 
   * @param bgColor
   *          The new background color.
   */
  public void setBackgroundColor(final Color bgColor);

  /**
   * Set if the left and right editors from the diff panel shows the line
   * numbers.
   * 
   * @param lineNumbersVisible
   *          <code>true</code> to show line numbers.
   */
  public void setLineNumbersVisible(boolean lineNumbersVisible);

  /**
   * Update the text related colors.
   * 
   * @param textColor
   *          The new color of the text.
   * @param toReplaceTextColor
   *          The new color of the text when a row is "replaced".
   * @param lineNumbersColor
   *          The color of the line numbers.
   */
  public void setTextColors(final Color textColor,
      final Color toReplaceTextColor, final Color lineNumbersColor);

  /**
   * Set word wrap on/off.
   * 
   * @param wrap
   *            <code>true</code> to wrap lines.
   */
  public void setWordWrap(final boolean wrap);

  /**
   * Set the color for a conflict diffs.
   * 
   * @param color The color to set.
   */
  public void setConflictColor(final Color color);

  /**
   * Set synchronize horizontal/vertical scrolling.
   * 
   * @param synchronizedScrolling True to synchronize the scrolling.
   */
  public void setSyncScrolling(boolean synchronizedScrolling);

  /**
   * Highlight the whitespace.
   * @param highlight <code>true</code> to highlight the whitespace.
   */
  public void setHighlightWhitespace(boolean highlight);

  /**
   * Set if the Diff Panel should automatically reload when the opened files 
   * have changed.
   * 
   * @param autoRescan <code>true</code>  to reload the Diff Panel when the files change.
   */
  public void setAutoRescan(boolean autoRescan);

  /**
   * Set whether the invisible characters should be displayed.
   * 
   * @param showInvisibleChars <code>true</code> to show the invisible characters.
   */
  public void setShowInvisibleCharacters(boolean showInvisibleChars);

  /**
   * Set the tab size.
   * 
   * @param tabSize
   *          The tab size.
   */
  public void setTabSize(final int tabSize);

  /** 
   * Starts the merge of the given documents.
   */
  public void startMerge(
      DocumentResource leftDocument, 
      DocumentResource rightDocument, 
      String panelTitle, 
      DocumentResource ancestorSource, 
      String leftSourceURL, 
      String rightSourceURL, 
      boolean startForInnerMerge,
      ContextPersistable vc);


  /**
   * Set version control
   * @param vc Version control for diff view
   */
  public void setVersionControl(ContextPersistable vc);


  
  /**
   * Asks whether the panel may close. withOpenNew tells whether another comparison is to be opened
   * next.
   */
  boolean confirmClose(final boolean withOpenNew);

  /**
   * Returns <code>true</code> if the diff was able to find at least
   * one difference between subjected documents.
   * @return <code>true</code> if the diff was able to find at least
   * one difference between subjected documents.
   */
  boolean hasDifferences();

  /**
   * Adds this panel's actions to the given menu group. onlyForSelected limits them to the
   * selection.
   */
  void addToMenu(MenuGroup group, boolean onlyForSelected);

  /**
   * Returns <code>true</code> if a merge is running.
   * 
   * @return <code>true</code> if a merge is running.
   */
  boolean isMerging();

  /**
   * Sets the listener notified through SyncToggleListener.
   */
  void setDiffListener(SyncToggleListener diffListener);

}

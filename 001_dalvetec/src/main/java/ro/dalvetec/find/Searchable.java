package ro.dalvetec.find;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.w3c.dom.Node;

import ro.dalvetec.exml.editor.FindResultsModel;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.find.engine.FindListener;
import ro.dalvetec.find.engine.FindResultsListener;
import ro.dalvetec.find.tokens.XMLFindResult;

/**
 * Content that the find and replace support can search: an editor page creates one for its text
 * (<code>AbstractEditorPage.createSearchable</code>), the find in files creates one for each file.
 * The find and replace engine ({@link ro.dalvetec.find.engine.FindReplaceEngine}) reads the text
 * through it and hands the matches and the replacements back to it.
 */
public interface Searchable {

  /** @return The system ID of the searched content. */
  String getCurrentContentSystemID();

  /** @return What the search of this content supports. */
  FindState getFindState();

  /** @return The label of the searched content, or <code>null</code>. */
  String getLabel();

  /** Forgets the state of the last search. */
  void reset();

  /**
   * Finds the next occurrence of a text.
   *
   * @param from The offset the search starts at.
   * @param text The text or the expression to find.
   * @param findOptions The find options.
   * @return The text found, or <code>null</code> when there is none.
   */
  String find(int from, String text, FindOptions findOptions);

  /** Stops the search in progress. */
  void cancelSearch();

  /** Called before a search starts. */
  void beginSearch();

  /** @param enabled <code>true</code> to go on from the start once the end is reached. */
  void setWrapAround(boolean enabled);

  /**
   * Finds all the occurrences of a text from an offset, replacing them when a replacement is
   * given.
   *
   * @param offset The offset the search starts at.
   * @param findText The text or the expression to find.
   * @param replaceText The replacement, or <code>null</code> to only find.
   * @param xpath An XPath expression the matches must lie in, or <code>null</code>.
   * @param findOptions The find options.
   * @param model The model of the results, or <code>null</code>.
   * @return <code>true</code> if something was found.
   */
  boolean findAndReplace(int offset, String findText, String replaceText, String xpath,
      FindOptions findOptions, FindResultsModel model);

  /** Called when the searched content is closed. */
  void onClose();

  /** @param event A change of the find dialog. */
  void onFindEvent(FindEvent event);

  /** Removes the highlights of the matches. */
  void clearHighlights();

  /** Called when the searched content was changed. */
  void onUpdate();

  /** @return <code>true</code> if the searched content was changed. */
  boolean isModified();

  /**
   * @param object An object.
   * @return <code>true</code> if this searchable stands for the object.
   */
  boolean canHandle(Object object);

  /**
   * @param offset The offset of inserted text.
   * @param length Its length.
   */
  void onTextInserted(int offset, int length);

  /** Called when text was removed. */
  void onTextRemoved();

  /** @return The line the searched content starts at. */
  int getStartLine();

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @return The characters between the offsets.
   */
  FindResultsListener getCharSequence(int start, int end);

  /** @return The length of the searched content. */
  int getLength();

  /** @return The start of the selection. */
  int getSelectionStart();

  /** @return The end of the selection. */
  int getSelectionEnd();

  /**
   * @param caret The new caret offset.
   * @param extendedSection <code>true</code> when the selection is extended.
   */
  void onCaretMoved(int caret, boolean extendedSection);

  /**
   * Selects a range, as the engine does with the match found.
   *
   * @param start The start offset.
   * @param end The end offset.
   */
  void onSelectionChanged(int start, int end);

  /**
   * @param packed <code>true</code> for a packed view.
   * @param anchor The anchor offset.
   * @param offset The offset to show.
   * @param compress <code>true</code> to compress.
   * @throws BadLocationException When the offset is outside the content.
   */
  void onScroll(boolean packed, int anchor, int offset, boolean compress) throws BadLocationException;

  /**
   * Takes the content back from the working copy the replacements were made in.
   *
   * @param selection <code>true</code> to take the selection.
   * @param compress <code>true</code> to compress.
   * @param removeWorkingCopy <code>true</code> to drop the working copy.
   * @throws BadLocationException When the working copy cannot be read.
   */
  void restoreFromWorkingCopy(boolean selection, boolean compress, boolean removeWorkingCopy)
      throws BadLocationException;

  /**
   * @param offset The offset.
   * @param length The length.
   * @return The text.
   * @throws BadLocationException When the range is outside the content.
   */
  String getText(int offset, int length) throws BadLocationException;

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @return The range in the searched content.
   * @throws BadLocationException When the range is outside the content.
   */
  int[] getRange(int start, int end) throws BadLocationException;

  /** Called when the searched content loses the focus. */
  void onFocusLost();

  /**
   * Makes the positions of results found in a part of the content absolute and drops the invalid
   * ones.
   *
   * @param list The results ({@link ro.dalvetec.document.DocumentPositionedInfo}).
   * @param startOffset The offset of the part searched.
   */
  void correctAndFilterResults(List list, int startOffset);

  /**
   * @param start The start of a match.
   * @param end Its end.
   * @param escapeSequences <code>true</code> if the text has escape sequences.
   * @return <code>true</code> if the match counts.
   */
  boolean isMatchValid(int start, int end, boolean escapeSequences);

  /** @param matchCase <code>true</code> for a case sensitive search. */
  void setMatchCase(boolean matchCase);

  /** @param regex <code>true</code> for a regular expression search. */
  void setRegex(boolean regex);

  /**
   * Parses the content for an XPath search.
   *
   * @return <code>true</code> if it was parsed.
   * @throws Exception When the content cannot be parsed.
   */
  boolean evaluateXPath() throws Exception;

  /** Forgets the parsed content of the XPath search. */
  void clearXPathResults();

  /** Starts the XPath search anew. */
  void resetXPathState();

  /** @return The parsed content of the XPath search, or <code>null</code>. */
  Node getXPathNode();

  /**
   * Replaces a range.
   *
   * @param start The start offset.
   * @param len The length.
   * @param repl The replacement.
   * @return The end of the replaced range.
   * @throws BadLocationException When the range is outside the content.
   */
  int replaceText(int start, int len, String repl) throws BadLocationException;

  /**
   * @return The ranges ({@link ro.dalvetec.find.engine.MatchResult}) the XPath expression
   * selected, or <code>null</code> when the search has none.
   */
  Set getXPathMatches();

  /**
   * Checks a match against the parts of the XML content the search looks in.
   *
   * @param xpathOffset The start of the XPath range the match is in, or -1.
   * @param start The start of the match.
   * @param end The end of the match.
   * @param forward <code>true</code> for a forward search.
   * @param findOptions The XML find options.
   * @return The match, or <code>null</code> when it is not in a searched part.
   */
  XMLFindResult findXMLMatch(int xpathOffset, int start, int end, boolean forward,
      XMLFindOptions findOptions);

  /** @return <code>true</code> while a search runs. */
  boolean isSearchInProgress();

  /** @param listener Receives the results. */
  void addListener(FindListener listener);

  /**
   * Writes the replaced content back in its encoding.
   *
   * @throws IOException When it cannot be written.
   */
  void applyEncoding() throws IOException;

  /** Frees the text held for the search. */
  void disposeBuffer();

  /** @return The view the results go to. */
  ResultsView getResultsType();

  /** @return <code>true</code> if the content can be changed. */
  boolean isSupportsReplace();
}

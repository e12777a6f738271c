package ro.dalvetec.exml.editor;

import ro.dalvetec.document.Descriptor;

import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The editor listener.
 */
public class EditorListener {

  /**
   * The results manager listeners.
   */
  private final List<ResultsManagerListener> resultsManagerListeners = new ArrayList<>();

  /**
   * Adds a results manager listener.
   */
  public void addResultsManagerListener(ResultsManagerListener resultsManagerListener) {
    resultsManagerListeners.add(resultsManagerListener);
  }

  /**
   * Called when the find in files ended.
   */
  public void findInFilesEnded() {
  }

  /**
   * Returns the all results.
   */
  public List<DocumentPositionedInfo> getAllResults(String resultTitle) {
    return null;
  }

  /**
   * Tells whether empty.
   */
  public boolean isEmpty() {
    return false;
  }

  /**
   * Tells whether showing.
   */
  public boolean isShowing(String title) {
    return false;
  }

  /**
   * Resets the layout.
   */
  public void resetLayout() {
  }

  /**
   * Updates the problems results.
   */
  public void updateProblemsResults(String text, Object object, ProblemsView problemsView) {
  }

  /**
   * Updates the spell check results.
   */
  public void updateSpellCheckResults(String text, Object object) {
  }

  /**
   * Called when the modified state changed.
   */
  public void modifiedStateChanged(Descriptor d) {
  }

  /**
   * Updates the messages results.
   * (1 calls, e.g. resultsView.updateMessagesResults()
   */ /*FIX*/
  public void updateMessagesResults(String text, List list, String text2) {
  }

  /**
   * Adds a find in files result.
   */
  public void addFindInFilesResult(String resultsKey, DocumentPositionedInfo dpo, ResultsView resultsView, boolean flag) {
  }

  /**
   * Adds a message result.
   */
  public void addMessageResult(String title, DocumentPositionedInfo message, MessageCategory category, boolean loggable, boolean newParser) {
  }

  /**
   * Adds a message result.
   * (1 calls, e.g. resultsView.addMessageResult()
   */ /*FIX*/
  public void addMessageResult(String text, DocumentPositionedInfo documentPositionedInfo, String text2, boolean flag, boolean flag2) {
  }

  /**
   * Adds a problem result.
   */
  public void addProblemResult(String errorsTitle, DocumentPositionedInfo info, ProblemsView problemsView, boolean flag, boolean flag2) {
  }

  /**
   * Adds a result.
   */
  public void addResult(String resultName, String content, String resultType) {
  }

  /**
   * Adds a search references results.
   */
  public void addSearchReferencesResults(String title, DocumentPositionedInfo reference, boolean show, SearchMode searchMode) {
  }

  /**
   * Adds a spell check results.
   */
  public void addSpellCheckResults(String title, DocumentPositionedInfo dpi, boolean flag) {
  }

  /**
   * Updates the results.
   */
  public void updateResults(String resultName, String content, String resultType) {
  }

  /**
   * Updates the search references results.
   */
  public void updateSearchReferencesResults(String title, Object references, boolean show) {
  }
}

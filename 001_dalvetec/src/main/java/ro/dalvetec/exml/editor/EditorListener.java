package ro.dalvetec.exml.editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The results of the editors (problems, messages, search results, spelling errors, text
 * output), grouped by the title of their tab. The listeners are told of each change.
 */
public class EditorListener {

  /**
   * The positioned results, by the title of their tab.
   */
  private final Map<String, List<DocumentPositionedInfo>> results = new LinkedHashMap<>();

  /**
   * The text results, by their name.
   */
  private final Map<String, StringBuilder> textResults = new LinkedHashMap<>();

  /**
   * The listeners of the changes of the results.
   */
  private final List<ResultsManagerListener> resultsManagerListeners = new ArrayList<>();

  /**
   * Adds a listener of the changes of the results.
   *
   * @param listener The listener.
   */
  public void addResultsManagerListener(ResultsManagerListener listener) {
    resultsManagerListeners.add(listener);
  }

  /**
   * Tells the listeners that the results of a tab changed.
   *
   * @param title The title of the tab.
   * @param message A message about the change, may be <code>null</code>.
   */
  private void fireChanged(String title, String message) {
    for (ResultsManagerListener l : new ArrayList<>(resultsManagerListeners)) {
      l.onStatusChanged(title, message);
    }
  }

  /**
   * Adds a result to a tab.
   *
   * @param title The title of the tab.
   * @param result The result, <code>null</code> to only create the tab.
   */
  private synchronized void add(String title, DocumentPositionedInfo result) {
    List<DocumentPositionedInfo> list = results.computeIfAbsent(title, k -> new ArrayList<>());
    if (result != null) {
      list.add(result);
    }
  }

  /**
   * Replaces the results of a tab.
   *
   * @param title The title of the tab.
   * @param list The results; <code>null</code> removes the tab.
   */
  private void replace(String title, List<? extends DocumentPositionedInfo> list) {
    synchronized (this) {
      if (list == null) {
        results.remove(title);
      } else {
        results.put(title, new ArrayList<>(list));
      }
    }
    fireChanged(title, null);
  }

  /**
   * Returns the results of a tab.
   *
   * @param resultTitle The title of the tab.
   * @return A copy of the results; empty if there is no such tab.
   */
  public synchronized List<DocumentPositionedInfo> getAllResults(String resultTitle) {
    List<DocumentPositionedInfo> list = results.get(resultTitle);
    return list != null ? new ArrayList<>(list) : new ArrayList<>();
  }

  /**
   * Returns the text output of a result.
   *
   * @param resultName The name of the result.
   * @return The text, empty if there is no such result.
   */
  public synchronized String getTextResult(String resultName) {
    StringBuilder text = textResults.get(resultName);
    return text != null ? text.toString() : "";
  }

  /**
   * Tells whether there are no results at all.
   *
   * @return <code>true</code> if empty.
   */
  public synchronized boolean isEmpty() {
    return results.isEmpty() && textResults.isEmpty();
  }

  /**
   * Tells whether a tab of results is shown.
   *
   * @param title The title of the tab.
   * @return <code>true</code> if there is such a tab.
   */
  public synchronized boolean isShowing(String title) {
    return results.containsKey(title) || textResults.containsKey(title);
  }

  /**
   * Removes all the tabs of results.
   */
  public void resetLayout() {
    synchronized (this) {
      results.clear();
      textResults.clear();
    }
    fireChanged(null, null);
  }

  /**
   * The search in files ended: the listeners are told.
   */
  public void findInFilesEnded() {
    fireChanged(null, "Find in files ended");
  }

  /**
   * Replaces the problems of a tab.
   *
   * @param title The title of the tab.
   * @param problems The problems; <code>null</code> removes the tab.
   * @param problemsView The view of the problems.
   */
  public void updateProblemsResults(String title, List<? extends DocumentPositionedInfo> problems,
      ProblemsView problemsView) {
    replace(title, problems);
  }

  /**
   * Replaces the spelling errors of a tab.
   *
   * @param title The title of the tab.
   * @param errors The errors; <code>null</code> removes the tab.
   */
  public void updateSpellCheckResults(String title, List<? extends DocumentPositionedInfo> errors) {
    replace(title, errors);
  }

  /**
   * Replaces the messages of a tab.
   *
   * @param title The title of the tab.
   * @param messages The messages; <code>null</code> removes the tab.
   * @param category The category of the messages.
   */
  public void updateMessagesResults(String title, List<? extends DocumentPositionedInfo> messages,
      MessageCategory category) {
    replace(title, messages);
  }

  /**
   * Replaces the found references of a tab.
   *
   * @param title The title of the tab.
   * @param references The references; <code>null</code> removes the tab.
   * @param show <code>true</code> to show the tab.
   */
  public void updateSearchReferencesResults(String title,
      List<? extends DocumentPositionedInfo> references, boolean show) {
    replace(title, references);
  }

  /**
   * Replaces the found occurrences of a tab of the search in files.
   *
   * @param title The title of the tab.
   * @param results The occurrences; <code>null</code> removes the tab.
   * @param resultsView The view of the results.
   */
  public void updateFindResults(String title, List<? extends DocumentPositionedInfo> results,
      ResultsView resultsView) {
    replace(title, results);
  }

  /**
   * Adds a found occurrence to a tab of the search in files.
   *
   * @param resultsKey The title of the tab.
   * @param dpo The occurrence.
   * @param resultsView The view of the results.
   * @param show <code>true</code> to show the tab.
   */
  public void addFindInFilesResult(String resultsKey, DocumentPositionedInfo dpo,
      ResultsView resultsView, boolean show) {
    add(resultsKey, dpo);
    fireChanged(resultsKey, null);
  }

  /**
   * Adds a message to a tab.
   *
   * @param title The title of the tab.
   * @param message The message.
   * @param category The category of the message.
   * @param loggable <code>true</code> if the message is also logged.
   * @param newParser Not used by the results.
   */
  public void addMessageResult(String title, DocumentPositionedInfo message,
      MessageCategory category, boolean loggable, boolean newParser) {
    add(title, message);
    fireChanged(title, null);
  }

  /**
   * Adds a message to a tab.
   *
   * @param title The title of the tab.
   * @param message The message.
   * @param category The name of the category of the message.
   * @param loggable <code>true</code> if the message is also logged.
   * @param show <code>true</code> to show the tab.
   */
  public void addMessageResult(String title, DocumentPositionedInfo message, String category,
      boolean loggable, boolean show) {
    add(title, message);
    fireChanged(title, null);
  }

  /**
   * Adds a problem to a tab.
   *
   * @param title The title of the tab.
   * @param info The problem.
   * @param problemsView The view of the problems.
   * @param showWarnings <code>true</code> to show the warnings too.
   * @param updateAll <code>true</code> to update all the views.
   */
  public void addProblemResult(String title, DocumentPositionedInfo info,
      ProblemsView problemsView, boolean showWarnings, boolean updateAll) {
    add(title, info);
    fireChanged(title, null);
  }

  /**
   * Adds a found reference to a tab.
   *
   * @param title The title of the tab.
   * @param reference The reference.
   * @param show <code>true</code> to show the tab.
   * @param searchMode What was searched.
   */
  public void addSearchReferencesResults(String title, DocumentPositionedInfo reference,
      boolean show, SearchMode searchMode) {
    add(title, reference);
    fireChanged(title, null);
  }

  /**
   * Adds a spelling error to a tab.
   *
   * @param title The title of the tab.
   * @param dpi The error.
   * @param show <code>true</code> to show the tab.
   */
  public void addSpellCheckResults(String title, DocumentPositionedInfo dpi, boolean show) {
    add(title, dpi);
    fireChanged(title, null);
  }

  /**
   * Appends text output to a result.
   *
   * @param resultName The name of the result.
   * @param content The text.
   * @param resultType The type of the text, like <code>text/plain</code>.
   */
  public void addResult(String resultName, String content, String resultType) {
    synchronized (this) {
      textResults.computeIfAbsent(resultName, k -> new StringBuilder())
          .append(content != null ? content : "");
    }
    fireChanged(resultName, null);
  }

  /**
   * Replaces the text output of a result.
   *
   * @param resultName The name of the result.
   * @param content The text.
   * @param resultType The type of the text, like <code>text/plain</code>.
   */
  public void updateResults(String resultName, String content, String resultType) {
    synchronized (this) {
      textResults.put(resultName, new StringBuilder(content != null ? content : ""));
    }
    fireChanged(resultName, null);
  }


  /**
   * The modified state of a document changed: the results do not depend on it.
   *
   * @param d The document.
   */
  public void modifiedStateChanged(Descriptor d) {
    // The results stay until their producer updates them.
  }
}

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
   * Finds the in files ended.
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
   * Modifieds the state changed.
   */
  public void modifiedStateChanged(Descriptor d) {
  }
}

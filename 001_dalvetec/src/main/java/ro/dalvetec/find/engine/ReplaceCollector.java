package ro.dalvetec.find.engine;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.find.ReplaceRequest;

/**
 * The results handler of a {@link FindReplaceEngine}: hands the results to the listeners added to
 * the engine and keeps the replacements requested by read-only content, to be made later.
 */
public class ReplaceCollector implements FindListener {

  /** The listeners the results go to. */
  private final List<FindListener> listeners = new ArrayList<FindListener>();

  /** The replacements requested so far. */
  private final List<ReplaceRequest> replaceRequests = new ArrayList<ReplaceRequest>();

  /** @param listener A listener the results go to. */
  public void addListener(FindListener listener) {
    listeners.add(listener);
  }

  /** @param request A replacement to be made later. */
  public void addReplaceRequest(ReplaceRequest request) {
    replaceRequests.add(request);
  }

  /** @return The replacements requested so far. */
  public List<ReplaceRequest> getReplaceRequests() {
    return replaceRequests;
  }

  @Override
  public void updateFindResults(String toFind, List<? extends DocumentPositionedInfo> foundResults,
      ResultsView resultsViewReference) {
    for (FindListener l : listeners) {
      l.updateFindResults(toFind, foundResults, resultsViewReference);
    }
  }

  @Override
  public void showErrorMessage(String message) {
    for (FindListener l : listeners) {
      l.showErrorMessage(message);
    }
  }

  @Override
  public void addProblemResult(String matchedScope, DocumentPositionedInfo problem,
      ProblemsView problemsViewReference, boolean useParentSearchOrigin, boolean placeHolder) {
    for (FindListener l : listeners) {
      l.addProblemResult(matchedScope, problem, problemsViewReference, useParentSearchOrigin, placeHolder);
    }
  }
}

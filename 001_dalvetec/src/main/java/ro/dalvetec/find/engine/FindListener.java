package ro.dalvetec.find.engine;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ResultsView;

/**
 * Receives what a find or replace over a document gives: the matches, the errors and the problems.
 */
public interface FindListener {

  /**
   * @param toFind The searched text.
   * @param foundResults The matches, in document order, or <code>null</code>.
   * @param resultsViewReference The results view the matches are meant for.
   */
  void updateFindResults(String toFind, List<? extends DocumentPositionedInfo> foundResults,
      ResultsView resultsViewReference);

  /**
   * @param message An error that stopped the search, such as a bad expression.
   */
  void showErrorMessage(String message);

  /**
   * @param matchedScope The scope the problem was found in.
   * @param problem The problem.
   * @param problemsViewReference The problems view it is meant for.
   * @param useParentSearchOrigin <code>true</code> to report it under the search that started it.
   * @param placeHolder <code>true</code> if it only holds the place of the results to come.
   */
  void addProblemResult(String matchedScope, DocumentPositionedInfo problem,
      ProblemsView problemsViewReference, boolean useParentSearchOrigin, boolean placeHolder);
}

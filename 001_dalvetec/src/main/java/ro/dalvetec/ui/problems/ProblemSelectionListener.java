package ro.dalvetec.ui.problems;

/**
 * Told when a problem gets selected.
 */
public interface ProblemSelectionListener {

  /**
   * A problem was selected.
   *
   * @param currentProblemIndex The index of the problem in the model, -1 for the first.
   * @param selectedRow         The selected row.
   * @param sameDocument        <code>true</code> if in the same document as before.
   * @param onProblemsFinder    <code>true</code> if selected in the problems finder.
   */
  void onProblemSelected(int currentProblemIndex, int selectedRow, boolean sameDocument,
      boolean onProblemsFinder);
}

package ro.dalvetec.ecss.strictediting.paste;

/**
 * Listen for dialog button clicks.
 */
public interface SolutionListener {
  
  /**
   * A paste solution has been selected.
   * 
   * @param selectedSolution The selected solution.
   */
  public void onSolutionSelected(PasteStrategySolution selectedSolution);
  
  /**
   * The dialog was cancelled.
   */
  public void onCancelled();
}

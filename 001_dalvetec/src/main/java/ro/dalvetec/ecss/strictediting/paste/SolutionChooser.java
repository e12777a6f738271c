package ro.dalvetec.ecss.strictediting.paste;

import java.util.Set;

/**
 * Encapsulates strategies to choose from a set of paste solutions.
 */
public interface SolutionChooser {

  /**
   * Choose from a list of proposals the solution to solve the paste issue.
   * 
   * @param solutions The proposed solutions.
   * @param listener Notified about the choice.
   * 
   * @return The chosen solution, null if canceled.
   */
  public PasteStrategySolution chooseFromProposalList(Set<PasteStrategySolution> solutions, SolutionListener listener);
}

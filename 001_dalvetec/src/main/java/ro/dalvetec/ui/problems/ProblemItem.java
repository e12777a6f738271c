package ro.dalvetec.ui.problems;

/**
 * The problem item.
 */
public class ProblemItem {

  /**
   * Private constructor, static access only.
   */
  private ProblemItem() {
  }
}

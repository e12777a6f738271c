package ro.dalvetec.document.fold;

/**
 * Finds the regions of a document that can be collapsed.
 */
public interface FoldModel {

  /**
   * @return The regions that can be collapsed, each as its first and last 0 based line, in the
   * order of their first lines.
   */
  int[][] getFoldRanges();
}

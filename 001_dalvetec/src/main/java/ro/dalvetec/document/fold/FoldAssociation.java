package ro.dalvetec.document.fold;

import java.util.Arrays;

/**
 * The regions collapsed in one file, as a project keeps them between sessions (option
 * "fold.model").
 */
public class FoldAssociation {

  /** The file. */
  private final String systemId;
  /** The first and last 0 based lines of each collapsed region. */
  private final int[][] foldedRanges;

  /**
   * @param systemId The file.
   * @param foldedRanges The first and last 0 based lines of each collapsed region.
   */
  public FoldAssociation(String systemId, int[][] foldedRanges) {
    this.systemId = systemId;
    this.foldedRanges = foldedRanges;
  }

  /** @return The file. */
  public String getSystemId() {
    return systemId;
  }

  /** @return The first and last 0 based lines of each collapsed region. */
  public int[][] getFoldedRanges() {
    return foldedRanges;
  }

  @Override
  public String toString() {
    return systemId + " " + Arrays.deepToString(foldedRanges);
  }
}

package ro.dalvetec.ecss.component;

/**
 * The block range provider.
 */
public interface BlockRangeProvider {
  /**
   * Gets the trailing inset.
   */
  int getTrailingInset(int offset);

  /**
   * Gets the leading inset.
   */
  int getLeadingInset(int offset);

  /**
   * Gets the block start.
   */
  int getBlockStart(int offset);

  /**
   * Gets the block end.
   */
  int getBlockEnd(int offset);
}

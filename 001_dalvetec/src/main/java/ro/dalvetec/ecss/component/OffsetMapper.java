package ro.dalvetec.ecss.component;

/**
 * The offset mapper.
 */
public interface OffsetMapper {
  /**
   * Gets the block end offset.
   */
  int getBlockEndOffset(int offset);

  /**
   * Map end offset.
   */
  int mapEndOffset(int offset);

  /**
   * Map start offset.
   */
  int mapStartOffset(int offset);

  /**
   * Gets the block start offset.
   */
  int getBlockStartOffset(int offset);
}

package ro.dalvetec.diff.ui;

/**
 * Moves through the blocks of a comparison, such as the files of a merge.
 */
public interface BlockNavigator {

  /** Moves to the next block. */
  void next();

  /** Moves to the previous block. */
  void previous();

  /** @return True when there is a next block. */
  boolean hasNext();

  /** @return True when there is a previous block. */
  boolean hasPrevious();
}

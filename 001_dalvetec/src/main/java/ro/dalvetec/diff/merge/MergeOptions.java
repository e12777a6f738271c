package ro.dalvetec.diff.merge;

/**
 * The options of a three-way merge of files.
 */
public class MergeOptions {

  /**
   * True to merge the changes of the first (left) file into the second one, false to merge the
   * changes of the second file into the first one (the first file changes).
   */
  private final boolean mergeToLeft;

  /**
   * True to apply the changes without asking when they do not conflict.
   */
  private final boolean automaticMerge;

  /**
   * Constructor.
   *
   * @param mergeToLeft True to merge the first file into the second, false the second into the
   *     first.
   * @param automaticMerge True to apply the non-conflicting changes without asking.
   */
  public MergeOptions(boolean mergeToLeft, boolean automaticMerge) {
    this.mergeToLeft = mergeToLeft;
    this.automaticMerge = automaticMerge;
  }

  /**
   * @return True to merge the first file into the second, false the second into the first.
   */
  public boolean isMergeToLeft() {
    return mergeToLeft;
  }

  /**
   * @return True to apply the non-conflicting changes without asking.
   */
  public boolean isAutomaticMerge() {
    return automaticMerge;
  }
}

package ro.dalvetec.diff.merge;

/**
 * The options of a three-way merge of files.
 */
public class MergeOptions {

  /**
   * True to merge into the first (left) file, false into the second one.
   */
  private final boolean mergeToLeft;

  /**
   * True to apply the changes without asking when they do not conflict.
   */
  private final boolean automaticMerge;

  /**
   * Constructor.
   *
   * @param mergeToLeft True to merge into the first file.
   * @param automaticMerge True to apply the non-conflicting changes without asking.
   */
  public MergeOptions(boolean mergeToLeft, boolean automaticMerge) {
    this.mergeToLeft = mergeToLeft;
    this.automaticMerge = automaticMerge;
  }

  /**
   * @return True to merge into the first file.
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

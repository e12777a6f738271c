package ro.dalvetec.document.fold;

/**
 * Told when regions of a document are collapsed or expanded.
 */
public interface FoldListener {

  /**
   * @param fold The region that was collapsed.
   */
  void onFoldAdded(Fold fold);

  /**
   * @param folds The regions that were expanded.
   */
  void onFoldsRemoved(Fold[] folds);
}

package ro.dalvetec.ecss.images.gallery;

/**
 * Indicates who resolves the Transferable data.
 */
public interface TransferSource {
  /**
   * Returns the object to transfer.
   *
   * @return The object which needs to be transferred.
   */
  Object getTransferData();
}

package ro.dalvetec.ecss.dita.reference.keyref;

import javax.swing.TransferHandler;

/**
 * The key references table.
 */
public interface KeyReferencesTable {
  /**
   * Gets the column support.
   */
  Object getColumnSupport();

  /**
   * Sets the transfer handler.
   */
  void setTransferHandler(TransferHandler transferHandler);
}

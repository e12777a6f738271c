package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Extends the {@link AuthorDocumentModel} interface to provide the means for creating and restoring snapshots.
 * 
 * <p><b>INTERNAL: </b> The interface is marked <code>private</code> because it is not intended to be visible/implemented by partners and any
 * of its methods could change in future.</p>
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface SnapshotableAuthorDocumentModel extends AuthorDocumentModel {

  /**
   * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p> <p><strong>In
   * all the other cases it throws {@link UnsupportedOperationException}.</strong></p>
   * 
   * @return The transient state used by the selection synchronization mechanism 
   * encoded as a byte array. Please notice you 
   * CAN'T assume that two different snapshots will be always the same, equality 
   * being enforced in some cases only.
   */
  byte[] snapshotTransientState();
  
  /**
   * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p> <p><strong>In
   * all the other cases it throws {@link UnsupportedOperationException}.</strong></p>
   * 
   * @param snapshot        The snapshot to restore. Cannot be <code>null</code>.
   */
  void restoreTransientStateFromSnapshot(byte[] snapshot);
}

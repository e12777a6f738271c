package ro.dalvetec.db.nxd.result;

import javax.xml.transform.Result;

/**
 * A transformation result that receives the items of an XQuery sequence one by one, to preview
 * them, instead of a serialized document.
 */
public interface SequenceResult extends Result {

  /**
   * An item of the sequence, in the order of the sequence.
   *
   * @param item The item as text: a node serialized, an atomic value as its string value.
   */
  void addItem(String item);
}

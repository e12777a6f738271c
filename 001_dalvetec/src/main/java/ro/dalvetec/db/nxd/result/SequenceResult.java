package ro.dalvetec.db.nxd.result;

import javax.xml.transform.Result;

/**
 * A transformation result that receives the items of an XQuery sequence one by one, to preview
 * them, instead of a serialized document.
 */
public interface SequenceResult extends Result {
}

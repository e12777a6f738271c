package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.ResultItem;
import com.marklogic.xcc.ResultSequence;

import org.apache.log4j.Logger;

import ro.dalvetec.db.nxd.result.ResultException;
import ro.dalvetec.db.nxd.result.ResultItemBase;
import ro.dalvetec.db.nxd.result.ResultSetBase;

/**
 * This is an implementation of query result set for MarkLogic databases. 
 */
public class MarkLogicResultSet extends ResultSetBase {
  
  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(MarkLogicResultSet.class);
  
  /**
   * Decorated MarkLogic result set.
   */
  private ResultSequence sequence = null;
  
  /**
   * Create a result set wrapper for given sequence.
   * 
   * @param sequence MarkLogic ResultSequence to wrap.
   */
  public MarkLogicResultSet(ResultSequence sequence) {
    // A null sequence throws NullPointerException on the next line; close() also checks for null.
    this.sequence = sequence;
    if(sequence.isCached()){
      logger.debug("Result sequence is cached.");
    }
  }

  /**
   * Checks whether the sequence has more items.
   */
  public boolean hasNext() throws ResultException {
    return sequence.hasNext();
  }

  /**
   * Returns the next item of the sequence.
   */
  public ResultItemBase next() throws ResultException {
    // The item is wrapped at once and holds only copied type and string data.
    ResultItem item = sequence.next();
    return new MarkLogicResultItem(item);
  }
  
  /**
   * Closes the sequence if it is still open.
   */
  public void close() {
    // A second close is skipped, so close() can be called more than once.
    if(sequence != null && ! sequence.isClosed()){
      sequence.close();
    }
  }
}

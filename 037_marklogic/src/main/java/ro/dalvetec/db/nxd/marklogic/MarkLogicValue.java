package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.types.XdmItem;
import com.marklogic.xcc.types.XdmNode;
import com.marklogic.xcc.types.XdmSequence;
import com.marklogic.xcc.types.XdmValue;

import org.apache.log4j.Logger;

import ro.dalvetec.E.A.L;

/**
 * 
 * Decorates a MarkLogic XdmValue.
 */
public class MarkLogicValue extends L {
  
  /**
   * Logger for logging. 
   */
  private static Logger LOGGER = Logger.getLogger(MarkLogicValue.class.getName());

  /**
   * Wrap MarkLogic Object inside a value decorator. 
   * @param value the wrapped MarkLogic Object.
   */
  public MarkLogicValue(XdmValue value) {
    // Any failure while classifying or converting, including in nested sequence items, lands in
    // the catch block, which stores the value as a plain string instead.
    try {
      A = new MarkLogicItem(value);
      int type = A.A();

      switch (type) {
        case 0 :
        case 1 :
        case 2 :
        case 5 :
        case 7 :
        case 8 :
          // All these values are set as a string
          A(value.asString());
          break;
        case 3 :
          // When the value is not an XdmSequence, this branch stores nothing.
          if (value instanceof XdmSequence) {
            XdmSequence seq = (XdmSequence) value;
            XdmItem [] items = seq.toArray();
            MarkLogicValue [] itemVals = new MarkLogicValue[items.length];
            // Wrap all the values inside this sequence
            for (int i = 0; i < items.length; i++) {
              XdmItem item = items[i];
              // Each item is wrapped recursively, so nested items get the same classification and
              // the same string fallback.
              itemVals[i] = new MarkLogicValue(item);
            }
            A(itemVals);
          }
          break;
        case 4 :
          if (value instanceof XdmNode) {
            XdmNode node = (XdmNode)value;
            // if XdmNode 
            A(node.asW3cNode());
          } else {
            LOGGER.warn("Unknown MarkLogic object: " + value);
          }
          break;
      }
    } catch (Throwable e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Failed to set type. Set the type to " 
            + "STRING for variable "  + value.asString());
      }
      // The type reported by MarkLogicItem is replaced before the string is stored.
      A(new ro.dalvetec.E.A.A(2));
      A(value.asString());
    }
  }
}

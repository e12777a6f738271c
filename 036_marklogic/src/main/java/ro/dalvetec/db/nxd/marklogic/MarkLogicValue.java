package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.types.XdmItem;
import com.marklogic.xcc.types.XdmNode;
import com.marklogic.xcc.types.XdmSequence;
import com.marklogic.xcc.types.XdmValue;

import org.apache.log4j.Logger;

import ro.dalvetec.E.A.K;

/**
 * The value of a MarkLogic object.
 */
public class MarkLogicValue extends K {

  private static Logger logger = Logger.getLogger(MarkLogicValue.class.getName());

  /**
   * Create a value from a MarkLogic object.
   *
   * @param value the value.
   */
  public MarkLogicValue(XdmValue value) {
    // The type is set before the value because the switch below reads the type code just assigned.
    super();
    try {
      // Set the type and then the value
      super.A = new MarkLogicType(value);
      switch (A.A()) {
      // Codes 0, 1, 2, 5, 7 and 8 all keep the value as its string form.
      case 0:
      case 1:
      case 2:
      case 5:
      case 7:
      case 8:
        // For all of these just get the text value
        A(value.asString());
        break;
      case 3:
        // An array
        if (value instanceof  XdmSequence) {
          XdmSequence seq = (XdmSequence) value;
          XdmItem[] items = seq.toArray();
          MarkLogicValue[] mls = new MarkLogicValue[items.length];
          XdmItem anItem = null;
          for (int i = 0; i < items.length; i++) {
            anItem = items[i];
            // Each item is converted by the same constructor, so a node inside a sequence becomes
            // a DOM node element.
            mls[i] = new MarkLogicValue(anItem);
          }
          A(mls);
        }
        break;
      case 4:
        // A DOM node
        if (value instanceof XdmNode) {
          XdmNode node = (XdmNode) value;
          A(node.asW3cNode());
        } else {
          logger.warn("Unknown MarkLogic object: " + value);
        }
        break;
      default:
        // Data not supported
      }
    } catch (Throwable e) {
      if (logger.isDebugEnabled()) {
        // The message calls asString on the value, which is also what the fallback below relies
        // on.
        logger.debug("Failed to set type. Set the type to STRING for variable " + 
            value.asString());
      }
      // Fall back to the string type and the text value
      A(new ro.dalvetec.E.A.A(2));
      A(value.asString());
    }
  }

}

/*
 * Sorts an XCC value into a numeric type code stored in the inherited field I. MarkLogicValue
 * creates one of these and switches on the code to decide how to read the value. Atomic items are
 * mapped by their XCC interface; nodes and sequences each get their own code. Values that fit none
 * of these cases are only logged.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.types.ItemType;
import com.marklogic.xcc.types.XDTUntypedAtomic;
import com.marklogic.xcc.types.XSAnyURI;
import com.marklogic.xcc.types.XSBase64Binary;
import com.marklogic.xcc.types.XSBoolean;
import com.marklogic.xcc.types.XSDate;
import com.marklogic.xcc.types.XSDateTime;
import com.marklogic.xcc.types.XSDecimal;
import com.marklogic.xcc.types.XSDouble;
import com.marklogic.xcc.types.XSDuration;
import com.marklogic.xcc.types.XSFloat;
import com.marklogic.xcc.types.XSGDay;
import com.marklogic.xcc.types.XSGMonth;
import com.marklogic.xcc.types.XSGMonthDay;
import com.marklogic.xcc.types.XSGYear;
import com.marklogic.xcc.types.XSGYearMonth;
import com.marklogic.xcc.types.XSHexBinary;
import com.marklogic.xcc.types.XSInteger;
import com.marklogic.xcc.types.XSQName;
import com.marklogic.xcc.types.XSString;
import com.marklogic.xcc.types.XSTime;
import com.marklogic.xcc.types.XdmItem;
import com.marklogic.xcc.types.XdmSequence;
import com.marklogic.xcc.types.XdmValue;

import org.apache.log4j.Logger;

/**
 * The type of a MarkLogic object.
 */
public class MarkLogicType extends ro.dalvetec.E.A.A {

  private static Logger logger = Logger.getLogger(MarkLogicType.class.getName());

  /**
   * Create a type from a MarkLogic object.
   *
   * @param value The value.
   */
  public MarkLogicType(XdmValue value) {
    // The superclass gets 7, the same code setTypeFromItem assigns to atomic items it does not
    // recognize.
    super(7);
    if (value instanceof XdmItem) {
      XdmItem item = (XdmItem) value;
      ItemType itemType = item.getItemType();
      if (itemType.isAtomic()) {
        // Nodes get 4, which MarkLogicValue reads as a W3C DOM node through XdmNode.
        setTypeFromItem(item);
      } else if (itemType.isNode()) {
        I = 4;
      } else {
        logger.warn("Unknown MarkLogic item " + item);
      }
    } else if (value instanceof XdmSequence) {
      // Sequences get 3, and MarkLogicValue wraps each member in its own MarkLogicValue, calling
      // this constructor again for every item.
      I = 3;
    } else {
      logger.warn("Unknown MarkLogic value " + value);
    }
  }

  /**
   * Set the type from the item.
   *
   * @param item The item.
   */
  private void setTypeFromItem(XdmItem item) {
    // Checks run top to bottom and the first match wins. For example, an XSInteger yields 1, an
    // XSDateTime yields 8, and an unlisted atomic type falls through to 7. Binary, duration and
    // numeric types all share 1.
    if (item instanceof XSBoolean) {
      // Boolean
      I = 0;
    } else if (item instanceof XSBase64Binary ||
        item instanceof XSInteger) {
      // Integer or base64Binary
      I = 1;
    } else if (item instanceof XSDuration) {
      // Duration
      I = 1;
    } else if (item instanceof XSHexBinary) {
      // hexBinary
      I = 1;
    } else if (item instanceof XSDecimal ||
        item instanceof XSDouble ||
        item instanceof XSFloat) {
      // Decimal, double or float
      I = 1;
    } else if (item instanceof XDTUntypedAtomic ||
        item instanceof XSAnyURI ||
        item instanceof XSString ||
        item instanceof XSQName) {
      // String-like values
      I = 2;
    } else if (item instanceof XSDate ||
        item instanceof XSDateTime ||
        item instanceof XSGDay ||
        item instanceof XSGMonth ||
        item instanceof XSGYear ||
        item instanceof XSGMonthDay ||
        item instanceof XSGYearMonth ||
        item instanceof XSTime) {
      // Gregorian, gDay, gMonth. gMonthDay, gYearMonth, gYear. Partial or complete dates
      I = 8;
    } else {
      // Unknown
      I = 7;
    }
  }

}

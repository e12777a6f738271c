/*
 * Maps a MarkLogic XCC value to an integer type code for the debugger's value display. The
 * constructor inspects the value's runtime class: nodes and sequences get a code directly, and
 * atomic items go to classifyAtomic, which checks the concrete XS type. Values that match no
 * branch are only logged.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.types.ItemType;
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
import com.marklogic.xcc.types.XSUntypedAtomic;
import com.marklogic.xcc.types.XdmItem;
import com.marklogic.xcc.types.XdmSequence;
import com.marklogic.xcc.types.XdmValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.debugger.values.ValueType;

public class MarkLogicValueType extends ValueType{
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MarkLogicValueType.class.getName());


  /**
   * Create a new type for the value.
   * 
   * @param value The MarklLogic value.
   */
  public MarkLogicValueType(XdmValue value) {
    // 7 is the fallback code; the unknown-item and unknown-value branches below assign nothing, so
    // they keep what the superclass was given here.
    super(7);
        
    if(value instanceof XdmItem) {
      XdmItem atomicValue = (XdmItem) value;
      // The item type decides the path: atomic items are classified by their XS class, and node
      // items all get code 4.
      ItemType itemType = atomicValue.getItemType();
      if(itemType.isAtomic()) {
       classifyAtomic(atomicValue);
      }
      else if(itemType.isNode()) {
        type = 4;
      }
      else{
        LOG.warn("Unknown MarkLogic item " + atomicValue);
      }
    }else if(value instanceof XdmSequence) {
      type = 3;
    } else {
      LOG.warn("Unknown MarkLogic value " + value);
    }
  }

  /**
   * Classify an atomic value.
   */
  private void classifyAtomic(XdmItem atomicValue) {
    // Checks run top to bottom and the first match wins; for example an XSInteger fails the
    // boolean test and gets 1.
    if (atomicValue instanceof XSBoolean) {
      type = 0;
    } else if (atomicValue instanceof XSBase64Binary ||
        atomicValue instanceof XSInteger ||
        atomicValue instanceof XSDuration ||
        atomicValue instanceof XSHexBinary ||
        atomicValue instanceof XSDecimal ||
        atomicValue instanceof XSDouble ||
        atomicValue instanceof XSFloat) {
      // Binary and duration types share code 1 with the numeric types.
      type = 1;
    } else if (atomicValue instanceof XSUntypedAtomic ||
        atomicValue instanceof XSAnyURI ||
        atomicValue instanceof XSString ||
        atomicValue instanceof XSQName) {
      type = 2;        
    } else if (atomicValue instanceof XSDate ||
        atomicValue instanceof XSDateTime ||
        atomicValue instanceof XSGDay ||
        atomicValue instanceof XSGMonth ||
        atomicValue instanceof XSGYear ||
        atomicValue instanceof XSGMonthDay ||
        atomicValue instanceof XSGYearMonth ||
        atomicValue instanceof XSTime) {
      // Full dates, times and the partial Gregorian types all share code 8.
      type = 8;
    } else {
      // Any other atomic type, such as one added by a newer XCC, falls back to the same default 7
      // the constructor starts with.
      type = 7;
    }
  }
}

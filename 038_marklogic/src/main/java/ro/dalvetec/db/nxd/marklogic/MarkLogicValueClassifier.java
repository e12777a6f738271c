/*
 * Assigns a type code to an XCC value for the query-value model. The constructor starts from code
 * 7, then sets a code according to whether the value is an atomic item, a node item or a sequence.
 * Atomic items are grouped further by their XCC Java class: booleans, binary and numeric types,
 * string-like types, and date and time types each map to a shared code. MarkLogicValue switches on
 * the resulting code to decide how the value is converted.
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

import org.apache.log4j.Logger;

import ro.dalvetec.query.values.TypedValue;

/**
 * Type classifier for MarkLogic values.
 */
public class MarkLogicValueClassifier extends TypedValue {
  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(MarkLogicValueClassifier.class.getName());
  
  /**
   * Constructor.
   * 
   * @param value MarkLogic object to be classified.
   */
  public MarkLogicValueClassifier(XdmValue value){
    // Code 7 is the fallback. Unknown items, unknown values and atomic classes matched by no
    // branch below keep it, and MarkLogicValue then stores their string form.
    super(7);
    if (value instanceof XdmItem) {
      XdmItem xdmItem = (XdmItem) value;
      ItemType itemType = xdmItem.getItemType();
      if(itemType.isAtomic()){
        classifyAtomicItem(xdmItem);
      } else if(itemType.isNode()){
        typeCode = 4;
      } else{
        logger.warn("Unknown MarkLogic item "  + xdmItem);
      }
    } else if (value instanceof XdmSequence) {
      // For code 3, MarkLogicValue wraps each member of the sequence in its own MarkLogicValue.
      typeCode = 3;
    } else{
      logger.warn("Unknown MarkLogic value "  + value);
    }
  }
  
  /**
   * Classify an atomic item.
   * 
   * @param xdmItem MarkLogic object to verify.
   */
  private void classifyAtomicItem(XdmItem xdmItem){
    // The type code follows from the XDM item class.
    if(xdmItem instanceof XSBoolean) {
      typeCode = 0;
    } else if(xdmItem instanceof XSBase64Binary) {
      typeCode = 1;
    } else if(xdmItem instanceof XSInteger || xdmItem instanceof XSDuration) {
      // Durations share code 1 with the numeric and binary classes, not the date and time code 8.
      typeCode = 1;
    } else if(xdmItem instanceof XSHexBinary) {
      typeCode = 1;
    } else if(xdmItem instanceof XSDecimal || xdmItem instanceof XSDouble || xdmItem instanceof XSFloat) {
      typeCode = 1;
    } else if(xdmItem instanceof XSUntypedAtomic || xdmItem instanceof XSAnyURI) {
      // Untyped atomic values and URIs are grouped with strings under code 2.
      typeCode = 2;
    } else if(xdmItem instanceof XSString || xdmItem instanceof XSQName) {
      typeCode = 2;
    } else if(xdmItem instanceof XSDate || xdmItem instanceof XSDateTime) {
      typeCode = 8;
    } else if(xdmItem instanceof XSGDay || xdmItem instanceof XSGMonth) {
      typeCode = 8;
    } else if(xdmItem instanceof XSGYear || xdmItem instanceof XSGMonthDay) {
      typeCode = 8;
    } else if(xdmItem instanceof XSGYearMonth) {
      typeCode = 8;
    } else if(xdmItem instanceof XSTime) {
      typeCode = 8;
    }else {
      typeCode = 7;
    }
  }
}

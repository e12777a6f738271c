package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.types.XdmItem;
import com.marklogic.xcc.types.XdmNode;
import com.marklogic.xcc.types.XdmSequence;
import com.marklogic.xcc.types.XdmValue;

import org.apache.log4j.Logger;

import ro.dalvetec.query.values.ResultValue;
import ro.dalvetec.query.values.TypedValue;

/**
 * This is an implementation of a value of a query running in a MarkLogic database. 
 */
public class MarkLogicValue extends ResultValue {
  
  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(MarkLogicValue.class.getName());
    
  /**
   * Create an instance of a MarkLogic value. 
   * @param markLogicValue MarkLogic java object that is the result of a query evaluation.
   */
  public MarkLogicValue(XdmValue markLogicValue){
    try{
      // The classifier starts from code 7 and replaces it when it recognises the value.
      typedValue = new MarkLogicValueClassifier(markLogicValue);
      switch(typedValue.getTypeCode()){
        case 0:
        case 1:
        case 2:
        case 5:
        case 7:
        // Scalar codes are all stored as their string form.
        case 8: {
          // Values kept in their string form.
          setValue(markLogicValue.asString());
          break;
        }
        case 4: {
          if(markLogicValue instanceof XdmNode){
            XdmNode xdmNode = (XdmNode)markLogicValue;
            // asW3cNode gives a DOM node, which getInputStream reads through getNodeValue.
            setValue(xdmNode.asW3cNode());
          } else {
            logger.warn("Unknown MarkLogic object: " + markLogicValue);
          }
          break;
        }
        case 3: {
          if(markLogicValue instanceof XdmSequence){
            XdmSequence xdmSequence = (XdmSequence)markLogicValue;
            // Each element is wrapped recursively and classified on its own, so a sequence mixing
            // nodes and atomics keeps per-item types.
            XdmItem[] values = xdmSequence.toArray();
            MarkLogicValue[] decoratedValues = new MarkLogicValue[values.length];
            for(int i = 0; i < values.length; i++){
              XdmItem xdmValue = values[i];
              decoratedValues[i] = new MarkLogicValue(xdmValue);
            }
            setValue(decoratedValues);
          }
          
          break;
        }
        default:
          break;
      }
    } catch(Throwable e){
      if(logger.isDebugEnabled()){
        logger.debug("Failed to set type. Set the type to STRING for variable " + markLogicValue.asString());
      }
      // On any failure the value falls back to code 2 with its string form; if asString fails as
      // well, the exception escapes.
      setTypedValue(new TypedValue(2));
      setValue(markLogicValue.asString());
    }
  }
}

/*
 * Wraps one X-Hive XQuery value as a result item: its string form becomes the value, and the kind
 * is 3 for a node value and 4 otherwise. A node value with a source path gets a description, while
 * any other value gets a result type chosen from its node type code by a fixed table. Every value
 * also records its XQuery type name.
 */
package ro.dalvetec.db.nativexml.xhive;

import com.xhive.dom.interfaces.XhiveNodeIf;
import com.xhive.query.interfaces.XhiveXQueryValueIf;

import ro.dalvetec.db.nxd.query.ResultItem;

/**
 * Result item for an X-Hive XQuery value.
 */
public class XhiveValueItem extends ResultItem
{

  /**
   * Constructor.
   * 
   * @param value The XHive DOM value.
   */
  public XhiveValueItem(XhiveXQueryValueIf value) {
    
    setValue(value.toString());

    setKind(value.isNode() ? (short) 3 : (short) 4);
    if(value.isNode()){
      XhiveNodeIf node = value.asNode();
      // A null base URI or just "/" leaves the description unset, so only nodes with a real source
      // path carry one.
      if(node.getBaseURI() != null && !"/".equals(node.getBaseURI())){
        setDescription("Inserted in database from " + node.getBaseURI());
      }
    }
    else{
      setTypeFromNodeType(value);
    }
    setTypeName(value.getXQueryTypeName());
  }

  /**
   * Groups the value's node type codes into result types 10 to 13; any code not listed, such as
   * 321 or 336, falls to type 14.
   */
  private void setTypeFromNodeType(XhiveXQueryValueIf value) {
    int type = value.getNodeType();
    // map the X-Hive value type to a result item type
    switch(type){
      case 301: setType((short) 11); break;
      case 302:
      case 303:
      case 304:
      case 305:
      case 306:
      case 307:
      case 308:
      case 309:
      case 310:
      case 311:
      case 312:
      case 313:
      case 314:
      case 315:
      case 316:
      case 317:
      case 334:
      case 335:
        setType((short) 12); break;
      case 318:
      case 319:
      case 320:
      case 322:
      case 323:
      case 329:
      case 330:
      case 332:
        setType((short) 10); break;

      case 337:
      case 338:
      case 339:
      case 340:
      case 341:
      case 342:
      case 343:
      case 344:
      case 345:
      case 346:
        setType((short) 13); break;
      default: setType((short) 14); break;
    }
  }  
}

/*
 * Adapts one XCC query result item to the shared result-item model. The constructor reads the
 * underlying XDM item once and records its type name, an item kind and its string form. For atomic
 * values only, it also records an atomic-type group chosen by matching the item type against fixed
 * XCC type constants.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.ResultItem;
import com.marklogic.xcc.types.ItemType;
import com.marklogic.xcc.types.XdmItem;

import ro.dalvetec.db.nxd.result.ResultItemBase;

/**
 * MarkLogic implementation of a result item of a query. 
 */
public class MarkLogicResultItem extends ResultItemBase {
  /**
   * Constructor.
   * 
   * @param item Item to decorate.
   */
  public MarkLogicResultItem(ResultItem item){
    XdmItem xdm = item.getItem();
    ItemType type = xdm.getItemType();
    
    this.setTypeName(type.toString());
    // Atomic items get kind 4 and any other item, such as a node, gets kind 3; only atomic items
    // go on to receive an atomic type.
    setItemKind((short)(type.isAtomic() ? 4 : 3));
    
    if(type.isAtomic()){
      classifyItemType(xdm);
    }
    setStringValue(xdm.asString());
  }
  
  private void classifyItemType(XdmItem xdmItem){
    ItemType itemType = xdmItem.getItemType();
    // Item types are compared by reference to the ItemType constants.
    if(itemType == ItemType.XS_BASE64_BINARY || itemType == ItemType.XS_DECIMAL || itemType == ItemType.XS_DOUBLE ||
        itemType == ItemType.XS_FLOAT || itemType == ItemType.XS_HEX_BINARY || itemType == ItemType.XS_INTEGER){
      setAtomicType((short) 12);
    } else if(itemType == ItemType.XS_BOOLEAN){
      setAtomicType((short) 11);
    } else if(itemType == ItemType.XS_DATE || itemType == ItemType.XS_DATE_TIME || itemType == ItemType.XS_DAY_TIME_DURATION || 
        itemType == ItemType.XS_GDAY || itemType == ItemType.XS_GMONTH || itemType == ItemType.XS_GMONTH_DAY || 
        itemType == ItemType.XS_GYEAR || itemType == ItemType.XS_GYEAR_MONTH || itemType == ItemType.XS_TIME || 
        itemType == ItemType.XS_YEAR_MONTH_DURATION){
      setAtomicType((short) 13);
    } else if(itemType == ItemType.XS_QNAME || itemType == ItemType.XS_STRING){
      setAtomicType((short) 10);
    } else{
      // Any atomic type not listed above, for example xs:anyURI or xs:untypedAtomic, falls into
      // group 14.
      setAtomicType((short) 14);
    }
  }

}

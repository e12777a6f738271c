/*
 * Turns one XQuery result value into a query result item. It copies the value's text and type
 * name, and chooses the item type from whether the value is a node. Nodes can get a base-URI
 * description. Atomic values get an atomic type code mapped from their type code.
 */
package ro.dalvetec.db.xhive;

import com.xhive.dom.interfaces.XhiveNodeIf;
import com.xhive.query.interfaces.XhiveXQueryValueIf;

import ro.dalvetec.db.nxd.query.QueryResultItem;

/**
 * Query result item built from an X-Hive XQuery value.
 */
public class XhiveValueItem extends QueryResultItem {
	/**
	 * Constructor.
	 * 
	 * @param value value.
	 */
	public XhiveValueItem(XhiveXQueryValueIf value) {
		setValue(value.toString());
		// Uses one item-type code for nodes and another for every non-node value.
		setItemType(value.isNode() ? (short) 3 : (short) 4);
		if (value.isNode()) {
			XhiveNodeIf node = value.asNode();
			// A description is set only when the node's base URI is non-null and not "/".
			if (node.getBaseURI() != null && !"/".equals(node.getBaseURI())) {
				setDescription("Inserted in database from " + node.getBaseURI());
			}
		} else {
			mapNodeType(value);
		}
		setTypeName(value.getXQueryTypeName());
	}

	/**
	 * Maps the type code of an atomic value to the item's atomic type.
	 * 
	 * @param value value.
	 */
	private void mapNodeType(XhiveXQueryValueIf value) {
		// Groups of value type codes share one atomic type code. Any code not listed falls to the
		// default, 14.
		switch (value.getNodeType()) {
		case 301 :
			setAtomicType((short) 11);
			break;
		case 302 :
		case 303 :
		case 304 :
		case 305 :
		case 306 :
		case 307 :
		case 308 :
		case 309 :
		case 310 :
		case 311 :
		case 312 :
		case 313 :
		case 314 :
		case 315 :
		case 316 :
		case 317 :
		case 334 :
		case 335 :
			setAtomicType((short) 12);
			break;
		case 318 :
		case 319 :
		case 320 :
		case 322 :
		case 323 :
		case 329 :
		case 330 :
		case 332 :
			setAtomicType((short) 10);
			break;
		case 337 :
		case 338 :
		case 339 :
		case 340 :
		case 341 :
		case 342 :
		case 343 :
		case 344 :
		case 345 :
		case 346 :
			setAtomicType((short) 13);
			break;
		default :
			setAtomicType((short) 14);
		}
	}
}

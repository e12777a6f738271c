package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlValue;

import ro.dalvetec.db.nxd.query.ResultItem;

/**
 * Result item for a node in the Berkeley database.
 */
public class BerkeleyResultItem extends ResultItem {

	/**
	 * Creates a new instance from an original Berkeley DB value.
	 * @param xmlValue The Berkeley DB value.
	 */
	public BerkeleyResultItem(XmlValue xmlValue) {
		try {
			setValue(xmlValue.asString());
			String typeName;
			// 3 for nodes, 4 for atomic values
			setKind(xmlValue.isNode() ? (short) 3 : (short) 4);
			typeName = xmlValue.getTypeName();
			if (xmlValue.isNode()) {
				typeName += " " + xmlValue.getLocalName();
			}
			setTypeName(typeName);
			if (!xmlValue.isNode()) {
				mapValueType(xmlValue);
			}
		} catch (XmlException e) {
			// On failure only the value is set to an error text; kind and type may remain unset.
			setValue("[ERROR: " + e.getMessage() + "]");
		}
	}

	/**
	 * Map Berkeley's internal data type to the interface type.
	 * @param xmlValue The Berkeley XmlValue
	 * @throws XmlException If the value type cannot be read
	 */
	private void mapValueType(XmlValue xmlValue) throws XmlException {
		// Several native value types collapse into one interface atomic type; any type not listed
		// maps to 14.
		switch (xmlValue.getType()) {
		case 12:
		case 17:
		case 18:
		case 20:
		case 26:
		case 40:
			setAtomicType((short) 12);
			break;
		case 13:
			setAtomicType((short) 11);
			break;
		case 14:
		case 15:
		case 16:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 30:
		case 31:
			setAtomicType((short) 13);
			break;
		case 28:
		case 29:
			setAtomicType((short) 10);
			break;
		default:
			setAtomicType((short) 14);
			break;
		}
	}

}

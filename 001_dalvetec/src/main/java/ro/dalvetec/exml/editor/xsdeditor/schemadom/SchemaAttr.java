package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.dom.AttrAdapter;

/**
 * The attribute of a schema node.
 * This adapter can be used by any schema element for creating attributes.
 *
 */
public class SchemaAttr extends AttrAdapter {
	private String name;
	private String value;
	private Element ownerElement;
	
	/**
	 * Constructor 
	 * 
	 * @param name The attribute name.
	 * @param value The attribute value.
	 * @param owner The attribute owner.
	 */
	public SchemaAttr(String name, String value, Element owner) {
		// The name, value and owner are fixed at construction. The node name and node value mirror
		// the name and value.
		this.name = name;
		this.value = value;
		this.ownerElement = owner;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public Element getOwnerElement() {
		return ownerElement;
	}

	@Override
	public String getNodeValue() {
		return getValue();
	}

	@Override
	public String getNodeName() {
		return getName();
	}

	@Override
	public short getNodeType() {
		return Node.ATTRIBUTE_NODE;
	}

	@Override
	public String toString() {
		// Example output: "Name : nillable, val : true".
		return "Name : " + name + ", val : "+ value;
	}
}

/*
 * Component information for a named attribute group; ComponentFactory builds it for kind 3
 * components, and its type label is "Attribute group".
 */
package ro.dalvetec.componentscollector.schema.component;

import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.exml.editor.xsdeditor.components.XsdAttributeGroupInfo;

public class AttributeGroupComponent extends BaseSchemaComponent implements XsdAttributeGroupInfo {

  public AttributeGroupComponent(SchemaComponent component) {
    super(component);
  }

  @Override
  public String getType() {
    return "Attribute group";
  }
}

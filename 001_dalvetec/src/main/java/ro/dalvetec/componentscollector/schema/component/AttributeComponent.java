/*
 * Component information for an attribute declaration; ComponentFactory builds it for kind 1
 * components, and its type label is "Attribute".
 */
package ro.dalvetec.componentscollector.schema.component;

import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.exml.editor.xsdeditor.components.XsdAttributeInfo;

public class AttributeComponent extends BaseSchemaComponent implements XsdAttributeInfo {

  public AttributeComponent(SchemaComponent component) {
    super(component);
  }

  @Override
  public String getType() {
    return "Attribute";
  }
}

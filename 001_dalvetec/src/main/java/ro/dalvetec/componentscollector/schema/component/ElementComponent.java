/*
 * Component information for an element declaration; ComponentFactory builds it for kind 2
 * components, and its type label is "Element".
 */
package ro.dalvetec.componentscollector.schema.component;

import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.exml.editor.xsdeditor.components.XsdElementInfo;

public class ElementComponent extends BaseSchemaComponent implements XsdElementInfo {

  public ElementComponent(SchemaComponent component) {
    super(component);
  }

  @Override
  public String getType() {
    return "Element";
  }
}

/*
 * Component information for a named element group; ComponentFactory builds it for kind 5
 * components, and its type label is "Element group".
 */
package ro.dalvetec.componentscollector.schema.component;

import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.exml.editor.xsdeditor.components.XsdElementGroupInfo;

public class ElementGroupComponent extends BaseSchemaComponent implements XsdElementGroupInfo {

  public ElementGroupComponent(SchemaComponent component) {
    super(component);
  }

  @Override
  public String getType() {
    return "Element group";
  }
}

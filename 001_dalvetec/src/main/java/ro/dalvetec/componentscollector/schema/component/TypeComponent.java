/*
 * Component information for a named type; ComponentFactory uses it for both kind 10, simple types,
 * and kind 11, complex types.
 */
package ro.dalvetec.componentscollector.schema.component;

import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.exml.editor.xsdeditor.components.XsdTypeInfo;

public class TypeComponent extends BaseSchemaComponent implements XsdTypeInfo {

  public TypeComponent(SchemaComponent component) {
    super(component);
  }

  @Override
  public String getType() {
    return "Type";
  }
}

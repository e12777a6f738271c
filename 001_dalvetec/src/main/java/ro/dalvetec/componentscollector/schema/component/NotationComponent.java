/*
 * Component information for a notation declaration; ComponentFactory builds it for kind 8
 * components, and its type label is "Notation".
 */
package ro.dalvetec.componentscollector.schema.component;

import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.exml.editor.xsdeditor.components.XsdNotationInfo;

public class NotationComponent extends BaseSchemaComponent implements XsdNotationInfo {

  public NotationComponent(SchemaComponent component) {
    super(component);
  }

  @Override
  public String getType() {
    return "Notation";
  }
}

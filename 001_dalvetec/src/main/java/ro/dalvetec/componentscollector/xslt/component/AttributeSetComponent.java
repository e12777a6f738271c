/*
 * Wraps a descriptor of kind 1 from ComponentFactory as an attribute-set declaration labelled
 * "Attribute-set"; all other data comes from the base class.
 */
package ro.dalvetec.componentscollector.xslt.component;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.exml.editor.xslt.AttributeSetDeclaration;

public class AttributeSetComponent extends AbstractComponentInfo implements AttributeSetDeclaration{

  public AttributeSetComponent(ComponentDescriptor descriptor) {
    super(descriptor);
  }

  @Override
  public String getType() {
    return "Attribute-set";
  }
}

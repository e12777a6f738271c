/*
 * Key declaration made by ComponentFactory for kind 9, exposed through the OutputDeclaration
 * interface with the type label "Key".
 */
package ro.dalvetec.componentscollector.xslt.component;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.exml.editor.xslt.OutputDeclaration;

public class KeyComponent extends AbstractComponentInfo implements OutputDeclaration{

  public KeyComponent(ComponentDescriptor descriptor) {
    super(descriptor);
  }

  @Override
  public String getType() {
    return "Key";
  }
}

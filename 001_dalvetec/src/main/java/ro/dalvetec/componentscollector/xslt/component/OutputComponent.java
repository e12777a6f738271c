/*
 * Output declaration made by ComponentFactory for descriptor kind 8, carrying the type label
 * "Output" and all other data from the base class.
 */
package ro.dalvetec.componentscollector.xslt.component;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.exml.editor.xslt.OutputDeclaration;

public class OutputComponent extends AbstractComponentInfo implements OutputDeclaration{

  public OutputComponent(ComponentDescriptor descriptor) {
    super(descriptor);
  }

  @Override
  public String getType() {
    return "Output";
  }
}

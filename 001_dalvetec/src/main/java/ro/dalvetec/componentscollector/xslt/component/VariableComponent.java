/*
 * Made by ComponentFactory for descriptor kinds 4 and 5, so variables and parameters share one
 * class and the single type label "Variable/Parameter".
 */
package ro.dalvetec.componentscollector.xslt.component;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.exml.editor.xslt.VariableDeclaration;

public class VariableComponent  extends AbstractComponentInfo implements VariableDeclaration{

  public VariableComponent(ComponentDescriptor descriptor) {
    super(descriptor);
  }

  @Override
  public String getType() {
    return "Variable/Parameter";
  }
}

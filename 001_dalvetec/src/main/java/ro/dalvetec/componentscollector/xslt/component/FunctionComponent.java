/*
 * Function declaration built by ComponentFactory for kind 6, returning the parameter count from
 * getPriority: -1 when the descriptor had no function data. It is never named and never built in.
 */
package ro.dalvetec.componentscollector.xslt.component;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.exml.editor.xslt.XslDeclaration;

public class FunctionComponent extends AbstractComponentInfo implements XslDeclaration{

  private final int childCount;
  
  public FunctionComponent(ComponentDescriptor descriptor, int parCount) {
    super(descriptor);
    this.childCount = parCount;
  }
  
  @Override
  public String getType() {
    return "Function";
  }

  @Override
  public int getPriority() {
    return childCount;
  }

  @Override
  public boolean isNamed() {
    return false;
  }

  @Override
  public boolean isBuiltIn() {
    return false;
  }
}

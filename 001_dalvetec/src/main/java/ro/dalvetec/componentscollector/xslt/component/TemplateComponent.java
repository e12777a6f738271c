/*
 * Template info made by ComponentFactory for descriptor kind 2; only the type label "Template" is
 * added to what the base class provides.
 */
package ro.dalvetec.componentscollector.xslt.component;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.exml.editor.xslt.TemplateInfo;

public class TemplateComponent extends AbstractComponentInfo implements TemplateInfo{

  public TemplateComponent(ComponentDescriptor descriptor) {
    super(descriptor);
  }
  
  @Override
  public String getType() {
    return "Template";
  }
}

/*
 * Orders ANT parameters for the parameter table: a null sorts first, then parameters with a value
 * set, then, when both are unset and a template context is active, those the current template
 * supplies, with remaining ties broken by name through NamedParameter.PARAM_NAME_COMPARATOR.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter;

import java.util.Comparator;

import ro.dalvetec.exml.editor.xmleditor.transform.params.NamedParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list.TemplateParameterRegistry;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list.TemplateContext;

/**
 * Compares ANT parameters.
 * 
 *
 */
public class ANTParameterComparator implements Comparator<ANTParameter> {

  @Override
  public int compare(ANTParameter o1, ANTParameter o2) {
    int compare = 0;
    if (o1 == o2) {
      compare = 0;
    } else if (o1 == null) {
      compare = -1;
    } else if (o2 == null) {
      compare = 1;
    } else {
      boolean param1Set = o1.getValue() != null; 
      boolean param2Set = o2.getValue() != null;
      
      // Example: o1 has value "x" and o2 has null, so the result is -1 and o1 is listed first.
      if (param1Set != param2Set) {
        // The one with the value will go first (is lower).
        compare = param1Set ? -1 : 1;
      } else {
        TemplateParameterRegistry registry = null;
        if (TemplateContext.getCurrent() != null) {
          registry = TemplateParameterRegistry.getRegistry(TemplateContext.getCurrent());
        }
        // The template only decides when neither parameter has its own value; if both are set, the
        // order falls through to the name comparison.
        if (registry != null && !param1Set && !param2Set) {
          boolean param1InTemplate = registry.getTemplateValue(o1) != null; 
          boolean param2InTemplate = registry.getTemplateValue(o2) != null;
          if (param1InTemplate != param2InTemplate) {
            // The one from the template will go first (is lower).
            compare = param1InTemplate ? -1 : 1;
          }
        }
      }
    }
    
    if (compare == 0) {
      compare = NamedParameter.PARAM_NAME_COMPARATOR.compare(o1, o2);
    }
    return compare;
  }

}

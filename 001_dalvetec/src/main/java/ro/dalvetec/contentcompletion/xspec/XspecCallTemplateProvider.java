/*
 * Proposes template names for the template attribute of an XSpec call element. The stylesheet
 * attribute on the root element is resolved against the stylesheet URL given at construction, the
 * shared collector gathers that stylesheet's global components, and each named template becomes a
 * completion value. Any other attribute, a missing stylesheet attribute, a malformed URL or an
 * empty template list yields null.
 */
package ro.dalvetec.contentcompletion.xspec;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentDocument;
import ro.dalvetec.componentscollector.model.ComponentLocation;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;

/**
 * Value provider for call/@template attribute.
 */
public class XspecCallTemplateProvider extends XslComponentCompletionBase {
  
  /**
   * Creates a new value provider with the specified stylesheet URL.
   * 
   * @param stylesheetUrl The URL of the stylesheet.
   * @param validationState The current validation state.
   */
  public XspecCallTemplateProvider(URL stylesheetUrl, ValidationState validationState, ComponentCollectorFactory<ComponentDocument, ComponentDescriptor, ComponentLocation> componentsCollector) {
    // The base constructor creates the components collector and binds it to the validation state;
    // getPossibleValues depends on both.
    super(stylesheetUrl, validationState, componentsCollector);
  }

  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    // All three tests must pass: local name call, the XSpec namespace and attribute template; the
    // element's prefix itself is not compared.
    if("call".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) &&
        "http://www.jenitennison.com/xslt/xspec".equals(context.getParentElement().getNamespace()) &&
        "template".equals(context.getAttributeName())){
      // The stylesheet is read from the root element, not from the call element.
      Attribute stylesheet = AttributeUtil.findAttribute("stylesheet", null, context.getRootAttributes());
      if(stylesheet != null){
        try {
          // A relative value resolves against stylesheetUrl, so "main.xsl" next to the XSpec file
          // points beside it; a malformed result is caught below and gives null.
          URL styleUrl = new URL(stylesheetUrl, stylesheet.getValue());
          // Collection must run first, because getComponents reads what this call gathered.
          schemaLoader.collectComponentsForUrl(styleUrl, componentsCollector);
          // Template components
          List<ComponentDescriptor> templates = 
            schemaLoader.getComponents((short) 2, ComponentsGroupConstants.ALL_COMPONENTS);
          // An empty component list gives null rather than an empty array.
          if(templates.isEmpty()){
            return null;
          }
          List<CIValue> templatesList = new ArrayList<CIValue>();
          for(int i = 0; i < templates.size(); i++){
            ComponentDescriptor currentTemplate = templates.get(i);
            // Templates whose name is null or only whitespace are skipped, so the array returned
            // below can still be empty.
            if(currentTemplate.getQualifiedName() != null && 
                !currentTemplate.getQualifiedName().trim().isEmpty()){
              templatesList.add(new CIValue(currentTemplate.getQualifiedName(), null, 14));
            }
          }
          return templatesList.toArray(new CIValue[0]);
        } catch (MalformedURLException e) {
          // Can not collect components from malformed URL 
        }
      }
    }
    
    return null;
  }

}

package ro.dalvetec.contentcompletion.xspec;

import java.net.MalformedURLException;
import java.net.URL;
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
 * Completion provider for the call/@function attribute.
 */
public class XspecCallFunctionProvider extends XslComponentCompletionBase {
  
  /**
   * Creates a new value provider with the specified stylesheet URL.
   * 
   * @param stylesheetUrl The URL of the stylesheet.
   * @param validationState The current validation state.
   */
  public XspecCallFunctionProvider(URL stylesheetUrl, ValidationState validationState, ComponentCollectorFactory<ComponentDocument, ComponentDescriptor, ComponentLocation> componentsCollector) {
    super(stylesheetUrl, validationState, componentsCollector);
  }

  /**
   * Proposes functions only for the function attribute of an XSpec call element, taken from the
   * stylesheet named on the root. Returns null otherwise, and also when there are no functions or
   * the URL is malformed.
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    if("call".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) &&
        "http://www.jenitennison.com/xslt/xspec".equals(context.getParentElement().getNamespace()) &&
        "function".equals(context.getAttributeName())){
      Attribute stylesheet = AttributeUtil.findAttribute("stylesheet", null, context.getRootAttributes());
      if(stylesheet != null){
        try {
          // A relative stylesheet value is resolved against this provider's stylesheet URL.
          URL styleUrl = new URL(stylesheetUrl, stylesheet.getValue());
          schemaLoader.collectComponentsForUrl(styleUrl, componentsCollector);
          // Function components
          List<ComponentDescriptor> functions = 
            schemaLoader.getComponents((short) 6, ComponentsGroupConstants.ALL_COMPONENTS);
          if(functions.isEmpty()){
            return null;
          }
          CIValue[] values = new CIValue[functions.size()];
          for(int i = 0; i < functions.size(); i++){
            String qualifiedName = functions.get(i).getQualifiedName();
            String prefix = BasicXmlUtil.getProxy(qualifiedName);
            // The prefix is resolved in the stylesheet's own mapping, then replaced by the prefix
            // this XSpec document binds to the same namespace. A name proposed here therefore uses
            // the document's prefix when it declares one, otherwise the stylesheet's.
            String namespace = schemaLoader.getResourceComponentsForURL(styleUrl).getNamespaceMapping().getNamespaceForPrefix(prefix);
            String documentPrefix = context.getPrefixNamespaceMapping().getPrefixForNamespace(namespace);
            
            values[i] = new CIValue(documentPrefix != null ? replacePrefix(qualifiedName, documentPrefix) : qualifiedName, null, 2);
          }
          return values;
        } catch (MalformedURLException e) {
          // Can not collect components from malformed URL 
        }
      }
    }
    
    return null;
  }

}

/*
 * Proposes names for the name attribute of an XSpec param element. Under call, a template
 * attribute selects the template component with that name in the referenced stylesheet and its
 * params are listed; without one, the function attribute's prefix is resolved in this document and
 * its local name and namespace are matched against the function components. Under description,
 * every global parameter of the stylesheet is listed. Each branch returns at its first matching
 * component, and anything unmatched falls through to null.
 */
package ro.dalvetec.contentcompletion.xspec;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentDocument;
import ro.dalvetec.componentscollector.model.ComponentLocation;
import ro.dalvetec.componentscollector.model.FileComponentDescriptor;
import ro.dalvetec.componentscollector.model.FunctionComponent;
import ro.dalvetec.componentscollector.model.FunctionComponent.FunctionParam;
import ro.dalvetec.componentscollector.model.TemplateComponent;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;

/**
 * Content completion for the @name of a param child of a call or description element.
 */
public class XspecParamProvider  extends XslComponentCompletionBase {

  /**
   * Creates a new value provider with the specified stylesheet URL.
   * 
   * @param stylesheetUrl The URL of the stylesheet.
   * @param validationState The current validation state.
   */
  public XspecParamProvider(URL stylesheetUrl, ValidationState validationState, ComponentCollectorFactory<ComponentDocument, ComponentDescriptor, ComponentLocation> componentsCollector) {
    // The base constructor prepares the collector shared by all three branches.
    super(stylesheetUrl, validationState, componentsCollector);
  }

  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    // Only param elements in the XSpec namespace are handled; the grandparent's local name then
    // picks the branch.
    if ("param".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) &&
        "http://www.jenitennison.com/xslt/xspec".equals(context.getParentElement().getNamespace())) {
      if("call".equals(BasicXmlUtil.getLocalName(context.getGrandparentElement()))) {
        // In the call branch the attribute name is checked here; the description branch checks it
        // in its own condition.
        if("name".equals(context.getAttributeName())){
          // A template attribute takes priority, and the function attribute is read only when it
          // is absent, so a blank template value returns null without trying the function.
          Attribute template = AttributeUtil.findAttribute("template", null, context.getGrandparentAttributes());
          if(template != null){
            String qualifiedName = template.getValue();
            if(qualifiedName != null && !qualifiedName.trim().isEmpty()){
              Attribute stylesheet = AttributeUtil.findAttribute("stylesheet", null, context.getRootAttributes());
              if(stylesheet != null){
                try {
                  // Resolved against stylesheetUrl as in the other providers; a malformed URL is
                  // caught below and yields null.
                  URL styleUrl = new URL(stylesheetUrl, stylesheet.getValue());
                  schemaLoader.collectComponentsForUrl(styleUrl, componentsCollector);
                  // Template components
                  List<ComponentDescriptor> functions = 
                    schemaLoader.getComponents((short) 2, ComponentsGroupConstants.ALL_COMPONENTS);
                  // An empty template list gives null.
                  if(functions.isEmpty()){
                    return null;
                  }
                  for(ComponentDescriptor currentFunction : functions){
                    // The attribute value, prefix included, is compared as is with getName, and
                    // the first equal component wins.
                    if(qualifiedName.equals(currentFunction.getName())){
                      // The cast requires each entry of this component group to be a
                      // TemplateComponent.
                      TemplateComponent component = (TemplateComponent) currentFunction;
                      List<FileComponentDescriptor> params = component.getParams();
                      List<CIValue> parameters = new ArrayList<CIValue>();
                      for(FileComponentDescriptor param : params){
                        parameters.add(new CIValue(param.getName(), null, 12));
                      }
                      // A matching template without params gives an empty array; no match lets the
                      // loop end and the method return null.
                      return parameters.toArray(new CIValue[0]);
                    }
                  }
                } catch (MalformedURLException e) {
                  // Can not collect components from malformed URL 
                }
              }
            }
          } else {
            Attribute function = AttributeUtil.findAttribute("function", null, context.getGrandparentAttributes());
            if(function != null){
              String qualifiedName = function.getValue();
              if(qualifiedName != null && !qualifiedName.trim().isEmpty()){
                // "f:add" splits into prefix "f" and local name "add"; the prefix is resolved
                // through this document's mapping, not the stylesheet's.
                String functionPrefix = BasicXmlUtil.getProxy(qualifiedName);
                String functionName = BasicXmlUtil.getLocalName(qualifiedName);
                String functionNs = context.getPrefixNamespaceMapping().getNamespaceForPrefix(functionPrefix);
                Attribute stylesheet = AttributeUtil.findAttribute("stylesheet", null, context.getRootAttributes());
                if(stylesheet != null){
                  try {
                    URL styleUrl = new URL(stylesheetUrl, stylesheet.getValue());
                    schemaLoader.collectComponentsForUrl(styleUrl, componentsCollector);
                    // Function components
                    List<ComponentDescriptor> functions = 
                      schemaLoader.getComponents((short) 6, ComponentsGroupConstants.ALL_COMPONENTS);
                    // An empty function list gives null.
                    if(functions.isEmpty()){
                      return null;
                    }
                    for(ComponentDescriptor currentFunction : functions){
                      // A function matches only when both its local name and its namespace agree,
                      // so functions sharing a local name in different namespaces are kept apart.
                      if(functionName.equals(currentFunction.getName()) && 
                          Equaler.verifyEquals(functionNs, currentFunction.getNamespace())){
                        FunctionComponent component = (FunctionComponent) currentFunction;
                        List<FunctionParam> params = component.getParams();
                        List<CIValue> parameters = new ArrayList<CIValue>();
                        for(FunctionParam param : params){
                          parameters.add(new CIValue(param.getName(), null, 12));
                        }
                        // A matching function without params gives an empty array.
                        return parameters.toArray(new CIValue[0]);
                      }
                    }
                  } catch (MalformedURLException e) {
                    // Can not collect components from malformed URL 
                  }
                }
              }
            }
          }
        }
      } else if ("description".equals(BasicXmlUtil.getLocalName(context.getGrandparentElement())) && 
          "name".equals(context.getAttributeName())) {
        // Global parameters are listed without any name filter, using the same stylesheet lookup
        // as the call branch.
        Attribute stylesheet = AttributeUtil.findAttribute("stylesheet", null, context.getRootAttributes());
        if(stylesheet != null){
          try {
            URL styleUrl = new URL(stylesheetUrl, stylesheet.getValue());
            schemaLoader.collectComponentsForUrl(styleUrl, componentsCollector);
            // Global parameter components
            List<ComponentDescriptor> params = 
              schemaLoader.getComponents((short) 5, ComponentsGroupConstants.ALL_COMPONENTS);
            if(params.isEmpty()){
              return null;
            }
            List<CIValue> paramList = new ArrayList<CIValue>();
            for(ComponentDescriptor cParam : params){
              // The cast requires each global parameter component to be a FileComponentDescriptor.
              FileComponentDescriptor param = (FileComponentDescriptor) cParam;
              paramList.add(new CIValue(param.getName(), null, 12));
            }
            return paramList.toArray(new CIValue[0]);
          } catch (MalformedURLException e) {
            // Can not collect components from malformed URL 
          }
        }
      }
    }
    
    // Reached for other elements and attributes, a missing stylesheet, a malformed URL or no
    // matching component.
    return null;
  }
}

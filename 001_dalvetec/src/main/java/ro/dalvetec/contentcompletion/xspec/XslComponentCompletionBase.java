package ro.dalvetec.contentcompletion.xspec;

import java.net.URL;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentDocument;
import ro.dalvetec.componentscollector.model.ComponentLocation;
import ro.dalvetec.contentcompletion.xml.AttributeValueCompletion;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.editor.xslt.refactor.GlobalComponentsCollector;

/**
 * Collects XSLT components for a Stylesheet URL, using a ComponentsCollector.
 */
public abstract class XslComponentCompletionBase extends AttributeValueCompletion {

  /**
   * Specific loader for global components of the current edited stylesheet. 
   */
  protected GlobalComponentsCollector schemaLoader;
  
  /**
   * The URL of the stylesheet.
   */
  protected URL stylesheetUrl;
  
  /**
   * The factory for ComponentsCollector implementation.
   */
  protected ComponentCollectorFactory<ComponentDocument, ComponentDescriptor, ComponentLocation> componentsCollector;

  /**
   * Creates a new value provider with the specified stylesheet URL.
   * 
   * @param stylesheetUrl The URL of the stylesheet.
   * @param validationState The current validation state.
   */
  public XslComponentCompletionBase(URL stylesheetUrl, ValidationState validationState, ComponentCollectorFactory<ComponentDocument, ComponentDescriptor, ComponentLocation> componentsCollector) {
    // Each provider owns its own collector, tied to the given validation state before any
    // components are collected.
    this.schemaLoader = new GlobalComponentsCollector();
    this.stylesheetUrl = stylesheetUrl;
    this.schemaLoader.setValidationContext(validationState);
    this.componentsCollector = componentsCollector;
  }
  
  /**
   * Replace the prefix part of the given qualified name with the
   * specified string, if the qualifiedName does not already start 
   * with that prefix.
   * 
   * @param qualifiedName The given name.
   * @param replacement The replacement for the prefix.
   * 
   * @return The new qualified name. 
   */
  protected String replacePrefix(String qualifiedName, String replacement){
    // Example: replacePrefix("a:f", "b") gives "b:f", because the old prefix is cut by its length
    // and the colon is kept. replacePrefix("b:f", "b") returns the name unchanged.
    String prefix = BasicXmlUtil.getProxy(qualifiedName);
    if(!prefix.equals(replacement)){
      return replacement + qualifiedName.substring(prefix.length());
    }
    return qualifiedName;
  }
}

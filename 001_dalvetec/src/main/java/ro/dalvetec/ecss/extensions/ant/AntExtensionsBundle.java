/*
 * Supplies the Ant document type's editor hooks by overriding four ExtensionsBundle methods with
 * fixed results: a node renderer customizer, a description, a help page ID and a document type ID.
 */
package ro.dalvetec.ecss.extensions.ant;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * Ant extensions bundle implementation.
 */
@API(type=APIType.INTERNAL, src=SourceType.PUBLIC)
public class AntExtensionsBundle extends ExtensionsBundle {
  
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#createXMLNodeCustomizer()
   */
  @Override
  public XMLNodeRendererCustomizer createXMLNodeCustomizer() {
    // Each call builds a new customizer, since no instance is cached here.
    return new AntNodeRendererCustomizer();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#getDescription()
   */
  @Override
  public String getDescription() {
    return "Ant extensions bundle implementation";
  }

  /** 
   * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#getHelpPageID(java.lang.String)
   */
  @Override
  public String getHelpPageID(String documentType) {
    // The documentType argument is ignored, so every document type gets this same help page.
    return "editing-ant-build-files";
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.ExtensionsBundle#getDocumentTypeID()
   */
  @Override
  public String getDocumentTypeID() {
    // Returns the same constant on each call.
    return "Ant.document.type";
  }
}

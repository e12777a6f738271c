package ro.dalvetec.contentcompletion.xsl;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentDocument;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ValueProviderContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.exml.editor.validate.ValidationAssistant;
import ro.dalvetec.exml.editor.xslt.refactor.GlobalComponentsCollector;

/**
 * The schema manager of the XSLT editor. It keeps what the editor hands it (its validation
 * assistant, the AI namespace completion, the collector of the components of the edited
 * stylesheet and of its modules, the framework of the document) and tells the XSLT version the
 * stylesheet declares. The values of the attributes are those of its value providers (the XSLT
 * completers the text page attaches: the modes, keys, parameters... the stylesheet declares). It
 * reads no grammar of XSLT: its element and attribute proposals are those of the base schema
 * manager.
 */
public class XSLSchemaManager extends ValueProviderContext implements XsltCompletionContext {

  /** The validation assistant of the editor. */
  private final ValidationAssistant validationAssistant;
  /** Proposes the namespaces of the AI functions. */
  private final AiNamespaceCompletion aiNamespaceCompletion;
  /** Collects the components of the edited stylesheet and of its modules, or <code>null</code>. */
  private GlobalComponentsCollector workingSetCollector;
  /** The ID of the framework of the edited document, or <code>null</code>. */
  private String documentTypeId;
  /** The XML document the stylesheet transforms in its scenario, or <code>null</code>. */
  private URL transformationUrl;

  /**
   * Constructor.
   *
   * @param validationAssistant The validation assistant of the editor.
   * @param aiNamespaceCompletion Proposes the namespaces of the AI functions.
   */
  public XSLSchemaManager(ValidationAssistant validationAssistant,
      AiNamespaceCompletion aiNamespaceCompletion) {
    this.validationAssistant = validationAssistant;
    this.aiNamespaceCompletion = aiNamespaceCompletion;
  }

  /**
   * @param collector Collects the components of the edited stylesheet and of its modules.
   */
  public void setWorkingSetCollector(GlobalComponentsCollector collector) {
    this.workingSetCollector = collector;
  }

  /**
   * @param documentTypeId The ID of the framework of the edited document.
   */
  public void setDocumentTypeId(String documentTypeId) {
    this.documentTypeId = documentTypeId;
  }

  /**
   * @param transformationUrl The XML document the stylesheet transforms in its scenario, or
   *     <code>null</code>.
   */
  public void setTransformationUrl(URL transformationUrl) {
    this.transformationUrl = transformationUrl;
  }

  /**
   * @return The AI namespace completion: the namespace values of the AI functions.
   */
  public AiNamespaceCompletion getAiNamespaceCompletion() {
    return aiNamespaceCompletion;
  }

  /**
   * The values of an attribute: those its value providers give.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatPossibleValuesHasAttribute(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    List<CIValue> values = new ArrayList<CIValue>();
    collectPossibleValues(context, values, null);
    return values;
  }

  /**
   * The components of a kind that the collector of the stylesheet and its modules found.
   *
   * @see ro.dalvetec.contentcompletion.xsl.XsltComponentsSupplier#getComponents(short)
   */
  @Override
  public List<ComponentDescriptor> getComponents(short type) {
    return workingSetCollector != null
        ? workingSetCollector.getComponents(type, ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_FOR_CC)
        : new ArrayList<ComponentDescriptor>();
  }

  /**
   * @return The XSLT version the edited stylesheet declares, as its collected components tell;
   *     3.0 when it is not known.
   */
  @Override
  public XSLTVersion getXsltVersion() {
    String version = null;
    if (workingSetCollector != null) {
      URL edited = workingSetCollector.getEditedFileURL();
      ComponentDocument components = edited != null
          ? workingSetCollector.getResourceComponentsForURL(edited) : null;
      version = components != null ? components.getName() : null;
    }
    int major = 3;
    if (version != null) {
      String trimmed = version.trim();
      int dot = trimmed.indexOf('.');
      try {
        major = Integer.parseInt(dot == -1 ? trimmed : trimmed.substring(0, dot));
      } catch (NumberFormatException e) {
        // Not a version number: 3.0.
      }
    }
    return XSLTVersion.getXSLTVersionForId(major);
  }
}

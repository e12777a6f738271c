package ro.dalvetec.exml.editor.xmleditor.text;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.NameValue;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.ValueProvider;
import ro.dalvetec.contentcompletion.xml.ValueProviderContext;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.serialize.state.StateMap;

/**
 * The schema of a document of an XML dialect whose text page proposes values of its own: the
 * elements, attributes and values come from the schema the document declares (when it declares
 * one), and the values of the attributes also from the value providers of the page (the names the
 * document declares: ports, modes, keys...).
 */
public class ValueProvidersSchemaManager extends ValueProviderContext {

  /**
   * The schema the document declares, <code>null</code> when it declares none.
   */
  private final SchemaManager declared;

  /**
   * Constructor.
   *
   * @param declared The schema the document declares, <code>null</code> when it declares none.
   * @param valueProviders The value providers of the page.
   */
  public ValueProvidersSchemaManager(SchemaManager declared, List<ValueProvider> valueProviders) {
    this.declared = declared;
    for (ValueProvider valueProvider : valueProviders) {
      addValueProvider(valueProvider);
    }
  }

  /**
   * @return The schema the document declares, <code>null</code> when it declares none.
   */
  public SchemaManager getDeclaredSchemaManager() {
    return declared;
  }

  /**
   * The value providers answer even without a schema.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#isAvailable()
   */
  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public boolean isSchemaDefined() {
    return declared != null && declared.isSchemaDefined();
  }

  @Override
  public boolean isSchemaLoaded() {
    return declared == null || declared.isSchemaLoaded();
  }

  @Override
  public InputSource[] getInputSources() {
    return declared != null ? declared.getInputSources() : super.getInputSources();
  }

  @Override
  public SchemaDescriptor[] getSchemaDescriptors() {
    return declared != null ? declared.getSchemaDescriptors() : null;
  }

  @Override
  public URL[] getGrammarURLs() {
    return declared != null ? declared.getGrammarURLs() : new URL[0];
  }

  @Override
  public List<DocumentPositionedInfo> getLoadingErrors() {
    return declared != null ? declared.getLoadingErrors() : null;
  }

  @Override
  public void reset() {
    super.reset();
    if (declared != null) {
      declared.reset();
    }
  }

  @Override
  public boolean isElementDescriptionSupported() {
    return declared != null && declared.isElementDescriptionSupported();
  }

  @Override
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    return declared != null ? declared.whatElementsCanGoHere(context) : super.whatElementsCanGoHere(context);
  }

  @Override
  public List<CIElement> getChildrenElements(WhatElementsCanGoHereContext context) {
    return declared != null ? declared.getChildrenElements(context) : super.getChildrenElements(context);
  }

  @Override
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    return declared != null ? declared.whatAttributesCanGoHere(context) : super.whatAttributesCanGoHere(context);
  }

  /**
   * The values of the declared schema, then those of the value providers.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatPossibleValuesHasAttribute(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    List<CIValue> values = new ArrayList<CIValue>();
    if (declared != null) {
      List<CIValue> fromSchema = declared.whatPossibleValuesHasAttribute(context);
      if (fromSchema != null) {
        values.addAll(fromSchema);
      }
    }
    List<CIValue> fromDocument = new ArrayList<CIValue>();
    collectPossibleValues(context, fromDocument, null);
    return mergeValues(values, fromDocument);
  }

  @Override
  public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context) {
    return declared != null ? declared.whatPossibleValuesHasElement(context) : super.whatPossibleValuesHasElement(context);
  }

  @Override
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    return declared != null ? declared.getAttributeDescription(context) : null;
  }

  @Override
  public CIElement findElement(Context context) {
    return declared != null ? declared.findElement(context) : null;
  }

  @Override
  public DocumentPositionedInfo getDefinitionLocation(Context context) {
    return declared != null ? declared.getDefinitionLocation(context) : null;
  }

  @Override
  public List<CIElement> getGlobalElements() {
    return declared != null ? declared.getGlobalElements() : super.getGlobalElements();
  }

  @Override
  public List<NameValue> getEntities() {
    return declared != null ? declared.getEntities() : super.getEntities();
  }

  @Override
  public EditorCompletionItem[] computeEditorCompletionItems(String renderType, Document document, int offset) {
    return declared != null ? declared.computeEditorCompletionItems(renderType, document, offset) : null;
  }

  @Override
  public StateMap getStateMap() {
    return declared != null ? declared.getStateMap() : super.getStateMap();
  }
}

package ro.dalvetec.contentcompletion.xml;

import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.link.IDTypeRecognizer;
import ro.dalvetec.exml.serialize.state.ElementState;
import ro.dalvetec.exml.serialize.state.StateMap;

/**
 * A grammar that answers content completion questions (which elements, attributes and values may
 * go at a place of a document). Implemented by the grammar specific managers (the JSON Schema one,
 * the XSLT completion providers).
 */
public interface CompletionManager {
  /**
   * Reset.
   */
  void reset();

  /**
   * Set schema urls.
   * @param urls The urls.
   */
  void setSchemaUrls(URL[] urls);

  /**
   * Get schema root name.
   * @return The schema root name.
   */
  String getSchemaRootName();

  /**
   * Get elements can go here.
   * @param context The context.
   * @return The elements can go here.
   */
  List<CIElement> getElementsCanGoHere(WhatElementsCanGoHereContext context);

  /**
   * Get attributes can go here.
   * @param context The context.
   * @return The attributes can go here.
   */
  List<CIAttribute> getAttributesCanGoHere(WhatAttributesCanGoHereContext context);

  /**
   * Get attribute values.
   * @param context The context.
   * @return The attribute values.
   */
  List<CIValue> getAttributeValues(WhatPossibleValuesHasAttributeContext context);

  /**
   * Get values can go here.
   * @param context The context.
   * @return The values can go here.
   */
  List<CIValue> getValuesCanGoHere(Context context);

  /**
   * Get root elements.
   * @return The root elements.
   */
  List<CIElement> getRootElements();

  /**
   * Get child elements.
   * @return The child elements.
   */
  List<CIElement> getChildElements();

  /**
   * Get parent elements.
   * @param context The context.
   * @return The parent elements.
   */
  List<CIElement> getParentElements(Context context);

  /**
   * Is context free.
   * @return The context free.
   */
  boolean isContextFree();

  /**
   * Get mixed elements.
   * @param includeParentElements The include parent elements.
   * @param includeChildElements The include child elements.
   * @return The mixed elements.
   */
  List<CIElement> getMixedElements(boolean includeParentElements, boolean includeChildElements);

  /**
   * Get document elements.
   * @return The document elements.
   */
  List<CIElement> getDocumentElements();

  /**
   * Get namespace elements.
   * @param namespaceMapping The namespace mapping.
   * @return The namespace elements.
   */
  List<CIElement> getNamespaceElements(ProxyNamespaceMapping namespaceMapping);

  /**
   * Get attribute value info.
   * @param context The context.
   * @return The attribute value info.
   */
  CIAttribute getAttributeValueInfo(WhatPossibleValuesHasAttributeContext context);

  /**
   * Get name values.
   * @param document The document.
   * @return The name values.
   */
  List<NameValue> getNameValues(Document document);

  /**
   * Get id name values.
   * @return The id name values.
   */
  List<NameValue> getIdNameValues();

  /**
   * Get current element.
   * @param context The context.
   * @return The current element.
   */
  CIElement getCurrentElement(Context context);

  /**
   * Is id type supported.
   * @return The id type supported.
   */
  boolean isIdTypeSupported();

  /**
   * Is editable.
   * @return The editable.
   */
  boolean isEditable();

  /**
   * Get position info.
   * @param context The context.
   * @return The position info.
   */
  DocumentPositionedInfo getPositionInfo(Context context);

  /**
   * Set schema sources.
   * @param inputSources The input sources.
   */
  void setSchemaSources(InputSource[] inputSources);

  /**
   * On schema changed.
   * @param systemID The system i d.
   */
  void onSchemaChanged(String systemID);

  /**
   * Get elements after.
   * @param context The context.
   * @return The elements after.
   */
  List<CIElement> getElementsAfter(WhatElementsCanGoHereContext context);

  /**
   * Is validation enabled.
   * @return The validation enabled.
   */
  boolean isValidationEnabled();

  /**
   * Set schema url.
   * @param url The url.
   */
  void setSchemaUrl(URL url);

  /**
   * Is loading.
   * @return The loading.
   */
  boolean isLoading();

  /**
   * Get schema exception.
   * @return The schema exception.
   */
  Exception getSchemaException();

  /**
   * Get schema name.
   * @return The schema name.
   */
  String getSchemaName();

  /**
   * Get id type recognizer.
   * @return The id type recognizer.
   */
  IDTypeRecognizer getIdTypeRecognizer();

  /**
   * Is element allowed.
   * @param nodeRef The node ref.
   * @return The element allowed.
   */
  boolean isElementAllowed(NodeRef nodeRef);

  /**
   * On schema property changed.
   * @param systemID The system i d.
   * @param event The event.
   */
  void onSchemaPropertyChanged(String systemID, String event);

  /**
   * Get qname mappings.
   * @param namespaceMapping The namespace mapping.
   * @return The qname mappings.
   */
  Map<QName, Collection<QName>> getQNameMappings(ProxyNamespaceMapping namespaceMapping);

  /**
   * Get document proposals.
   * @param currentID The current i d.
   * @param currentDocument The current document.
   * @param offset The offset.
   * @return The document proposals.
   */
  EditorCompletionItem[] getDocumentProposals(String currentID, javax.swing.text.Document currentDocument, int offset);

  /**
   * Has idtype.
   * @param systemID The system i d.
   * @param currentID The current i d.
   * @param currentNamespace The current namespace.
   * @param currentPublicID The current public i d.
   * @return The idtype.
   */
  boolean hasIDType(String systemID, String currentID, String currentNamespace, String currentPublicID);

  /**
   * Get serialization state.
   * @return The serialization state.
   */
  StateMap getSerializationState();

  /**
   * Get editor state.
   * @param context The context.
   * @return The editor state.
   */
  ElementState getEditorState(Context context);

  /**
   * Set schema urls with options.
   * @param urls The urls.
   * @param opt1 The opt1.
   * @param opt2 The opt2.
   * @param opt3 The opt3.
   */
  void setSchemaUrlsWithOptions(URL[] urls, String opt1, String opt2, String opt3);

  /**
   * Get schema urls.
   * @return The schema urls.
   */
  URL[] getSchemaUrls();
}

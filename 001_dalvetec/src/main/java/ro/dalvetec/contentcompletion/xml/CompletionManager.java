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
   * Forgets the loaded grammar.
   */
  void reset();

  /**
   * Uses the grammars at these locations.
   * @param urls The urls.
   */
  void setSchemaUrls(URL[] urls);

  /**
   * The name of the grammar's root.
   * @return The schema root name.
   */
  String getSchemaRootName();

  /**
   * The elements that may go at the place the context describes.
   * @param context The context.
   * @return The elements.
   */
  List<CIElement> getElementsCanGoHere(WhatElementsCanGoHereContext context);

  /**
   * The attributes the context's element may take.
   * @param context The context.
   * @return The attributes.
   */
  List<CIAttribute> getAttributesCanGoHere(WhatAttributesCanGoHereContext context);

  /**
   * The values the context's attribute may take.
   * @param context The context.
   * @return The attribute values.
   */
  List<CIValue> getAttributeValues(WhatPossibleValuesHasAttributeContext context);

  /**
   * The values the context's element content may take.
   * @param context The context.
   * @return The values.
   */
  List<CIValue> getValuesCanGoHere(Context context);

  /**
   * The elements a document may start with.
   * @return The root elements.
   */
  List<CIElement> getRootElements();

  /**
   * The elements the grammar declares below the root.
   * @return The child elements.
   */
  List<CIElement> getChildElements();

  /**
   * The elements that may hold the context's element.
   * @param context The context.
   * @return The parent elements.
   */
  List<CIElement> getParentElements(Context context);

  /**
   * Whether the proposals do not depend on the place in the document.
   * @return <code>true</code> if so.
   */
  boolean isContextFree();

  /**
   * The root and/or child elements together.
   * @param includeParentElements The include parent elements.
   * @param includeChildElements The include child elements.
   * @return The mixed elements.
   */
  List<CIElement> getMixedElements(boolean includeParentElements, boolean includeChildElements);

  /**
   * All the elements the grammar declares.
   * @return The document elements.
   */
  List<CIElement> getDocumentElements();

  /**
   * The elements of the namespaces the mapping binds.
   * @param namespaceMapping The namespace mapping.
   * @return The namespace elements.
   */
  List<CIElement> getNamespaceElements(ProxyNamespaceMapping namespaceMapping);

  /**
   * The declaration of the context's attribute.
   * @param context The context.
   * @return The attribute value info.
   */
  CIAttribute getAttributeValueInfo(WhatPossibleValuesHasAttributeContext context);

  /**
   * The names a document defines (such as IDs).
   * @param document The document.
   * @return The name values.
   */
  List<NameValue> getNameValues(Document document);

  /**
   * The ID values known to the grammar.
   * @return The id name values.
   */
  List<NameValue> getIdNameValues();

  /**
   * The declaration of the context's element.
   * @param context The context.
   * @return The current element.
   */
  CIElement getCurrentElement(Context context);

  /**
   * Whether the grammar declares ID types.
   * @return <code>true</code> if so.
   */
  boolean isIdTypeSupported();

  /**
   * Whether the grammar may be changed by the user.
   * @return <code>true</code> if so.
   */
  boolean isEditable();

  /**
   * Where the context's element is declared.
   * @param context The context.
   * @return The position info.
   */
  DocumentPositionedInfo getPositionInfo(Context context);

  /**
   * Uses the grammars read from these sources.
   * @param inputSources The input sources.
   */
  void setSchemaSources(InputSource[] inputSources);

  /**
   * Tells that a grammar file changed.
   * @param systemID The system i d.
   */
  void onSchemaChanged(String systemID);

  /**
   * The elements that may follow the context's element.
   * @param context The context.
   * @return The elements after.
   */
  List<CIElement> getElementsAfter(WhatElementsCanGoHereContext context);

  /**
   * Whether documents are validated against the grammar.
   * @return <code>true</code> if so.
   */
  boolean isValidationEnabled();

  /**
   * Uses the grammar at this location.
   * @param url The url.
   */
  void setSchemaUrl(URL url);

  /**
   * Whether the grammar is being read.
   * @return <code>true</code> if so.
   */
  boolean isLoading();

  /**
   * The problem met while reading the grammar.
   * @return The schema exception.
   */
  Exception getSchemaException();

  /**
   * The name of the grammar.
   * @return The schema name.
   */
  String getSchemaName();

  /**
   * What tells ID and IDREF attributes apart.
   * @return The id type recognizer.
   */
  IDTypeRecognizer getIdTypeRecognizer();

  /**
   * Whether the grammar allows the element at its place.
   * @param nodeRef The node ref.
   * @return <code>true</code> if so.
   */
  boolean isElementAllowed(NodeRef nodeRef);

  /**
   * Tells that a property of a grammar file changed.
   * @param systemID The system i d.
   * @param event The event.
   */
  void onSchemaPropertyChanged(String systemID, String event);

  /**
   * The qualified names the grammar gives for each name of the mapping.
   * @param namespaceMapping The namespace mapping.
   * @return The qname mappings.
   */
  Map<QName, Collection<QName>> getQNameMappings(ProxyNamespaceMapping namespaceMapping);

  /**
   * The proposals drawn from the document itself.
   * @param currentID The current i d.
   * @param currentDocument The current document.
   * @param offset The offset.
   * @return The document proposals.
   */
  EditorCompletionItem[] getDocumentProposals(String currentID, javax.swing.text.Document currentDocument, int offset);

  /**
   * Whether an attribute is of ID type.
   * @param systemID The system i d.
   * @param currentID The current i d.
   * @param currentNamespace The current namespace.
   * @param currentPublicID The current public i d.
   * @return <code>true</code> for an ID attribute.
   */
  boolean hasIDType(String systemID, String currentID, String currentNamespace, String currentPublicID);

  /**
   * How the grammar's elements are written (spaces, content types).
   * @return The serialization state.
   */
  StateMap getSerializationState();

  /**
   * The writing state of the context's element.
   * @param context The context.
   * @return The editor state.
   */
  ElementState getEditorState(Context context);

  /**
   * Uses the grammars at these locations, with loading options.
   * @param urls The urls.
   * @param opt1 The opt1.
   * @param opt2 The opt2.
   * @param opt3 The opt3.
   */
  void setSchemaUrlsWithOptions(URL[] urls, String opt1, String opt2, String opt3);

  /**
   * The locations of the grammars in use.
   * @return The schema urls.
   */
  URL[] getSchemaUrls();
}

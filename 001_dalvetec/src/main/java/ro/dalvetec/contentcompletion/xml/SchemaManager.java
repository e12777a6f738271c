package ro.dalvetec.contentcompletion.xml;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.ElementKey;
import ro.dalvetec.exml.serialize.state.ElementState;
import ro.dalvetec.exml.serialize.state.SpaceMode;
import ro.dalvetec.exml.serialize.state.StateMap;

/**
 * Answers content completion questions from a grammar (XML Schema, Relax NG, DTD): which
 * elements, attributes and values may go at a place. The grammar comes from input sources; the
 * base class knows no grammar and proposes nothing, the grammar specific managers extend it.
 */
public abstract class SchemaManager implements ro.dalvetec.exml.serialize.state.SerializerState {

  /** The grammar sources. */
  private InputSource[] inputSources = new InputSource[0];
  /** The schemas the grammar was loaded from, or <code>null</code>. */
  private SchemaDescriptor[] schemaDescriptors;
  /** The problems met while loading the grammar, or <code>null</code>. */
  protected List<DocumentPositionedInfo> loadingErrors;
  /** <code>true</code> once the grammar was loaded. */
  protected boolean schemaLoaded;

  /**
   * @param sources The grammar sources.
   */
  public void setInputSources(InputSource[] sources) {
    this.inputSources = sources != null ? sources : new InputSource[0];
    schemaLoaded = false;
  }

  /**
   * @param url The grammar, or <code>null</code> for none.
   */
  public void setSchemaURL(URL url) {
    setInputSources(url != null ? new InputSource[] {new InputSource(url.toExternalForm())} : null);
  }

  /**
   * Uses a grammar from now on; it is read when first needed.
   *
   * @param url The grammar.
   */
  public void loadSchema(URL url) {
    setSchemaURL(url);
  }

  /**
   * @param schemaDescriptors The schemas the grammar is loaded from.
   */
  public void setSchemaDescriptors(SchemaDescriptor[] schemaDescriptors) {
    this.schemaDescriptors = schemaDescriptors;
  }

  /** @return The schemas the grammar was loaded from, or <code>null</code>. */
  public SchemaDescriptor[] getSchemaDescriptors() {
    return schemaDescriptors;
  }

  /** @return The grammar sources. */
  public InputSource[] getInputSources() {
    return inputSources;
  }

  /** @return <code>true</code> when there is a grammar source. */
  public boolean isSchemaDefined() {
    return inputSources.length > 0;
  }

  /** @return <code>true</code> once the grammar was loaded. */
  public boolean isSchemaLoaded() {
    return schemaLoaded;
  }

  /** Forgets the loaded grammar, so that it loads again. */
  public void reset() {
    schemaLoaded = false;
    loadingErrors = null;
  }

  /** @return The problems met while loading the grammar, or <code>null</code> for none. */
  public List<DocumentPositionedInfo> getLoadingErrors() {
    return loadingErrors;
  }

  /** @return The URLs of the grammar sources that have a system ID. */
  public URL[] getGrammarURLs() {
    List<URL> urls = new ArrayList<URL>();
    for (InputSource s : inputSources) {
      if (s != null && s.getSystemId() != null) {
        try {
          urls.add(new URL(s.getSystemId()));
        } catch (MalformedURLException e) {
          // Not a URL; skipped.
        }
      }
    }
    return urls.toArray(new URL[0]);
  }

  /**
   * @param renderType What the items are shown for.
   * @param document The edited document.
   * @param offset The place in it.
   * @return The editor completion items for that place, or <code>null</code>; the base class
   *     knows none.
   */
  public EditorCompletionItem[] computeEditorCompletionItems(String renderType, Document document, int offset) {
    return null;
  }

  /** @return <code>true</code> when the grammar learns from the edited documents. */
  public boolean isLearnSchema() {
    return false;
  }

  /** @return <code>true</code> when {@link #findElement(Context)} gives element descriptions. */
  public boolean isElementDescriptionSupported() {
    return false;
  }

  /**
   * @param context A context.
   * @return The elements allowed at it; the base class knows none.
   */
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    return new ArrayList<CIElement>();
  }

  /**
   * @param context A context.
   * @return The elements the grammar allows in the parent, wherever; the base class knows none.
   */
  public List<CIElement> getChildrenElements(WhatElementsCanGoHereContext context) {
    return new ArrayList<CIElement>();
  }

  /**
   * @param context A context.
   * @return The attributes allowed on the parent; the base class knows none.
   */
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    return new ArrayList<CIAttribute>();
  }

  /**
   * @param context A context.
   * @return The values allowed for the attribute; the base class knows none.
   */
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    return new ArrayList<CIValue>();
  }

  /**
   * @param context A context.
   * @return The values allowed as text of the parent; the base class knows none.
   */
  public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context) {
    return new ArrayList<CIValue>();
  }

  /**
   * @param context A context.
   * @return The declaration of the attribute, or <code>null</code>.
   */
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    return null;
  }

  /**
   * @param context A context.
   * @return The declaration of the innermost element, or <code>null</code>.
   */
  public CIElement findElement(Context context) {
    return null;
  }

  /**
   * @see #findElement(Context)
   */
  public CIElement getElementDescription(Context context) {
    return findElement(context);
  }

  /**
   * @param context A context.
   * @return Where the grammar declares the innermost element, or <code>null</code>.
   */
  public DocumentPositionedInfo getDefinitionLocation(Context context) {
    return null;
  }

  /** @return The global elements of the grammar; the base class knows none. */
  public List<CIElement> getGlobalElements() {
    return new ArrayList<CIElement>();
  }

  /** @return The entities the grammar declares; the base class knows none. */
  public List<NameValue> getEntities() {
    return new ArrayList<NameValue>();
  }

  /** @see #whatElementsCanGoHere(WhatElementsCanGoHereContext) */
  public List<CIElement> getElementsCanGoHere(WhatElementsCanGoHereContext context) {
    return whatElementsCanGoHere(context);
  }

  /** @see #whatElementsCanGoHere(WhatElementsCanGoHereContext) */
  public List<CIElement> getAllowedElements(WhatElementsCanGoHereContext context) {
    return whatElementsCanGoHere(context);
  }

  /** @see #whatElementsCanGoHere(WhatElementsCanGoHereContext) */
  public List<CIElement> getInsertableElements(WhatElementsCanGoHereContext context) {
    return whatElementsCanGoHere(context);
  }

  /** @see #whatElementsCanGoHere(WhatElementsCanGoHereContext) */
  public List<CIElement> allElementsCanGoHere(WhatElementsCanGoHereContext context) {
    return whatElementsCanGoHere(context);
  }

  /** @see #whatPossibleValuesHasElement(WhatElementsCanGoHereContext) */
  public List<CIValue> getAllowedValues(WhatElementsCanGoHereContext context) {
    return whatPossibleValuesHasElement(context);
  }

  /** @see #getGlobalElements() */
  public List<CIElement> getAllGlobalElements() {
    return getGlobalElements();
  }

  /** @see #getElementDescription(Context) */
  public CIElement getElementDeclaration(Context context) {
    return getElementDescription(context);
  }

  /** @see #getAttributeDescription(WhatPossibleValuesHasAttributeContext) */
  public CIAttribute findAttribute(WhatPossibleValuesHasAttributeContext context) {
    return getAttributeDescription(context);
  }

  /**
   * @return <code>true</code> when the manager has a grammar to answer from.
   */
  public boolean isAvailable() {
    return isSchemaDefined();
  }

  /**
   * @return The names of the global elements of the grammar, as written in it.
   */
  public List<String> getElementNames() {
    List<String> names = new ArrayList<String>();
    for (CIElement element : getGlobalElements()) {
      if (element.getName() != null && !names.contains(element.getName())) {
        names.add(element.getName());
      }
    }
    return names;
  }

  /**
   * The content states of the global elements, for serializing documents of the grammar: whether
   * their content is mixed or only elements, and whether it is empty.
   *
   * @return The states by element name and namespace.
   */
  @Override
  public StateMap getStateMap() {
    StateMap map = new StateMap(true);
    for (CIElement element : getGlobalElements()) {
      if (element.getName() != null) {
        map.put(new ElementKey(element.getName(), element.getNamespace()), toState(element));
      }
    }
    return map;
  }

  /**
   * @param context A context.
   * @return The content state of its innermost element, or <code>null</code> when the grammar
   *         does not declare it.
   */
  public ElementState getContentState(Context context) {
    CIElement element = findElement(context);
    return element != null ? toState(element) : null;
  }

  /**
   * @return The content state of a declared element: its content type, xml:space preserve when
   *         the grammar gives that default, and whether it must be empty.
   */
  private static ElementState toState(CIElement element) {
    ContentType type;
    switch (element.getContentType()) {
      case CIElement.CONTENT_TYPE_MIXED:
        type = ContentType.CONTENT_TYPE_MIXED;
        break;
      case CIElement.CONTENT_TYPE_ELEMENT_ONLY:
      case CIElement.CONTENT_TYPE_EMPTY:
        type = ContentType.CONTENT_TYPE_ELEMENT_ONLY;
        break;
      default:
        type = ContentType.CONTENT_TYPE_UNKNOWN;
        break;
    }
    SpaceMode space = SpaceMode.SPACE_UNKNOWN;
    List<CIAttribute> attributes = element.getAttributes();
    if (attributes != null) {
      for (CIAttribute attribute : attributes) {
        if ("xml:space".equals(attribute.getName()) || ("space".equals(attribute.getName())
            && "http://www.w3.org/XML/1998/namespace".equals(attribute.getNamespace()))) {
          String value = attribute.getDefaultValue();
          if ("preserve".equals(value)) {
            space = SpaceMode.SPACE_PRESERVE;
          } else if ("default".equals(value)) {
            space = SpaceMode.SPACE_DEFAULT;
          }
        }
      }
    }
    return new ElementState(type, space, element.getContentType() == CIElement.CONTENT_TYPE_EMPTY);
  }
}

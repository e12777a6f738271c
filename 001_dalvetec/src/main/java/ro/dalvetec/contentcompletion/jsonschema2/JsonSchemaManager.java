/*
 * Adapts a JSON Schema loader to the XML-oriented CompletionManager interface so that editor
 * content completion can offer JSON properties and values. A query first wraps the editor Context
 * in an XPathCompletionContext, which yields a JSON Pointer location. The loader resolves the
 * schema at that pointer, and the result is turned either into a tree of CIElement proposals, with
 * nested properties as guess elements, or into flat CIValue proposals. Schema URLs, input sources,
 * errors and status text are passed straight to the loader. Most remaining interface methods
 * return null or false, or do nothing.
 */
package ro.dalvetec.contentcompletion.jsonschema2;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.BooleanSchema;
import org.everit.json.schema.NullSchema;
import org.everit.json.schema.NumberSchema;
import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.json.JsonSchemaValue;
import ro.dalvetec.contentcompletion.proposals.CompletionContext;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.CompletionManager;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ElementBase;
import ro.dalvetec.contentcompletion.xml.NameValue;
import ro.dalvetec.contentcompletion.xml.NodeRef;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.link.IDTypeRecognizer;
import ro.dalvetec.exml.serialize.state.ElementState;
import ro.dalvetec.exml.serialize.state.StateMap;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * The JSON Schema manager used for the code completion.
 */
public class JsonSchemaManager implements CompletionManager {
  /**
   * Logger for logging.
   */
  private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(JsonSchemaManager.class.getName());

  /**
   * Holds all schema state for this manager: it loads the schema, resolves a pointer to a
   * sub-schema and collects property and value proposals.
   */
  private ro.dalvetec.contentcompletion.json.JsonSchemaManager schemaLoader;

  /**
   * Constructor.
   * 
   * @param delegate The manager that loads the schema.
   */
  public JsonSchemaManager(ro.dalvetec.contentcompletion.json.JsonSchemaManager delegate) {
    schemaLoader = delegate;
  }

  @Override
  public void reset() {
  }

  @Override
  public void setSchemaUrls(URL[] urls) {
    // Requires a non-empty array. Only urls[0] is forwarded, while setSchemaUrlsWithOptions
    // forwards the whole array.
    schemaLoader.setSchemaUrl(urls[0]);
  }

  @Override
  public String getSchemaRootName() {
    return null;
  }

  @Override
  public List<CIElement> getElementsCanGoHere(WhatElementsCanGoHereContext context) {
    CompletionContext completionContext = new XPathCompletionContext(context);
    // The location is a pointer such as "#/book/chapter[1]", with the leading "/JSON" wrapper
    // segment replaced by "#".
    Schema startSchema = schemaLoader.getSchemaForContext(completionContext.getLocation());
    // One level of $ref is unwrapped, so both the property lookup and the ArraySchema test below
    // see the referred schema rather than the reference.
    if (startSchema instanceof ReferenceSchema) {
      startSchema = ((ReferenceSchema) startSchema).getReferredSchema();
    }
    List<JsonSchemaValue> propertiesCanGoHere = schemaLoader.collectPropertyValues(startSchema, completionContext);
    if (logger.isDebugEnabled()) {
      logger.debug("propertiesCanGoHere: " + propertiesCanGoHere);
    }
    // Stays null when neither the schema itself nor, for an array, its item schema yields
    // properties, so the caller gets null rather than an empty list.
    List<CIElement> elements = null;
    if (propertiesCanGoHere != null && !propertiesCanGoHere.isEmpty()) {
      elements = toCIElements(propertiesCanGoHere, completionContext);
    } else if(startSchema instanceof ArraySchema) {
      // The current context is an array, get the first item schema
      ArraySchema arraySchema = (ArraySchema) startSchema;
      // For an array location the proposals are the properties of the item schema. For example,
      // with "items": {"$ref": "#/defs/point"} they are the properties of point.
      Schema itemSchema = getArrayItemSchema(arraySchema);
      propertiesCanGoHere = schemaLoader.collectPropertyValues(itemSchema, completionContext);
      if (propertiesCanGoHere != null && !propertiesCanGoHere.isEmpty()) {
        elements = toCIElements(propertiesCanGoHere, completionContext);
      }
    }
    return elements;
  }

  /**
   * Each top-level proposal gets its own fresh counts map, so the recursion limit in buildElement
   * applies per suggestion tree and not across siblings.
   */
  private List<CIElement> toCIElements(Collection<JsonSchemaValue> values, CompletionContext completionContext) {
    return values
        .stream()
        .map(value -> buildElement(value, completionContext, new HashMap<>()))
        .collect(Collectors.toList());
  }

  /**
   * Builds one proposal and, recursively, its guess sub-elements from the sub-schema's properties,
   * or from a single "array" child for array schemas. The counts map tracks how often each schema
   * appears on the current path from the root.
   */
  private CIElement buildElement(JsonSchemaValue value, CompletionContext completionContext, Map<Schema, Integer> counts) {
    Schema subSchema = value.getSchema();
    int count = counts.getOrDefault(subSchema, 0);
    // Limits each schema to two appearances on one path. For a recursive schema N whose property
    // "child" is N again, the first visit goes from count 0 to 1 and the nested one from 1 to 2. A
    // third nested N sees 2 and returns null, which ends the branch.
    if (count >= 2) {
      // Stop recursion
      return null;
    }
    counts.put(subSchema, count + 1);

    // The anonymous element reads name, type and annotation from the captured value each time it
    // is asked, and stores no copies of them.
    CIElement element = new ElementBase() { 

      @Override
      public String getName() {
        return value.getValue();
      }

      @Override
      public String getQName() {
        return value.getValue();
      }

      @Override
      public List getAttributes() {
        // Only boolean, number and null schemas produce a synthetic "oxy_Type" attribute carrying
        // the type name. Any other schema falls back to the base class attributes.
        String oxyType = resolveType(value.getSchema());
        if (oxyType != null) {
          List<CIAttribute> attributes = new ArrayList<>();
          attributes.add(new CIAttribute("oxy_Type", true, false, oxyType, null));
          return attributes;
        } else {
          return super.getAttributes();
        }
      }

      private String resolveType(Schema subSchema) {
        String oxyType = null;
        if (subSchema instanceof BooleanSchema) {
          oxyType = "Boolean";
        } else if (subSchema instanceof NumberSchema) {
          oxyType = "Number";
        } else if (subSchema instanceof NullSchema) {
          oxyType = "Null";
        }
        return oxyType;
      }

      @Override
      public String getAnnotation() {
        // Joins the title and the description with a newline. For example, title "Port" with
        // description "TCP port" gives "Port\nTCP port", and a title alone keeps its trailing
        // newline.
        Schema subSchema = value.getSchema();
        StringBuilder annotation = new StringBuilder();
        if (subSchema != null) {
          if (subSchema.getTitle() != null) {
            annotation.append(subSchema.getTitle()).append("\n");
          }
          if (subSchema.getDescription() != null) {
            annotation.append(subSchema.getDescription());
          }
        }
        // Returns null instead of an empty string when the schema is null or has neither a title
        // nor a description.
        return (annotation.length() > 0) ? annotation.toString() : null;
      }
    };
    
    List<JsonSchemaValue> subProperties;
    // An array sub-schema gets exactly one child named "array" that carries the item schema,
    // instead of property children. Its own children are then built from that item schema's
    // properties.
    if (subSchema instanceof ArraySchema) {
      // Add an "array" value with the item schema
      ArraySchema arraySchema = (ArraySchema) subSchema;
      Schema itemSchema = getArrayItemSchema(arraySchema);
      JsonSchemaValue arrayItemValue = new JsonSchemaValue("array", itemSchema, false, false, false, 1, 103);
      subProperties = List.of(arrayItemValue);
    } else {
      subProperties = schemaLoader.collectPropertyValues(value.getSchema(), completionContext);
    }
    if (subProperties != null) {
      // Set sub-elements
      for (JsonSchemaValue subValue : subProperties) {
        // The same counts map is passed down, so nested calls see the appearances already recorded
        // on this path.
        element.addGuessElement(buildElement(subValue, completionContext, counts));
      }
    }
    // Restores the count after the children are built. The map then reflects only the current
    // path, and a sibling that reuses the same schema starts again from its own depth.
    counts.put(subSchema, count);
    return element;
  }

  /**
   * Returns the schema for the array items, considering all the item schema 
   * or the schemas for each item position.
   * 
   * @param schema The schema.
   * 
   * @return The item schema
   */
  private Schema getArrayItemSchema(ArraySchema schema) {
    // Prefers a single schema that applies to all items. For a positional form such as "items":
    // [A, B] it falls back to A. The result is null when neither form is present.
    Schema itemSchema = schema.getAllItemSchema();
    if (itemSchema == null && !schema.getItemSchemas().isEmpty()) {
      itemSchema = schema.getItemSchemas().get(0);
    }
    // Unwraps one level of $ref so that callers test and expand the referred schema.
    if (itemSchema instanceof ReferenceSchema) {
      itemSchema = ((ReferenceSchema) itemSchema).getReferredSchema();
    }
    return itemSchema;
  }

  /**
   * Returns null for null input and may return an empty list. Values whose text is exactly {}, []
   * or "" are dropped, so only concrete values are offered.
   */
  private static List<CIValue> toCIValues(Collection<JsonSchemaValue> values) {
    List<CIValue> ciValues = null;
    if (values != null) {
      ciValues = new ArrayList<>(values.size());
      for (JsonSchemaValue value : values) {
        String text = value.getValue();
        if (!"{}".equals(text) && !"[]".equals(text) && !"\"\"".equals(text)) {
          ciValues.add(new CIValue(text));
        }
      }
    }
    return ciValues;
  }

  @Override
  public List<CIAttribute> getAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    return null;
  }

  @Override
  public List<CIValue> getAttributeValues(WhatPossibleValuesHasAttributeContext context) {
    return null;
  }

  @Override
  public List<CIValue> getValuesCanGoHere(Context context) {
    // Uses the same pointer resolution and single $ref unwrap as getElementsCanGoHere, but
    // collects values instead of property names.
    CompletionContext completionContext = new XPathCompletionContext(context);
    Schema startSchema = schemaLoader.getSchemaForContext(completionContext.getLocation());
    if (startSchema instanceof ReferenceSchema) {
      startSchema = ((ReferenceSchema) startSchema).getReferredSchema();
    }
    List<JsonSchemaValue> valuesCanGoHere = schemaLoader.collectValues(startSchema, completionContext, false);
    if (logger.isDebugEnabled()) {
      logger.debug("whatValuesCanGoHere: " + valuesCanGoHere);
    }
    return toCIValues(valuesCanGoHere);
  }

  @Override
  public List<CIElement> getRootElements() {
    return null;
  }

  @Override
  public List<CIElement> getChildElements() {
    return null;
  }

  @Override
  public List<CIElement> getParentElements(Context context) {
    return null;
  }

  @Override
  public boolean isContextFree() {
    return false;
  }

  @Override
  public List<CIElement> getMixedElements(boolean includeParentElements, boolean includeChildElements) {
    return null;
  }

  @Override
  public List<CIElement> getDocumentElements() {
    return null;
  }

  @Override
  public List<CIElement> getNamespaceElements(ProxyNamespaceMapping namespaceMapping) {
    return null;
  }

  @Override
  public CIAttribute getAttributeValueInfo(WhatPossibleValuesHasAttributeContext context) {
    return null;
  }

  @Override
  public List<NameValue> getNameValues(Document document) {
    return null;
  }

  @Override
  public List<NameValue> getIdNameValues() {
    return null;
  }

  @Override
  public CIElement getCurrentElement(Context context) {
    return null;
  }

  @Override
  public boolean isIdTypeSupported() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public DocumentPositionedInfo getPositionInfo(Context context) {
    return null;
  }

  @Override
  public void setSchemaSources(InputSource[] inputSources) {
    // Schema content can come from input sources as well as from URLs; both are stored only in the
    // loader.
    schemaLoader.setInputSources(inputSources);
  }

  @Override
  public void onSchemaChanged(String systemID) {
  }

  @Override
  public List<CIElement> getElementsAfter(WhatElementsCanGoHereContext context) {
    return null;
  }

  @Override
  public boolean isValidationEnabled() {
    return false;
  }

  @Override
  public void setSchemaUrl(URL url) {
    schemaLoader.setSchemaUrl(url);
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public Exception getSchemaException() {
    // Errors are not kept here; the loader's last error is reported as the schema exception.
    return schemaLoader.getError();
  }

  @Override
  public String getSchemaName() {
    // The loader's status message is used as the schema name.
    return schemaLoader.getStatusMessage();
  }

  @Override
  public IDTypeRecognizer getIdTypeRecognizer() {
    return null;
  }

  @Override
  public boolean isElementAllowed(NodeRef nodeRef) {
    return false;
  }

  @Override
  public void onSchemaPropertyChanged(String systemID, String event) {
  }

  @Override
  public Map<QName, Collection<QName>> getQNameMappings(ProxyNamespaceMapping namespaceMapping) {
    return null;
  }

  @Override
  public EditorCompletionItem[] getDocumentProposals(String currentID, javax.swing.text.Document currentDocument, int offset) {
    return null;
  }

  @Override
  public boolean hasIDType(String systemID, String currentID, String currentNamespace, String currentPublicID) {
    return false;
  }

  @Override
  public StateMap getSerializationState() {
    return null;
  }

  @Override
  public ElementState getEditorState(Context context) {
    return null;
  }

  @Override
  public String toString() {
    // Lists the URLs as the loader currently reports them, not any value cached here.
    return "JSON Schema Manager: " + Arrays.toString(getSchemaUrls());
  }

  @Override
  public void setSchemaUrlsWithOptions(URL[] urls, String opt1, String opt2, String opt3) {
    // The three option strings are not used; only the URLs reach the loader.
    schemaLoader.setSchemaUrls(urls);
  }

  @Override
  public URL[] getSchemaUrls() {
    return schemaLoader.getSchemaUrls();
  }
}

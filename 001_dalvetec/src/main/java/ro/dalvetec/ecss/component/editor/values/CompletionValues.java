/*
 * Builds two lists of completion values for an in-place editor: the values and the unchecked
 * values. Both getters call load, which fills the lists once from the comma-separated "values" and
 * "uncheckedValues" entries of the attribute map. When there is no "values" entry, load asks the
 * schema manager instead, either for the possible values of the named attribute or, for a text
 * editor, for those of the element's content. A "check" type splits a two-value schema answer into
 * one checked and one unchecked value. Annotations from the optional lazy list are then attached
 * by position.
 */
package ro.dalvetec.ecss.component.editor.values;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.ecss.component.editor.EditorValueUtil;
import ro.dalvetec.ecss.component.editor.InplaceEditUtil;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Completion values.
 * <p>The unchecked values, the values
 * and their annotations.
 */
public class CompletionValues {
  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(CompletionValues.class.getName());

  /**
   * Values.
   */
  private Map<String, Object> attributes;
  /**
   * Associated element.
   */
  private AuthorElement element;
  /**
   * Name of the attribute.
   */
  private QName name;
  /**
   * The controller.
   */
  private AuthorDocumentController controller;
  /**
   * The unchecked values.
   */
  private List<CIValue> uncheckedValues;
  /**
   * The values.
   */
  private List<CIValue> values;
  /**
   * Optional annotations.
   */
  private LazyValue<List<String>> annotations;
  
  /**
   * Constructor.
   * @param controller Controller.
   * @param attributes Values.
   * @param element The element.
   * @param name Name of the attribute
   * @param annotations Optional annotations.
   */
  public CompletionValues(AuthorDocumentController controller, 
      Map<String, Object> attributes, 
      AuthorElement element, 
      QName name, 
      LazyValue<List<String>> annotations) {
    this.uncheckedValues = null;
    this.values = null;
    
    this.controller = controller;
    this.attributes = attributes;
    this.element = element;
    this.name = name;
    this.annotations = annotations;
  }

  /**
   * Do the loading.
   */
  private void load() {
    // values doubles as the loaded flag: once load has run it is non-null, because collectValues
    // only ever replaces it with a non-empty list, so later calls reuse the lists.
    if (values == null) {
      uncheckedValues = new ArrayList<CIValue>();
      values = new ArrayList<CIValue>();
      
      // Get the unchecked values.
      String encoded = (String) attributes.get("uncheckedValues");
      if (encoded != null) {
        // A backslash escapes the separator, so "a\,b,c" splits into "a,b" and "c" before each
        // part is normalized.
        String[] split = EscapedSplitter.split(encoded, ',');
        for (int i = 0; i < split.length; i++) {
          uncheckedValues.add(new CIValue(EditorValueUtil.normalizeValue(split[i])));
        }
      }
      // Get the values.
      encoded = (String) attributes.get("values");
      if (encoded != null) {
        String[] split = EscapedSplitter.split(encoded, ',');
        for (int i = 0; i < split.length; i++) {
          values.add(new CIValue(EditorValueUtil.normalizeValue(split[i])));
        }
      }
      // Get the type
      String type = (String) attributes.get("type");

      // A non-null name selects attribute completion; without one, schema values are looked up
      // only when the attribute map marks a text edit.
      if (name != null) {
        // attribute completion.
        if (controller.getAuthorSchemaManager() != null) {
          WhatPossibleValuesHasAttributeContext context = controller
              .getAuthorSchemaManager()
              .createWhatPossibleValuesHasAttributeContext(
                  element, InplaceEditUtil.toPrefixedName(name));

          // An empty namespace URI means an unqualified attribute; a qualified one has its prefix
          // checked in the context's mapping before that context is queried.
          if (!"".equals(name.getNamespaceURI())) {
            // it has namespace prefix
            ProxyNamespaceMapping prefixNamespaceMapping = 
                context.getPrefixNamespaceMapping();
            String prefixBoundURI = 
                prefixNamespaceMapping.getNamespaceForAttributePrefix(name.getPrefix());
            // An unbound prefix is bound to the attribute's namespace; a prefix already bound to a
            // different URI is left unchanged and only logged.
            if (prefixBoundURI == null) {
              prefixNamespaceMapping.addMapping(
                  name.getPrefix(), name.getNamespaceURI());
            } else {
              if (!Equaler.verifyEquals(prefixBoundURI, name.getNamespaceURI())) {
                log.warn("Wrong mapping for attr " + name
                    + ". The prefix is bound to " + prefixBoundURI);
              }
            }
          }

          // A "values" entry in the map takes precedence, so the schema is asked only when none
          // was given, though the context and prefix mapping are still set up.
          if (encoded == null) {
            collectValues(type, controller.getAuthorSchemaManager()
                .whatPossibleValuesHasAttribute(context));
          }
        }
      } else if (InplaceEditUtil.isTextEdit(attributes)) {
        // text editor
        try {
          // The context is created one past the element's start offset.
          if (encoded == null && controller.getAuthorSchemaManager() != null) {
            WhatElementsCanGoHereContext whatElemGoesHereContext =
                controller.getAuthorSchemaManager().createWhatElementsCanGoHereContext(
                    element.getStartOffset() + 1);
            if (whatElemGoesHereContext != null) {
              List<CIValue> possibleValues =
                  controller.getAuthorSchemaManager().whatPossibleValuesHasElement(
                      whatElemGoesHereContext);
              collectValues(type, possibleValues);
            }
          }
        } catch (BadLocationException e) {
          // A bad offset is only logged; the lists keep whatever the map supplied.
          log.error(e.getMessage(), e);
        }
      }
      
      // Add annotations here
      if (annotations != null) {
        List<String> annotations = this.annotations.get();
        // This runs after schema values are merged, so they are annotated too; the counts must
        // match exactly or no annotation is set.
        if (values.size() == annotations.size()) {
          // annotate values
          for(int i = 0; i < values.size(); i++) {
            CIValue value = values.get(i);
            value.setAnnotation(annotations.get(i));
          }
        }
      }
    }
  }

  /**
   * Collect values.
   * @param type Type, use check to check the values.
   * @param possibleValues The possible values.
   */
  private void collectValues(String type, List<CIValue> possibleValues) {
    if (possibleValues != null && !possibleValues.isEmpty()) {
      // With type "check" and a non-list answer, exactly two values are expected: [true, false]
      // gives values [true] and adds false to the unchecked values; any other count adds nothing.
      if ("check".equals(type) && !possibleValues.get(0).isListValue()) {
        if (possibleValues.size() == 2) {
          values.add(possibleValues.get(0));
          uncheckedValues.add(possibleValues.get(1));
        }
      } else {
        // The schema's list replaces values outright rather than being copied into it.
        values = possibleValues;
      }
    }
  }
  
  /**
   * Gets the  values.
   * @return The values.
   */
  public List<CIValue> getValues() {
    // Each getter triggers the one-time load, so either may be called first.
    load();
    return values;
  }
  
  /**
   * Get the unchecked values.
   * @return The values.
   */
  public List<CIValue> getUncheckedValues() {
    load();
    return uncheckedValues;
  }
}

package ro.dalvetec.contentcompletion.xsl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xsl.annotations.XslAnnotationRegistry;
import ro.dalvetec.contentcompletion.xsl.annotations.functions.FunctionsCategory;

/**
 * Helpers of the XSLT attribute value completers: the names a stylesheet declares are proposed
 * together with the names of the components (templates, modes, keys, attribute sets, character
 * maps...) of the stylesheets it includes or imports, written with the prefixes the edited
 * document binds.
 */
public final class XslUtil {
  /** The XSLT namespace. */
  private static final String XSLT_NS = "http://www.w3.org/1999/XSL/Transform";

  /** Finds the prefix a document binds to the XSLT namespace. */
  private static final Pattern XSLT_PREFIX = Pattern.compile(
      "xmlns:([\\w.\\-]+)\\s*=\\s*[\"']" + Pattern.quote(XSLT_NS) + "[\"']");

  /**
   * No instances.
   */
  private XslUtil() {
  }

  /**
   * Splits a whitespace separated list, such as the modes of a template.
   *
   * @param value The list.
   * @param skipReserved <code>true</code> to leave out the reserved tokens starting with '#', such
   *          as "#all" or "#default".
   * @return The tokens, in order; empty for a <code>null</code> list.
   */
  public static List<String> tokenize(String value, boolean skipReserved) {
    List<String> tokens = new ArrayList<String>();
    if (value != null) {
      for (String token : value.trim().split("\\s+")) {
        if (token.length() > 0 && !(skipReserved && token.startsWith("#"))) {
          tokens.add(token);
        }
      }
    }
    return tokens;
  }

  /**
   * Creates a proposal for a name found in the edited document.
   *
   * @param name The name.
   * @param componentType The kind of component it names; 0 when unknown.
   * @param type The kind of the proposal.
   * @param listValue <code>true</code> for an item of a space separated list.
   * @param localNameAnnotation <code>true</code> to describe a prefixed name by its local name.
   * @return The proposal.
   */
  public static CIValue createValue(String name, short componentType, int type, boolean listValue,
      boolean localNameAnnotation) {
    String annotation = localNameAnnotation && name.indexOf(':') != -1 ? BasicXmlUtil.getLocalName(name) : null;
    return new CIValue(name, listValue, annotation, null, type);
  }

  /**
   * The names of components, written with the prefixes the edited document binds to their
   * namespaces; a namespace it does not bind keeps the prefix of the declaring stylesheet.
   *
   * @param component The component.
   * @param mapping The prefixes of the edited document, may be <code>null</code>.
   * @return The qualified name.
   */
  private static String qualifiedName(ComponentDescriptor component, ProxyNamespaceMapping mapping) {
    String namespace = component.getNamespace();
    if (mapping != null && namespace != null && namespace.length() > 0) {
      String prefix = mapping.getPrefixForAttributeNamespace(namespace);
      if (prefix != null) {
        return prefix.length() > 0 ? prefix + ":" + component.getName() : component.getName();
      }
    }
    return component.getQualifiedName();
  }

  /**
   * Adds the values and the names taken from components, dropping repeated values: the first
   * occurrence is kept.
   *
   * @param values The values found in the edited document, may be <code>null</code>.
   * @param components The components, may be <code>null</code>.
   * @param attributeName The attribute of the components whose value holds the names;
   *          <code>null</code> for the names of the components themselves.
   * @param mapping The prefixes of the edited document.
   * @param qualify <code>true</code> to write component names with the document's prefixes.
   * @param tokenize <code>true</code> to split the attribute values into whitespace separated
   *          names, reserved '#' tokens left out.
   * @param type The kind of the proposals made from components; negative for the kind of the
   *          first value, or 0.
   * @param sort <code>true</code> to sort the result by value.
   * @return The merged values, or <code>null</code> when there are none.
   */
  public static CIValue[] mergeComponentValues(CIValue[] values, List<? extends AbstractComponent> components,
      String attributeName, ProxyNamespaceMapping mapping, boolean qualify, boolean tokenize, int type,
      boolean sort) {
    Map<String, CIValue> merged = new LinkedHashMap<String, CIValue>();
    boolean listValue = false;
    if (values != null) {
      for (CIValue value : values) {
        if (value != null && !merged.containsKey(value.getValue())) {
          merged.put(value.getValue(), value);
          listValue |= value.isListValue();
        }
      }
    }
    int componentsType = type >= 0 ? type : values != null && values.length > 0 && values[0] != null ? values[0].getType() : 0;
    if (components != null) {
      for (AbstractComponent component : components) {
        List<String> names = new ArrayList<String>();
        if (attributeName == null) {
          names.add(qualify && component instanceof ComponentDescriptor
              ? qualifiedName((ComponentDescriptor) component, mapping) : component.getName());
        } else {
          Object attributeValue = component.getAttributeValue(attributeName);
          if (attributeValue != null) {
            if (tokenize) {
              names.addAll(tokenize(attributeValue.toString(), true));
            } else {
              names.add(attributeValue.toString());
            }
          }
        }
        for (String name : names) {
          if (name != null && !merged.containsKey(name)) {
            merged.put(name, new CIValue(name, listValue, null, null, componentsType));
          }
        }
      }
    }
    return toArray(merged.values(), sort);
  }

  /**
   * {@link #mergeComponentValues(CIValue[], List, String, ProxyNamespaceMapping, boolean, boolean, int, boolean)}
   * with the kind of the first value, unsorted.
   *
   * @param values The values found in the edited document.
   * @param components The components.
   * @param attributeName The attribute of the components holding the names, or <code>null</code>.
   * @param mapping The prefixes of the edited document.
   * @param qualify <code>true</code> to write component names with the document's prefixes.
   * @param tokenize <code>true</code> to split the attribute values into names.
   * @return The merged values, or <code>null</code> when there are none.
   */
  public static CIValue[] mergeComponents(CIValue[] values, List<? extends AbstractComponent> components,
      String attributeName, ProxyNamespaceMapping mapping, boolean qualify, boolean tokenize) {
    return mergeComponentValues(values, components, attributeName, mapping, qualify, tokenize, -1, false);
  }

  /**
   * Adds the names of components to the values found in the document, each one once.
   *
   * @param values The values found in the edited document, may be <code>null</code>.
   * @param components The components.
   * @param mapping The prefixes of the edited document.
   * @param listValue <code>true</code> to mark the component names as items of a list.
   * @return The values, or <code>null</code> when there are none.
   */
  public static CIValue[] prepareValues(CIValue[] values, List<? extends AbstractComponent> components,
      ProxyNamespaceMapping mapping, boolean listValue) {
    CIValue[] merged = mergeComponentValues(values, components, null, mapping, true, false, -1, true);
    if (merged != null && listValue) {
      for (CIValue value : merged) {
        value.setListValue();
      }
    }
    return merged;
  }

  /**
   * {@link #prepareValues(CIValue[], List, ProxyNamespaceMapping, boolean)} for the values of a list attribute.
   *
   * @param values The values found in the edited document, may be <code>null</code>.
   * @param components The components.
   * @param mapping The prefixes of the edited document.
   * @param listValue <code>true</code> to mark the component names as items of a list.
   * @return The values, or <code>null</code> when there are none.
   */
  public static CIValue[] addComponentValues(CIValue[] values, List<? extends AbstractComponent> components,
      ProxyNamespaceMapping mapping, boolean listValue) {
    return prepareValues(values, components, mapping, listValue);
  }

  /**
   * Merges the parameter names found in the document with the parameters of a template
   * declaration, each name once.
   *
   * @param values The names found in the document, may be <code>null</code>.
   * @param params The declared parameters, may be <code>null</code>.
   * @param mapping The prefixes of the edited document.
   * @return The values, or <code>null</code> when there are none.
   */
  public static CIValue[] mergeValues(CIValue[] values, List<? extends AbstractComponent> params,
      ProxyNamespaceMapping mapping) {
    return mergeComponentValues(values, params, null, mapping, true, false, -1, false);
  }

  /**
   * @param values Values.
   * @param toAdd A value.
   * @return The values followed by the value, unless one with the same text is there already.
   */
  public static CIValue[] appendValue(CIValue[] values, CIValue toAdd) {
    List<CIValue> result = new ArrayList<CIValue>();
    if (values != null) {
      Collections.addAll(result, values);
    }
    for (CIValue value : result) {
      if (value.getValue().equals(toAdd.getValue())) {
        return result.toArray(new CIValue[0]);
      }
    }
    result.add(toAdd);
    return result.toArray(new CIValue[0]);
  }

  /**
   * @param values Values.
   * @param toRemove A value.
   * @return The values less those with the text of the given one, whatever their kind.
   */
  public static CIValue[] removeValue(CIValue[] values, CIValue toRemove) {
    List<CIValue> result = new ArrayList<CIValue>();
    for (CIValue value : values) {
      if (!value.getValue().equals(toRemove.getValue())) {
        result.add(value);
      }
    }
    return result.toArray(new CIValue[0]);
  }

  /**
   * @param values Values.
   * @param sort <code>true</code> to sort them by value.
   * @return The values as an array, or <code>null</code> when there are none.
   */
  private static CIValue[] toArray(Collection<CIValue> values, boolean sort) {
    if (values.isEmpty()) {
      return null;
    }
    List<CIValue> list = new ArrayList<CIValue>(values);
    if (sort) {
      Collections.sort(list, new Comparator<CIValue>() {
        @Override
        public int compare(CIValue v1, CIValue v2) {
          return v1.getValue().compareTo(v2.getValue());
        }
      });
    }
    return list.toArray(new CIValue[0]);
  }

  /**
   * An XPath that selects the element of a context in the edited document, whatever prefixes the
   * document uses: each step tests the namespace and local name.
   *
   * @param context The context.
   * @return The path, such as "/*[namespace-uri()='n' and local-name()='a']/*[...][2]"; empty when
   *         the context has no element.
   */
  public static String getContextPath(Context context) {
    StringBuilder path = new StringBuilder();
    List<ContextElement> elements = new ArrayList<ContextElement>();
    Stack<ContextElement> stack = context.getElementStack();
    if (stack != null) {
      elements.addAll(stack);
    }
    ContextElement parent = context.getParentElement();
    if (parent != null && (elements.isEmpty() || elements.get(elements.size() - 1) != parent)) {
      elements.add(parent);
    }
    String steps = context.computeContextXPathExpression();
    String[] indexes = steps.split("/");
    for (int i = 0; i < elements.size(); i++) {
      ContextElement element = elements.get(i);
      String namespace = element.getNamespace() != null ? element.getNamespace() : "";
      path.append("/*[namespace-uri()='").append(namespace).append("' and local-name()='")
          .append(BasicXmlUtil.getLocalName(element.getQName())).append("']");
      // The index of the step, as the context computes it ("b[2]" gives "[2]").
      String step = i + 1 < indexes.length ? indexes[i + 1] : "";
      int bracket = step.lastIndexOf('[');
      if (bracket != -1) {
        path.append(step.substring(bracket));
      }
    }
    return path.toString();
  }

  /**
   * Tells whether an offset is in the content of an xsl:text element, where the text is written
   * out as it is and no markup is proposed.
   *
   * @param document The stylesheet.
   * @param offset The offset.
   * @return <code>true</code> inside xsl:text.
   */
  public static boolean isSpecialXslContext(Document document, int offset) {
    if (document == null || offset <= 0 || offset > document.getLength()) {
      return false;
    }
    String before;
    try {
      before = document.getText(0, offset);
    } catch (BadLocationException e) {
      return false;
    }
    Matcher matcher = XSLT_PREFIX.matcher(before);
    String prefix = matcher.find() ? matcher.group(1) : "xsl";
    Matcher start = Pattern.compile("<" + Pattern.quote(prefix) + ":text(\\s[^<>]*)?>").matcher(before);
    int lastStart = -1;
    while (start.find()) {
      if (!start.group().endsWith("/>")) {
        lastStart = start.end();
      }
    }
    return lastStart != -1 && before.indexOf("</" + prefix + ":text", lastStart) == -1;
  }

  /**
   * Adds the functions that XPath 2.0 and later and XSLT 2.0 and later add, up to a version of
   * XSLT; a function outside the standard function namespace is written with the prefix the
   * document binds to its namespace, and left out when none is bound.
   *
   * @param proposals The proposals to add to.
   * @param mapping The prefixes bound in the document.
   * @param version The XSLT version, 2.0 or later.
   */
  public static void addXsltFunctions(List<CIValue> proposals, ProxyNamespaceMapping mapping,
      XSLTVersion version) {
    List<FunctionsCategory> categories = new ArrayList<FunctionsCategory>();
    categories.add(FunctionsCategory.XPATH_20);
    categories.add(FunctionsCategory.XSL_20);
    if (version == XSLTVersion.XSLT_VERSION_3_0 || version == XSLTVersion.XSLT_VERSION_4_0) {
      categories.add(FunctionsCategory.XPATH_30);
      categories.add(FunctionsCategory.XSL_30);
    }
    if (version == XSLTVersion.XSLT_VERSION_4_0) {
      categories.add(FunctionsCategory.XPATH_40);
    }
    Map<String, CIValue> added = new LinkedHashMap<String, CIValue>();
    for (FunctionsCategory category : categories) {
      for (XmlCompletionItem function : XslAnnotationRegistry.getInstance().getFunctions(category)) {
        String namespace = function.getNamespace();
        XmlCompletionItem item = function;
        if (namespace != null && !namespace.isEmpty()
            && !"http://www.w3.org/2005/xpath-functions".equals(namespace)) {
          String prefix = mapping != null ? mapping.getPrefixForNamespace(namespace) : null;
          if (prefix == null) {
            continue;
          }
          item = function.clone();
          item.setPrefix(prefix);
        }
        String key = item.getValue() + (item.getSignature() != null
            ? Arrays.toString(item.getSignature().getParameters()) : "");
        if (!added.containsKey(key)) {
          added.put(key, item);
        }
      }
    }
    proposals.addAll(added.values());
  }
}

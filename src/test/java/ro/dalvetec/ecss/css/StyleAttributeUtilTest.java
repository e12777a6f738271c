package ro.dalvetec.ecss.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * Finds the attributes that the style sheets name by local name and namespace.
 */
public class StyleAttributeUtilTest {

  /**
   * @param attributes The attributes, by qualified name.
   * @param prefixes The namespaces, by prefix.
   * @return An element with the attributes.
   */
  private static AuthorElement element(Map<String, String> attributes,
      Map<String, String> prefixes) {
    NamespaceContext context = (NamespaceContext) Proxy.newProxyInstance(
        StyleAttributeUtilTest.class.getClassLoader(), new Class<?>[] {NamespaceContext.class},
        (proxy, method, args) -> "getNamespaceForPrefix".equals(method.getName())
            ? prefixes.get(args[0]) : null);
    String[] names = attributes.keySet().toArray(new String[0]);
    return (AuthorElement) Proxy.newProxyInstance(StyleAttributeUtilTest.class.getClassLoader(),
        new Class<?>[] {AuthorElement.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getAttributesCount":
              return names.length;
            case "getAttributeAtIndex":
              return names[(Integer) args[0]];
            case "getNamespaceContext":
              return context;
            case "getAttribute":
              String value = attributes.get(args[0]);
              return value != null ? new AttrValue(value) : null;
            default:
              return null;
          }
        });
  }

  /**
   * A name with no namespace takes only the attribute with no prefix; a namespace takes the
   * attribute whose prefix is bound to it.
   */
  @Test
  public void attributesAreMatchedByNamespace() {
    Map<String, String> attributes = new LinkedHashMap<>();
    attributes.put("x:id", "prefixed");
    attributes.put("id", "plain");
    attributes.put("xml:lang", "en");
    Map<String, String> prefixes = new LinkedHashMap<>();
    prefixes.put("x", "urn:x");
    AuthorElement element = element(attributes, prefixes);

    assertEquals("plain", StyleAttributeUtil.getAttributeValue(element, "id", "").getValue());
    assertEquals("x:id", StyleAttributeUtil.resolveAttributeName(element, "id", "urn:x"));
    assertEquals("xml:lang", StyleAttributeUtil.resolveAttributeName(element, "lang",
        "http://www.w3.org/XML/1998/namespace"));
    assertNull(StyleAttributeUtil.getAttributeValue(element, "id", "urn:other"));
    assertNull(StyleAttributeUtil.getAttributeValue(element, "lang", null));
  }
}

package ro.dalvetec.json;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Associating JSON and YAML documents with a document type by their top properties, as the
 * matchers of a framework do.
 */
public class JsonRuleMatchersTest {

  /**
   * @param topProperties The top properties of a document.
   * @return The attributes the document is matched with.
   */
  private static AttributesImpl attributes(String topProperties) {
    AttributesImpl attributes = new AttributesImpl();
    attributes.addAttribute("", "topProperties", "topProperties", "CDATA", topProperties);
    return attributes;
  }

  /**
   * An OpenAPI 3 matcher takes JSON and YAML documents whose "openapi" starts with "3.", not a
   * Swagger 2 one nor a document of another kind.
   */
  @Test
  public void testValuePrefixMatch() {
    JSONAndYAMLRuleMatcherBase openApi3 = new JSONAndYAMLRuleMatcherBase("openapi", new String[] {"3."}) {
    };
    assertTrue(openApi3.matches("", "JSON", "JSON", null, attributes("openapi info paths"),
        new StringReader("<JSON><openapi>3.0.1</openapi><info/></JSON>")));
    assertTrue(openApi3.matches("", "JSON", "YAML", null, attributes("openapi"),
        new StringReader("<JSON><openapi>3.1.0</openapi></JSON>")));
    assertFalse(openApi3.matches("", "JSON", "JSON", null, attributes("openapi"),
        new StringReader("<JSON><openapi>2.0</openapi></JSON>")));
    assertFalse(openApi3.matches("", "JSON", "JSON", null, attributes("swagger"),
        new StringReader("<JSON><swagger>3.0</swagger></JSON>")));
    assertFalse(openApi3.matches("", "html", "XML", null, attributes("openapi"),
        new StringReader("<JSON><openapi>3.0.1</openapi></JSON>")));
  }

  /**
   * A matcher of required keys takes the documents whose top properties hold all of them.
   */
  @Test
  public void testRequiredPropertiesMatch() {
    JSONAndYAMLPropertiesRuleMatcherBase asyncApi = new JSONAndYAMLPropertiesRuleMatcherBase(
        new String[] {"asyncapi", "channels"}) {
    };
    assertTrue(asyncApi.matches("", "JSON", "YAML", null, attributes("asyncapi info channels"), null));
    assertFalse(asyncApi.matches("", "JSON", "YAML", null, attributes("asyncapi info"), null));
    assertFalse(asyncApi.matches("", "JSON", "XML", null, attributes("asyncapi channels"), null));
  }
}

package ro.dalvetec.ecss.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;

/**
 * The conditions a DITA document can be filtered on: the DITA filtering attributes and the
 * specializations of "props" its root declares in "domains"; the key scopes exist only where the
 * root declares domains.
 */
public class KeyReferenceCollectorTest {
  /**
   * @return The document built from the text.
   */
  private static AuthorDocumentImpl load(String xml) throws Exception {
    return EcssDomLoader.buildDocument(new StringReader(xml), "file:/t.dita", null, null, null,
        null, null, null, null, null, null, false);
  }

  /**
   * A props specialization declared in domains joins the filtering attributes; without domains
   * the attributes are the plain ones and there are no key scopes.
   */
  @Test
  public void conditionsFollowTheDomains() throws Exception {
    AuthorDocumentImpl doc = load("<topic domains=\"(topic hi-d) a(props deliveryTarget) a(props jobrole)\"/>");
    LinkedHashSet<String> expected = new LinkedHashSet<>(Arrays.asList("audience", "platform",
        "product", "otherprops", "props", "deliveryTarget", "jobrole"));
    assertEquals(expected, new KeyReferenceCollector(doc).getKeyReferences());
    assertEquals(expected, new KeyReferenceCollector(doc.getRootElement()).collectKeyScopes());

    AuthorDocumentImpl plain = load("<topic/>");
    assertEquals(6, new KeyReferenceCollector(plain).getKeyReferences().size());
    assertNull(new KeyReferenceCollector(plain).collectKeyScopes());
  }
}

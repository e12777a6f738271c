package ro.dalvetec.ecss.dita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.junit.Test;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The values a subject scheme allows for an attribute, chosen by the attribute and the element
 * it is on.
 */
public class SubjectValueResolverTest {

  /**
   * A definition for an attribute on one element applies there only; one for the attribute alone
   * applies on any element; an attribute without a definition gets no values.
   */
  @Test
  public void testDefinitionChosenByAttributeAndElement() {
    LinkedHashMap<String, KeyInfo> keys = new LinkedHashMap<>();
    LinkedHashSet<EnumerationDefInfo> onP = new LinkedHashSet<>(Arrays.asList(
        new EnumerationDefInfo("audience", "p")));
    assertEquals(0, SubjectValueResolver.collectValues(onP, keys, null, "p", "audience").getValues().size());
    assertNull(SubjectValueResolver.collectValues(onP, keys, null, "li", "audience"));
    assertNull(SubjectValueResolver.collectValues(onP, keys, null, "p", "platform"));

    LinkedHashSet<EnumerationDefInfo> anywhere = new LinkedHashSet<>(Arrays.asList(
        new EnumerationDefInfo("audience", null)));
    assertEquals(0, SubjectValueResolver.collectValues(anywhere, keys, null, "li", "audience").getValues().size());
  }
}

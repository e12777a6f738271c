package ro.dalvetec.ecss.dita.map.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The link checker reads the fragment of a reference ("topic/element") and matches it against the
 * IDs declared in the target file.
 */
public class IdReferenceTest {

  /**
   * @param topic The ID of the topic the element is in.
   * @param element The ID of the element, <code>null</code> for the topic itself.
   * @return The ID declared in a topic of a file.
   */
  private static IdReference declared(String topic, String element) {
    return new IdReference(topic, element, "file:/t.dita", "- topic/p ", 0, 1, false, false, false,
        false, null, null);
  }

  /**
   * A fragment is split at its slash; one ending with a slash, or with a slash where the reference
   * points into a map, is refused.
   */
  @Test
  public void fragmentIsSplitIntoTopicAndElement() throws Exception {
    IdReference ref = new IdReference("intro/p2", false);
    assertEquals("intro", ref.getTopicPart());
    assertEquals("p2", ref.getElementId());
    IdReference topicOnly = new IdReference("intro", false);
    assertEquals("intro", topicOnly.getTopicPart());
    assertNull(topicOnly.getElementId());
    assertEquals("m1", new IdReference("m1", true).getElementId());
    for (Object[] bad : new Object[][] {{"intro/", false}, {"a/b", true}}) {
      try {
        new IdReference((String) bad[0], (Boolean) bad[1]);
        fail("Refused: " + bad[0]);
      } catch (LinkCheckException e) {
        // Expected.
      }
    }
  }

  /**
   * In the same file a reference matches the element declared with its topic and element IDs;
   * the same element in another topic conflicts; a differing element is neither.
   */
  @Test
  public void referenceMatchesTheDeclaredId() throws Exception {
    IdReference ref = new IdReference("intro/p2", false);
    IdReference.CompareResult same = ref.compareWith(declared("intro", "p2"), true, false);
    assertTrue(same.matches);
    assertFalse(same.conflicts);
    IdReference.CompareResult otherTopic = ref.compareWith(declared("setup", "p2"), true, false);
    assertFalse(otherTopic.matches);
    assertTrue(otherTopic.conflicts);
    IdReference.CompareResult otherElement = ref.compareWith(declared("intro", "p3"), true, false);
    assertFalse(otherElement.matches);
    assertFalse(otherElement.conflicts);
    assertTrue(ref.compareWith(declared("intro", "p2"), false, false).matches);
  }
}

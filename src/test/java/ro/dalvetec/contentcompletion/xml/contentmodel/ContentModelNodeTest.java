package ro.dalvetec.contentcompletion.xml.contentmodel;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Matching a list of child names against a content model.
 */
public class ContentModelNodeTest {

  /**
   * In (x, (a | (a, b))) the children x, a, b match: the retry of the choice tries its second
   * alternative from the name where the choice began, not from the first name of the list.
   */
  @Test
  public void laterChoiceAlternativeMatchesAfterEarlierNames() {
    ContentModelNode pair = new ContentModelNode(ContentModelNode.TYPE_SEQUENCE, null);
    pair.addChild(new ContentModelNode(ContentModelNode.TYPE_LEAF, "a"));
    pair.addChild(new ContentModelNode(ContentModelNode.TYPE_LEAF, "b"));
    ContentModelNode choice = new ContentModelNode(ContentModelNode.TYPE_CHOICE, null);
    choice.addChild(new ContentModelNode(ContentModelNode.TYPE_LEAF, "a"));
    choice.addChild(pair);
    ContentModelNode model = new ContentModelNode(ContentModelNode.TYPE_SEQUENCE, null);
    model.addChild(new ContentModelNode(ContentModelNode.TYPE_LEAF, "x"));
    model.addChild(choice);

    assertTrue(model.matches(Arrays.asList("x", "a", "b")));
  }
}

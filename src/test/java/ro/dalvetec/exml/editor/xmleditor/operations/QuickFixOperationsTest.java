package ro.dalvetec.exml.editor.xmleditor.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * What the quick fix operations change in a document.
 */
public class QuickFixOperationsTest {

  /**
   * The context of all the operations: the node at a line and column.
   */
  private final XMLOperationContextImpl context =
      new XMLOperationContextImpl(new LineColumnContextNodeInfo(3, 7), null);

  /**
   * Setting an attribute replaces its value, or only the parts the intervals give; a null value
   * removes it.
   */
  @Test
  public void testSetAttributeValue() {
    SetAttributeOperation set = new SetAttributeOperation("conref", null, "ab2", context);
    assertEquals("ab2", set.computeValue("x ab y"));
    set.setValueReplacementIntervals(new SetAttributeOperation.ReplacementIntervals(2, 2));
    assertEquals("x ab2 y", set.computeValue("x ab y"));
    set.setValueReplacementIntervals(new SetAttributeOperation.ReplacementInterval(0, 1));
    assertEquals("ab2 ab y", set.computeValue("x ab y"));
    assertNull(new SetAttributeOperation("id", null, null, context).computeValue("a"));
    assertEquals("xml:lang", new SetAttributeOperation("lang", "ns", "xml", "en", context).getQName());
  }

  /**
   * Changing a text replaces all of it, or only what the regular expression matches.
   */
  @Test
  public void testChangeText() {
    ChangeTextNodeOperation change = new ChangeTextNodeOperation(context, "");
    assertEquals("", change.apply("  abc"));
    change.setRegExp("[ \\t]+$");
    assertEquals("  abc", change.apply("  abc \t"));
  }

  /**
   * An inserted element is written with its namespace and attributes, escaped.
   */
  @Test
  public void testInsertedElementMarkup() {
    InsertOperationContext at = new InsertOperationContext(new LineColumnContextNodeInfo(1, 1),
        null, RelativeInsertPosition.INSERT_LOCATION_AS_LAST_CHILD);
    InsertElementOperation insert = new InsertElementOperation("title", "urn:x", "t", at);
    insert.addAttribute(new QFAttribute("alt", null, "a \"b\" & <c>"));
    assertEquals("<t:title xmlns:t=\"urn:x\" alt=\"a &quot;b&quot; &amp; &lt;c>\"/>", insert.toXML());
    assertEquals("<p/>", new InsertElementOperation("p", null, at).toXML());
    assertEquals(RelativeInsertPosition.INSERT_LOCATION_AS_LAST_CHILD,
        insert.getExecutionContext().getRelativePosition());
  }
}

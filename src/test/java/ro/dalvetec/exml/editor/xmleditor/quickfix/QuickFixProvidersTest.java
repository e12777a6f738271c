package ro.dalvetec.exml.editor.xmleditor.quickfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.operations.ChangeTextNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.quickfix.QuickFixType;
import ro.dalvetec.quickfix.SystemIDXMLOperationPair;

/**
 * The quick fixes that validation problems offer, and what their operations change.
 */
public class QuickFixProvidersTest {

  /**
   * @param fixes The fixes a provider gave.
   * @return The only operation of the only fix, checked to be on the document.
   */
  private static Object onlyOperation(List<IQuickFix> fixes) {
    assertEquals(1, fixes.size());
    List<SystemIDXMLOperationPair> ops = ((QuickFixImpl) fixes.get(0)).getOperations();
    assertEquals(1, ops.size());
    assertEquals("file:/a.xml", ops.get(0).systemID);
    return ops.get(0).operation;
  }

  /**
   * An element that cannot have text loses its text, but whitespace between its children stays.
   */
  @Test
  public void testRemoveTextContent() {
    ChangeTextNodeOperation op = (ChangeTextNodeOperation) onlyOperation(
        new RemoveTextContentQuickFix().getQuickFixes(2, 3, "file:/a.xml"));
    assertEquals("", op.apply("some text"));
    assertEquals("\n  ", op.apply("\n  "));
  }

  /**
   * An attribute is set to the value, or removed when there is none; a prefixed name keeps its
   * prefix apart from the local name.
   */
  @Test
  public void testSetOrRemoveAttribute() {
    List<IQuickFix> set = new SetAttributeQuickFix("p:type", "urn:p", "b", "wrong type", null, null,
        null, "e").getQuickFixes(1, 2, "file:/a.xml");
    SetAttributeOperation setOp = (SetAttributeOperation) onlyOperation(set);
    assertEquals(QuickFixType.ATTRIBUTR_SET_QF, set.get(0).getQuickFixType());
    assertEquals("p:type", setOp.getQName());
    assertEquals("b", setOp.computeValue("a"));

    List<IQuickFix> remove = new SetAttributeQuickFix("id", null, "not allowed", "e")
        .getQuickFixes(1, 2, "file:/a.xml");
    assertEquals(QuickFixType.DELETE_QF, remove.get(0).getQuickFixType());
    assertNull(((SetAttributeOperation) onlyOperation(remove)).computeValue("x"));
    assertEquals(0, new SetAttributeQuickFix(null, "v", "d", "e").getQuickFixes(1, 2, "s").size());
  }
}

package ro.dalvetec.exml.editor.jsontree;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Proxy;

import javax.swing.text.PlainDocument;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Deleting an item of a JSON array or object takes one of the commas around it.
 */
public class JsonDeletionAdjusterTest {

  /**
   * @param text The text of the document.
   * @return A JSON document holding the text.
   */
  private static SyntaxDocumentBase document(String text) throws Exception {
    PlainDocument plain = new PlainDocument();
    plain.insertString(0, text, null);
    return (SyntaxDocumentBase) Proxy.newProxyInstance(
        SyntaxDocumentBase.class.getClassLoader(), new Class<?>[] {SyntaxDocumentBase.class},
        (proxy, method, args) -> PlainDocument.class.getMethod(method.getName(), method.getParameterTypes())
            .invoke(plain, args));
  }

  /**
   * The comma after the item goes with it; the last item takes the comma before it; a single
   * item takes none.
   */
  @Test
  public void testCommasGoWithTheItem() throws Exception {
    SyntaxDocumentBase doc = document("[1, 22 ,\n 3]");
    assertArrayEquals(new int[] {1, 3}, JsonDeletionAdjuster.adjustDeleteInterval(new int[] {1, 2}, doc));
    assertArrayEquals(new int[] {4, 8}, JsonDeletionAdjuster.adjustDeleteInterval(new int[] {4, 6}, doc));
    assertArrayEquals(new int[] {7, 11}, JsonDeletionAdjuster.adjustDeleteInterval(new int[] {10, 11}, doc));
    assertArrayEquals(new int[] {1, 6}, JsonDeletionAdjuster.adjustDeleteInterval(new int[] {1, 6},
        document("{\"a\":1}")));
  }
}

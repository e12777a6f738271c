package ro.dalvetec.exml.editor.yaml.completion;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Test;

import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionTriggerListener;
import ro.dalvetec.document.EditorDocument;

/**
 * The typing support of the YAML text page.
 */
public class YamlCompletionHandlerTest {

  /**
   * Enter after a line that ends in a comma opens the completion on the new line.
   */
  @Test
  public void enterAfterACommaOpensCompletion() throws Exception {
    CCTextComponent text = mock(CCTextComponent.class);
    EditorDocument doc = mock(EditorDocument.class);
    when(text.getDocument()).thenReturn(doc);
    when(text.getCaretPosition()).thenReturn(7);
    when(doc.getLineOfOffset(7)).thenReturn(1);
    when(doc.getColumnOfOffset(7)).thenReturn(7);
    when(doc.getLineText(1)).thenReturn("a: [1, ");
    YamlCompletionHandler handler = new YamlCompletionHandler(text);
    CompletionTriggerListener listener = mock(CompletionTriggerListener.class);
    handler.setCompletionTriggerListener(listener);

    assertTrue(handler.handleEnterKey(false, false, false, false));
    verify(doc).insertString(7, "\n", null);
    verify(listener).onCharTyped((char) 0);
  }
}

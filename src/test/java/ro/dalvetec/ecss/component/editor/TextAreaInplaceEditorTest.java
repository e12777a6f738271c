package ro.dalvetec.ecss.component.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

import org.junit.Test;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.css.CssContentCompletionManager;
import ro.dalvetec.contentcompletion.editor.CompletionTextArea;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.EditingEvent;
import ro.dalvetec.ecss.extensions.api.editor.InplaceEditingListener;

/**
 * The text area form control of the Author view: it edits the initial value, tells the view of
 * the edits and of Tab (the next editing place), and completes CSS text.
 */
public class TextAreaInplaceEditorTest {
  /** Records what the editor tells the view. */
  private static final class Recorder implements InplaceEditingListener {
    private final List<String> events = new ArrayList<String>();

    @Override
    public void editingOccured() {
      events.add("edit");
    }

    @Override
    public void commitValue(EditingEvent event) {
      events.add("commit");
    }

    @Override
    public void editingStopped(EditingEvent event) {
      events.add("stop");
    }

    @Override
    public void editingCanceled() {
      events.add("cancel");
    }

    @Override
    public void nextEditLocationRequested() {
      events.add("next");
    }

    @Override
    public void previousEditLocationRequested() {
      events.add("previous");
    }
  }

  /**
   * The editor shows the initial value, each change of the text is an edit, Tab asks for the next
   * place (the text keeps no tab) and Escape cancels.
   */
  @Test
  public void editsTheValueAndTellsTheView() throws Exception {
    AuthorInplaceContext context = mock(AuthorInplaceContext.class);
    Map<String, Object> arguments = new HashMap<String, Object>();
    arguments.put("contentType", "text/css");
    arguments.put("initial_value", "color: red");
    arguments.put("indentOnTab", "false");
    when(context.getArguments()).thenReturn((Map) arguments);
    TextAreaInplaceEditor editor = new TextAreaInplaceEditor();
    Recorder recorder = new Recorder();
    editor.addEditingListener(recorder);

    JScrollPane scrollPane = (JScrollPane) editor.getEditorComponent(context, null, null);
    CompletionTextArea textArea = (CompletionTextArea) scrollPane.getViewport().getView();
    assertEquals("color: red", editor.getValue());
    assertTrue(recorder.events.isEmpty());

    textArea.getDocument().insertString(textArea.getDocument().getLength(), ";", null);
    assertEquals("color: red;", editor.getValue());
    assertEquals("edit", recorder.events.get(0));

    recorder.events.clear();
    textArea.processKeyEvent(new KeyEvent(textArea, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
    assertEquals("[edit, next]", recorder.events.toString());
    assertEquals("color: red;", editor.getValue());

    recorder.events.clear();
    textArea.processKeyEvent(new KeyEvent(textArea, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));
    assertEquals("[cancel]", recorder.events.toString());
  }

  /**
   * CSS text is completed with the property names where a declaration starts and with keywords
   * after a property's colon.
   */
  @Test
  public void completesCssPropertiesAndValues() throws Exception {
    AuthorInplaceContext context = mock(AuthorInplaceContext.class);
    Map<String, Object> arguments = new HashMap<String, Object>();
    arguments.put("contentType", "text/css");
    arguments.put("initial_value", "p { disp");
    when(context.getArguments()).thenReturn((Map) arguments);
    JScrollPane scrollPane = (JScrollPane) new TextAreaInplaceEditor().getEditorComponent(context, null, null);
    SyntaxDocumentBase doc = (SyntaxDocumentBase) ((CompletionTextArea) scrollPane.getViewport().getView()).getDocument();
    CssContentCompletionManager css = new CssContentCompletionManager();

    CompletionResult names = css.computeProposals(doc, doc.getLength(), 0);
    assertEquals("disp", names.getPrefix());
    assertTrue(renders(names).contains("display"));

    doc.insertString(doc.getLength(), "lay: no", null);
    CompletionResult values = css.computeProposals(doc, doc.getLength(), 0);
    assertEquals("no", values.getPrefix());
    assertTrue(renders(values).contains("none"));
  }

  /**
   * @return The texts of the proposals.
   */
  private static List<String> renders(CompletionResult result) {
    List<String> texts = new ArrayList<String>();
    for (CompletionItem item : result.getProposals()) {
      texts.add(item.getRenderString());
    }
    return texts;
  }
}

package ro.dalvetec.find.editor;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;

import org.junit.Test;

import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.engine.FindReplaceEngine;

/**
 * Find/replace on an editor page's text through the find engine.
 */
public class EditorFindTargetTest {

  /**
   * Find selects the next match, replace changes the selected match (with the groups of the
   * find expression), replace all changes every match of the document.
   */
  @Test
  public void findReplaceAndReplaceAll() throws Exception {
    JTextArea text = new JTextArea("a foo\nb fooo c foo");
    EditorFindTarget target = new EditorFindTarget(text, "file:/t.xml", true);
    FindReplaceEngine engine = target.getEngine();
    FindOptions regex = new FindOptions(false, false, true, false);

    assertEquals("fooo", target.find(3, "f(o+)", regex));
    assertEquals("fooo", text.getSelectedText());
    engine.replace(text.getSelectionStart(), text.getSelectionEnd(),
        target.getCharSequence(0, target.getLength()), "<$1>", regex, null, false);
    assertEquals("a foo\nb <ooo> c foo", text.getText());

    assertEquals(true, engine.replaceAll(FindReplaceEngine.SCOPE_DOCUMENT, "foo", "barbaz", new FindOptions(), null));
    assertEquals("a barbaz\nb <ooo> c barbaz", text.getText());
  }
}

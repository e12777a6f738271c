package ro.dalvetec.template;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Expands the content of a new document template.
 */
public class TemplateContentExpanderTest {

  /**
   * The editor variables are expanded against the new file's location and the caret marker is
   * removed, its offset kept; without expansion the variables stay.
   */
  @Test
  public void expandsVariablesAndCaret() throws Exception {
    String template = "<doc name=\"" + EditorVariables.CURRENT_FILENAME + "\">${caret}</doc>";

    TemplateContentInfo info = TemplateContentExpander.expandContent(
        new StringReader(template), "file:/tmp/work/chapter.xml", true, false);
    assertEquals("<doc name=\"chapter\"></doc>", info.getContent());
    assertEquals("<doc name=\"chapter\">".length(), info.getImposedCaretOffset());

    info = TemplateContentExpander.expandContent(
        new StringReader(template), "file:/tmp/work/chapter.xml", false, false);
    assertEquals(template.replace("${caret}", ""), info.getContent());
  }
}

package ro.dalvetec.util.editorvars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Expansion of the editor variables of the current file.
 */
public class EditorVariablesTest {

  @Test
  public void currentFileVariables() {
    String url = "file:/work/docs/my%20topic.dita";
    assertEquals("my topic", EditorVariables.expandEditorVariables("${cfn}", url));
    assertEquals("my topic.dita", EditorVariables.expandEditorVariables("${cfne}", url));
    assertEquals("file:/work/docs", EditorVariables.expandEditorVariables("${cfdu}", url));
    assertEquals(new File("/work/docs/my topic.dita").getAbsolutePath(),
        EditorVariables.expandEditorVariables("${cf}", url));
    assertEquals("a" + File.pathSeparator + "b", EditorVariables.expandEditorVariables("a${ps}b", url));
  }

  @Test
  public void unknownVariablesStay() {
    assertEquals("${unknownVariable}", EditorVariables.expandEditorVariables("${unknownVariable}", null));
    assertTrue(EditorVariables.containsEditorVariable("x ${cfn} y"));
  }
}

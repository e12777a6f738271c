package ro.dalvetec.exml.editor.yaml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.validate.ValidationEditorPage;
import ro.dalvetec.exml.options.Options;

/**
 * The YAML editor checks its document.
 */
public class YamlEditorPageTest {

  /** The document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A document that is no YAML is reported at the line and column (from 1) of its problem:
   * SnakeYAML's "line 3, column 5", at the second ":" of the third line.
   */
  @Test
  public void reportsAProblemAtItsLineAndColumn() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File bad = folder.newFile("bad.yaml");
    Files.write(bad.toPath(), "a: 1\nb: 2\nc: d: e\n".getBytes(StandardCharsets.UTF_8));
    ValidationEditorPage editor = (ValidationEditorPage) new PerspectiveEditorManager().open(
        bad.toURI().toURL(), null, null);

    List<DocumentPositionedInfo> problems = editor.getErrorScanner().validate(
        editor.getEditorLocation().toString(), editor.createReader(), 0, -1).getMessages();
    assertEquals(String.valueOf(problems), 1, problems.size());
    assertEquals(3, problems.get(0).getLine());
    assertEquals(5, problems.get(0).getColumn());
  }
}

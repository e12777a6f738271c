package ro.dalvetec.exml.options.documenttypes;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The head of a framework script: its name is read whole.
 */
public class ScriptNameHandlerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A name with an entity reference, which the parser delivers in several chunks, is kept whole.
   */
  @Test
  public void readsTheWholeNameOfAScript() throws Exception {
    File script = tmp.newFile("notes.exf");
    Files.writeString(script.toPath(), "<script base=\"DITA\"><name>Notes &amp; Tasks</name></script>");

    FrameworkScript loaded = FrameworkFiles.loadScript(script);

    assertEquals("Notes & Tasks", loaded.getName());
    assertEquals("DITA", loaded.getBase());
  }
}

package ro.dalvetec.exml.options.documenttypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The framework scripts compiler (what ScriptCompiler runs behind its licence check): a script and
 * a script that extends it are both compiled into framework files, the second after its base.
 */
public class FrameworkCompilerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void compilesAScriptAndItsExtension() throws Exception {
    ScriptingLauncher.installEditorAccess(false, true);
    File first = new File(tmp.newFolder("one"), "first.exf");
    Files.writeString(first.toPath(), "<script><name>First</name></script>");
    File second = new File(tmp.newFolder("two"), "second.exf");
    Files.writeString(second.toPath(), "<script base=\"First\"><name>Second</name></script>");

    CompileResult result = new FrameworkCompiler().compileFiles(new File[] {second, first});

    assertTrue(result.getErrors().toString(), result.getErrors().isEmpty());
    List<DocumentTypePO> types = result.getDocumentTypes();
    assertEquals("First", types.get(0).getName());
    assertEquals("Second", types.get(1).getName());
    File compiled = new File(second.getParentFile(), "second.framework");
    assertEquals("Second", FrameworkCompiler.loadDocumentType(Files.readString(compiled.toPath())).getName());
  }
}

package ro.dalvetec.exml.options.documenttypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.persistance.ActionModePO;
import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.options.OptionsSerializer;
import ro.dalvetec.options.OptionsStorage;
import ro.dalvetec.options.OptionsWriter;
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

  /**
   * The Author actions of a document type are written in a framework file and read back
   * with their names, icons and shortcut.
   */
  @Test
  public void keepsTheAuthorActionsOfAFramework() throws Exception {
    DocumentTypePO type = new DocumentTypePO();
    type.setName("Notes");
    AuthorExtensionPO extension = new AuthorExtensionPO();
    extension.setActionDescriptors(new ActionPO[] {new ActionPO("insert.note", "Insert note",
        "Inserts a note", "${framework}/note24.png", "${framework}/note16.png", "N", "ctrl N",
        new ActionModePO[0], false)});
    type.setAuthorExtension(extension);
    OptionsStorage options = new OptionsStorage(false, OptionsConfig.DEFAULT_CONFIG);
    options.putObject("document.types", new DocumentTypePO[] {type});
    // Written as the compiler writes a base's framework file: the options' own (synchronized) map.
    File saved = tmp.newFile("notes.framework");
    OptionsSerializer.write(new OptionsWriter(OptionsConfig.DEFAULT_CONFIG), options.getObjectsMap(), saved, null, false);

    ActionPO action = FrameworkCompiler.loadDocumentType(Files.readString(saved.toPath()))
        .getAuthorExtension().getActionDescriptors()[0];

    assertEquals("insert.note", action.getId());
    assertEquals("Insert note", action.getName());
    assertEquals("${framework}/note16.png", action.getSmallIconPath());
    assertEquals("${framework}/note24.png", action.getLargeIconPath());
    assertEquals("ctrl N", action.getAccelerator());
  }
}

package ro.dalvetec.ecss.extensions.api.webapp.doctype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The framework files of the frameworks folder that could not be loaded are the error document
 * types.
 */
public class DocumentTypeInfoRepositoryTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * The frameworks folder.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Back to the default frameworks folder and options.
   */
  @After
  public void tearDown() {
    System.clearProperty("com.valtevik.editor.frameworks.url");
    EditorVariables.resetFrameworksDir();
    Options.setInstanceTest(optionsBefore);
  }

  /**
   * A framework script that is no well-formed XML is an error document type until removed; a
   * good one is not.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void brokenFrameworkScriptsAreErrorDocumentTypes() throws Exception {
    File frameworks = tmp.newFolder("frameworks");
    File broken = new File(frameworks, "broken/broken.exf");
    broken.getParentFile().mkdirs();
    Files.write(broken.toPath(), "<script><name>Broken".getBytes(StandardCharsets.UTF_8));
    File good = new File(frameworks, "good/good.exf");
    good.getParentFile().mkdirs();
    Files.write(good.toPath(), "<script><name>Good</name></script>".getBytes(StandardCharsets.UTF_8));
    System.setProperty("com.valtevik.editor.frameworks.url", frameworks.toURI().toURL().toString());
    EditorVariables.resetFrameworksDir();
    Options.clearInstanceTest();

    DocumentTypeInfoRepository repository = DocumentTypeInfoRepository.getInstance();
    List<String> errors = repository.getErrorDocumentTypes();
    assertEquals(List.of(broken.getAbsolutePath()), errors);

    repository.removeErrorDocumentType(broken);
    assertTrue(repository.getErrorDocumentTypes().isEmpty());
  }
}

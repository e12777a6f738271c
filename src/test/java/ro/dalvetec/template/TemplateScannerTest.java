package ro.dalvetec.template;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * Builds the categories of new document templates from a templates folder.
 */
public class TemplateScannerTest {

  /** Holds the templates. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Each folder is a category of its file templates (named by their properties, icons and
   * properties files left out); an empty folder yields no category.
   */
  @Test
  public void scansTemplateFolders() throws Exception {
    File root = folder.getRoot();
    Files.write(new File(root, "book.xml").toPath(), "<book/>".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(root, "book.properties").toPath(),
        "displayName=Book\n".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(root, "book.png").toPath(), new byte[0]);
    File parts = new File(root, "parts");
    parts.mkdir();
    Files.write(new File(parts, "chapter.xml").toPath(), "<c/>".getBytes(StandardCharsets.UTF_8));
    new File(root, "empty").mkdir();

    TemplateCategory category = new TemplateScanner(2, t -> { }).findTemplate(root,
        List.of("Templates")).get();

    assertEquals("Templates", category.getName());
    assertEquals(List.of("Book"), names(category.getTemplates()));
    assertEquals(1, category.getChildCategories().size());
    assertEquals("parts", category.getChildCategories().get(0).getName());
    assertEquals(List.of("chapter"),
        names(category.getChildCategories().get(0).getTemplates()));
  }

  /**
   * @param templates Templates.
   * @return Their names.
   */
  private static List<String> names(List<EditorTemplate> templates) {
    List<String> names = new ArrayList<>();
    for (EditorTemplate t : templates) {
      names.add(t.getName());
    }
    return names;
  }
}

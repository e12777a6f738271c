package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Collects the files of a template folder that a filter accepts, in all its subfolders.
 */
public class FileCollectorTest {

  /**
   * A temporary template folder.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The files of the subfolders are collected; the filter leaves out the others.
   */
  @Test
  public void testCollectsFilteredFilesRecursively() throws Exception {
    File root = tmp.newFolder("template");
    File css = new File(root, "css");
    File deep = new File(css, "deep");
    assertEquals(true, deep.mkdirs());
    Files.write(new File(root, "template.opt").toPath(), new byte[0]);
    Files.write(new File(css, "a.css").toPath(), new byte[0]);
    Files.write(new File(deep, "b.css").toPath(), new byte[0]);
    Files.write(new File(deep, "notes.txt").toPath(), new byte[0]);

    FileCollector collector =
        new FileCollector(root, f -> f.isDirectory() || f.getName().endsWith(".css"));
    List<String> names = new ArrayList<>();
    for (File f : collector.getFiles()) {
      names.add(f.getName());
    }
    Collections.sort(names);
    assertEquals(List.of("a.css", "b.css"), names);
  }

  /**
   * A single file is collected only if the filter accepts it.
   */
  @Test
  public void testSingleFile() throws Exception {
    File file = tmp.newFile("logo.png");
    assertEquals(1, new FileCollector(file, null).getFiles().size());
    assertEquals(0, new FileCollector(file, f -> f.getName().endsWith(".css")).getFiles().size());
  }
}

package ro.dalvetec.exml.indexer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The WebHelp indexer task reads the pages of a directory and writes the search files.
 */
public class IndexerTaskTest {

  /** Holds the pages and the output. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The page list holds the title of each page; the index holds the stems of their words but not
   * the English stop words, nor the text of the elements not to index.
   */
  @Test
  public void indexesThePages() throws Exception {
    File pages = folder.newFolder("pages");
    Files.write(new File(pages, "topic.html").toPath(), ("<html><head><title>Installing   the\n"
        + "Editor</title></head><body><p>Running installers quickly</p>"
        + "<div class=\"hidden\">secretword</div></body></html>").getBytes(StandardCharsets.UTF_8));
    File out = new File(folder.getRoot(), "search");

    Project project = new Project();
    project.init();
    IndexerTask task = new IndexerTask();
    task.setProject(project);
    FileSet fileSet = new FileSet();
    fileSet.setProject(project);
    fileSet.setDir(pages);
    fileSet.setIncludes("*.html");
    task.addConfiguredFileset(fileSet);
    task.setOutputDir(out.getPath());
    task.setTempDir(folder.getRoot());
    task.setPropsDir(folder.getRoot().getPath());
    task.setIndexerLanguage("en_US");
    task.setStem(true);
    task.setDoNotIndex("div.hidden");
    task.execute();

    String infoList = new String(Files.readAllBytes(new File(out, "htmlFileInfoList.js").toPath()),
        StandardCharsets.UTF_8);
    assertTrue(infoList, infoList.contains("topic.html@@@Installing the Editor@@@"));
    StringBuilder index = new StringBuilder();
    for (int i = 1; i <= 3; i++) {
      index.append(new String(Files.readAllBytes(new File(out, "index-" + i + ".js").toPath()),
          StandardCharsets.UTF_8));
    }
    assertTrue(index.toString(), index.toString().contains("w[\"instal\"]"));
    assertTrue(index.toString(), index.toString().contains("w[\"run\"]"));
    assertFalse(index.toString(), index.toString().contains("w[\"the\"]"));
    assertFalse(index.toString(), index.toString().contains("secretword"));
  }
}

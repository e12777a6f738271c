package ro.dalvetec.exml.indexer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The WebHelp search indexing task: the HTML pages of a file set are parsed and their words
 * written to the search index files.
 */
public class IndexerTaskTest {
  /** Holds the pages and the index. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A word of a page is in the index, and the page is in the list of indexed files.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void indexesTheWordsOfThePages() throws Exception {
    File pages = folder.newFolder("pages");
    Files.writeString(new File(pages, "topic.html").toPath(), "<html><head><title>Gardening</title></head>"
        + "<body><p>Tomatoes need sunshine.</p></body></html>");
    File out = new File(folder.getRoot(), "search");
    Project project = new Project();
    project.init();
    IndexerTask task = new IndexerTask();
    task.setProject(project);
    task.setOutputDir(out.getPath());
    task.setTempDir(folder.newFolder("tmp"));
    task.setDoNotIndex("script,style");
    FileSet fileSet = new FileSet();
    fileSet.setProject(project);
    fileSet.setDir(pages);
    fileSet.setIncludes("*.html");
    task.addConfiguredFileset(fileSet);

    task.execute();

    StringBuilder index = new StringBuilder();
    for (File f : out.listFiles()) {
      index.append(Files.readString(f.toPath()));
    }
    assertTrue(index.toString(), index.toString().contains("tomatoes"));
    assertTrue(index.toString(), index.toString().contains("topic.html"));
  }
}

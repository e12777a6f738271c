package ro.dalvetec.exml.indexer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.helper.ProjectHelper2;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The WebHelp search indexing task, declared in a build through its Ant library: the HTML pages of
 * a file set are parsed and their words written to the search index files.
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
    // A build file that declares the task through its Ant library.
    File build = folder.newFile("build.xml");
    Files.writeString(build.toPath(), "<project xmlns:search=\"antlib:ro.dalvetec.exml.indexer\" default=\"index\">"
        + "<target name=\"index\"><search:indexer outputDir=\"" + out.getPath() + "\" tempDir=\""
        + folder.newFolder("tmp").getPath() + "\" doNotIndex=\"script,style\">"
        + "<fileset dir=\"" + pages.getPath() + "\" includes=\"*.html\"/></search:indexer></target></project>");
    Project project = new Project();
    project.init();
    // Ant's own parser of build files (a test before may have registered another one).
    ProjectHelper2 helper = new ProjectHelper2();
    project.addReference(ProjectHelper.PROJECTHELPER_REFERENCE, helper);
    helper.parse(project, build);

    project.executeTarget("index");

    StringBuilder index = new StringBuilder();
    for (File f : out.listFiles()) {
      index.append(Files.readString(f.toPath()));
    }
    assertTrue(index.toString(), index.toString().contains("tomatoes"));
    assertTrue(index.toString(), index.toString().contains("topic.html"));
  }

  /**
   * The output folder is made with its missing parent folders.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void makesTheMissingParentsOfTheOutputFolder() throws Exception {
    File pages = folder.newFolder("pages");
    Files.writeString(new File(pages, "topic.html").toPath(), "<html><body><p>Tomatoes</p></body></html>");
    File out = new File(folder.getRoot(), "out/search");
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
    task.addConfiguredFileset(fileSet);

    task.execute();

    assertTrue(new File(out, "htmlFileInfoList.js").exists());
  }
}

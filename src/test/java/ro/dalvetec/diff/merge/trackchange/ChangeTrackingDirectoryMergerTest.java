package ro.dalvetec.diff.merge.trackchange;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import ro.dalvetec.diff.api.AuthorDiffChangeTrackingMergerFactory;
import ro.dalvetec.diff.api.DiffLicenseCheckerAndRegister;
import ro.dalvetec.diff.api.DiffOptions;

/**
 * The merge of directories with change tracking, as the merge directories script runs it with
 * <code>-cm true</code>, begun behind the licence checks of its mergers.
 */
public class ChangeTrackingDirectoryMergerTest {

  /** The directories. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An XML file present only in the directory merged with comes to the output with its whole
   * content marked as inserted.
   */
  @Test
  public void addedXmlFileIsMarkedInserted() throws Exception {
    File base = folder.newFolder("base");
    File other = folder.newFolder("other");
    File out = new File(folder.getRoot(), "out");
    write(new File(base, "doc.xml"), "<root><item>Apple pie</item></root>");
    write(new File(other, "doc.xml"), "<root><item>Apple crumble</item></root>");
    write(new File(other, "new.xml"), "<root><item>New one</item></root>");

    try (MockedStatic<DiffLicenseCheckerAndRegister> licence = Mockito.mockStatic(DiffLicenseCheckerAndRegister.class)) {
      AuthorDiffChangeTrackingMergerFactory.createDirectoryChangeTrackingMergePerformer()
          .mergeDirectoriesWithChangeTrackingHighlights(base.toURI().toURL(), other.toURI().toURL(),
              out.toURI().toURL(), new DiffOptions(), true, true, true, true);
    }

    String added = new String(Files.readAllBytes(new File(out, "new.xml").toPath()), StandardCharsets.UTF_8);
    assertTrue(added, added.replaceAll("\\s", "").matches(
        ".*<root><\\?oxy_insert_start[^>]*\\?><item>Newone</item><\\?oxy_insert_end\\?></root>.*"));
    String merged = new String(Files.readAllBytes(new File(out, "doc.xml").toPath()), StandardCharsets.UTF_8);
    assertTrue(merged, merged.matches("(?s).*<\\?oxy_insert_start[^>]*\\?>crumble<\\?oxy_insert_end\\?>.*"));
  }

  /**
   * A merge into the base directory that keeps the files missing from the other one, run a
   * second time there, writes its report again over the first one, and the report names a file
   * with an ampersand in well-formed XML.
   */
  @Test
  public void secondMergeIntoTheBaseDirectory() throws Exception {
    File base = folder.newFolder("base");
    File other = folder.newFolder("other");
    write(new File(base, "doc.xml"), "<root><item>Apple pie</item></root>");
    write(new File(other, "doc.xml"), "<root><item>Apple crumble</item></root>");
    write(new File(other, "R&D.xml"), "<root><item>New one</item></root>");

    try (MockedStatic<DiffLicenseCheckerAndRegister> licence = Mockito.mockStatic(DiffLicenseCheckerAndRegister.class)) {
      for (int i = 0; i < 2; i++) {
        AuthorDiffChangeTrackingMergerFactory.createDirectoryChangeTrackingMergePerformer()
            .mergeDirectoriesWithChangeTrackingHighlights(base.toURI().toURL(), other.toURI().toURL(),
                base.toURI().toURL(), new DiffOptions(), true, true, false, true);
      }
    }

    File report = new File(base, ".__OXY__MERGE__REPORT/report.xml");
    String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
    assertTrue(text, text.contains("R&amp;D.xml"));
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(report);
  }

  /**
   * Writes a file.
   */
  private static void write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }
}

package ro.dalvetec.diff.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge.trackchange.ChangeTrackingDirectoryMerger;
import ro.dalvetec.exml.options.Options;

/**
 * Three-way merge of text files: the merge type of a file triple and the automatic merge of
 * one-sided changes, refused when both sides changed the same place.
 */
public class ThreeWayMergerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The automatic merge reads the stored diff preferences; the application's defaults give a
   * plain DiffInfo.
   */
  @Before
  public void storedDiffPreferences() {
    Options.getInstance().setObjectProperty("diff.info.v12", new DiffInfo());
  }

  private File write(String name, String text) throws Exception {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void mergesOneSidedChangesIntoTheLeftFile() throws Exception {
    File base = write("base.txt", "one\ntwo\nthree\nfour\nfive\n");
    File left = write("left.txt", "ONE\ntwo\nthree\nfour\nfive\n");
    File right = write("right.txt", "one\ntwo\nthree\nfour\nFIVE\n");

    assertEquals(12, ThreeWayMerger.computeMergeType(left, right, base, new DiffOptions()));
    assertTrue(ThreeWayMerger.mergeFiles(left.toURI().toURL(), right.toURI().toURL(),
        base.toURI().toURL(), false, null));
    assertEquals("ONE\ntwo\nthree\nfour\nFIVE\n", read(left));
    assertEquals("one\ntwo\nthree\nfour\nFIVE\n", read(right));
  }

  @Test
  public void conflictingChangesAreNotMerged() throws Exception {
    File base = write("base.txt", "one\ntwo\nthree\n");
    File left = write("left.txt", "one\nLEFT\nthree\n");
    File right = write("right.txt", "one\nRIGHT\nthree\n");

    assertEquals(9, ThreeWayMerger.computeMergeType(left, right, base, new DiffOptions()));
    assertFalse(ThreeWayMerger.mergeFiles(left.toURI().toURL(), right.toURI().toURL(),
        base.toURI().toURL(), false, null));
    assertEquals("one\nLEFT\nthree\n", read(left));
  }

  /**
   * A directory merge merges with change tracking the files named as XML; the others are copied
   * over.
   */
  @Test
  public void directoryMergeTellsXmlFilesByName() throws Exception {
    assertTrue(ChangeTrackingDirectoryMerger.isXmlFile(write("topic.xml", "<topic/>")));
    assertFalse(ChangeTrackingDirectoryMerger.isXmlFile(write("notes.txt", "<topic/>")));
  }
}

package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch format and indent of the Tools menu.
 */
public class BatchFormatAndIndentControlTest {

  /** Where the files are written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A well-formed file is indented in place, a JSON file as JSON; one that is not well-formed is
   * left as it was and reported.
   */
  @Test
  public void indentsTheFilesInPlace() throws Exception {
    File good = folder.newFile("a.xml");
    Files.write(good.toPath(), "<a><b>x</b></a>".getBytes(StandardCharsets.UTF_8));
    File bad = folder.newFile("b.xml");
    Files.write(bad.toPath(), "<a><b></a>".getBytes(StandardCharsets.UTF_8));
    File json = folder.newFile("c.json");
    Files.write(json.toPath(), "{\"a\":[1,2]}".getBytes(StandardCharsets.UTF_8));

    List<String> failed = new BatchFormatAndIndentControl().format(new File[] {good, bad, json});

    // A JSON file is formatted as JSON.
    String formattedJson = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
    assertTrue(formattedJson, formattedJson.contains("\n") && formattedJson.contains("\"a\""));

    String formatted = new String(Files.readAllBytes(good.toPath()), StandardCharsets.UTF_8);
    assertTrue(formatted, formatted.contains("\n") && formatted.contains("<b>x</b>"));
    assertEquals(1, failed.size());
    assertTrue(failed.get(0), failed.get(0).startsWith(bad.getAbsolutePath()));
    assertEquals("<a><b></a>", new String(Files.readAllBytes(bad.toPath()), StandardCharsets.UTF_8));
  }
}

package ro.dalvetec.docbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The schema annotation tool: each global element declaration of the schemas in a folder gets the
 * documentation of its element from the descriptions file, once.
 */
public class SchemaAnnotatorTest {

  /** Folders of the run. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The description is written, its whitespace made single spaces, into a new xs:annotation; a
   * second run over the output adds nothing.
   */
  @Test
  public void annotatesGlobalElements() throws Exception {
    File in = tmp.newFolder("in");
    File out = tmp.newFolder("out");
    File elements = tmp.newFile("elements.xml");
    Files.write(elements.toPath(), ("<elements><element name='p'><description>A   plain\n"
        + "  paragraph</description></element></elements>").getBytes(StandardCharsets.UTF_8));
    Files.write(new File(in, "s.xsd").toPath(),
        ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='p' type='xs:string'/></xs:schema>").getBytes(StandardCharsets.UTF_8));

    SchemaAnnotator annotator = new SchemaAnnotator();
    annotator.annotateDirectory(in, out, elements);
    String result = new String(Files.readAllBytes(new File(out, "s.xsd").toPath()),
        StandardCharsets.UTF_8);
    assertTrue(result, result.replaceAll(">\\s+<", "><").contains(
        "<xs:element name=\"p\" type=\"xs:string\"><xs:annotation><xs:documentation>"));
    assertTrue(result, result.contains("A plain paragraph</xs:documentation>"));

    File again = tmp.newFolder("again");
    annotator.annotateDirectory(out, again, elements);
    String second = new String(Files.readAllBytes(new File(again, "s.xsd").toPath()),
        StandardCharsets.UTF_8);
    assertEquals(second, 1, second.split("<xs:documentation>", -1).length - 1);
  }
}

package ro.dalvetec.exml.editor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.ToolDialogDriver;

/**
 * JSON Tools > JSON to XML: the JSON chosen with "..." is written as XML; a failure is told over
 * the dialog, which stays open.
 */
public class JsonToXmlDialogTest {

  /** The input and the output. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The dialog shown. */
  private Dialog dialog;

  /** The JSON field of the dialog. */
  private FileChooserField input;

  /**
   * Shows the dialog, as the tools menu does, for files not to open in an editor.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The dialog needs a display", GraphicsEnvironment.isHeadless());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    SwingUtilities.invokeLater(() -> JsonToXmlDialog.showDialog(null).setVisible(true));
    input = ToolDialogDriver.waitFor(FileChooserField.class, w -> w instanceof JsonToXmlDialog);
    dialog = ToolDialogDriver.dialogOf(input);
    JCheckBox open = ToolDialogDriver.waitFor(JCheckBox.class, w -> w == dialog);
    SwingUtilities.invokeAndWait(() -> open.setSelected(false));
  }

  /**
   * Closes the dialog.
   */
  @After
  public void tearDown() throws Exception {
    if (dialog != null) {
      SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
    }
  }

  /**
   * A person with a "$schema" becomes a well-formed XML file whose elements are its members.
   */
  @Test
  public void writesTheJsonChosenAsXml() throws Exception {
    File person = folder.newFile("person.json");
    Files.write(person.toPath(), "{\"$schema\": \"person.schema.json\", \"name\": \"Ann\", \"age\": 30}"
        .getBytes(StandardCharsets.UTF_8));
    ToolDialogDriver.browse(input, person);
    ToolDialogDriver.click(dialog, "Convert");

    File xml = new File(folder.getRoot(), "person.xml");
    for (int i = 0; i < 100 && (!xml.exists() || dialog.isShowing()); i++) {
      Thread.sleep(100);
    }
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
    assertEquals("JSON", root.getTagName());
    assertEquals("person.schema.json", root.getElementsByTagName("_x0024_schema").item(0).getTextContent());
    assertEquals("30", root.getElementsByTagName("age").item(0).getTextContent());
    assertFalse(dialog.isShowing());
  }

  /**
   * JSON that does not parse: the box tells the failure, titled by the tool, over the dialog.
   */
  @Test
  public void tellsAFailureOverTheDialog() throws Exception {
    File bad = folder.newFile("bad.json");
    Files.write(bad.toPath(), "{\"a\": }".getBytes(StandardCharsets.UTF_8));
    ToolDialogDriver.browse(input, bad);
    ToolDialogDriver.click(dialog, "Convert");

    JOptionPane box = ToolDialogDriver.waitFor(JOptionPane.class, w -> true);
    Dialog boxDialog = ToolDialogDriver.dialogOf(box);
    assertEquals("JSON to XML", boxDialog.getTitle());
    assertTrue(String.valueOf(box.getMessage()), String.valueOf(box.getMessage()).startsWith("Conversion failed"));
    assertTrue(dialog.isShowing());
    SwingUtilities.invokeAndWait(() -> boxDialog.setVisible(false));
  }
}

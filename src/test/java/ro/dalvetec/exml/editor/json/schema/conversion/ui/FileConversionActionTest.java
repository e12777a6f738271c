package ro.dalvetec.exml.editor.json.schema.conversion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.json.schema.fromxsd.XsdToJsonSchemaAction;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.ToolDialogDriver;

/**
 * The file conversion tools (Generate Java classes, Convert JSON Schema, XSD to JSON Schema,
 * JSON Schema Documentation): their dialog converts the file chosen with its "..." button.
 */
public class FileConversionActionTest {

  /** The input and the output. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * XSD to JSON Schema, the schema chosen with "...": the output proposed beside it is written.
   */
  @Test
  public void convertsTheFileChosenWithTheBrowseButton() throws Exception {
    assumeFalse("The dialog needs a display", GraphicsEnvironment.isHeadless());
    File xsd = folder.newFile("po.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='order' type='xs:string'/></xs:schema>").getBytes(StandardCharsets.UTF_8));
    XsdToJsonSchemaAction action = new XsdToJsonSchemaAction(null, I18nSupport.getTranslator(),
        "XSD_to_JSON_Schema", "Tools", true);
    SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(this, 0, null)));

    FileChooserField input = ToolDialogDriver.waitFor(FileChooserField.class, w -> true);
    ToolDialogDriver.browse(input, xsd);
    ToolDialogDriver.click(ToolDialogDriver.dialogOf(input), "Convert");

    File json = new File(folder.getRoot(), "po.json");
    for (int i = 0; i < 100 && !json.exists(); i++) {
      Thread.sleep(100);
    }
    JSONObject schema = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
    assertEquals("string", schema.getJSONObject("properties").getJSONObject("order").getString("type"));
  }
}

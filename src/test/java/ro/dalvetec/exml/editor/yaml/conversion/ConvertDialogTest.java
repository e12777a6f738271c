package ro.dalvetec.exml.editor.yaml.conversion;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.ToolDialogDriver;

/**
 * JSON Tools > YAML to JSON.
 */
public class ConvertDialogTest {

  /** The input and the output. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The YAML file chosen with the "..." button of the field (which can be typed in) is written as
   * JSON beside it.
   */
  @Test
  public void convertsTheYamlChosenWithTheBrowseButton() throws Exception {
    assumeFalse("The dialog needs a display", GraphicsEnvironment.isHeadless());
    File yaml = folder.newFile("conf.yaml");
    Files.write(yaml.toPath(), "server:\n  host: localhost\n  port: 8080\n".getBytes(StandardCharsets.UTF_8));
    ConvertAction action = new ConvertAction(null, "yaml", "json", I18nSupport.getTranslator(), "YAML_to_JSON",
        "Tools", true);
    SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(this, 0, null)));

    FileChooserField input = ToolDialogDriver.waitFor(FileChooserField.class, w -> w instanceof ConvertDialog);
    assertTrue(input.getComboBox().isEditable());
    ToolDialogDriver.browse(input, yaml);
    JCheckBox open = ToolDialogDriver.waitFor(JCheckBox.class, w -> w instanceof ConvertDialog);
    SwingUtilities.invokeAndWait(() -> open.setSelected(false));
    ToolDialogDriver.click(ToolDialogDriver.dialogOf(input), "Convert");

    File json = new File(folder.getRoot(), "conf.json");
    for (int i = 0; i < 100 && json.length() == 0; i++) {
      Thread.sleep(100);
    }
    JSONObject converted = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
    assertTrue(converted.toString(), new JSONObject("{\"server\": {\"host\": \"localhost\", \"port\": 8080}}")
        .similar(converted));
  }
}

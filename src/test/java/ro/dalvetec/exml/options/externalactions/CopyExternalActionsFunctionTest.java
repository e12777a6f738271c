package ro.dalvetec.exml.options.externalactions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.saxon.om.Sequence;
import net.sf.saxon.value.StringValue;
import ro.dalvetec.ecss.persistance.external.ExternalActionFiles;

/**
 * The actions of a framework extension are copied into its base framework's actions folder.
 */
public class CopyExternalActionsFunctionTest {

  /** The folders of the two frameworks. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Files of the extension's actions folder are copied, except the actions whose IDs the base
   * framework already has.
   */
  @Test
  public void copiesTheActionsTheBaseLacks() throws Exception {
    String extension = new File(folder.newFolder("ext"), "ext.framework").getPath();
    String base = new File(folder.newFolder("base"), "base.framework").getPath();
    File actions = ExternalActionFiles.getExternalActionsDirFor(extension);
    assertTrue(actions.mkdirs());
    Files.write(new File(actions, "icon.png").toPath(), new byte[] {1, 2, 3});
    Files.write(new File(actions, "insert.xml").toPath(), ("<authorAction xmlns='"
        + ExternalActionFiles.NAMESPACE + "' id='insert'/>").getBytes(StandardCharsets.UTF_8));

    CopyExternalActionsFunction function = new CopyExternalActionsFunction();
    function.configure(extension, "ext", base);
    function.makeCallExpression().call(null, new Sequence[] {new StringValue("insert")});

    File copied = new File(ExternalActionFiles.getExternalActionsDirFor(base), actions.getName());
    assertTrue(new File(copied, "icon.png").isFile());
    assertFalse(new File(copied, "insert.xml").exists());
  }
}

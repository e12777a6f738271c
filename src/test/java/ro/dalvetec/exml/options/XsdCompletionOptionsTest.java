package ro.dalvetec.exml.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.xsd.XSDAdditionalSchemaInfo;
import ro.dalvetec.util.OptionsDirs;

/**
 * The XML Schema content completion page: which extra schema is offered for the elements of
 * appinfo, and its location when the user gives one.
 */
public class XsdCompletionOptionsTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /** The options folder. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Uses empty options.
   *
   * @throws IOException If the folder cannot be made.
   */
  @Before
  public void setUp() throws IOException {
    OptionsDirs.setCustomDir(tmp.newFolder().getAbsolutePath());
    Options.clearInstanceTest();
  }

  /**
   * Puts the state back.
   */
  @After
  public void tearDown() {
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * @param root A component tree.
   * @param type A component class.
   * @param found Where the components of that class are added, in order.
   * @return The list.
   */
  private static <T> List<T> findAll(Component root, Class<T> type, List<T> found) {
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    if (root instanceof Container) {
      for (Component child : ((Container) root).getComponents()) {
        findAll(child, type, found);
      }
    }
    return found;
  }

  /**
   * A schema of the user is shown with its location, editable; choosing a built-in one stores no
   * location.
   */
  @Test
  public void userSchemaAndBuiltInChoice() {
    Options options = Options.getInstance();
    options.setObjectProperty("code.insight.xsd.schema.info",
        new XSDAdditionalSchemaInfo("file:/schemas/appinfo.xsd", XSDAdditionalSchemaInfo.XSD_ADDITIONAL_SCHEMA_TYPE_USER));

    XsdCompletionOptions page = new XsdCompletionOptions();
    page.init(options);
    List<JRadioButton> radios = findAll(page.getEditorComponent(), JRadioButton.class, new ArrayList<>());
    JTextField path = findAll(page.getEditorComponent(), JTextField.class, new ArrayList<>()).get(0);
    assertEquals(4, radios.size());
    assertTrue(radios.get(3).isSelected());
    assertEquals("file:/schemas/appinfo.xsd", path.getText());
    assertTrue(path.isEnabled());

    // ISO Schematron.
    radios.get(1).doClick();
    assertFalse(path.isEnabled());
    page.apply();
    XSDAdditionalSchemaInfo saved = (XSDAdditionalSchemaInfo) options.getObjectProperty("code.insight.xsd.schema.info");
    assertEquals(XSDAdditionalSchemaInfo.XSD_ADDITIONAL_SCHEMA_TYPE_SCHEMATRON_ISO, saved.getSchemaType());
    assertNull(saved.getSystemID());
  }
}

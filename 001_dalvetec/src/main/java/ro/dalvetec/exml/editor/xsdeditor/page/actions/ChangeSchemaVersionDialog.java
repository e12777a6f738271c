package ro.dalvetec.exml.editor.xsdeditor.page.actions;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Asks which XML Schema version the edited schema declares: 1.0, 1.1, or none (the versioning
 * attributes are removed).
 */
public class ChangeSchemaVersionDialog extends BaseDialog {

  /**
   * The instance.
   */
  private static ChangeSchemaVersionDialog instance;

  /**
   * The choice of version 1.0.
   */
  private final JRadioButton version10 = new JRadioButton("XML Schema 1.0");

  /**
   * The choice of version 1.1.
   */
  private final JRadioButton version11 = new JRadioButton("XML Schema 1.1");

  /**
   * The choice of no declared version.
   */
  private final JRadioButton noVersion = new JRadioButton(messages.getString("None"));

  /**
   * Constructor, see {@link #getInstance()}.
   */
  private ChangeSchemaVersionDialog() {
    super(true, OK | CANCEL);
    setTitleTag("Change_xml_schema_version");
    ButtonGroup group = new ButtonGroup();
    JPanel choices = new JPanel(new GridLayout(3, 1));
    for (JRadioButton button : new JRadioButton[] {version10, version11, noVersion}) {
      group.add(button);
      choices.add(button);
    }
    version10.setSelected(true);
    getMainContentPane().add(choices);
    pack();
    setLocationRelativeTo(getOwner());
  }

  /**
   * @return The instance.
   */
  public static ChangeSchemaVersionDialog getInstance() {
    if (instance == null) {
      instance = new ChangeSchemaVersionDialog();
    }
    return instance;
  }

  /**
   * @return The version chosen, <code>null</code> to declare none.
   */
  public GrammarVersions getSelectedVersion() {
    if (version11.isSelected()) {
      return GrammarVersions.VERSION_1_1;
    }
    return version10.isSelected() ? GrammarVersions.VERSION_1_0 : null;
  }
}

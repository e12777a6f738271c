package ro.dalvetec.exml.editor.xmleditor.transform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.editorvars.EditorVariablesProvider;

/**
 * Edits the list of the extensions (jars, class folders) a transformer or validator runs with.
 */
public class ExtensionsDialog extends JDialog {

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The shared dialog.
   */
  private static ExtensionsDialog instance;

  /**
   * Expands the editor variables of the extension URLs, may be <code>null</code>.
   */
  protected EditorVariablesProvider variablesProvider;

  /**
   * The edited extensions.
   */
  private final DefaultListModel<String> model = new DefaultListModel<>();

  /**
   * 1 when the dialog was closed with OK, 0 otherwise.
   */
  private int result;

  /**
   * The extensions accepted with OK.
   */
  private String[] extensions = new String[0];

  /**
   * Returns the shared dialog.
   *
   * @return The dialog.
   */
  public static ExtensionsDialog getInstance() {
    if (instance == null) {
      instance = new ExtensionsDialog();
    }
    return instance;
  }

  /**
   * Creates the dialog.
   */
  protected ExtensionsDialog() {
    setModal(true);
    setTitle(messages.getString("Extensions"));
    JList<String> list = new JList<>(model);
    JButton add = new JButton(messages.getString("Add"));
    add.addActionListener(e -> {
      String url = JOptionPane.showInputDialog(this, messages.getString("URL"));
      if (url != null && !url.trim().isEmpty()) {
        model.addElement(url.trim());
      }
    });
    JButton remove = new JButton(messages.getString("Remove"));
    remove.addActionListener(e -> {
      int index = list.getSelectedIndex();
      if (index >= 0) {
        model.remove(index);
      }
    });
    JButton ok = new JButton(messages.getString("OK"));
    ok.addActionListener(e -> doOk());
    JButton cancel = new JButton(messages.getString("Cancel"));
    cancel.addActionListener(e -> doCancel());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(add);
    buttons.add(remove);
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  /**
   * Sets up the dialog with the extensions to edit and shows it.
   *
   * @param extensions The extensions.
   * @param showDialog <code>true</code> to show the dialog.
   * @param allowFolders <code>true</code> if class folders may be added.
   * @param allowJars <code>true</code> if only jars may be added.
   * @param editorVariables Expands the editor variables of the extension URLs, may be
   *          <code>null</code>; the list keeps the URLs as typed, the transformer expands them.
   * @param helpPageID The ID of the help page.
   */
  public void setup(String[] extensions, boolean showDialog, boolean allowFolders,
      boolean allowJars, EditorVariableExpander2 editorVariables, String helpPageID) {
    loadExtensions(extensions);
    result = 0;
    if (showDialog) {
      setVisible(true);
    }
  }

  /**
   * Loads the extensions into the edited list.
   *
   * @param extensions The extensions, may be <code>null</code>.
   */
  protected void loadExtensions(String[] extensions) {
    model.clear();
    if (extensions != null) {
      for (String ext : extensions) {
        model.addElement(ext);
      }
    }
  }

  /**
   * Returns the extensions of the edited list.
   *
   * @return The extensions.
   */
  protected String[] getEditedExtensions() {
    List<String> list = new ArrayList<>();
    for (int i = 0; i < model.size(); i++) {
      list.add(model.get(i));
    }
    return list.toArray(new String[0]);
  }

  /**
   * Accepts the edited extensions and closes the dialog.
   */
  public void doOk() {
    extensions = getEditedExtensions();
    result = 1;
    setVisible(false);
  }

  /**
   * Drops the edits and closes the dialog.
   */
  public void doCancel() {
    result = 0;
    setVisible(false);
  }

  /**
   * Returns how the dialog was closed.
   *
   * @return 1 for OK, 0 otherwise.
   */
  public int getResult() {
    return result;
  }

  /**
   * Returns the extensions accepted with OK.
   *
   * @return The extensions.
   */
  public String[] getExtensions() {
    return extensions;
  }
}

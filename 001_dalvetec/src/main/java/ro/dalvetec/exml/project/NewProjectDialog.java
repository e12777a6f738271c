package ro.dalvetec.exml.project;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.template.EditorTemplateNode;
import ro.dalvetec.template.EditorTemplateUtil;
import ro.dalvetec.template.TemplateManagerImpl;

/**
 * The New Project dialog: the template of the project (the default, empty project, or a project
 * template), the name of its project file and the folder it goes in. Its answers are the
 * parameters {@link ProjectTemplateCreator} creates the project from.
 */
public class NewProjectDialog extends JDialog implements ProjectCreationParams {
  /** The translator of the messages. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** The templates of projects. */
  private final JComboBox<EditorTemplate> templates = new JComboBox<>();

  /** The name of the project file. */
  private final JTextField nameField = new JTextField("project", 30);

  /** The folder of the project. */
  private final JTextField folderField = new JTextField(30);

  /** <code>true</code> once the user accepted. */
  private boolean accepted;

  /**
   * Constructor.
   *
   * @param owner The window the dialog belongs to, may be <code>null</code>.
   * @param folder The folder proposed for the project, may be <code>null</code>.
   */
  public NewProjectDialog(Frame owner, File folder) {
    super(owner, messages.getString("New_project"), true);
    for (EditorTemplate template : getProjectTemplates()) {
      templates.addItem(template);
    }
    templates.setRenderer(new DefaultListCellRenderer() {
      @Override
      public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index,
          boolean selected, boolean focused) {
        Object shown = value instanceof EditorTemplate ? ((EditorTemplate) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, selected, focused);
      }
    });
    folderField.setText(folder != null ? folder.getAbsolutePath() : System.getProperty("user.home"));
    JPanel fields = new JPanel(new GridBagLayout());
    addRow(fields, 0, messages.getString("Template"), templates, null);
    addRow(fields, 1, messages.getString("Project_name"), nameField, null);
    JButton browse = new JButton(messages.getString("Browse") + "...");
    browse.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(folderField.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        folderField.setText(chooser.getSelectedFile().getAbsolutePath());
      }
    });
    addRow(fields, 2, messages.getString("Folder"), folderField, browse);
    JButton ok = new JButton(messages.getString("OK"));
    ok.addActionListener(e -> {
      if (getTargetFileName().isEmpty() || getTargetFolderPath().isEmpty() || getSelectedTemplate() == null) {
        JOptionPane.showMessageDialog(this, messages.getString("Project_name_and_folder_required"));
      } else {
        accepted = true;
        setVisible(false);
      }
    });
    JButton cancel = new JButton(messages.getString("Cancel"));
    cancel.addActionListener(e -> setVisible(false));
    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    getRootPane().setDefaultButton(ok);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * @return The templates of projects: the default (empty) project first.
   */
  private static List<EditorTemplate> getProjectTemplates() {
    List<EditorTemplate> found = new ArrayList<>();
    for (EditorTemplateNode node : EditorTemplateUtil.buildTemplateGroups(
        TemplateManagerImpl.getInstance().getTemplateCategories(TemplateManagerImpl.SHOW_NEW_PROJECT))) {
      if (node.getTemplate() != null) {
        found.add(node.getTemplate());
      }
    }
    return found;
  }

  /**
   * Adds a labelled row of fields.
   */
  private static void addRow(JPanel panel, int row, String label, java.awt.Component field, java.awt.Component extra) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    c.insets = new Insets(4, 6, 4, 6);
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(label + ":"), c);
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    panel.add(field, c);
    if (extra != null) {
      c.gridx = 2;
      c.weightx = 0;
      panel.add(extra, c);
    }
  }

  /**
   * Shows the dialog until the user closes it.
   *
   * @return <code>true</code> when the user accepted.
   */
  public boolean showDialog() {
    accepted = false;
    setVisible(true);
    return accepted;
  }

  @Override
  public String getTargetFolderPath() {
    return folderField.getText().trim();
  }

  @Override
  public EditorTemplate getSelectedTemplate() {
    return (EditorTemplate) templates.getSelectedItem();
  }

  @Override
  public String getTargetFileName() {
    return nameField.getText().trim();
  }

  /**
   * @return The project file inside an archived project template, which takes the typed name;
   *     <code>null</code> for the default project.
   */
  @Override
  public String getProjectToRename() {
    EditorTemplate template = getSelectedTemplate();
    return template instanceof ro.dalvetec.template.ProjectArchiveTemplate
        ? ProjectTemplateCreator.getProjectFileName((ro.dalvetec.template.ProjectArchiveTemplate) template) : null;
  }
}

package ro.dalvetec.cmdline;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import ro.dalvetec.basic.xml.encoding.AccessibleEncodingMap;
import ro.dalvetec.exml.options.ContentTypes;
import ro.dalvetec.ui.ActionRegistry;
import ro.dalvetec.ui.DirectoryChooser;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.InlineHelpButton;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.text.MultiLineTextField;
import ro.dalvetec.ui.toolbar.LoggingToolBar;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Cmd line info editor.
 */
public abstract class CmdLineInfoEditor
      extends BaseDialog {
  
  // Name
  /**
   * The name field.
   */
  private final UndoableTextField nameField = new UndoableTextField();
  
  /** The working directory edit field. */
  private final UndoableTextField workingDirectoryField = new UndoableTextField();

  /**
   * Shortcut key.
   */
  protected JButton keyStrokeButton = new HistoryButton() {
    // Mnemonic requests are dropped, so the shortcut button never gets a mnemonic through either
    // setter.
    @Override
    public void setMnemonic(char mnemonic) {}
    @Override
    public void setMnemonic(int mnemonic) {}
  };
  
  // Description
  /**
   * The description edit field.
   */
  private final UndoableTextField descriptionField = new UndoableTextField();

  /** Standard output encoding. */
  private final JComboBox outEncodingCombo;

  /** Standard output content type. */
  private JComboBox outContentTypeCombo;
  
  /** Standard error encoding. */
  private final JComboBox errEncodingCombo;

  /** The command to run with parameters. */
  protected MultiLineTextField commandTextArea;

  /**
   * We're editing this object.
   */
  private CmdLineInfo editedInfo;

  /**
   * Flag for showing the content type field.
   */
  private boolean hasContentType;
  
  /** Show process output in Cosole. */
  private JCheckBox showOutputCheckBox;

  /**
   * The default encoding label.
   */
  private static final Object defaultEncodingLabel = messages.getString("Default_encoding");

  /**
   * Other info objects. Not to be modified, erased.
   */
  private List otherInfos;
  
  /**
   * Constructs the dialog.
   * 
   * @param hasShortcutKey Flag used to show if the dialog must show the 
   * shortcut key configuration fields (for an action) or not (for a FO processor).
   * @param title          The dialog title.
   * @param hasContentType If <code>true</code> then show content type field.
   * @param showOutput If <code>true</code> then show/hide process output field.
   */
  @SuppressWarnings("unchecked")
  protected CmdLineInfoEditor(boolean hasShortcutKey, String title, boolean hasContentType, boolean showOutput) {
    super(true, 3);
    
    this.hasContentType = hasContentType;

    // Each combo gets its own item list. The default-encoding label is appended after the
    // encodings and stands for a null encoding in get and buildCmdLineInfo.
    outEncodingCombo = new JComboBox(AccessibleEncodingMap.getSupportedJavaEncodings());
    errEncodingCombo = new JComboBox(AccessibleEncodingMap.getSupportedJavaEncodings());
    // add an item for default encoding label
    outEncodingCombo.addItem(defaultEncodingLabel);
    errEncodingCombo.addItem(defaultEncodingLabel);
    // Create the combo for content type
    outContentTypeCombo = new JComboBox(ContentTypes.getContentTypes());

    setTitleTag(title);
    setResizable(true); 

    final JPanel contentPane = (JPanel) getContentPane();

    contentPane.setLayout(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 0, 0);
    // Subclasses may lay out rows first. When they report that, the name row moves to the next
    // grid row with its constraints reset; otherwise it takes row 0 with the values set above.
    boolean firstRowLayouted = layoutExtraRows(contentPane, constraints);

    final JLabel nameLabel = new JLabel(messages.getString("Name") + ":");
    if (firstRowLayouted) {
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(7, 0, 0, 0);
    }
    contentPane.add(nameLabel, constraints);

    nameField.setWidthLimit(200);
    nameLabel.setLabelFor(nameField);
    constraints.gridx++;
    constraints.gridwidth = 2;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // GridBagLayout copies the constraints on add, so changing the shared insets object afterwards
    // affects only later components.
    constraints.insets.left = 5;
    contentPane.add(nameField, constraints);

    final JLabel descriptionLabel = new JLabel(messages.getString("Description") + ":");
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(7, 0, 0, 0);
    contentPane.add(descriptionLabel, constraints);

    // Set a width limit to the description field. To avoid unwanted GUI
    // resize
    descriptionField.setWidthLimit(200);
    descriptionLabel.setLabelFor(descriptionField);
    constraints.gridx++;
    constraints.gridwidth = 2;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = 5;
    contentPane.add(descriptionField, constraints);

    final JLabel workingDirectoryLabel = new JLabel(messages
            .getString("Working_directory")
            + ":");
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.left = 0;
    contentPane.add(workingDirectoryLabel, constraints);

    // Set a width limit to the working dir field.
    workingDirectoryField.setWidthLimit(200);
    workingDirectoryLabel.setLabelFor(workingDirectoryField);
    constraints.gridx++;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = 5;
    contentPane.add(workingDirectoryField, constraints);

    NamedAction wdInsertAction = new NamedAction(
        messages.getString("Insert_editor_variables"), 
        Icons.getIcon("/images/InsertEditorVariables16.png"), null, "Insert_editor_variables") {
      @Override
      protected void performAction(ActionEvent actionEvent) {
        insertWorkingDirVariables(actionEvent.getSource());
      }
    };
    NamedAction wdBrowseAction = new NamedAction(messages.getString("Browse"), 
        Icons.getIcon("/images/Open16.png"), null, "Browse") {
      @Override
      protected void performAction(ActionEvent actionEvent) {
        browseWorkingDirectory();
      }
    };
    ToolBarBuilder toolBarBuilder = new ToolBarBuilder(null);
    toolBarBuilder.addAction(wdInsertAction);
    toolBarBuilder.addAction(wdBrowseAction);
    LoggingToolBar wdToolBar = new LoggingToolBar(JToolBar.HORIZONTAL, 
        toolBarBuilder.getComponents());

    constraints.gridx++;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    contentPane.add(wdToolBar, constraints);

    final JLabel cmdLineLabel = new JLabel(messages.getString("Command_line") + ":");
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(7, 0, 0, 0);
    contentPane.add(cmdLineLabel, constraints);

    commandTextArea = new MultiLineTextField();
    commandTextArea.setLineWrap(true);
    commandTextArea.setWrapStyleWord(false);
    commandTextArea.setEnabledDefaultUndoShortcuts();

    cmdLineLabel.setLabelFor(commandTextArea);
    final TableScrollPane commandTextScrollPane = new TableScrollPane(commandTextArea);
    commandTextScrollPane.setPreferredSize(new Dimension(280, 100));
    commandTextScrollPane.setMaximumSize(new Dimension(280, 100));

    constraints.gridx++;
    // The command area spans this row and the next one, where the help button sits below the
    // toolbar in column 2.
    constraints.gridheight = 2;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets.left = 5;
    contentPane.add(commandTextScrollPane, constraints);

    NamedAction ctInsertAction = new NamedAction(
        messages.getString("Insert_editor_variables"), 
        Icons.getIcon("/images/InsertEditorVariables16.png"), null, "Insert_editor_variables") {
      @Override
      protected void performAction(ActionEvent actionEvent) {
        insertCommandVariables(actionEvent.getSource());
      }
    };
    NamedAction ctBrowseAction = new NamedAction(messages.getString("Browse"), 
        Icons.getIcon("/images/Open16.png"), null, "Browse") {
      @Override
      protected void performAction(ActionEvent actionEvent) {
        browseCommand();
      }
    };
    toolBarBuilder = new ToolBarBuilder(null);
    toolBarBuilder.addAction(ctInsertAction);
    toolBarBuilder.addAction(ctBrowseAction);
    LoggingToolBar ctToolBar = new LoggingToolBar(JToolBar.HORIZONTAL, 
        toolBarBuilder.getComponents());

    constraints.gridx++;
    constraints.gridheight = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    contentPane.add(ctToolBar, constraints);

    constraints.gridx = 2;
    constraints.gridy++;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.SOUTHWEST;
    contentPane.add(new InlineHelpButton(messages.getString("Escape_quote_characters_in_command_line")),
            constraints);
    constraints.anchor = GridBagConstraints.WEST;

    //Show process output in Console
    if (showOutput) {
      // Starts selected, matching the CmdLineInfo default of showing the console.
      showOutputCheckBox = new JCheckBox(messages.getString("Show_output_messages"));
      showOutputCheckBox.setSelected(true);
      constraints.gridx = 0;
      constraints.gridwidth = 3;
      constraints.gridy++;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(7, 0, 0, 0);
      contentPane.add(showOutputCheckBox, constraints);
    }
    
    // Encoding stuff

    final JLabel outEncodingLabel = new JLabel(messages.getString("Output_encoding") + ":");
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(7, 0, 0, 0);
    if (showOutput) {
      // add an indent and use smaller spacing
      constraints.insets.top = 5;
      constraints.insets.left += 20;
    }
    contentPane.add(outEncodingLabel, constraints);

    outEncodingCombo.setEditable(false);
    
    outEncodingLabel.setLabelFor(outEncodingCombo);
    constraints.gridx++;
    constraints.gridwidth = 2;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = 5;
    if (showOutput) {
      // use smaller spacing
      constraints.insets.top = 5;
    }
    contentPane.add(outEncodingCombo, constraints);
    
    //Output Content Type label and combobox
    final JLabel outContentTypeLabel = new JLabel(messages.getString("Output_content_type") + ":");
    
    if (hasContentType) {
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(7, 0, 0, 0);
      if (showOutput) {
        constraints.insets.left += 20;
      }
      contentPane.add(outContentTypeLabel, constraints);
      outContentTypeCombo.setEditable(false);
      outContentTypeLabel.setLabelFor(outContentTypeCombo);
      constraints.gridx++;
      constraints.gridwidth = 2;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets.left = 5;
      contentPane.add(outContentTypeCombo, constraints);
    }
    
    if (showOutput) {
      // Add the listener
      showOutputCheckBox.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          boolean selected = showOutputCheckBox.isSelected();
          outEncodingLabel.setEnabled(selected);
          outEncodingCombo.setEnabled(selected);
          if (hasContentType) {
            outContentTypeLabel.setEnabled(selected);
            outContentTypeCombo.setEnabled(selected);
          }
        }
      });
    }

    final JLabel errEncodingLabel = new JLabel(messages.getString("Error_encoding") + ":");
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(7, 0, 0, 0);
    if (showOutput) {
      // use bigger spacing
      constraints.insets.top = 11;
    }
    contentPane.add(errEncodingLabel, constraints);

    errEncodingCombo.setEditable(false);

    errEncodingLabel.setLabelFor(errEncodingCombo);
    constraints.gridx++;
    constraints.gridwidth = 2;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = 5;
    contentPane.add(errEncodingCombo, constraints);

    // Shortcut key
    if (hasShortcutKey) {
      final JLabel shortcutKeyLabel = new JLabel(messages.getString("Shortcut_key") + ":");
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(11, 0, 0, 0);
      contentPane.add(shortcutKeyLabel, constraints);
      keyStrokeButton.setText(messages.getString("Choose"));
      shortcutKeyLabel.setLabelFor(keyStrokeButton);
      // Shortcut key
      constraints.gridx++;
      constraints.insets = new Insets(11, 5, 0, 0);
      contentPane.add(keyStrokeButton, constraints);
    }

    pack();
  }

  /**
   * Constructor without the HasContentType and ShowOutput params.
   * @param hasShortcutKey Flag used to show if the dialog must show the 
   * shortcut key configuration fields (for an action) or not (for a FO processor).
   * @param title          The dialog title.
   */
  protected CmdLineInfoEditor(boolean hasShortcutKey, String title) {
    this(hasShortcutKey, title, false, false);
  }

  /**
   * Insert working directory variables.
   * 
   * @param source The source object.
   */
  private void insertWorkingDirVariables(Object source) {
    ActionRegistry.getInstance().showEditorVariables(
        ActionRegistry.getInvoker(source, workingDirectoryField), workingDirectoryField, 10);
  }

  /**
   * Insert command variables from the editor variables list.
   * 
   * @param source The source object.
   */
  protected abstract void insertCommandVariables(Object source);

  /**
   * Obtains information about a command line from a CmdLineinfo objects.
   * 
   * @param cmdInfo The cmd info.
   */
  public void get(CmdLineInfo cmdInfo) {
    // Remembered so that doOk can skip this very object, by identity, when checking for duplicate
    // names. Null text fields are shown as empty strings.
    editedInfo = cmdInfo;
    // Name field.
    if (cmdInfo.getName() != null) {
      nameField.setText(cmdInfo.getName());
    } else {
      nameField.setText("");
    }

    // Move the cursor to the beginning of the text.
    nameField.setCaretPosition(0);
    // Description field.
    if (cmdInfo.getDescription() != null) {
      descriptionField.setText(cmdInfo.getDescription());
    } else {
      descriptionField.setText("");
    }

    descriptionField.setCaretPosition(0);
    // Working directory field.
    if (cmdInfo.getWorkingDirectory() != null) {
      workingDirectoryField.setText(cmdInfo.getWorkingDirectory());
    } else {
      workingDirectoryField.setText("");
    }

    // Command line field.
    if (cmdInfo.getCmd() != null) {
      commandTextArea.setText(cmdInfo.getCmd());
    } else {
      commandTextArea.setText("");
    }

    // Out encoding field
    if (cmdInfo.getOutEncoding() != null) {
      // The combos are not editable, so a stored value missing from the list leaves the previous
      // selection in place.
      outEncodingCombo.setSelectedItem(cmdInfo.getOutEncoding());
    } else {
      outEncodingCombo.setSelectedItem(defaultEncodingLabel);
    }

    // Out content type field
    if (hasContentType) {
      if (cmdInfo.getOutContentType() != null) {
        // TODO If someone configure a contentType not in combo list the do not apply it
        outContentTypeCombo.setSelectedItem(cmdInfo.getOutContentType());
      } else {
        // With no stored content type, the combo falls back to text/plain.
        outContentTypeCombo.setSelectedItem("text/plain");
      }
    }
    
    // Err Encoding field
    if (cmdInfo.getErrEncoding() != null) {
      errEncodingCombo.setSelectedItem(cmdInfo.getErrEncoding());
    } else {
      errEncodingCombo.setSelectedItem(defaultEncodingLabel);
    }
    
    //Show process output
    if (showOutputCheckBox != null) {
      // Runs only when the dialog was built with showOutput. A changed state fires the listener
      // that updates the output widgets.
      showOutputCheckBox.setSelected(cmdInfo.showConsole);
    }

  }

  /**
   * Constructs a command line info object from the current dialog setup.
   * 
   * @return A command line info object or null.
   */
  public CmdLineInfo buildCmdLineInfo() {
    // Create the shell command parameter.
    CmdLineInfo cmdInfo = new CmdLineInfo(commandTextArea.getText(), nameField.getText(),
            descriptionField.getText());

    // Set out encoding
    if (outEncodingCombo.isEnabled()
        && outEncodingCombo.getSelectedIndex() != -1
        && !defaultEncodingLabel.equals(outEncodingCombo.getSelectedItem())) {
      // A disabled combo, no selection or the default label all give null, which means the
      // platform encoding.
      cmdInfo.setOutEncoding((String) outEncodingCombo.getSelectedItem());
    } else {
      // Set null for default encoding
      cmdInfo.setOutEncoding(null);
    }
    // Set out content type
    if (hasContentType && outContentTypeCombo.isEnabled()) {
      // Set only when the field is shown and enabled; otherwise the content type stays null.
      cmdInfo.setOutContentType((String) outContentTypeCombo.getSelectedItem());
    }
    // Set err encoding
    if (errEncodingCombo.getSelectedIndex() != -1
        && !defaultEncodingLabel.equals(errEncodingCombo.getSelectedItem())) {
      // Unlike the output encoding, this is read even when the console checkbox is unticked.
      cmdInfo.setErrEncoding((String) errEncodingCombo.getSelectedItem());
    } else {
      // Set null for default encoding
      cmdInfo.setErrEncoding(null);
    }
    // Blank or whitespace-only input keeps the default working directory "."; other input is
    // stored trimmed. Name, description and command are stored untrimmed, and the key stroke is
    // not set here.
    String dirStr = workingDirectoryField.getText().trim();
    if (dirStr.length() > 0) {
      // Set working directory
      cmdInfo.setWorkingDirectory(dirStr);
    }
    // Without the checkbox the result keeps the default of true.
    if (showOutputCheckBox != null) {
      cmdInfo.showConsole = showOutputCheckBox.isSelected();
    }
    return cmdInfo;
  }
  
  /**
   * Browse for working directory.
   */
  private void browseWorkingDirectory() {
    File dir = DirectoryChooser.getInstance().chooseDirectory();
    if (dir != null){
      // A cancelled chooser returns null and leaves the field unchanged. A chosen path is passed
      // through makeFileRelative2Frameworks before it is shown.
      workingDirectoryField.setText(EditorVariables.makeFileRelative2Frameworks(dir.getAbsolutePath()));
    }
  }

  /**
   * Browse for command
   */
  private void browseCommand() {
    //Create a file chooser
    FileChooser fc = FileChooserSingleton.getFileChooserInstance();
    fc.setDialogTitle(messages.getString("Choose"));
    fc.setMultiSelectionEnabled(false);
    int returnVal = fc.showOpenDialog();
    // Process the results (0 means a file was approved).
    if (returnVal == 0) {
      // Display the name of the selected file.
      String selectedFile = EditorVariables.makeFileRelative2Frameworks(fc.getSelectedFile().getAbsolutePath());
      // Escape spaces
      if (selectedFile.indexOf(' ') != -1) {
        // Use quotes
        selectedFile = '"' + selectedFile + '"';
      }
      // Inserts at the caret with no separating space. Example: text "-x", caret 0 and file
      // "c:\fop.bat" give "c:\fop.bat-x". The first two branches give the same result as the
      // general splice.
      int pos = commandTextArea.getCaretPosition();
      if (pos == commandTextArea.getText().length()) {
        commandTextArea.setText(commandTextArea.getText() + selectedFile);
      } else if (pos == 0) {
        commandTextArea.setText(selectedFile + commandTextArea.getText());
      } else {
        String text = commandTextArea.getText();
        commandTextArea.setText(text.substring(0, pos) + selectedFile + text.substring(pos));
      }
    }
  }

  /**
   * Closes the dialog only if the name is not empty and is not used by
   * another command line; otherwise shows an error.
   */
  @Override
  public void doOk() {
    // The name is trimmed before the emptiness and uniqueness checks, and the comparison is
    // case-sensitive.
    String newName = nameField.getText().trim();
    if (newName.length() == 0) {
      ErrorDisplay.showMessage(messages.getString("Empty_name_not_allowed"), 
              0);
    } else {
      boolean alreadyUsedName = false;
      // Verify if name is unique
      if (otherInfos != null) {
        // Verify duplicate name
        for (Iterator iterator = otherInfos.iterator(); !alreadyUsedName && iterator.hasNext();) {
          CmdLineInfo otherInfo = (CmdLineInfo) iterator.next();
          // Skips the edited object by identity only, so an equal but distinct instance in the
          // list still counts as a clash. Every element must be a CmdLineInfo.
          if (editedInfo != otherInfo && otherInfo.getName().equals(nameField.getText().trim())) {
            alreadyUsedName = true;
          }
        }
        if (alreadyUsedName) {
          // Show error and do not close dialog
          ErrorDisplay.showMessage( 
              MessageFormat.format(messages.getString("Command_line_already_used_name"), 
                  nameField.getText().trim()), 
              0);
        } 
      }
      // Any error leaves the dialog open so the user can correct the input.
      if (!alreadyUsedName) {
        super.doOk();
      }
    }
  }

  /**
   * Layout extra components and rows.
   *
   * @return <code>true</code> if extra rows were laid out before the name row.
   */
  protected boolean layoutExtraRows(JPanel contentPane, GridBagConstraints constraints) {
    // The default adds nothing, so the name label takes the first row.
    return false;
  }

  /**
   * Setter for other infos.
   * 
   * @param otherInfos The other infos.
   */
  public void setOtherInfos(List otherInfos) {
    // Kept by reference and read only during doOk.
    this.otherInfos = otherInfos;
  }
}

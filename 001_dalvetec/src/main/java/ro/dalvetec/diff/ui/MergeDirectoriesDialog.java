/*
 * Collects a base directory, a directory to merge with and an optional output directory, and then
 * merges them with change tracking highlights on a background thread. The constructor lays out the
 * fields. One shared document listener runs updateState on every edit, which enables OK and the
 * backup option and shows a file name hint. doOk validates the paths and saves field history
 * before the dialog closes. showAndMerge then reads the result and hands the three files, in the
 * order base, merge-with, output, to runMerge and performMerge, which read the option check boxes
 * while the merge runs.
 */
package ro.dalvetec.diff.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.editor.HintPopup;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.merge.trackchange.ChangeTrackingDirectoryMerger;
import ro.dalvetec.exml.editor.HistoryManager;
import ro.dalvetec.exml.editor.xsdeditor.flatten.FileNameChecker;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.io.CancellableProcessing;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressDialogThread;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.FileBrowsePanel;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.OkCancelDialog;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.SectionLabel;
import ro.dalvetec.ui.theme.SAThemeColorProvider;
import ro.dalvetec.ui.PersistentHistoryComboBoxModel;

/**
 * Dialog used to merge directories with change tracking highlights.
 */
public class MergeDirectoriesDialog extends OkCancelDialog {
  /**
   * The base dir.
   */
  private FileBrowsePanel baseDirField;
  /**
   * The dir to merge with.
   */
  private FileBrowsePanel dirToMergeWithField;
  /**
   * The output dir.
   */
  private FileBrowsePanel outputDirField;
  /**
   * The update non-XML check box.
   */
  private JCheckBox updateNonXmlCheckBox;
  /**
   * The add missing files check box.
   */
  private JCheckBox addMissingFilesCheckBox;
  /**
   * The create tracking markers check box.
   */
  private JCheckBox createTrackingMarkersCheckBox;
  /**
   * The delete base-only files check box.
   */
  private JCheckBox deleteBaseOnlyFilesCheckBox;
  /**
   * The backup base check box.
   */
  private JCheckBox backupBaseCheckBox;
  /**
   * The show merge report check box.
   */
  private JCheckBox openReportCheckBox;
  /**
   * Default font of the text fields, restored when a placeholder is removed.
   */
  private Font defaultFont = null;
  /**
   * Default forecolor of the text fields, restored when a placeholder is removed.
   */
  private Color defaultForeground = null;
  /**
   * Hint popup.
   */
  private final HintPopup hintPopup = new HintPopup(false);
  /**
   * The placeholder text for required fields.
   */
  private static final String requiredText = messages.getString("Required") + "\0";
  
  /**
   * The option key prefix.
   */
  private static final String optionKeyPrefix = "merge.dirs.change.tracking.highlights";
  
  /**
   * The instance.
   */
  private static MergeDirectoriesDialog instance;
  
  /**
   * Constructor.
   * 
   */
  private MergeDirectoriesDialog() {
    // The two arguments are passed to the OkCancelDialog constructor as they stand; the result
    // that showAndMerge later checks with getResult comes from that base class.
    super(true, 3);
    setTitle(messages.getString("Merge_directories_with_change_tracking_highlights"), "Merge_directories_with_change_tracking_highlights");
    setOkButtonText(messages.getString("Merge"));
    
    JPanel componentsPanel = new JPanel(new GridBagLayout());
    getContentPane().add(componentsPanel);
    
    // Base directory
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 0, 0);
    JLabel label = new JLabel(messages.getString("Base_directory") + ":");
    componentsPanel.add(label, constraints);
    
    // Each browse panel gets its own history key suffix (.base, .dirtomergewith, .output), and
    // doOk reuses the same keys when it installs the persistent history models. Pressing Enter
    // clicks OK, so the check in doOk still runs.
    baseDirField = new FileBrowsePanel(true, true, null, optionKeyPrefix + ".base") {
    
      @Override
      protected void enterPressed() {
        getOkButton().doClick();
      }
    
      /**
       * @see FileBrowsePanel#fileChosen(java.io.File)
       */
      @Override
      public void fileChosen(File fileChosenByUserInBrowseDialog) {
        // Choosing a folder in the browse dialog re-runs the same validation as typing does, so
        // the OK button and the backup box follow the new path.
        updateState();
        
      
      }
    
    };
    // The font and colour are read from the base field before any placeholder styling is applied.
    // They are then reused for all fields when focus clears a placeholder, which assumes the three
    // editors share the same defaults.
    UndoableTextField editorTextField = ((UndoableTextField) baseDirField.getComboBox().getEditor().getEditorComponent());
    defaultFont = editorTextField.getFont();
    defaultForeground = editorTextField.getForeground();
    
    // The placeholder ends in a NUL character, so on focus only the exact placeholder is cleared,
    // never a path the user typed as the plain word. Because trim removes the NUL,
    // validateDirField still sees it as the bare word and treats the field as empty.
    setPlaceholder(editorTextField, requiredText);
    addPlaceholderBehavior(editorTextField, requiredText);
    
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(5, 0, 0, 0);
    componentsPanel.add(baseDirField, constraints);
    
    // Dir to merge with
    constraints.gridy++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(11, 0, 0, 0);
    label = new JLabel(messages.getString("Directory_to_merge_with") + ":");
    componentsPanel.add(label, constraints);
    
    dirToMergeWithField = new FileBrowsePanel(true, true, null, optionKeyPrefix + ".dirtomergewith") {
    
      @Override
      protected void enterPressed() {
        getOkButton().doClick();
      }
    
      /**
       * @see FileBrowsePanel#fileChosen(java.io.File)
       */
      @Override
      public void fileChosen(File fileChosenByUserInBrowseDialog) {
        updateState();
      
      }
    
    };
    // The directory to merge with is also mandatory, so it gets the same placeholder styling and
    // focus behaviour as the base field.
    editorTextField = ((UndoableTextField) dirToMergeWithField.getComboBox().getEditor().getEditorComponent());
    
    setPlaceholder(editorTextField, requiredText);
    addPlaceholderBehavior(editorTextField, requiredText);
    
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(5, 0, 0, 0);
    componentsPanel.add(dirToMergeWithField, constraints);
    
    // Output dir
    constraints.gridy++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(11, 0, 0, 0);
    label = new JLabel(messages.getString("Output_directory") + ":");
    componentsPanel.add(label, constraints);
    
    outputDirField = new FileBrowsePanel(true, true, null, optionKeyPrefix + ".output") {
    
      @Override
      protected void enterPressed() {
        getOkButton().doClick();
      }
    
      /**
       * @see FileBrowsePanel#fileChosen(java.io.File)
       */
      @Override
      public void fileChosen(File fileChosenByUserInBrowseDialog) {
        updateState();
      
      
      }
    
    };
    // The output field has no placeholder because it is optional; when it is left empty, the merge
    // writes into the base directory. Its tooltip warns about the conflict that doOk rejects.
    editorTextField = ((UndoableTextField) outputDirField.getComboBox().getEditor().getEditorComponent());
    editorTextField.setToolTipText(messages.getString("Output_dir_same_as_dir_to_merge_with_conflict_msg_2"));
    
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(5, 0, 0, 0);
    componentsPanel.add(outputDirField, constraints);
    
    // backup base
    backupBaseCheckBox = new JCheckBox(messages.getString("Backup_the_base_directory"));
    // The backup box starts disabled and unselected; updateState is the only place that turns it
    // on, and only when the base directory would be overwritten.
    backupBaseCheckBox.setEnabled(false);
    backupBaseCheckBox.setSelected(false);
    constraints.gridy++;
    constraints.fill = GridBagConstraints.NONE;
    componentsPanel.add(backupBaseCheckBox, constraints);
    
    // Options
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(16, 0, 0, 0);
    // The options panel is built after all three path fields, so its check boxes exist before any
    // listener callback can read them.
    componentsPanel.add(buildOptionsPanel(),  constraints);
    
    
    // padding
    constraints.gridy++;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weighty = 1.0;
    // An empty panel with weighty 1.0 takes all extra vertical space, so the rows above stay
    // packed at the top when the dialog grows.
    componentsPanel.add(new JPanel(), constraints);
    
    // One listener is shared by the three editors, and every insert, remove or attribute change
    // triggers a full updateState. This includes the setText calls made by the placeholder logic.
    DocumentListener textFieldsListener = new DocumentListener() {
    
      /**
       * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
       */
      @Override
      public void removeUpdate(DocumentEvent e) {
        updateState();
      }
    
      /**
       * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
       */
      @Override
      public void insertUpdate(DocumentEvent e) {
        updateState();
      
      }
    
      /**
       * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
       */
      @Override
      public void changedUpdate(DocumentEvent e) {
        updateState();
      }
    
    };
    
    baseDirField.getComboBox().getEditorDocument().addDocumentListener(textFieldsListener);
    dirToMergeWithField.getComboBox().getEditorDocument().addDocumentListener(textFieldsListener);
    outputDirField.getComboBox().getEditorDocument().addDocumentListener(textFieldsListener);
    
    // Packing happens once, here; the dialog is built only once by getInstance and then reused.
    setMinimumWidthForPack(500);
    pack();
  }
  
  /**
   * Get the dialog instance.
   * 
   * @return Instance of the dialog.
   */
  public static MergeDirectoriesDialog getInstance() {
    // The dialog is created lazily on first use and then reused, so the field contents, history
    // and check box states carry over between uses.
    if (instance == null) {
      instance = new MergeDirectoriesDialog();
    }
    return instance;
  }
  
  /**
   * Build the merge options panel.
   * 
   * @return The panel.
   */
  private JPanel buildOptionsPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    // Only the section title uses the default last-on-line insets; the check boxes below reset the
    // insets themselves.
    constraints.insets = getDefaultInsetsLastOnLine();
    SectionLabel labelComp = new SectionLabel(messages.getString("Merge_options"), true);
    panel.add(labelComp, constraints);
    
    updateNonXmlCheckBox = new JCheckBox(messages.getString("Update_the_modified_non_XML_files"));
    constraints.gridy++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(0, 0, 0, 0);
    updateNonXmlCheckBox.setSelected(true);
    panel.add(updateNonXmlCheckBox, constraints);
    
    addMissingFilesCheckBox = new JCheckBox(messages.getString("Add_the_files_found_only_in_the_directory_to_merge_with"));
    constraints.gridy++;
    addMissingFilesCheckBox.setSelected(true);
    panel.add(addMissingFilesCheckBox, constraints);
    
    createTrackingMarkersCheckBox = new JCheckBox(messages.getString("Create_change_tracking_markers_for_the_XML_files_to_be_added"));
    constraints.gridy++;
    // A left inset of 16 indents this box under "add missing files", because it only applies to
    // files that option adds.
    constraints.insets = new Insets(0, 16, 0, 0);
    createTrackingMarkersCheckBox.setEnabled(true);
    createTrackingMarkersCheckBox.setSelected(false);
    panel.add(createTrackingMarkersCheckBox, constraints);
    
    // This keeps an invariant: tracking markers can only be requested while missing files are
    // being added. Unchecking the parent disables the child and clears it, so performMerge never
    // receives true for the markers with false for adding.
    addMissingFilesCheckBox.addItemListener(new ItemListener() {
      
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          createTrackingMarkersCheckBox.setEnabled(true);
        } else {
          createTrackingMarkersCheckBox.setEnabled(false);
          createTrackingMarkersCheckBox.setSelected(false);
        }
      }
    });
    
    deleteBaseOnlyFilesCheckBox = new JCheckBox(messages.getString("Delete_the_files_found_only_in_the_base_directory"));
    constraints.gridy++;
    constraints.insets = new Insets(0, 0, 0, 0);
    deleteBaseOnlyFilesCheckBox.setSelected(true);
    panel.add(deleteBaseOnlyFilesCheckBox, constraints);
    
    // The larger top inset separates the report option from the merge options, since it affects
    // only what happens after the merge, in runMerge.
    openReportCheckBox = new JCheckBox(messages.getString("Open_the_operation_report_file_in_editor"));
    constraints.gridy++;
    constraints.insets = new Insets(11, 0, 0, 0);
    openReportCheckBox.setSelected(true);
    panel.add(openReportCheckBox, constraints);
    
    return panel;
  }

  /**
   * @see ro.dalvetec.ui.application.OkCancelDialog#doOk()
   */
  @Override
  public void doOk() {
    // The checks stop at the first failure: base directory, then directory to merge with, then the
    // output conflict. mess holds a resource key, not the displayed text.
    String mess = null;
    String errDetailMess = null;
    File baseDir = baseDirField.getSelectedFile();
    if (!baseDir.exists()) {
      // HTML report directory comparison - the base directory does not exist
      mess = "HTML_report_directory_comparison_base_dir_does_not_exist"; 
    } else if (!baseDir.isDirectory()) {
      // HTML report directory comparison - the base dir provided is an file not a directory 
      mess = "HTML_report_directory_comparison_base_dir_file_specified_instead_of_dir"; 
    }

    // The directory to merge with is checked only if the base directory passed, so the dialog
    // reports at most one problem each time OK is pressed.
    if (mess == null) {
      File dirToMergeWith = dirToMergeWithField.getSelectedFile();
      if (!dirToMergeWith.exists()) {
        // Directory to merge with does not exist
        mess = "Directory_to_merge_with_does_not_exist";
      } else if (!dirToMergeWith.isDirectory()) {
        // File specified instead of directory to merge with
        mess = "Dir_to_merge_with_file_specified_instead_of_directory";
      }
    }
    if (mess == null) {
      File outputDir = outputDirField.getSelectedFile();
      // A null output file means the field was left empty, and the conflict check is skipped.
      if (outputDir != null) {
        String outputDirPath = outputDir.getAbsolutePath();
        String dirToMergeWithPath = dirToMergeWithField.getSelectedFile().getAbsolutePath();
        // Writing the output into the directory being merged is rejected unless that directory is
        // also the base. For example, base /a, merge /b and output /b fails, while base /a, merge
        // /a and output /a passes.
        if (outputDirPath.equals(dirToMergeWithPath) && 
            !dirToMergeWithPath.equals(baseDir.getAbsolutePath())) {
          mess = "Output_dir_same_as_dir_to_merge_with_conflict_msg_1";
          errDetailMess = "Output_dir_same_as_dir_to_merge_with_conflict_msg_2";
        }
      }
    }
    if (mess == null) {
      // We can close the dialog
      // Save changes to persistent history models
      {
        // Save the content of the text fields in the associated persistent history
        // Create the persistent model
        String key = optionKeyPrefix + ".base";
        // The selected item is read before setModel and put back afterwards, because replacing the
        // model would otherwise lose the path the user entered.
        Object selectedItem = baseDirField.getComboBox().getSelectedItem();
        // A persistent history model is installed only on a successful OK, so paths that fail
        // validation are never stored under these keys.
        baseDirField.getComboBox().setModel(new PersistentHistoryComboBoxModel(HistoryManager.getInstance().getHistory(key), key, baseDirField));
        baseDirField.getComboBox().setSelectedItem(selectedItem);
        
        key = optionKeyPrefix + ".dirtomergewith";
        selectedItem = dirToMergeWithField.getComboBox().getSelectedItem();
        dirToMergeWithField.getComboBox().setModel(new PersistentHistoryComboBoxModel(HistoryManager.getInstance().getHistory(key), key, dirToMergeWithField));
        dirToMergeWithField.getComboBox().setSelectedItem(selectedItem);
        
        key = optionKeyPrefix + ".output";
        selectedItem = outputDirField.getComboBox().getSelectedItem();
        outputDirField.getComboBox().setModel(new PersistentHistoryComboBoxModel(HistoryManager.getInstance().getHistory(key), key, outputDirField));
        outputDirField.getComboBox().setSelectedItem(selectedItem);
        
        
      }
      // The base class closes the dialog; showAndMerge reads the result right after setVisible
      // returns.
      super.doOk();
    } else {
      // The detail text is added only for the output conflict, and it is joined to a third message
      // as ", <msg3>." on a new line after the main message.
      ApplicationContext.getInstance()
      .showErrorMessage(
          messages.getString(mess) + 
          (errDetailMess == null? "": "\n" + messages.getString(errDetailMess) + ", " +
              messages.getString("Output_dir_same_as_dir_to_merge_with_conflict_msg_3") + '.'));
    }
  }
  
  /**
   * Show the dialog and merge the selected files.
   */
  public void showAndMerge() {
    // The result is checked right after setVisible returns; a result of 1 means OK passed doOk.
    setVisible(true);
    if(getResult() == 1) {
      try {
        // The array order matters: index 0 is the base, 1 is the directory to merge with, and 2 is
        // the output, which may be null. runMerge and performMerge read the entries by these
        // indexes.
        final File [] filesToMerge = new File[]{
            baseDirField.getSelectedFile(),
            dirToMergeWithField.getSelectedFile(),
            outputDirField.getSelectedFile()
        };

        // The merge runs on a worker thread, so errors during the merge are reported there. This
        // catch only covers the DiffException that runMerge declares.
        runMerge(filesToMerge);
      } catch (DiffException e) {
        ApplicationContext.getInstance().showErrorMessage(e.getMessage());
      }
    }
  }
  
  /**
   * Run the merge.
   * 
   * @param filesToMerge Files to use to do the merge.
   * 
   * @throws DiffException
   */
  private void runMerge(final File [] filesToMerge) throws DiffException {
    // The merger is created before the thread starts, so the cancel callback and performMerge both
    // use the same instance.
    final ChangeTrackingDirectoryMerger merger = new ChangeTrackingDirectoryMerger();
    
    new SearchWorkerThread("Merge_directories_with_change_tracking_highlights"){
      @Override
      protected void doWork() {
        final ProgressDialog progressDialog = ProgressDialog.create();
        // Cancelling from the progress dialog disposes the merger; the merge then ends with a
        // DiffException, which is handled below.
        CancellableProcessing cancellableProcessing = new CancellableProcessing(){
          @Override
          public void prepare() {
            
          }
          
          @Override
          public void cancel() {
            merger.dispose();
          }
        };
        
        ProgressDialogThread pt = new ProgressDialogThread(progressDialog, 
            null, messages.getString("Merge_directories_with_change_tracking_highlights"), false, true, false, 
            cancellableProcessing, 0L, true, null) {
        };
        progressDialog.setProgress(-2);
        pt.start();
        try {
          // The backup cleanup and the report opening run only after performMerge returns
          // normally; a DiffException skips both.
          performMerge(merger, filesToMerge, progressDialog);
          // The backup is deleted only when the box was offered (enabled) and then unchecked.
          // updateState selects it whenever it enables it, so by default the backup is kept.
          if (backupBaseCheckBox.isEnabled() && !backupBaseCheckBox.isSelected()) {
            // Delete the base folder backup when the user did not ask to keep it.
            String baseDirAsStr = URLUtil.correct(filesToMerge[0]).toString();
            // The last character of the corrected base URL is dropped before the backup suffix is
            // added. For a URL such as file:/a/base/ this yields file:/a/base followed by the
            // suffix, the sibling backup folder that is deleted.
            FileSystemUtil.deleteRecursivelly(
                URLUtil.getFileFromFileUrl(new URL(baseDirAsStr.substring(0, baseDirAsStr.length() - 1) + ".OXY.BAK"), true, false, false));
          }
          
          // The report folder is looked up under the output directory, or under the base directory
          // when no output was given, because the merge writes there in that case.
          if (openReportCheckBox.isSelected()) {
            // Open the merge report in an editor
            URL reportDirURL = URLUtil.correct(new File(filesToMerge[2] == null ? filesToMerge[0] : filesToMerge[2], ".__OXY__MERGE__REPORT"));
            File reportDir = URLUtil.getFileFromFileUrl(reportDirURL, true, false, false);
            URL reportURL = URLUtil.correct(new File(reportDir, "report.xml"));
            reportURL = URLUtil.correct(reportURL);
            ApplicationContext.getInstance().openInEditor(reportURL);
          }
          
        } catch (MalformedURLException e) {
          // Ignored
        } catch (DiffException ex) {
          String exceptionMessage = ex.getMessage();
          // A cancellation is reported through this exact message, so it is ignored here rather
          // than shown as an error.
          if (!"Operation canceled".equals(exceptionMessage)) {
            ApplicationContext.getInstance().showErrorMessage(exceptionMessage);
          }
        } finally {
          // The progress dialog is closed only when it was not cancelled.
          if(!progressDialog.isCanceled()){
            progressDialog.done();
          }
        }
      }
    }.start();
  }
  
  /**
   * Merge the directories.
   * 
   * @param merger The merger.
   * @param filesToMerge The files to merge.
   * @param progress The progress.
   * 
   * @throws DiffException 
   */
  private void performMerge(
      final ChangeTrackingDirectoryMerger merger, 
      final File [] filesToMerge,
      ProgressTrackerInterface progress) throws DiffException {
    try {
      // Files are passed as URLs, and a null output stays null. The four check box states are read
      // at this point on the worker thread, in the order add missing files, create markers, delete
      // base-only files, update non-XML files.
      merger.mergeDirectoriesWithProgress(
          URLUtil.correct(filesToMerge[0]), 
          URLUtil.correct(filesToMerge[1]), 
          filesToMerge[2] != null? URLUtil.correct(filesToMerge[2]): null, 
              new DiffOptions(), 
              addMissingFilesCheckBox.isSelected(), 
              createTrackingMarkersCheckBox.isSelected(), 
              deleteBaseOnlyFilesCheckBox.isSelected(), 
              updateNonXmlCheckBox.isSelected(), 
              progress);
      
    } catch (MalformedURLException impossible) {
    } finally {
      // Marking progress done here and again in runMerge is only skipped when the user cancelled.
      if(!progress.isCanceled()){
        progress.done();
      }
    }
  }
  
  /**
   * Add placeholder behavior. The placeholder and forecolor are changed on focus lost and gained,
   * also the text is deleted on focus gain.
   * 
   * @param c The component.
   * @param placeholder The place holder text.
   */
  private void addPlaceholderBehavior(final UndoableTextField c, final String placeholder) {
    // The listener captures the field and the placeholder, so the same method serves both required
    // fields.
    c.addFocusListener(new FocusListener() {

      @Override
      public void focusLost(FocusEvent e) {
        String text = c.getText();

        // The placeholder is put back only when the field was left fully empty; whitespace-only
        // text stays as typed.
        if (text.isEmpty()) {
          setPlaceholder(c, placeholder);
        }
      }

      @Override
      public void focusGained(FocusEvent e) {
        // Focus always restores the default colour, even when real text is present, because
        // setPlaceholder may have greyed it.
        c.setFont(defaultFont);
        c.setForeground(defaultForeground);

        // This compares the full placeholder, including the NUL, so only the placeholder itself is
        // cleared.
        if (c.getText().equals(placeholder)) {
          c.setText("");
        }
      }
    });
  }
  
  /**
   * Set the dialog placeholder.
   * 
   * @param c The component.
   * @param placeholder The text.
   */
  private static void setPlaceholder(UndoableTextField c, String placeholder) {
    // The grey comes from the theme as an RGB triple, read at call time, so the placeholder
    // follows the current theme. Only the colour changes; the font is left alone.
    int[] inactiveTextColor = SAThemeColorProvider.getInstance().getInactiveTextColor();
    c.setForeground(new Color(inactiveTextColor[0], inactiveTextColor[1], inactiveTextColor[2]));
    // Setting the text fires the shared document listener, so updateState runs each time a
    // placeholder is shown.
    c.setText(placeholder);
  }

  /**
   * Update the dialog fields.
   */
  protected void updateState() {
    // Because of the short-circuit &&, the fields are checked in order and checking stops at the
    // first invalid one. The hint therefore shows the error of the first failing field, or is
    // hidden. The output field is optional, so it fails only on a bad name.
    boolean isValid = validateDirField(baseDirField, true) &&
              validateDirField(dirToMergeWithField, true) &&
              validateDirField(outputDirField, false);
    getOkButton().setEnabled(isValid);
    boolean backupEnabled = false;
    if (isValid) {
      // The editor text is used rather than the selected file, so the check follows what is typed
      // before it is committed.
      String baseDir = baseDirField.getComboBox().getEditorText().trim();
      String outputDir = outputDirField.getComboBox().getEditorText().trim();
      // A backup makes sense only when the merge writes into the base. For example, base /a, merge
      // /b and an empty output enables it, while base /a, merge /a and an empty output does not.
      backupEnabled = (outputDir.isEmpty() || baseDir.equals(outputDir)) &&
                         !baseDir.equals(dirToMergeWithField.getComboBox().getEditorText().trim());
    }
    backupBaseCheckBox.setEnabled(backupEnabled);
    // The selection is set to the enabled state on every edit, so any manual choice is reset
    // whenever a path changes.
    backupBaseCheckBox.setSelected(backupEnabled);
    
  }
  
  /**
   * Validate the dir fields.
   * 
   * @param dirField The dir field.
   * @param mandatory <code>true</code> if the field is mandatory.
   * 
   * @return <code>true</code> if the fields were validated.
   */
  private boolean validateDirField(FileBrowsePanel dirField, boolean mandatory) {
    boolean isValid = true;
    String errorKey = null;
    // The trimmed text equals the bare Required word when the placeholder is shown, because trim
    // removes its NUL. That case is therefore handled the same way as an empty field.
    String value = dirField.getComboBox().getEditorText().trim();
    if (value.isEmpty() || value.equals(messages.getString("Required"))) {
      if (mandatory) {
        isValid = false;
      }
    } else {
      // Each path part is checked from the last one upward with getParentFile. For example,
      // /tmp/x/y checks y, then x, then tmp, and stops at the root, whose name is empty. Only the
      // first error is kept.
      File file = new File(value);
      String name = file.getName();
      while(name != null && name.length() > 0) {
        String error = FileNameChecker.checkName(name);
        if (error != null) {
          errorKey = error;
          isValid = false;
          break;
        }
        file = file.getParentFile();
        name = file == null ? null : file.getName();
      }
    }

    //Show hint if necessary
    showHint(errorKey, dirField);
    // The hint is always updated before returning; a null error key hides any hint left from an
    // earlier check.
    return isValid;
  }
  
  /**
   * Show hint.
   * 
   * @param message The message.
   * @param dirField The dir field.
   */
  private void showHint(String message, JComponent dirField) {
    // A hint is shown only while the dialog is visible, so checks run during construction or after
    // closing never open a popup.
    if (message != null && isVisible()) {
      JRootPane contentPane = dirField != null ? ClipboardUtil.getRootPane(dirField) : null;
      // The popup is placed in root pane coordinates; if no root pane or position is found,
      // nothing is shown.
      final Rectangle hintPosition = computeHintBounds(dirField, contentPane);
      if (contentPane != null && hintPosition != null) {
        hintPopup.showHint(message, contentPane, null, hintPosition, false);
      }
    } else {
      hintPopup.hideHint();
    }
  }
  
  /**
   * Compute rectangle coordinates for hint popup.
   * 
   * @param dirField The dir field.
   * @param hintAnchor The hint anchor.
   * 
   * @return the computed position or <code>null</code>
   */
  private Rectangle computeHintBounds(JComponent dirField, JRootPane hintAnchor) {
    // The result is a zero-sized rectangle that only marks where the popup goes.
    Rectangle ret = null;
    if (dirField != null) {
      Rectangle fieldBounds = dirField.getBounds();
      if (hintAnchor != null && fieldBounds != null) {
        //Compute hint position.
        Point relativePoint  = ClipboardUtil.convertPoint(getContentPane(), fieldBounds.x, fieldBounds.y, hintAnchor);
        if (relativePoint != null) {
          // The anchor is the field's left edge, one pixel below its bottom. For example, a field
          // at y 40 with height 25 gives a hint at y 66.
          ret = new Rectangle(relativePoint.x, relativePoint.y + fieldBounds.height + 1, 0, 0);
        }
      }
    }
    return ret;
  }
  
  /**
   * @return The help page ID of this dialog.
   */
  @Override
  public String getHelpPageID() {
    // This ID is returned to the base dialog as the page to open for this dialog's help.
    return "merge-dirs-with-change-tracking-highlights";
  }
}

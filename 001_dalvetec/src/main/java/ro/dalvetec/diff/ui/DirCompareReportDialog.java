package ro.dalvetec.diff.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.directory.DirectoryComparator;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.script.CompareDirs;
import ro.dalvetec.diff.script.DiffReportSections;
import ro.dalvetec.diff.script.HtmlReportWriter;
import ro.dalvetec.diff.merge.MergeDifference;
import ro.dalvetec.diff.ui.dirs.DiffNode;
import ro.dalvetec.diff.ui.dirs.DiffProgressListener2;
import ro.dalvetec.diff.ui.dirs.DiffTreeBuilder;
import ro.dalvetec.diff.ui.dirs.FileCounter;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.pagetext.pairing.HtmlFileTypes;
import ro.dalvetec.exml.options.DefaultOptionConstants;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.SystemApplicationLauncher;
import ro.dalvetec.exml.zip.ArchiveFileCleaner;
import ro.dalvetec.find.filter.CompositeFileFilter;
import ro.dalvetec.find.filter.DirectoryExcludeFilter;
import ro.dalvetec.find.filter.FileExcludeFilter;
import ro.dalvetec.find.filter.NameFilter;
import ro.dalvetec.find.filter.SubdirectoryMatchFilter;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.FileChooserField2;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.toolbar.LoggingToolBar;
import ro.dalvetec.ui.InlineHelpButton;
import ro.dalvetec.ui.theme.SAThemeColorProvider;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * "Generate HTML report for directory comparison" dialog.
 * 
 */
@SuppressWarnings("serial")
public class DirCompareReportDialog extends BaseDialog {

  // Base-directory for 3-way compare
  private FileChooserField2 baseDirField;
  // Work-area-1
  private FileChooserField2 firstDirField;
  // Work-area-2
  private FileChooserField2 secondDirField;
  // Output file field
  private FileChooserField2 outputFileField;
  // Open result check box
  private JCheckBox openResultCheckBox;
  // Generate additional reports check box
  private JCheckBox additionalReportsCheckBox;
  // The radio button to use compare options got from preferences
  private JRadioButton prefsOptionsRadio;
  // The radio button to set default compare options when compare directories
  private JRadioButton defaultOptionsRadio;

  private Font defaultFont = null;
  private Color defaultForeground = null;
  /**
   * The trailing NUL character keeps the placeholder from ever equalling a word the user types, so
   * the validation in doOk can tell "left as placeholder" apart from real input.
   */
  private final static String placeholderText = messages.getString("Required") + "\0";

  private static final String reportKeyPrefix = "comp.dirs.html.report";
  
  private static DirCompareReportDialog cachedInstance;
  
  /**
   * Get the cached instance.
   */
  public static DirCompareReportDialog getSharedInstance(){
    // Created on first call and reused afterwards, so typed paths and option choices stay in place
    // between openings. There is no locking, so only the first call may create it.
    if(cachedInstance == null){
      cachedInstance = new DirCompareReportDialog();
    }
    return cachedInstance;
  }
  
  /**
   * Create the options panel.
   * 
   * @return The options panel.
   */
  private JPanel createOptionsPanel(){
    // The options panel
    JPanel optionsPanel = new JPanel(new GridBagLayout());
    optionsPanel.setBorder(PanelBorders.createEmptyBorder(9, 0, 0, 0));
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    
    // Add a shortcut to the preferences diff options page
    JButton optionsBtn = new HistoryButton();
    // Configure options button
    ImageIcon optionsShortcut16 = Icons.getIcon("/images/OptionsShortcut16.png");
    optionsBtn.setIcon(optionsShortcut16);
    optionsBtn.setPressedIcon(optionsShortcut16);
    optionsBtn.setHorizontalTextPosition(SwingConstants.CENTER);
    optionsBtn.setVerticalTextPosition(SwingConstants.CENTER);
    optionsBtn.setToolTipText(messages.getString("Diff_Options"));
    optionsBtn.setBorderPainted(false);
    optionsBtn.setOpaque(false);
    optionsBtn.setEnabled(true);
    optionsBtn.addActionListener(
        (e) -> OptionsDialogOpener.showOptionPages(
        new String[]{"key.diff.dirs.option.pane"}, 
        "key.diff.dirs.option.pane"));
    
    optionsPanel.add(new JLabel(messages.getString("Diff_Options")), gridBagConstraints);
    
    prefsOptionsRadio = new JRadioButton(messages.getString("HTML_report_directory_comparison_diff_options_got_from_prefs"));
    defaultOptionsRadio = new JRadioButton(messages.getString("HTML_report_directory_comparison_diff_options_set_to_defaults"));
    ButtonGroup optionsButonGroup = new ButtonGroup();
    optionsButonGroup.add(prefsOptionsRadio);
    optionsButonGroup.add(defaultOptionsRadio);
    prefsOptionsRadio.setSelected(true);
    
    JPanel prefsOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    prefsOptionsPanel.setBorder(PanelBorders.createEmptyBorder(0, 0, 0, 0));
    // The negative top inset raises the radio buttons by three pixels.
    Insets radioMargine = new Insets(-3, 2, 0, 0);
    prefsOptionsRadio.setMargin(radioMargine);
    defaultOptionsRadio.setMargin(radioMargine);
    prefsOptionsPanel.add(prefsOptionsRadio);
    prefsOptionsPanel.add(new LoggingToolBar(SwingConstants.HORIZONTAL, new JComponent[]{optionsBtn}));
    gridBagConstraints.gridy++;
    optionsPanel.add(prefsOptionsPanel, gridBagConstraints);
    
    gridBagConstraints.gridy++;
    optionsPanel.add(defaultOptionsRadio, gridBagConstraints);
    
    return optionsPanel;
  }
  
  /**
   * Create the dialog.
   */
  private DirCompareReportDialog(){
    super(true, 3);
    // Set title
    setTitle(messages.getString("Generate_HTML_report_for_directory_comparison"), "Generate_HTML_report_for_directory_comparison");
    
    // Set ok button text
    setOkButtonText(messages.getString("Generate_report"));

    // The main panel
    JPanel internalMainPanel = new JPanel(new GridBagLayout());
    getContentPane().add(internalMainPanel);
    
    // Main panel constraints
    GridBagConstraints mainPanelConstraints = new GridBagConstraints();
    mainPanelConstraints.gridx = 0;
    mainPanelConstraints.gridy = 0;
    mainPanelConstraints.gridwidth = 1;
    mainPanelConstraints.gridheight = 1;
    mainPanelConstraints.weightx = 1.0;
    mainPanelConstraints.weighty = 0;
    mainPanelConstraints.fill = GridBagConstraints.NONE;
    mainPanelConstraints.anchor = GridBagConstraints.WEST;
    
    mainPanelConstraints.gridy++;
    mainPanelConstraints.insets = new Insets( 0, 0, 0, 0);
    // Add base-directory label
    internalMainPanel.add(new JLabel(messages.getString("Base_directory") + ":"), mainPanelConstraints);
    // Add base-directory field
    baseDirField = 
      new FileChooserField2(true, true, null, reportKeyPrefix + ".base"){
        // Enter in the field clicks OK, so the input goes through doOk validation.
        @Override
        protected void performDefaultAction() {
          getOkButton().doClick();
        }
      };
    ((UndoableTextField) baseDirField.getComboBox().getEditor().getEditorComponent()).setToolTipText(
        messages.getString("HTML_report_directory_comparison_base_directory_tooltip"));
    mainPanelConstraints.gridy++;
    mainPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    mainPanelConstraints.insets = new Insets(3, 0, 0, 0);
    // Add directory field
    internalMainPanel.add(baseDirField, mainPanelConstraints);
    
    mainPanelConstraints.gridy++;
    mainPanelConstraints.fill = GridBagConstraints.NONE;
    mainPanelConstraints.insets = new Insets(11, 0, 0, 0);
    // Add work-area-1 label
    internalMainPanel.add(new JLabel(messages.getString("First_directory_label") + ":"), mainPanelConstraints);
    // Add work-area-1 field
    firstDirField = 
      new FileChooserField2(true, true, null, reportKeyPrefix + ".left"){
        @Override
        protected void performDefaultAction() {
          getOkButton().doClick();
        }
      };
    UndoableTextField txtField = ((UndoableTextField) firstDirField.getComboBox().getEditor().getEditorComponent());
    // The normal font and colour are taken from the first field before any placeholder styling.
    // focusGained uses them to restore all three placeholder fields.
    defaultFont = txtField.getFont();
    defaultForeground = txtField.getForeground();
    // The base directory field gets no placeholder, because it is optional.
    showPlaceholder(txtField, placeholderText);
    addPlaceholderBehavior(txtField, placeholderText);
    mainPanelConstraints.gridy++;
    mainPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    mainPanelConstraints.insets = new Insets(3, 0, 0, 0);
    // Add directory field
    internalMainPanel.add(firstDirField, mainPanelConstraints);
    
    mainPanelConstraints.gridy++;
    mainPanelConstraints.fill = GridBagConstraints.NONE;
    mainPanelConstraints.insets = new Insets(11, 0, 0, 0);
    // Add work-area-2 label
    internalMainPanel.add(new JLabel(messages.getString("Second_directory_label") + ":"), mainPanelConstraints);
    // Add work-area-2 field
    secondDirField = 
      new FileChooserField2(true, true, null, reportKeyPrefix + ".right"){
        @Override
        protected void performDefaultAction() {
          getOkButton().doClick();
        }
      };
    txtField = ((UndoableTextField) secondDirField.getComboBox().getEditor().getEditorComponent());
    showPlaceholder(txtField, placeholderText);
    addPlaceholderBehavior(txtField, placeholderText);
    mainPanelConstraints.gridy++;
    mainPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    mainPanelConstraints.insets = new Insets(3, 0, 0, 0);
    // Add directory field
    internalMainPanel.add(secondDirField, mainPanelConstraints);

    // Create the options panel
    JPanel optionsPanel = createOptionsPanel();
    mainPanelConstraints.gridy++;
    mainPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    mainPanelConstraints.insets = new Insets(3, 0, 0, 0);
    internalMainPanel.add(optionsPanel, mainPanelConstraints);
    
    JPanel additionalReportsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    InlineHelpButton aboutReportsBtn = new InlineHelpButton(
        new StringBuilder(
            messages.getString("Generate_Html_Report_For_Dir_Comparison_Info_Msg_Part_1"))
            .append("\n\n")
            .append(MessageFormat.format(messages.getString("Generate_Html_Report_For_Dir_Comparison_Info_Msg_Part_2"), "-OXY-FC-REPORTS"))
            .toString(), 
        getHelpPageID());
    additionalReportsCheckBox = new JCheckBox(messages.getString("Generate_additional_file_comparison_reports"));
    additionalReportsCheckBox.setSelected(true);
    additionalReportsCheckBox.setMargin(new Insets(0, -2, 0, 3));
    // The report generation also gets this box's state as a flag, and the additional file reports
    // are produced only when it is checked.
    additionalReportsPanel.add(additionalReportsCheckBox);
    additionalReportsPanel.add(aboutReportsBtn);
    mainPanelConstraints.gridy ++;
    mainPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    mainPanelConstraints.insets = new Insets(13, 0, 0, 0);
    internalMainPanel.add(additionalReportsPanel, mainPanelConstraints);

    mainPanelConstraints.gridy ++;
    mainPanelConstraints.fill = GridBagConstraints.NONE;
    mainPanelConstraints.insets = new Insets(15, 0, 0, 0);
    // Add output file label
    internalMainPanel.add(
        new JLabel(messages.getString("Output_file") + ":"),
        mainPanelConstraints);
    // The html filter
    SimpleFileFilter htmlFilter = 
      new SimpleFileFilter(new HtmlFileTypes().getExtensions(),
        messages.getString("HTML_file"));
    // Add output file field
    outputFileField =
        new FileChooserField2(false, true, false, -1, new SimpleFileFilter[]{htmlFilter}, reportKeyPrefix + ".out"){
          @Override
          protected void performDefaultAction() {
            getOkButton().doClick();
          }
        };
    outputFileField.setDialogType(0);
    txtField = ((UndoableTextField) outputFileField.getComboBox().getEditor().getEditorComponent());
    showPlaceholder(txtField, placeholderText);
    addPlaceholderBehavior(txtField, placeholderText);
    mainPanelConstraints.gridy++;
    mainPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    mainPanelConstraints.insets = new Insets(3, 0, 0, 0);
    // Add the output directory field
    internalMainPanel.add(outputFileField, mainPanelConstraints);
    
    // Add a check box which instructs to open the result
    openResultCheckBox 
      = new JCheckBox(messages.getString("Open_in_system_application"));
    mainPanelConstraints.gridy++;
    mainPanelConstraints.insets = new Insets(3, 0, 0, 0);
    openResultCheckBox.setSelected(true);
    internalMainPanel.add(openResultCheckBox, mainPanelConstraints);
    
    mainPanelConstraints.gridy++;
    mainPanelConstraints.insets = new Insets(0, 0, 0, 0);
    mainPanelConstraints.fill = GridBagConstraints.BOTH;
    mainPanelConstraints.weighty = 1.0;
    // An empty filler panel takes all the extra vertical space and keeps the rows pinned to the
    // top.
    internalMainPanel.add(new JPanel(), mainPanelConstraints);
    
    setMinimumWidthForPack(500);
    
    pack();
  }
  
  /**
   * @see ro.dalvetec.ui.application.BaseDialog#doOk()
   */
  @Override
  public void doOk() {
    String error = null;
    // check base dir (optional)
    File dir = baseDirField.getFile();
    if(dir != null){
      if(!dir.exists()){
        // The base directory file does not exist!
        error = "HTML_report_directory_comparison_base_dir_does_not_exist";
      } else if(!dir.isDirectory()){
        // A file is selected instead of a directory for the base directory!
        error = "HTML_report_directory_comparison_base_dir_file_specified_instead_of_dir";
      }
    }
    // check first work area 
    if(error == null){
      dir = firstDirField.getFile();
      UndoableTextField txt = ((UndoableTextField) firstDirField.getComboBox().getEditor().getEditorComponent());
      // The field may still hold the placeholder text, which must count as "not specified" even if
      // getFile() resolves it to a file.
      if(dir != null && (!txt.getText().equals(placeholderText))){
        if(!dir.exists()){
          // The first work area directory file does not exist!
          error = "HTML_report_directory_comparison_first_dir_does_not_exist";
        } else if(!dir.isDirectory()){
          // A file is selected instead of a directory for the first work area!
          error = "HTML_report_directory_comparison_first_dir_file_specified_instead_of_dir";
        }
      } else {
        // No first work area directory is specified!
        error = "HTML_report_directory_comparison_first_dir_not_specified";
      }
    }
    // check second work area 
    if(error == null){
      dir = secondDirField.getFile();
      UndoableTextField txt = ((UndoableTextField) secondDirField.getComboBox().getEditor().getEditorComponent());
      if(dir != null && (!txt.getText().equals(placeholderText))){
        if(!dir.exists()){
          // The second work area directory file does not exist!
          error = "HTML_report_directory_comparison_second_dir_does_not_exist";
        } else if(!dir.isDirectory()){
          // A file is selected instead of a directory for the second work area!
          error = "HTML_report_directory_comparison_second_dir_file_specified_instead_of_dir";
        }
      } else {
        // No second work area directory is specified!
        error = "HTML_report_directory_comparison_second_dir_not_specified";
      }
    }
    // check output file
    if(error == null){
      File outFile = outputFileField.getFile();
      UndoableTextField txt =  ((UndoableTextField) outputFileField.getComboBox().getEditor().getEditorComponent());
      if(outFile == null  || (txt.getText().equals(placeholderText))){
        // No output file is specified!
        error = "HTML_report_directory_comparison_output_file_not_specified";
      } else {
        File parentDir = null;
        try {
          // The canonical form is absolute, so a relative name still has a parent to check. If
          // canonicalization fails, the parent stays null and the path is rejected.
          parentDir = outFile.getCanonicalFile().getParentFile();
        } catch (IOException e) {
          // Handled below as a missing parent directory
        }
        if(parentDir == null || !parentDir.exists()){
          // The parent directory of the output file does not exist!
          error = "Parent_directory_of_output_file_does_not_exist";
        }
      }
    }

    // The dialog closes with OK only when every check passed. Otherwise it stays open and shows
    // the first error.
    if(error == null){
      super.doOk();
    } else {
      // Show error message
      ApplicationContext.getInstance().showErrorMessage(
          messages.getString(error));
    }
  }
  
  /**
   * Show the dialog and generate the report if OK button is clicked.
   */
  public void showAndGenerate(){
    // Show dialog
    setVisible(true);
    
    if(getResult() == 1){
      // The options choice is read here, once the dialog has closed. The archive preference
      // applies only when preference options are chosen.
      boolean usePrefs = prefsOptionsRadio.isSelected();
      boolean useArchivesPreference = usePrefs && Options.getInstance().getBooleanProperty("diff.dirs.look.in.archives");
      try {
        // Archive cleanup is switched off while the inputs are wrapped as archive-aware files. The
        // finally block switches it back on and clears the pending archive, even if starting the
        // work fails.
        if (useArchivesPreference) {
          ArchiveFileCleaner.getInstance().setCleanupEnabled(false);
        }
        // Run the report generation in the background. 
        runInBackground(getInputFiles(useArchivesPreference), getOutputFile());
      } finally {
        if (useArchivesPreference) {
          ArchiveFileCleaner.getInstance().setCleanupEnabled(true);
          ArchiveFileCleaner.getInstance().setPendingArchive(null);
        }
      }
    }
  }

  /**
   * Runs the compare in the background.
   * 
   * @param files The input files.
   * @param outputFile The output path.
   */
  private void runInBackground(final File[] files, final File outputFile) {
    // Run in background
    new SearchWorkerThread("Save_results_as_html") {
      /**
       * @see ro.dalvetec.ui.application.SearchWorkerThread#executeTask()
       */
      @Override
      protected void executeTask() {
        ProgressDialog progress = ProgressDialog.create();
        progress.setTotalWork(-2);
        // Start tracking
        new ProgressTrackerStarter(progress, 
            messages.getString("HTML_report_directory_comparison_getting_comparison_results_status") + "...",
            messages.getString("Generate_HTML_report_for_directory_comparison"),
            false,
            true,
            false,
            null,
            0,
            true,
            null).start();
        // A base directory, at index 2, switches to the three-way comparison. Without it the
        // two-way comparison runs.
        if (files[2] != null) {
          compareThreeWayReport(files, outputFile, progress);
        } else {
          compareTwoWayReport(files, outputFile, progress);
        }
                      
        // open the result if selected
        if(!progress.isCanceled()
            && openResultCheckBox.isSelected()
            && UrlAccessController.isUrlAllowed(URLUtil.convertToURL(outputFile.getAbsolutePath()), true)) {
          SystemApplicationLauncher.open(outputFile.toURI().toString(), true);
        }
      }
    }.start();
  }

  /**
   * Compare three way and prepares the report.
   * 
   * @param files The base directory at index 2.
   * @param outputFile Output file.
   * @param progress The progress dialog.
   */
  private void compareThreeWayReport(File[] files, File outputFile, ProgressDialog progress) {
    Options options = Options.getInstance();
    boolean usePrefs = prefsOptionsRadio.isSelected();
    boolean additionalReportsNeeded = additionalReportsCheckBox.isSelected();

    // The comparison callback maps its progress to the range 10..110, so 110 is the total.
    progress.setTotalWork(110);

    // Filters
    CompositeFileFilter diffFilter = buildFilters(usePrefs);

    // Get the diff options.
    DiffInfo info = usePrefs ? (DiffInfo) options.getObjectProperty("diff.info.v12") : new DiffInfo();

    // Start compare
    try {
      // Count the files to compare.
      FileCounter fc = new FileCounter();
      int resWork1 = fc.countFiles(files[0], diffFilter);
      int resWork2 = fc.countFiles(files[1], diffFilter);
      // Progress is sized by the largest of the three trees, because each callback index is
      // checked against that one total.
      int baseWork = fc.countFiles(files[2], diffFilter);
      int compTotal = Math.max(resWork1, resWork2);
      compTotal = Math.max(compTotal, baseWork);

      DiffProgressListener2 listener = 
          createProgressCallback(compTotal, 3, progress, messages.getString("Comparing_status"));
      List results = new DirectoryComparator().compareDirectoriesWithInfo(files[0],
          files[1], files[2], diffFilter, 
          usePrefs ? options.getIntegerProperty("diff.dirs.binary.comparison") : 0, listener, info);
      // When the user cancels, no report is built or written.
      if (!progress.isCanceled()) {
        progress.change(new ProgressEvent(1));

        // Generate the report.
        if(!additionalReportsNeeded) {
          progress.changeDetailsMessage(messages.getString("HTML_report_directory_comparison_generating_HTML_report_status") + "...");
        }
        String[] sources = {files[0].getAbsolutePath(), files[1].getAbsolutePath(), files[2].getAbsolutePath()};
        String html = HtmlReportWriter.generateDirectoryReport(
            results, 
            sources,
            null,
            info.getAsDiffOptions(false), 
            DiffReportSections.forPreferences(usePrefs),
            additionalReportsNeeded? URLUtil.correct(outputFile) : null,
            false,
            false,
            additionalReportsNeeded,
            additionalReportsNeeded ? progress : null,
            additionalReportsNeeded ?
                createProgressCallback(
                    countBinaryItems(results) + 1
                    , 1, progress, 
                    messages.getString("HTML_report_directory_comparison_generating_HTML_report_status") + " {0} of {1}") 
                : null);
        writeReport(html, outputFile);
      }
    } catch (InterruptedException e) {
      // Comparison interrupted
    } catch (MalformedURLException e) {
      // Ignored
    } finally {
      // done() is skipped after a cancel, so a cancelled dialog is not finished a second time.
      if (!progress.isCanceled()) {
        progress.done();
      }
    }
  }

  /**
   * Compare two way and prepares the report.
   * 
   * @param files The directories to compare.
   * @param outputFile The output file.
   * @param progress The progress dialog.
   */
  private void compareTwoWayReport(File[] files, File outputFile, ProgressDialog progress) {
    Options options = Options.getInstance();
    boolean usePrefs = prefsOptionsRadio.isSelected();
    boolean additionalReportsNeeded = additionalReportsCheckBox.isSelected();

    progress.setTotalWork(110);

    // Filters
    CompositeFileFilter filter = buildFilters(usePrefs);

    // Get the diff options.
    DiffInfo diffInfo = usePrefs ? (DiffInfo) options.getObjectProperty("diff.info.v12") : new DiffInfo();

    // Start compare
    try {
      // Count the files to compare.
      FileCounter fc = new FileCounter();
      int resWork1 = fc.countFiles(files[0], filter);
      int resWork2 = fc.countFiles(files[1], filter);
      // For two-way comparison the larger of the two trees sets the total, and each file fires one
      // callback, so the weight is 1.
      int compTotal = Math.max(resWork1, resWork2);

      DiffProgressListener2 listener = 
          createProgressCallback(compTotal, 1, progress, messages.getString("Comparing_status"));
      DiffNode n = new DiffTreeBuilder().buildDiffTree(files[0], files[1],
          filter, usePrefs ? options.getIntegerProperty("diff.dirs.binary.comparison") : 0, 
          listener, diffInfo);

      if(!progress.isCanceled()) {
        // Get a list with all differences.
        ArrayList<String> fileMappings = new ArrayList<>();
        // The absolute source paths are kept, because countMissingEntries rebuilds file URLs from
        // the first one.
        String[] sources = new String[] {files[0].getAbsolutePath(), files[1].getAbsolutePath()};
        CompareDirs.buildDiffFilesList(n, new int[] {sources[0].length(), sources[1].length()}, fileMappings);

        progress.change(new ProgressEvent(1));

        // Generate the report.
        if(!additionalReportsNeeded) {
          progress.changeDetailsMessage(messages.getString("HTML_report_directory_comparison_generating_HTML_report_status") + "...");
        }
        String html = HtmlReportWriter.generateRawReport(
            fileMappings, 
            sources, 
            null, 
            diffInfo.getAsDiffOptions(true), 
            DiffReportSections.forPreferences(usePrefs),
            additionalReportsNeeded? URLUtil.correct(outputFile) : null,
            false,
            false,
            additionalReportsNeeded,
            additionalReportsNeeded ? progress : null,
            additionalReportsNeeded ? 
                createProgressCallback(
                    countMissingEntries(fileMappings, sources[0]) + 1
                    , 1, progress, 
                    messages.getString("HTML_report_directory_comparison_generating_HTML_report_status") + " {0} of {1}") 
                : null);
        writeReport(html, outputFile);
      }
    } catch (InterruptedException e) {
      // Comparison interrupted
    } catch (MalformedURLException e) {
      // Ignored
    } finally {
      if (!progress.isCanceled()) {
        progress.done();
      }
    }
  }

  /**
   * Counts the differences of types 7, 8, 9 or 12 whose file is not
   * a binary file.
   *
   * @param src the list of differences.
   * @return the number of matching differences.
   */
  private int countBinaryItems(List src) {
    int count = 0;
    // The codes are boxed as Byte so that contains() matches the autoboxed byte from
    // getDiffType(). A list of Integer would never match.
    List binaryDiffCodes = Arrays.asList(new Byte[] {
        (byte) 7, (byte) 8, (byte) 9, (byte) 12, 
    });
    for (int i = 0; i < src.size(); i++) {
      MergeDifference md = (MergeDifference) src.get(i);
      byte diffCode = md.getMergeType();
      File f1 = URLUtil.getFileFromFileUrl(md.getFirstUrl(), true, false, false);
      if (binaryDiffCodes.contains(diffCode)) {
        // Only entries whose file is not binary are counted. This count, plus one, becomes the
        // total for the additional-report progress callback.
        if (!MimeTypeUtil.isBinary(f1.getAbsolutePath())) {
          count ++;
        }
      }
    }
    return count;
  }

  /**
   * For a given list of directory comparison entries, each one a relative
   * path prefixed by a code and a colon, counts the 'M1:' and 'M2:' entries
   * that are not binary files.
   *
   * @param src the list of entries.
   * @param absoluteBaseURL Absolute path of the first compared folder.
   * @return half the number of matching entries.
   */
  private int countMissingEntries(List src, String absoluteBaseURL) {
    int count = 0;
    for (int i = 0; i < src.size(); i++) {
      final String entry = (String)src.get(i);
      final int colonAt = entry.indexOf(':');
      // Ex: 'M1: '     
      final String copy = entry.substring(0, colonAt) + ": ";
      // The path relative to the compared folder
      String relativeFileURL = entry.substring(colonAt + 2);
      // Backslashes become forward slashes so the path can be joined to the base with "/" and
      // turned into a URL.
      if (PlatformDetector.isWin()) {
        // Change directory separator on Windows
        relativeFileURL = relativeFileURL.replace('\\', '/');
      }
      if (copy.equals("M1: ") || copy.equals("M2: ")) {
        final File f1 = URLUtil.getFileFromFileUrl(
            URLUtil.convertToURL(absoluteBaseURL + "/" + relativeFileURL
            ), true, false, false);
        if (!MimeTypeUtil.isBinary(f1.getAbsolutePath())) {
          // NOT a binary. Report it.
          count ++;
        }
      }
    }
    
    // Matching entries are halved, and integer division rounds down. Example: 5 matching entries
    // give 2.
    return count / 2;
  }
  

  /**
   * Creates a callback for tracking the status messages and progress. 
   * 
   * @param compareTotalFiles The total number of compare operations.
   * @param compareWeight The number of callbacks for each compare operation.
   * @param progress The progress dialog.
   * @param statusMsg The message pattern for the compare actions
   * 
   * @return The progress tracker.
   */
  private DiffProgressListener2 createProgressCallback(final int compareTotalFiles, final int compareWeight, final ProgressDialog progress, final String statusMsg) {
    // Create a compare progress listener to update the progress bar
    final int[] nrCompareCallbacks = new int[1];
    // The counter sits in a one-element array because the lambda cannot assign a captured local.
    // Each call counts one callback, and every compareWeight callbacks make one finished unit.
    // Example with compareWeight 3 and compareTotalFiles 40: the 60th callback gives index 20, the
    // message shows "20 of 40", and the progress becomes 10 + 20 * 100 / 40 = 60. Progress stays
    // between 10 and 110 because index is capped at the total, which matches setTotalWork(110).
    // The message total uses Math.max, so it never reads like "45 of 40".
    return () -> {
      // Update the progress bar
      int index = ( ++ nrCompareCallbacks[0] )  / compareWeight;
      // Change the progress message for compare
      progress.changeDetailsMessage(
          MessageFormat.format(statusMsg, index, Math.max(compareTotalFiles, index)));
      // Update the progress tracker
      progress.change(new ProgressEvent(
          10 + Math.min(index, compareTotalFiles) * 100 / compareTotalFiles));
    };
  }
  
  /**
   * Write the compare result in a file.
   * 
   * @param result The result.
   * @param outFile Output file.
   */
  private void writeReport(String result, File outFile) {
    // Files.newOutputStream with no options creates the file or truncates an existing one. The
    // report is written as UTF-8.
    try (BufferedWriter outFileWriter = new BufferedWriter(
        new OutputStreamWriter(Files.newOutputStream(outFile.toPath()), StandardCharsets.UTF_8))) {
      outFileWriter.write(result);
    } catch (IOException e) {
      // Cannot create the output document
      ErrorDialogs.showErrorDialog(
        e, 
        MessageFormat.format(
            messages.getString("Cannot_create_document"), 
            outFile.getAbsolutePath()), 
        new StringBuilder(messages.getString("Error")).append(" - ")
        .append(messages.getString("Generate_HTML_report_for_directory_comparison"))
        .toString());
    } 
  }

  /**
   * Create the filter needed for the compare.
   * 
   * @param usePrefs
   *          <code>true</code> if the filter should be created according to
   *          options.
   * @return The composite filter.
   */
  private CompositeFileFilter buildFilters(boolean usePrefs) {
    CompositeFileFilter diffFilter;
    if (usePrefs) {
      Options options = Options.getInstance();
      // Filter according with the specified value
      diffFilter = new CompositeFileFilter(
          new FileFilter[] {
              // File name filter
              new NameFilter(
                  options.getStringArrayProperty(
                      "diff_dirs_include_files_filter")[0],
                  false),
              // Subdir filter
              new SubdirectoryMatchFilter(DiffFilterPanel.normalizePath(options
                  .getStringArrayProperty("diff_dirs_include_folders_filter")[0])),
              // File exclude filter
              new FileExcludeFilter(
                  options.getStringArrayProperty(
                      "diff_dirs_exclude_files_filter")[0]),
              // Dir exclude filter
              new DirectoryExcludeFilter(DiffFilterPanel.normalizePath(options
                  .getStringArrayProperty("diff_dirs_exclude_folders_filter")[0])) });
    } else {
      // Create filter according to defaults
      diffFilter = new CompositeFileFilter(new FileFilter[] {
          // File name filter
          new NameFilter(DefaultOptionConstants.DEFAULT_INCLUDE_FILES_FILTER[0], false),
          // Subdir filter
          new SubdirectoryMatchFilter(DefaultOptionConstants.DEFAULT_INCLUDE_FOLDERS_FILTER[0]),
          // File exclude filter
          new FileExcludeFilter(DefaultOptionConstants.DEFAULT_EXCLUDE_FILES_FILTER[0]),
          // Dir exclude filter
          new DirectoryExcludeFilter(DefaultOptionConstants.DEFAULT_EXCLUDE_FOLDERS_FILTER[0]) });
    }
    return diffFilter;
  }

  /**
   * Get the output file.
   * 
   * @return The output file.
   */
  private File getOutputFile() {
    // This relies on doOk having rejected an empty output field, so getFile() does not return null
    // here.
    String path = outputFileField.getFile().getAbsolutePath();
    String[] htmlExtensions = new String[]{ ".html", ".htm"};
    String lowerCasePath = path.toLowerCase();
    // The check ignores case, so "report.HTM" is kept. "report.txt" becomes "report.txt.html",
    // which has the same parent directory that doOk checked.
    if(!lowerCasePath.endsWith(htmlExtensions[0]) && 
        !lowerCasePath.endsWith(htmlExtensions[1])) {
      path = path + htmlExtensions[0];
    }
    return new File(path);
  }

  /**
   * Get the input files.
   * 
   * @param useArchivesPreference User preference to process archives.
   *  
   * @return The input files.
   */
  private File[] getInputFiles(boolean useArchivesPreference) {
    File file1 = firstDirField.getFile();
    File file2 = secondDirField.getFile();
    File file3 = baseDirField.getFile();
    // The base file stays null when none was given. The first two files are not null, because doOk
    // required them.
    if (useArchivesPreference) {
      file1 = new de.schlichtherle.io.File(file1);
      file2 = new de.schlichtherle.io.File(file2);
      file3 = (file3 != null) ? new de.schlichtherle.io.File(file3) : null;
    }
    return new File[]{file1, file2, file3};
  }
  
  /**
   * Adds placehodler behavior to the given field.
   * 
   * @param field      The field that needs placeholder behavior.
   * @param placeholder The text that will be shown as placeholder.
   */
  private void addPlaceholderBehavior(final UndoableTextField field, final String placeholder) {
    FocusListener focusListener = new FocusListener() {
      @Override
      public void focusLost(FocusEvent e) {
        // The placeholder comes back only when the field was left empty. A typed value keeps its
        // normal colour.
        if (field.getText().isEmpty()) {
          showPlaceholder(field, placeholder);
        }
      }

      @Override
      public void focusGained(FocusEvent e) {
        // Font and colour are reset on every focus gain, but the text is cleared only when it is
        // exactly the placeholder, so real input survives.
        field.setFont(defaultFont);
        field.setForeground(defaultForeground);
        if (field.getText().equals(placeholder)) {
          field.setText("");
        }
      }
    };
    field.addFocusListener(focusListener);
  }

  /**
   * Set placeholder text on field
   * @param field      Field that needs placeholder text
   * @param placeholder The text that will be shown as placeholder.
   */
  private void showPlaceholder(final UndoableTextField field, final String placeholder) {
      // Only the foreground changes here. The font is left as it is, and focusGained restores
      // both.
      int[] inactiveTextColorRGB = SAThemeColorProvider.getInstance().getInactiveTextColor();
      field.setForeground(new Color(inactiveTextColorRGB[0], inactiveTextColorRGB[1], inactiveTextColorRGB[2]));
      field.setText(placeholder);
  }

  /**
   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "generate-html-report-for-directory-comparison";
  }
}

/*
 * Shows a dialog that converts a JSON file to YAML or a YAML file to JSON, then runs the
 * conversion on a background worker. show reuses one static dialog while the source format stays
 * the same and rebuilds it when the format changes, then syncs the URL and output fields with the
 * selected editor. execute makes the dialog visible. On OK it reads the source URL, the output
 * file and the open-in-editor choice, converts through YamlJsonConverter, opens the produced files
 * if asked, reports failures, and finally asks the project to refresh the output folder. doOk
 * guards the OK path with source validation and an overwrite prompt.
 */
package ro.dalvetec.exml.editor.yaml.conversion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.json.JSONException;
import org.yaml.snakeyaml.error.YAMLException;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.gb.conversion.DialogHelper;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.json.JsonUtils;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.yaml.converter.YamlJsonConverter;
import ro.dalvetec.yaml.validator.YAMLWellformedException;

/**
 * Buildable object that displays a YAML to JSON or JSON to YAML conversion dialog
 */
public class ConvertDialog extends BaseDialog {

  /**
   * A dialog shared across calls to show, recreated only when the requested source format differs
   * from the cached one's.
   */
  private static ConvertDialog instance;
  private String sourceFormat;
  private String targetFormat;
  /**
   * Set only when show creates a new instance, so a later show with the same source format keeps
   * the first manager.
   */
  private DitaMapEditorManager editor;

  private static final String COLON = ":";
  private final JPanel panel = new JPanel(new GridBagLayout());
  private FileChooserField urlChooser;
  private final UndoableTextField outputField = new UndoableTextField();
  /**
   * Selected by default in buildUI and read once in execute, before the worker starts.
   */
  private final JCheckBox openInEditorCheckBox;

  /**
   * Constructor
   * @param sourceFormat The format to convert from.
   * @param targetFormat The format to convert to.
   */
  private ConvertDialog(String sourceFormat, String targetFormat) {
    super(true, 3);
    this.openInEditorCheckBox = new JCheckBox(messages.getString("Open_in_editor"));
    this.sourceFormat = sourceFormat;
    this.targetFormat = targetFormat;
    // Any source format other than "json" counts as YAML for the title, the label, the file filter
    // and the help page.
    setTitleTag("json".equals(sourceFormat) ? "JSON_to_YAML" : "YAML_to_JSON");
    setOkButtonText(messages.getString("Convert"));
    buildUI();
  }


  public void buildUI() {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;

    DialogHelper.addLabel(
        messages.getString("json".equals(sourceFormat) ? "JSON_URL" : "YAML_URL") + COLON, constraints, true, panel);

    // JSON sources accept only the extension named by the format. YAML sources accept both .yaml
    // and .yml.
    SimpleFileFilter fileFilter = null;
    String description = sourceFormat.toUpperCase() + " File";
    if ("json".equals(sourceFormat)) {
      fileFilter = new SimpleFileFilter(sourceFormat, description);
    } else {
      fileFilter = new SimpleFileFilter(new String[]{"yaml", "yml"}, description);
    }
    // Both overrides fill the output field from the chosen source: the resolved file's absolute
    // path has its extension replaced by the target format. When the URL is null or no file is
    // resolved, the field keeps its text.
    urlChooser = new FileChooserField(fileFilter, null, false, true, null, false) {
      @Override
      protected void urlChanged(URL u) {
        updateOutputFromUrl(u);
      }

      @Override
      protected void browse() {
        // After the chooser's own browse, the output is refreshed from whatever URL the input now
        // holds.
        super.browse();
        updateOutputFromUrl(urlChooser.getUrlInput().getEditedURL());
      }

      private void updateOutputFromUrl(URL u) {
        if (u != null) {
          File file = URLUtil.getCanonicalFileFromFileUrl(u);
          if (file != null) {
            outputField.setText(FileSystemUtil.replaceExtension(file.getAbsolutePath(), targetFormat));
          }
        }
      }

    };

    // One GridBagConstraints object is reused, so each setting carries over to later components
    // until changed. The chooser ends its row, and the output field takes the spare width beside
    // the browse button, which ends the next row.
    constraints.weightx = 1;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.insets.left = 5;
    panel.add(urlChooser, constraints);

    DialogHelper.addLabel(messages.getString("Output_file") + COLON, constraints, false, panel);
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    constraints.weightx = 1.0;
    constraints.insets.left = 5;
    panel.add(outputField, constraints);
    DialogHelper.bindButtonToText(outputField, getOkButton());

    constraints.weightx = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.insets.left = 7;
    panel.add(
        DialogHelper.createBrowseButton(
            outputField,
            messages.getString("Browse_for_local_file"),
            new String[] {targetFormat},
            targetFormat.toUpperCase() + " File"),
        constraints);

    // The checkbox keeps its preferred size. The glue gets weighty 1 so it takes the extra
    // vertical space and holds the rows at the top.
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 1.0;
    constraints.insets.left = 0;
    openInEditorCheckBox.setSelected(true);
    panel.add(openInEditorCheckBox, constraints);
    constraints.weighty = 1;
    panel.add(Box.createGlue(), constraints);

    getContentPane().add(panel);
    pack();
    setMinimumWidthForPack(450);
    setMaximumWidthForPack(500);
    setResizable(true);
  }

  /**
   * @see ro.dalvetec.ui.application.BaseDialog#doOk()
   */
  @Override
  public void doOk() {
    // Nothing happens unless the source selection validates. The URL is saved to history, and
    // super.doOk runs, only after the overwrite check passes.
    if (DialogHelper.validateFileSelection(
        urlChooser,
        messages)) {
      File outputFile = new File(outputField.getText().trim());
      // Proceeds when the file does not exist or the answer is Yes. Any other answer
      // keeps the dialog open.
      if (!outputFile.exists()
          || JOptionPane.YES_OPTION == ErrorDisplay.showConfirmDialog(
              JsonUtils.overwriteQuestion(outputFile.getAbsolutePath()),
              messages.getString("Overwrite"),
              JOptionPane.YES_NO_OPTION)) {
        urlChooser.saveToHistory(urlChooser.getUrlText(), true);
        super.doOk();
      }
    }
  }

  /**
   * Shows a conversion dialog
   *
   * @param sourceFormat The format to convert from.
   * @param targetFormat The format to convert to.
   * @param ditaMapManager The editor manager used to open the converted files.
   * @return The conversion dialog.
   */
  public static ConvertDialog show(String sourceFormat, String targetFormat, DitaMapEditorManager ditaMapManager) {
    // For example, asking for JSON to YAML after YAML to JSON builds a new dialog, while a second
    // JSON to YAML call returns the cached one with its fields synced again.
    if (instance == null
        || !sourceFormat.equals(instance.sourceFormat)) {
      instance = new ConvertDialog(sourceFormat, targetFormat);
      instance.setEditor(ditaMapManager);
    }
    DialogHelper.syncSelectedEditor(sourceFormat, ditaMapManager, instance.urlChooser, instance.outputField);
    return instance;
  }

  @Override
  public String getHelpPageID() {
    String helpPageID = "convert-YAML-to-JSON";
    if ("json".equals(sourceFormat)) {
      helpPageID = "convert-JSON-to-YAML";
    }
    return helpPageID;
  }

  /**
   * Displays the dialog and start the conversion
   */
  public void execute() {
    // getResult is read right after setVisible, so the conversion starts only when the dialog ends
    // with OK.
    setVisible(true);
    if (getResult() == OK) {
      // The one-element array lets the URL be set inside the try and still be read by the
      // anonymous worker, which needs an effectively final variable. A malformed URL leaves the
      // element null.
      final URL[] sourceUrl = new URL[] {null};
      try {
        sourceUrl[0] = urlChooser.getSelectedURL();
      } catch (MalformedURLException e) {
        // Ignored
      }
      // The output file and the checkbox state are captured on the calling thread before the
      // worker starts, so later edits in the dialog do not change this run.
      final File outputFile = new File(outputField.getText().trim());
      final boolean openAfter = openInEditorCheckBox.isSelected();
      // The worker name joins the two formats, for example YAMLtoJSON.
      new SearchWorkerThread(sourceFormat.toUpperCase() + "to" + targetFormat.toUpperCase()) {
        @Override
        protected void doWork() {
          try {
            YamlJsonConverter converter = new YamlJsonConverter();
            List<File> results = new ArrayList<File>();
            // JSON to YAML yields one file. YAML to JSON returns a list that replaces the empty
            // one and uses the global indent size and tabs options.
            if ("json".equals(sourceFormat)) {
              results.add(converter.convertJsonFileToYaml(sourceUrl[0], outputFile));
            } else {
              Options options = Options.getInstance();
              results = converter.convertYamlFileToJson(
                  sourceUrl[0],
                  outputFile,
                  options.getIntegerProperty("editor.indent.size.v9.2"),
                  options.getBooleanProperty("editor.use.tabs"));

            }

            // Files are opened only when the checkbox was selected and an editor manager was set.
            if (openAfter
                && editor != null) {
              for (File file : results) {
                editor.open(URLUtil.correct(file));
              }
            }

          } catch (YAMLException e) {
            // Report the YAML error in the problems view
            DocumentPositionedInfo dpi = null;
            // If the URL cannot become a URI, dpi stays null and is still passed to the problems
            // view.
            try {
              dpi = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.toString(),
                  sourceUrl[0].toURI().toString());
            } catch (URISyntaxException ignored) {
              // Ignored
            }
            ApplicationContext.getInstance().addProblemResult("convert-JSON-to-YAML", dpi, ProblemsView.GENERIC, true, false);
          } catch (IOException | YAMLWellformedException | JSONException e) {
            // I/O, well-formedness and JSON failures go to an error display titled by the
            // conversion direction.
            DialogHelper.showConversionError("json".equals(sourceFormat) ?
                "JSON_to_YAML" : "YAML_to_JSON", ConvertDialog.messages, e);
          } finally {
            // Runs on success and failure alike, so the output folder is refreshed even when the
            // conversion throws.
            File parentFolder = outputFile.getParentFile();
            // Notify to the files refresh manager that some files from this folder have changed.
            ApplicationContext.getInstance().refreshFilesInProject(new ProjectDropHandler(parentFolder, null));
          }
        }
      }.start();
    }
  }

  private void setEditor(DitaMapEditorManager editor) {
    this.editor = editor;
  }

}

/*
 * Shows the sample-JSON generator dialog and, when the user confirms with OK, generates instances
 * from the chosen JSON schema on a separate worker thread. Progress from the generator is passed
 * to the shared progress dialog through a ProgressTrackerAdapter that wraps a
 * DialogProgressTracker. Before generating, the editor's indent size and tab settings are copied
 * into the generator options. When generation ends, an empty result is reported as an error, the
 * first generated file may be opened, cancellation is only logged, and generation errors are
 * shown.
 */
package ro.dalvetec.exml.editor.gb.generator;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.opener.DitaMapOpener;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.DialogProgressTracker;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.json.instance.generator.GenerationStoppedException;
import ro.dalvetec.json.instance.generator.JSONGenerationException;
import ro.dalvetec.json.instance.generator.JsonGeneratorOptions;
import ro.dalvetec.json.instance.generator.JsonInstanceGenerator;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.action.ToolAction;

/**
 * Action that generates sample JSON instances from a JSON schema.
 */
public class GenerateSampleJsonAction extends ToolAction {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(GenerateSampleJsonAction.class.getName());

  /**
   * Used to open the first generated instance.
   */
  private final transient DitaMapOpener documentManager;

  /**
   * Constructor.
   *
   * @param documentManager  Document manager.
   * @param translator       Translator.
   * @param name             Action name.
   * @param iconPath         Action icon.
   * @param longDescription  Long description.
   */
  public GenerateSampleJsonAction(DitaMapOpener documentManager, Translator translator,
      String name, String iconPath, boolean longDescription) {
    super(translator, name, null, null, iconPath, longDescription);
    this.documentManager = documentManager;
  }

  @Override
  protected void performAction(ActionEvent e) {
    JSONGeneratorDialog dialog =
        JSONGeneratorDialog.getInstance();

    // The result is read as soon as setVisible returns, and only an OK result starts generation.
    dialog.setVisible(true);
    if (dialog.getResult() == BaseDialog.OK) {
      // Generation runs in doWork once start() is called, so the dialog's options are read on the
      // worker thread.
      new SearchWorkerThread("JsonInstanceGenerator") { //$NON-NLS-1$
        @Override
        protected void doWork() {
          JsonGeneratorOptions options = dialog.getOptions();
          ProgressDialog progressDialog = ProgressDialog.getInstance();
          DialogProgressTracker progressTracker = new DialogProgressTracker(progressDialog,
            translator.getString("Generate_sample_json_files"), // title
            translator.getString("Generate_sample_json_files")); // task name
          ProgressTrackerAdapter progressTrackerAdapter =
            new ProgressTrackerAdapter(progressTracker);

          // A single instance uses the special value -2 instead of a step count; otherwise there
          // is one step per instance, so 5 instances give 5 steps.
          progressDialog.setTotalSteps(
            options.getNrOfInstances() == 1 ? 
                -2 : 
                options.getNrOfInstances());

          JsonInstanceGenerator generator = new JsonInstanceGenerator(
              new JsonSchemaScanner(options.getJSONSchemaSystemID()), progressTrackerAdapter);

          try {
            // The generated files follow the editor's current indent size and tab settings because
            // these are read from the global options on every run.
            options.setIndentSize(Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"));
            options.setUseTabs(Options.getInstance().getBooleanProperty("editor.use.tabs"));

            // The list is raw, and its first element is later cast to File for opening.
            List list = generator.generateInstances(options);
            if (list.isEmpty()) {
              ApplicationContext.getInstance().showErrorMessage(translator.getString("No_instance_generated"));
            } else if (options.isOpenFirstInstance() && documentManager != null) {
              try {
                documentManager.open(URLUtil.correct((File) list.get(0)));
              } catch (Exception e) {
                // An opening failure is logged only at debug level, and the generated files are
                // kept.
                logger.debug("Cannot open file.");
              }
            }

          } catch (GenerationStoppedException e) {
            // A stop by the user is only logged, so no message is shown.
            GenerateSampleJsonAction.logger.debug("Generation canceled by user.");
          } catch (JSONGenerationException e) {
            // The error's cause is passed along with its message to the error display.
            ApplicationContext.getInstance().showErrorMessage(e.getMessage(),
                translator.getString("Generate_sample_json_files"), e.getCause()); 
          }
        }
      }.start();
    }
  }
}

package ro.dalvetec.cmdline;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.KeyStroke;

import ro.dalvetec.doctype.DebugTracer;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.CommandIdBuilder;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.KeyStrokeUtil;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.ui.application.action.EditorAction;

/**
 * The command line action
 */
public class CmdLineAction 
          extends EditorAction 
          implements ContextAction {

  /**
   * The localized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /** The process executing the command */
  private CmdLineProcess process;
 
  /**
   * The editorManager is needed to save the document before running some external tools.
   */
  private EditorManager editorManager;

  /**
   * <code>true</code> if the external tool is running.
   */
  boolean running = false;
  
  /**
   * Construct the action.
   * 
   * @param process The process, an element more complex than the CMD (contains the description and the key stroke)
   * @param editorManager The editor manager - needed to save the document before running some external tools.
   */
  public CmdLineAction(final CmdLineProcess process, final EditorManager editorManager) {
    super(process.getName());
    
    // Obtain the tool tip text before used to prevent NPE!
    String actionDescription = null;
    // A null description leaves no tooltip. A blank one falls back to the Run_action message with
    // the tool name.
    if(process.getDescription() != null){
      actionDescription = process.getDescription().trim().length() > 0 ? 
          process.getDescription() 
          : MessageFormat.format(messages.getString("Run_action"), process.getName());
    }
    
    setTooltipText(actionDescription);
    
    super.setShortcut(KeyStroke.getKeyStroke(KeyStrokeUtil.toPlatformKeyStroke(process.getKeyStroke())));
    this.process = process;
    this.editorManager = editorManager;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ContextAction#getTag()
   */
  public String getTag() {
    return "COMMAND_ACTION";
  }

  /**
   * Runs the external tool in a background thread or stops it if it is already running.
   * 
   * @param e The action event.
   */
  public void actionPerformed(ActionEvent e) {
    // Remember run external tool
    Options.getInstance().setStringProperty("last.run.external.tool", this.getName());
    
    // The same action toggles: it starts the tool when idle and stops the running process
    // otherwise.
    if (!running) {
      if(DebugTracer.isDebugLogging()) {
        String commandID = CommandIdBuilder.buildCommandId(this, e);
        if(commandID != null) {
          DebugTracer.getInstance().onMessage(commandID);
        }
      }
    
      SearchWorkerThread searchWorkerThread = new SearchWorkerThread("CmdAction Executor") {
        @Override
        protected void executeTask() {
        try {
          // First we need to save all editors but the new unsaved ones
          if (Options.getInstance().getBooleanProperty("save.all.editors.before.calling.external.tools")) {
            editorManager.saveAllExceptNew();
          }
          // The flag is set after the optional save and just before execute. The finally block
          // clears it whether execute returns or throws.
          running = true;
          process.execute();
        } finally {
          running = false;
          // executeTask runs on the worker thread, so the icon reset is posted to the Swing event
          // thread.
          SwingTasks.invokeLater(() -> {
            CmdLineAction.this.setIcon(null);
            CmdLineAction.this.setLargeIcon(null);
          });
          editorManager.checkForChangeInCurrentEditor();
        }
      }
      };
      // Stop icons are set before the thread starts, so the action shows its stop state for the
      // whole run.
      CmdLineAction.this.setIcon(Icons.getIcon("/images/Stop16.png"));
      CmdLineAction.this.setLargeIcon(Icons.getIcon("/images/Stop24.png"));
      searchWorkerThread.start();
    } else {
      process.stopProcess();
    }
  }
}

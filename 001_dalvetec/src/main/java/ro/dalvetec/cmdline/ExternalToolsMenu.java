package ro.dalvetec.cmdline;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.menu.ApplicationMenu;

/**
 * The External Tools menu: one action a tool the user configured (the
 * <code>external.tool.cmds</code> option, {@link CmdLineInfo}s), taken from the
 * {@link CmdLineActionRegistry} (which runs the tool and stops it when it runs), and the action
 * that configures the tools in the table of the External Tools options page
 * ({@link CmdLineTablePanel} with its {@link ExternalToolOptionPage}). The menu is filled again
 * each time it opens. What a tool writes goes to the results, under the name of the tool.
 */
public class ExternalToolsMenu extends ApplicationMenu {

  /**
   * The option that keeps the tools.
   */
  static final String TOOLS_OPTION = "external.tool.cmds";

  /**
   * The translated messages.
   */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Receives the output of the tools.
   */
  private final EditorListener resultsManager;

  /**
   * The process of each tool, made once: the output of each run goes to the results.
   */
  private final Map<CmdLineProcess, CmdLineProcess> processes = new HashMap<>();

  /**
   * Creates the menu.
   *
   * @param resultsManager Receives the output of the tools, may be <code>null</code>.
   */
  public ExternalToolsMenu(EditorListener resultsManager) {
    super(MESSAGES.getString("External_tools"), true, new String[] {"Tools", "External_tools"});
    this.resultsManager = resultsManager;
    addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent e) {
        fill();
      }

      @Override
      public void menuDeselected(MenuEvent e) {
        // The actions stay until the menu opens again.
      }

      @Override
      public void menuCanceled(MenuEvent e) {
        // The actions stay until the menu opens again.
      }
    });
    fill();
  }

  /**
   * @return The tools the user configured.
   */
  static List<CmdLineInfo> getTools() {
    Object[] tools = Options.getInstance().getObjectArrayProperty(TOOLS_OPTION, CmdLineInfo.class);
    List<CmdLineInfo> list = new ArrayList<>();
    if (tools != null) {
      for (Object tool : tools) {
        if (tool instanceof CmdLineInfo) {
          list.add((CmdLineInfo) tool);
        }
      }
    }
    return list;
  }

  /**
   * Puts the action of each tool in the menu, then the action that configures them.
   */
  void fill() {
    removeAll();
    for (CmdLineInfo tool : getTools()) {
      CmdLineProcess process = processes.computeIfAbsent(new CmdLineProcess(tool), toolProcess -> {
        if (resultsManager != null) {
          toolProcess.addListener(new OutputListener(toolProcess.getName()));
        }
        return toolProcess;
      });
      add(CmdLineActionRegistry.getInstance().getAction(process));
    }
    if (getItemCount() > 0) {
      addSeparator();
    }
    add(new AbstractAction(MESSAGES.getString("Configure_external_tools") + "...") {
      @Override
      public void actionPerformed(ActionEvent e) {
        configure();
      }
    });
  }

  /**
   * Shows the tools in their table, where the user adds, edits and removes them; they are kept
   * when the user confirms.
   */
  void configure() {
    CmdLineTablePanel table = new CmdLineTablePanel(true);
    table.setRows(new ArrayList<>(getTools()));
    table.setPreferredSize(new Dimension(600, 300));
    int answer = JOptionPane.showConfirmDialog(getParent(), table, MESSAGES.getString("External_tools"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (answer == JOptionPane.OK_OPTION) {
      List<?> rows = table.getRows();
      Options.getInstance().setObjectArrayProperty(TOOLS_OPTION,
          Arrays.copyOf(rows.toArray(), rows.size(), CmdLineInfo[].class));
      // The actions of the tools changed are made again.
      CmdLineActionRegistry.getInstance().clearActions();
      processes.clear();
      fill();
    }
  }

  /**
   * Writes what a tool prints in the results, under the name of the tool.
   */
  private class OutputListener extends NoOpCmdLineListener {

    /**
     * The name of the tool: the title of its results.
     */
    private final String toolName;

    /**
     * @param toolName The name of the tool.
     */
    OutputListener(String toolName) {
      this.toolName = toolName;
    }

    @Override
    public void onOutput(String line) {
      resultsManager.addResult(toolName, line + "\n", "text/plain");
    }

    @Override
    public void onError(String line) {
      resultsManager.addResult(toolName, line + "\n", "text/plain");
    }

    @Override
    public void onExit(int exitCode) {
      resultsManager.addResult(toolName,
          MessageFormat.format(MESSAGES.getString("Process_ended_with_exit_code"), exitCode) + "\n",
          "text/plain");
    }

    @Override
    public void onFailure(String cause) {
      resultsManager.addResult(toolName, cause + "\n", "text/plain");
    }
  }
}

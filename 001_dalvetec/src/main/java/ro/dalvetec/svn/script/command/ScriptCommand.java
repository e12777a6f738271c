package ro.dalvetec.svn.script.command;

import java.io.IOException;

import org.tmatesoft.svn.core.SVNException;

import ro.dalvetec.svn.script.ScriptException;

/**
 * A command of a test scenario script.
 */
public interface ScriptCommand {

  /**
   * Runs the command.
   *
   * @throws ScriptException When the command is wrongly written.
   * @throws IOException When a file operation fails.
   * @throws SVNException When a Subversion operation fails.
   */
  void execute() throws ScriptException, IOException, SVNException;
}

package ro.dalvetec.svn.script.command;

import java.io.File;
import java.io.IOException;

import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.SVNException;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.ScriptException;

/**
 * Moves the "src" attribute to the "dst" attribute, keeping its history.
 */
public class MoveCommand implements ScriptCommand {

  /**
   * The working directory of the command.
   */
  private final File baseDir;

  /**
   * The command element.
   */
  private final Element element;

  /**
   * Runs the Subversion operations.
   */
  private final SVNClientManager clientManager;

  /**
   * Constructor.
   *
   * @param baseDir The working directory of the command.
   * @param element The command element.
   * @param clientManager Runs the Subversion operations.
   */
  public MoveCommand(File baseDir, Element element, SVNClientManager clientManager) {
    this.baseDir = baseDir;
    this.element = element;
    this.clientManager = clientManager;
  }

  @Override
  public void execute() throws ScriptException, IOException, SVNException {
    SVNCopySource source = new SVNCopySource(SVNRevision.UNDEFINED, SVNRevision.WORKING,
        CommandAttributes.file(baseDir, element, "src"));
    clientManager.getCopyClient().doCopy(new SVNCopySource[] {source},
        CommandAttributes.file(baseDir, element, "dst"), true, false, true);
  }
}

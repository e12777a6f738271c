package ro.dalvetec.svn.script.command;

import java.io.File;
import java.io.IOException;

import java.util.Collections;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNRevisionRange;
import org.tmatesoft.svn.core.SVNException;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.ScriptException;

/**
 * Merges into the "path" attribute (the working directory by default) the changes of the "url" attribute from the "revision1" to the "revision2" attribute.
 */
public class MergeCommand implements ScriptCommand {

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
  public MergeCommand(File baseDir, Element element, SVNClientManager clientManager) {
    this.baseDir = baseDir;
    this.element = element;
    this.clientManager = clientManager;
  }

  @Override
  public void execute() throws ScriptException, IOException, SVNException {
    SVNRevisionRange range = new SVNRevisionRange(CommandAttributes.revision(element, "revision1"),
        CommandAttributes.revision(element, "revision2"));
    clientManager.getDiffClient().doMerge(CommandAttributes.url(element, "url"), SVNRevision.HEAD,
        Collections.singletonList(range), CommandAttributes.file(baseDir, element, "path"),
        SVNDepth.INFINITY, true, false, false, false);
  }
}

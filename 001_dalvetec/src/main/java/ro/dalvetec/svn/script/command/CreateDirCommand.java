package ro.dalvetec.svn.script.command;

import java.io.File;
import java.io.IOException;


import org.tmatesoft.svn.core.SVNException;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.ScriptException;

/**
 * Creates the directory of the "path" attribute, with its parents.
 */
public class CreateDirCommand implements ScriptCommand {

  /**
   * The working directory of the command.
   */
  private final File baseDir;

  /**
   * The command element.
   */
  private final Element element;


  /**
   * Constructor.
   *
   * @param baseDir The working directory of the command.
   * @param element The command element.
   */
  public CreateDirCommand(File baseDir, Element element) {
    this.baseDir = baseDir;
    this.element = element;
  }

  @Override
  public void execute() throws ScriptException, IOException, SVNException {
    File dir = CommandAttributes.file(baseDir, element, "path");
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("Cannot create the directory " + dir);
    }
  }
}

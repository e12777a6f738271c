package ro.dalvetec.svn.script.command;

import java.io.File;
import java.io.IOException;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.SVNException;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.ScriptException;

/**
 * Changes the binary file of the "path" attribute by appending the current time to it.
 */
public class ModifyBinaryFileCommand implements ScriptCommand {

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
  public ModifyBinaryFileCommand(File baseDir, Element element, SVNClientManager clientManager) {
    this.baseDir = baseDir;
    this.element = element;
    this.clientManager = clientManager;
  }

  @Override
  public void execute() throws ScriptException, IOException, SVNException {
    File file = CommandAttributes.file(baseDir, element, "path");
    byte[] stamp = ByteBuffer.allocate(Long.BYTES).putLong(System.nanoTime()).array();
    Files.write(file.toPath(), stamp, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }
}

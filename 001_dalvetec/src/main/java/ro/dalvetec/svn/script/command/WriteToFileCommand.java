package ro.dalvetec.svn.script.command;

import java.io.File;
import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import ro.dalvetec.svn.script.ScriptRunner;
import org.tmatesoft.svn.core.SVNException;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.ScriptException;

/**
 * Writes the text of the element, in UTF-8, to the file of the "path" attribute; "append" set to "true" adds it at the end.
 */
public class WriteToFileCommand implements ScriptCommand {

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
  public WriteToFileCommand(File baseDir, Element element) {
    this.baseDir = baseDir;
    this.element = element;
  }

  @Override
  public void execute() throws ScriptException, IOException, SVNException {
    File file = CommandAttributes.file(baseDir, element, "path");
    byte[] text = ScriptRunner.getElementText(element).getBytes(StandardCharsets.UTF_8);
    if ("true".equals(element.getAttribute("append"))) {
      Files.write(file.toPath(), text, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } else {
      Files.write(file.toPath(), text);
    }
  }
}

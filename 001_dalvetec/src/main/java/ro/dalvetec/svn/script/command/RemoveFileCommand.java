package ro.dalvetec.svn.script.command;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;


import org.tmatesoft.svn.core.SVNException;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.ScriptException;

/**
 * Deletes the file or the directory tree of the "path" attribute.
 */
public class RemoveFileCommand implements ScriptCommand {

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
  public RemoveFileCommand(File baseDir, Element element) {
    this.baseDir = baseDir;
    this.element = element;
  }

  @Override
  public void execute() throws ScriptException, IOException, SVNException {
    File file = CommandAttributes.file(baseDir, element, "path");
    if (file.exists()) {
      try (Stream<Path> paths = Files.walk(file.toPath())) {
        for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
          Files.delete(p);
        }
      }
    }
  }
}

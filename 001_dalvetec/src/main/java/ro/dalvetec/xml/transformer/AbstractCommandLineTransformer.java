package ro.dalvetec.xml.transformer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.cmdline.CmdLineProcess;

/**
 * An external process transformer whose engine is started by a command line: the subclass gives
 * the command for the source file, and is told of a failed exit and of the end of the run.
 */
public abstract class AbstractCommandLineTransformer extends ExternalProcessTransformer {

  /**
   * The engine configuration.
   */
  protected final CommandLineEngineConfig config;

  /**
   * The command of the current run.
   */
  private CmdLineProcess engineCommand;

  /**
   * The output file of the current run, <code>null</code> when the result is not a file.
   */
  private File outputFile;

  /**
   * <code>true</code> once the engine of the current run has exited.
   */
  private volatile boolean done;

  /**
   * @param xslSource The transformation source.
   * @param config The engine configuration.
   * @throws TransformerConfigurationException If the transformer cannot be configured.
   */
  protected AbstractCommandLineTransformer(Source xslSource, CommandLineEngineConfig config)
      throws TransformerConfigurationException {
    super(xslSource);
    this.config = config;
  }

  /**
   * Remembers the output file of the result, then runs the engine.
   *
   * @see ExternalProcessTransformer#transform(Source, Result)
   */
  @Override
  public void transform(Source xmlSource, Result outputTarget) throws TransformerException {
    done = false;
    outputFile = toFile(outputTarget != null ? outputTarget.getSystemId() : null);
    super.transform(xmlSource, outputTarget);
  }

  /**
   * @see ExternalProcessTransformer#createProcess(String, File, Map)
   */
  @SuppressWarnings("unchecked")
  @Override
  protected CmdLineProcess createProcess(String fileURL, File installDir, Map parameters)
      throws TransformerException {
    engineCommand = createEngineCommand(toFile(fileURL), new HashMap(parameters));
    return engineCommand;
  }

  /**
   * A non zero exit code is handed to {@link #handleEngineError(int)}, then the run ends with
   * {@link #afterEngineRun(File, CmdLineProcess)}.
   *
   * @see ExternalProcessTransformer#onProcessExit(int)
   */
  @Override
  protected void onProcessExit(int exitCode) throws TransformerException {
    done = true;
    if (exitCode != 0) {
      handleEngineError(exitCode);
    }
    afterEngineRun(outputFile, engineCommand);
  }

  /**
   * @return <code>true</code> once the engine has exited.
   * @see ExternalProcessTransformer#isDone()
   */
  @Override
  public boolean isDone() {
    return done;
  }

  /**
   * An error line of the engine is reported as its output.
   *
   * @see ExternalProcessTransformer#parseLine(String)
   */
  @Override
  protected void parseLine(String line) throws TransformerException {
    reportOutput(line);
  }

  /**
   * @param systemId A system ID.
   * @return The local file of a file URL, else <code>null</code>.
   */
  private static File toFile(String systemId) {
    if (systemId != null) {
      try {
        URL url = new URL(systemId);
        if ("file".equals(url.getProtocol())) {
          return URLUtil.getCanonicalFileFromFileUrl(url);
        }
      } catch (IOException e) {
        // Not a URL: no file.
      }
    }
    return null;
  }

  /**
   * @param sourceFile The file to transform, <code>null</code> when the source is not a file.
   * @param parameters The transformation parameters.
   * @return The command that runs the engine.
   */
  protected abstract CmdLineProcess createEngineCommand(File sourceFile, HashMap parameters);

  /**
   * @param exitCode The non zero exit code of the engine.
   * @throws TransformerException To report the failure.
   */
  protected abstract void handleEngineError(int exitCode) throws TransformerException;

  /**
   * @return The name of the engine.
   */
  protected abstract String getEngineName();

  /**
   * @param output The output file, <code>null</code> when the result is not a file.
   * @param cmdLine The command that ran.
   */
  protected abstract void afterEngineRun(File output, CmdLineProcess cmdLine);
}

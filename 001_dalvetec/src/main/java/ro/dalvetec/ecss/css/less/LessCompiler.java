package ro.dalvetec.ecss.css.less;

import com.google.common.io.FileWriteMode;
import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.tools.shell.Global;
import org.mozilla.javascript.tools.shell.ShellContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.util.Resource;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Compiles LESS files to CSS stylesheets.
 */
public class LessCompiler
{

  /**
   * Encoding.
   */
  private static final String ENCODING = StandardCharsets.UTF_8.name();
  /**
   * Logger.
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(LessCompiler.class.getName());

  /**
   * The resources for the scripts that convert a LESS file to CSS.
   */
  private static final String[] LESS_SCRIPTS = new String[] {
      "/builtin/js/less/less-rhino-1.7.5.js",
          "/builtin/js/less/lessc-rhino-1.7.5.js", };

  /**
   * Runs a set of scripts and returns their standard output.
   * 
   * @param scripts The scripts to call
   * @param args The arguments passed to them as strings
   * 
   * @return a reader over the standard output of the scripts
   * @throws IOException If the scripts are not found or a script fails.
   */
  private static Reader runScripts(final String[] scripts,
      final String[] args) throws IOException, JavaScriptException
  {
    try
    {
      // The script arguments are handed to the engine as a plain Object[] rather than the String[]
      // itself.
      final Object[] arguments =
          new Object[args.length];
      System.arraycopy(args, 0, arguments, 0, args.length);

      Global global = new Global();
      // Script stderr and stdout are captured in memory as UTF-8. Stdout becomes the returned
      // result; stderr is only logged.
      final ByteArrayOutputStream errOS = new ByteArrayOutputStream();
      global.setErr(new PrintStream(errOS, false, ENCODING));
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      global.setOut(new PrintStream(out, false, ENCODING));
      ShellContextFactory sctx = new ShellContextFactory();
      sctx.setCharacterEncoding(ENCODING);
      global.init(sctx);
      Context cx = sctx.enterContext();
      try
      {
      Scriptable argsObj = cx.newArray(global, arguments);
      // The scripts read their command-line style options from the global "arguments" array.
      global.defineProperty("arguments", argsObj,
          ScriptableObject.DONTENUM);
      // Read-only, so no script can replace the resolver that the other scripts rely on.
      global.defineProperty("catalogResolver",
          CatalogResolverFactory.getURIResolver(),
          ScriptableObject.READONLY);

      // Scripts run in array order in the same context. The compiler script must come before the
      // script that drives it.
      for (String scriptName : scripts)
      {
        URL script = Resource.getResource(scriptName);
        if (script == null)
        {
          throw new IOException(
              "Cannot find the script resource: " + scriptName);
        }
        final String scriptSrc = IOUtil.readURL(script, ENCODING);

        // The script URL is used as the source name, so script errors point at the resource; line
        // numbering starts at 1.
        Script scriptObject =
            cx.compileString(scriptSrc, script.toString(), 1, null);
        if (scriptObject != null)
        {
          scriptObject.exec(cx, argsObj);
        }
      }
      // Error output does not stop the compile; whatever reached stdout is still returned.
      if (errOS.size() > 0)
      {
        LOG.error(new String(errOS.toByteArray(), StandardCharsets.UTF_8));
      }
      // Open a reader on this content, to be returned.
      return new InputStreamReader(new ByteArrayInputStream(out.toByteArray()),
          StandardCharsets.UTF_8);
      }
      finally
      {
        Context.exit();
      }
    }
    catch (JavaScriptException e)
    {
      // Callers only have to handle IOException.
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Creates a temporary less file.
   * 
   * @param href The URL of the surrounding file.
   * 
   * @return The created file.
   * 
   * @throws IOException When the processing fails.
   */
  public static File createTempLessFile(String href) throws IOException
  {
    // A null file means the URL does not point to a local file, which is reported as a remote
    // file.
    File surrounding =
        URLUtil.getAbsoluteFileFromFileUrl(new URL(href));
    if (surrounding != null)
    {
      // The temporary file goes in the same directory as the surrounding file, so relative imports
      // and URLs resolve as they would from the original.
      return TemporaryFilesFactory.createNonConfidentialTempFile(
          "oxygen_less_vi_", ".less", surrounding.getParentFile());
    }
    else
    {
      throw new IOException(
          "Validation of remote LESS files is not supported.");
    }
  }

  /**
   * @param url The url of the file
   * @param content Optional content. Useful when the LESS content has not yet
   *          been saved to the original URL; if {@code null}, the original URL
   *          will be compiled.
   * @return The compiled CSS.
   * @throws IOException When the processing fails.
   */
  public Reader compile(final URL url, final Reader content) throws IOException
  {
    boolean mustRemoveTempFile = false;

    // Always resolved from the URL, even when the content is supplied, so non-local URLs are
    // rejected either way.
    File source = URLUtil.getCanonicalFileFromFileUrl(url);
    try
    {
      if (source == null)
      {
        throw new IOException("Cannot process non-local '.less' files.");
      }
      else if (content != null)
      {
        // Write the contents of the reader in a temporary file.
        source = createTempLessFile(url.toString());
        // Set only after the temporary file exists, so a failure in createTempLessFile never leads
        // to deleting the original file.
        mustRemoveTempFile = true;
        try
        {
          Files.asCharSink(source, StandardCharsets.UTF_8)
              .writeFrom(content);
        }
        finally
        {
          // The reader is closed here even if writing fails. Unlike compileToFile, this method
          // owns the content reader.
          content.close();
        }
      }

      if (!source.exists())
      {
        throw new FileNotFoundException(
            "Cannot process file " + source + " - it does not exist.");
      }
      // No output path is passed, so the CSS arrives on stdout. It is fully buffered before the
      // finally block deletes the source.
      return runScripts(LESS_SCRIPTS,
          new String[] {
              "--relative-urls",
              "--no-js",
              source.getAbsolutePath() });
    }
    finally
    {
      if (mustRemoveTempFile && source != null)
      {
        boolean deleted = source.delete();
        if (!deleted)
        {
          // A failed delete throws from finally, which replaces the returned reader or any earlier
          // exception.
          throw new IOException(
              "Cannot delete temporary file: " + source);
        }
      }
    }
  }

  /**
   * Compile a LESS file into a CSS one.
   * 
   * @param url The URL of the LESS file.
   * @param content The content of the LESS file.
   * @param outputFile The output file to be created
   * 
   * @throws IOException If the operation fails.
   */
  public void compileToFile(String url, Reader content, File outputFile)
      throws IOException
  {
    // Write the input to a temporary file
    File source = createTempLessFile(url);
    try
    {
      Files.asCharSink(source, StandardCharsets.UTF_8)
          .writeFrom(content);
      // The output path is passed as an argument, so the CSS goes to outputFile and the returned
      // reader is not used.
      runScripts(LESS_SCRIPTS,
          new String[] { "--relative-urls",
              source.getAbsolutePath(), outputFile.getAbsolutePath() });
    }
    finally
    {
      // The caller keeps ownership of content; only the temporary file is cleaned up here.
      boolean deleted = source.delete();
      if (!deleted)
      {
        throw new IOException(
            "Cannot delete temporary file: " + source);
      }
    }

  }
}

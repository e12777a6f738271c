package ro.dalvetec.exml.xmlrefactory.xslt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.lib.OutputURIResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NullOutputStream;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.UnescapeWriter;
import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Resolver for xsl:document and xsl:result-document. Saves data to a temporary file.
 *
 */
public class TempFileOutputResolver implements OutputURIResolver {
  
  /** 
   * The logger.
   */
  private static final Logger log = LoggerFactory.getLogger(TempFileOutputResolver.class.getName());

  /**
   * The files where can be output of xsl:document and xsl:result-document elements.
   * The keys are the file references while the values are the temporary files where they are saved.
   */
  private Map<String, File> outputFiles;

  /* (non-Javadoc)
   * @see net.sf.saxon.lib.OutputURIResolver#newInstance()
   */
  public OutputURIResolver newInstance() {
    // Every secondary output shares this one instance, which is what lets a single map collect all
    // the files of a run.
    return this;
  }

  /* (non-Javadoc)
   * @see net.sf.saxon.lib.OutputURIResolver#resolve(java.lang.String, java.lang.String)
   */
  @Override
  public Result resolve(String href, String base) {
    
    if(log.isDebugEnabled()){
      log.debug("Resolving href={} on thread={}", href, Thread.currentThread());
    }
    File outputFile = null;
    try {
      if(href != null){
        // Make sure the href will be a valid URL
        href = URLUtil.correct(URLUtil.uncorrect(href), false);
      }
      
      if(base != null){
        // Make sure the base will be a valid URL
        base = URLUtil.correct(URLUtil.uncorrect(base), false);
      }

      // Try resolving the href without using the base, as the first choice.
      URL key;
      // An absolute href is used directly. A relative one throws and is resolved against base. If
      // base is null that also throws, and the output goes to the null stream.
      try{
        key = URLUtil.correct(new URL(href));
      }catch(MalformedURLException e){
        // Resolve the href against the base
        key = URLUtil.correct(new URL(new URL(base), href));
      }

      if (key != null) {
        String keyString = key.toString();
        // The temp file is named from href, but the map key is the resolved URL. Writing the same
        // URL twice replaces the map entry while keeping its first insertion order.
        String fileName = URLUtil.extractFileName(href);
        File tempFile = TemporaryFilesFactory.createTempFile(fileName, null);
        TemporaryFilesFactory.deleteOnExitOnDesktopApp(tempFile);
        synchronized (this) {
          if (outputFiles == null) {
            outputFiles = new LinkedHashMap<String, File>(); 
          }
          outputFiles.put(keyString, tempFile);
        }
        outputFile = tempFile;
      }
    
    } catch (IOException ioe) {
      log.warn(ioe.getMessage(), ioe);
    }
    Result result;
    if (outputFile != null) {
      final File outFile = outputFile;
      // Content is held in memory and written to the temp file only on close. An output that is
      // never closed leaves its temp file empty.
      StringWriter stringWriter = new StringWriter() {
        /* (non-Javadoc)
         * @see java.io.StringWriter#close()
         */
        @Override
        public void close() throws IOException {
          String content = toString();
          // Use UTF8 if the encoding couldn't be determined from the header.
          String encoding = null;
          try {
            BufferedReader reader = new BufferedReader(new StringReader(content));
            // The encoding is taken from the output's own XML declaration. UTF8 is the fallback
            // when there is none.
            encoding = EncodingDetector.getInstance().getJavaEncodingFromHeader(reader, null);
          } catch (JavaMappingEncodingException e) {
            // Ignore.
          }
          if(encoding == null){
            encoding = "UTF8";
          }
          FileOutputStream fos = new FileOutputStream(outFile);
          OutputStreamWriter osw = EncodingDetector.getInstance().createWriter(fos,
              encoding, null, false);
          try(UnescapeWriter writer = new UnescapeWriter(osw)) {
            writer.write(content);
          }
        }
      };
      result = new StreamResult(stringWriter);
    } else {
      // Output whose target could not be created is discarded. The cause is only logged at line
      // 721.
      result = new StreamResult(new NullOutputStream());
    }
    
    return result;
  }

  /* (non-Javadoc)
   * @see net.sf.saxon.lib.OutputURIResolver#close(javax.xml.transform.Result)
   */
  @Override
  public void close(Result result) {
    // Closing the StringWriter is what writes the buffered content to the temp file.
    if(result instanceof StreamResult){
      Writer writer = ((StreamResult) result).getWriter();
      if(writer != null){
        try {
          writer.close();
        } catch (IOException e) {
          log.error(e.getMessage(), e);
        }
      }
    }
  }
  
  /**
   * The result of transformation. The transformation output is saved to file(s) instead of returned as value. 
   * There are multiple files if the the xsl:document elements where used.
   * 
   * @return The saved files, or null if nothing was saved.
   *   The key are the files references while the values are the temporary files where they are saved.
   */
  public Map<String, File> getOutputFiles() {
    // Null until resolve has created at least one file.
    return outputFiles;
  }
}

/*
 * Lets the user edit an embedded image stored as XML in a local file. The file-URL editImage reads
 * the file's text with a detected encoding and hands it to the provider-based editImage. That
 * method opens the application's XML fragment editor with the SchemaManager the subclass supplies.
 * Text returned by the editor is written back over the file, with an XML declaration added when
 * needed; non-file URLs, missing editors and I/O errors become CannotEditException.
 */
package ro.dalvetec.ecss.images.xmlimages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.workspace.api.images.handlers.CannotEditException;
import ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.EmbeddedImageContentProvider;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Abstract XMLImageHandler that implements basic image editing.
 */
public abstract class AbstractXMLImageHandler extends XMLImageHandler {
  
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AbstractXMLImageHandler.class.getName());

  /**
   * @see ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler#editImage(java.net.URL)
   */
  @Override
  public boolean editImage(URL url) throws CannotEditException {
    // Assume no new content
    boolean newContent = false;
    // Only file URLs are read or rewritten; any other protocol is rejected below.
    if ("file".equals(url.getProtocol())) {
      // The same list is given to the reader, the header lookup and the writer, and the writer is
      // told whether it holds more than two entries.
      List<String> possibleEncodings = new ArrayList<String>(4);
      String newContentString = null;
      
      // Possible image.
      StringBuilder sb = new StringBuilder();
      try {
        InputStreamReader reader = EncodingDetector.getInstance().createReader(url, 
            ApplicationContext.getInstance().getEncodingChooser(), "UTF8", possibleEncodings);
        String encoding;
        try {
          encoding = reader.getEncoding();
          char[] buffer = new char[1024];
          // The text is read in 1024-character chunks until read returns -1; the reader is closed
          // in finally, and a failed close is only logged.
          for (int len = reader.read(buffer); len >= 0; len = reader.read(buffer)) {
            sb.append(new String(buffer, 0, len));
          }
        } finally {
          try {
            reader.close();
          } catch (IOException e) {
            logger.debug("Could not close reader.", e);
          }
        }
        
        // Edit image content first.
        newContentString = editImage(new EmbeddedImageContentProvider(url, sb.toString(), null));
        // A null result means no new content, so the file is not touched and false is returned.
        if (newContentString != null) {
          newContent = true;
          
          String encodingToUse = encoding;
          // A full document takes its encoding from its own header, a bare fragment starting with
          // < is written as UTF8, and any other text keeps the encoding the file was read with.
          if (newContentString.startsWith("<?xml")) {
            // Verify if has an encoding in the header.
            EncodingDetector instance = EncodingDetector.getInstance();
            encodingToUse = instance.getJavaEncodingFromHeader(newContentString, possibleEncodings);
          } else if (newContentString.startsWith("<")) {
            // It's a fragment.
            encodingToUse = "UTF8";
          }
          
          String ianaEncoding = EncodingDetector.getInstance().getIANAEncodingFromJava(encodingToUse);
          // This check runs before the output stream is opened, so an unmappable encoding fails
          // without opening the target for writing.
          if (ianaEncoding == null) {
            throw new CannotEditException("The IANA encoding: " + encodingToUse + " cannot be mapped to a Java encoding.");
          }
          
          try (OutputStream out = createOutputStream(url);
               Writer writer = EncodingDetector.getInstance().createWriter(
                   out, encodingToUse, "UTF8", possibleEncodings.size() > 2);) {
            // A declaration is written only when the text lacks one and an encoding is known; for
            // example, a fragment such as <img/> gets a declaration naming the IANA form of UTF8.
            if (!newContentString.startsWith("<?xml")
                && encodingToUse != null && encodingToUse.length() > 0) {
              // Dump and encoding declaration.
              String xmlDecl = "<?xml version='1.0' encoding='" + ianaEncoding + "'?>" + System.getProperty("line.separator");
              writer.write(xmlDecl);
            }
            writer.write(newContentString);
          }
        }
      } catch (IOException ex) {
        logger.error(ex.getMessage(), ex);
        // The I/O failure is logged and rethrown with its cause kept.
        throw new CannotEditException(ex.getMessage(), ex);
      }
    } else {
      throw new CannotEditException("Only local files can be edited. Could not open: " + url);
    }
    
    return newContent;
  }

  /**
   * Creates the output stream used to write content at this location.
   * 
   * @param url URL to be used when writing to this resource.
   * @return an OutputStream to write to.
   * @throws IOException when it cannot create the output stream
   */
  private static OutputStream createOutputStream(URL url) throws IOException {
    OutputStream out = null;
    // Under Eclipse, file URLs are written through their canonical File; everything else goes
    // through URLUtil.
    if (PlatformDetector.isEclipse() && "file".equals(url.getProtocol())) {
      File file = URLUtil.getCanonicalFileFromFileUrl(url);
      out = new FileOutputStream(file);
    } else {
      out = URLUtil.openOutputStream(url);
    }
    return out;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler#editImage(ro.dalvetec.exml.workspace.api.images.handlers.providers.EmbeddedImageContentProvider)
   */
  @Override
  public String editImage(EmbeddedImageContentProvider provider) throws CannotEditException {
    ApplicationContext instance = ApplicationContext.getInstance();
    // Both the application context and its fragment editor must exist, or CannotEditException is
    // thrown; the editor's return value is passed back unchanged.
    if (instance != null) {
      XMLFragmentEditor xmlFragmentEditor = instance.getXMLFragmentEditor();
      if (xmlFragmentEditor != null) {
        return xmlFragmentEditor.editFragment(provider.getImageSerializedContent(), provider.getDoctype(), provider.getUrl(), getCompletionContext());
      } else {
        throw new CannotEditException("The basic XML fragment editor has not been set:" + provider.getUrl());
      }
    }
    throw new CannotEditException("The IDE Access is null:" + provider.getUrl());
  }

  /**
   * Gets the SchemaManager. Sub-classes will return the accurate SchemaManager for 
   * the scenarios they support.
   * 
   * @return the SchemaManager. Can return <code>null</code>.
   */
  protected abstract SchemaManager getCompletionContext();
}

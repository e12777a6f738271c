package ro.dalvetec.ecss.dom.builder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOStreamUtil;
import ro.dalvetec.basic.io.RAFDescriptor;
import ro.dalvetec.basic.io.StringBufferReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentNodeImpl;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.exml.editor.serialization.SerializationOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.serialize.OutputFormat2;
import ro.dalvetec.exml.serialize.state.BreakLineElement;
import ro.dalvetec.exml.serialize.state.XPathStateResolver;
import ro.dalvetec.io.TempFileManager;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.ui.tree.StateNodeAdapter;

/**
 * <p>
 * Serializer used for the entire document.
 * </p>
 */
public class DocumentSerializer {

  // -----------------------------------------------
  //    Constants.

  /**
   * Logger for logging. 
   */
  private static final Logger logger = LoggerFactory.getLogger(DocumentSerializer.class.getName ());

  /**
   * Indend size.
   */
  private int indent;

  /**
   * Line width.
   */
  private int lineWidth;

  /**
   * Document to serialize.
   */
  private AuthorDocumentImpl document;

  /**
   * Serializer used for document output format.
   */
  private AntNameUtil serializer =  null;

  /**
   * Indicates that the serializer should expand empty elements so that starting tag is
   * followed by ending tag.
   */
  private boolean expandEmptyElements = false;
  
  /**
   * True if an xml declaration should be written.
   */
  private final boolean writeDeclaration;
  
  /**
   * Line separator.
   */
  private String lineSeparator;

  // -----------------------------------------------
  //    Constructors.

  /**
   * Writes a document as XML, with the indent size, line width and tabs of a page's layout.
   *
   * @param document The document, an author document.
   * @param layoutInfo The indent size, line width and tabs to use.
   * @param lineBreaks <code>true</code> to break the lines.
   * @param indent <code>true</code> to indent the lines.
   * @return A reader of the XML.
   */
  public static NonCloseableReader serialize(AuthorDocumentNodeImpl document,
      ro.dalvetec.exml.editor.formatting.EditorLayoutInfo layoutInfo, boolean lineBreaks,
      boolean indent) {
    return AuthorSerializerUtil.createEditorReader((AuthorDocumentImpl) document, layoutInfo,
        lineBreaks, indent);
  }

  /**
   * Writes a document as XML, with the indent size, line width and tabs of the options.
   *
   * @param document The document, an author document.
   * @param options The serialization options (they hold no settings: the application's indent
   * size, line width and tabs are used).
   * @param lineBreaks <code>true</code> to break the lines.
   * @param indent <code>true</code> to indent the lines.
   * @return A reader of the XML.
   */
  public static NonCloseableReader serialize(AuthorDocumentNodeImpl document,
      SerializationOptions options, boolean lineBreaks, boolean indent) {
    Options appOptions = Options.getInstance();
    return AuthorSerializerUtil.createReader((AuthorDocumentImpl) document,
        appOptions.getIntegerProperty("editor.indent.size.v9.2"),
        appOptions.getIntegerProperty("editor.line.width"),
        appOptions.getBooleanProperty("editor.use.tabs"), lineBreaks, indent);
  }

  /**
   * Creates a new instance of <code>DocumentSerializer</code>.
   *
   * @param document The document to serialize.
   * @param indent The indent size.
   * @param lineWidth Fixed width size (in characters) to use when breaking down lines.
   * @param writeDeclaration True if an xml declaration should be written.
   */
  public DocumentSerializer(
      AuthorDocumentImpl document,
      int indent,
      int lineWidth,
      boolean writeDeclaration) {
    // The null separator means the line separator comes from the "editor.line.separator.6.1.1"
    // option.
    this(document, indent, lineWidth, writeDeclaration, null);
  }
  
  /**
   * Creates a new instance of <code>DocumentSerializer</code>.
   *
   * @param document The document to serialize.
   * @param indent The indent size.
   * @param lineWidth Fixed width size (in characters) to use when breaking down lines.
   * @param writeDeclaration True if an xml declaration should be written.
   * @param lineSeparator The line separator, or <code>null</code> to use the one from the options.
   */
  public DocumentSerializer(
          AuthorDocumentImpl document,
          int indent,
          int lineWidth,
          boolean writeDeclaration,
          String lineSeparator) {
    this.document = document;
    this.indent = indent;
    this.lineWidth = lineWidth;
    this.writeDeclaration = writeDeclaration;
    this.lineSeparator = lineSeparator;
  }
  
  /**
   * Serializes the document.
   *
   * @param writer Writer to write.
   * @param saveForOpen <code>true</code> when serializing for saving/opening.
   * @param preserveUnformattedNodes <code>true</code> to preserve the format of the unformatted nodes.
   * @param suppressExceptions <code>true</code> to only log the problems of the format preserving serialization
   * instead of throwing them.
   * @throws IOException Problems accessing resources.
   */
  public void serialize(
      Writer writer,
      boolean saveForOpen,
      boolean preserveUnformattedNodes,
      boolean suppressExceptions)
      throws IOException {
    // Compute the Indent Options.
    Options options = Options.getInstance();

    // A document without a declared encoding is formatted as UTF-8.
    String encoding = document.getEncoding();
    if (encoding == null) {
      encoding = "UTF-8";
    }
    OutputFormat2 formatting = new OutputFormat2("xml", encoding, true);
    // These are one-element holders, so a failure from the format-preserving attempt can be
    // reported in the finally block after the writer is flushed.
    final String[] exceptionMessage = new String[1];
    final Throwable[] exceptionCause = new Throwable[1];
    formatting.setPreserveEntities(writeDeclaration);
    formatting.setIndent(indent);
    formatting.setLineWidth(lineWidth);
    // Empty elements are expanded when either this instance asked for it or the global option is
    // set.
    formatting.setExpandEmptyElements(expandEmptyElements || Options.getInstance().getBooleanProperty("editor.expand.empty.elements"));

    formatting.setPreserveTextAsIs(options.getBooleanProperty("editor.format.preserve.text.as.it.is"));
    formatting.setStates(
        new XPathStateResolver(
            options.getStringArrayProperty("editor.format.preserve.spaces.elements.v11"),
            options.getStringArrayProperty("editor.format.strip.spaces.elements"),
            options.getStringArrayProperty("editor.format.mixed.content.elements"),
            (BreakLineElement[]) options.getObjectArrayProperty("editor.format.break.line.elements", BreakLineElement.class)),
        new StateNodeAdapter(
            document.getRootElement()));
    // Formatting options.
    formatting.setBreakLineBeforeAttribute(
        options.getBooleanProperty("editor.format.break.line.before.attribute"));
    
    formatting.setIndentInlineElements(
        options.getBooleanProperty("editor.format.indent.inline.elements"));
    formatting.setBreakLongAttributes(false);
    // Add a space before the '/' in empty elements if the property is set
    formatting.setAddSpacesBeforeClosingEmpty(
        options.getBooleanProperty("add.space.before.closing.empty"));
    formatting.setAllowNonAscii(false);

    // A separator given to the constructor takes precedence over the option.
    formatting.setLineSeparator(lineSeparator != null ? 
            lineSeparator : 
            options.getStringProperty("editor.line.separator.6.1.1"));
    
    formatting.setOmitXmlDeclaration(true);
    formatting.setKeepWhitespace(true);
    formatting.setJsPreserveEmptyLines(options.getBooleanProperty("js.preserve.empty.lines"));
    formatting.setJsBracesOnNewLine(options.getBooleanProperty("js.put.start.brace.on.new.line"));
    formatting.setFormatEmbeddedJs(options.getBooleanProperty("format.embedded.js"));
    formatting.setCssBracesOnNewLine(options.getBooleanProperty("css.pp.curly_bracket"));
    // The Preserve_Empty_Lines option
    formatting.setHtmlMode(options.getBooleanProperty("css.pp.preserve.empty.lines"));
    formatting.setAllowDuplicateAttributes(Options.getInstance().getBooleanProperty("css.pp.add.space.before.property.value"));
    formatting.setCssLinesBetweenBlocks(options.getBooleanProperty("css.pp.add.new.line"));
    formatting.setFormatEmbeddedCss(options.getBooleanProperty("format.embedded.css"));
    formatting.setCdataAsText(options.getBooleanProperty("xq.pp.format.embedded.xpath"));
    formatting.setSortAttributes(options.getBooleanProperty("xq.pp.preserve.line.breaks"));
    // A value of 1 disables formatting and 2 marks the output as preformatted; any other value
    // sets neither.
    int formatingMethod = options.getIntegerProperty("author.format.compatibility");
    formatting.setDisableFormatting(formatingMethod == 1);
    formatting.setPreformatted(formatingMethod == 2);
    // Any nonzero value turns format preservation off. The failure handlers below store 1, so
    // after one suppressed failure later calls serialize the whole document.
    boolean disablePreserve = options.getIntegerProperty("author.format.content") != 0;

    // Format preservation is tried only when the option allows it, the document can preserve its
    // format, its type is not 3 and the caller asked for it. Otherwise the document is serialized
    // fully.
    boolean doFullySerialize = true;
    try {
      // First check if we can try to serialize the document by preserving the
      // format for the unmodified content:
      if (disablePreserve
         || !document.canPreserveFormat()
         || document.getDocumentType() == 3
         || !preserveUnformattedNodes) {
        doFullySerialize = true;
      } else {
        doFullySerialize = false;
      }

      if (!doFullySerialize){
        // The buffered path is used whenever exceptions are suppressed. The result reaches
        // writer only after the whole serialization succeeded, so
        // after a failure the full serialization below starts on an untouched writer.
        if (suppressExceptions) {
          SerializationBuffer sb = createTempBuffer();
          // Serialize the document in a memory or file buffer first, so that the
          // target writer is not compromised in case of a serialization failure.

          try {
            boolean succeeded = false;
            try {
              Writer tmpWriter = sb.openWriter();

              Reader inputReader = null;
              if (logger.isDebugEnabled()) {
                logger.debug("Serialize in temporary writer "+ tmpWriter);
              }
              try {
                // The field keeps the last serializer used, and getOutputDocument reads it.
                serializer = createSerializer(tmpWriter, formatting, saveForOpen, document.isValidating());
                ((FormattingSerializer) serializer).serializeDocument(document, options.getBooleanProperty("editor.sort.attributes"));

                succeeded = true;
                if (logger.isDebugEnabled()) {
                  logger.debug("Serialization in tmp writer ends with success.");
                }
              } finally {
                // Closing before reading pushes buffered characters into the file buffer. For the
                // memory buffer, closing a StringWriter has no effect.
                if (tmpWriter != null) {
                  tmpWriter.close();
                } 
              }

              // Try to transfer the result to the given writer
              try {
                if (logger.isDebugEnabled()) {
                  logger.debug(" Serialize end with success. Try to transfer the result to the given writer");
                }
                inputReader = sb.openReader();
                IOStreamUtil.copyAll(inputReader, writer);

                if (logger.isDebugEnabled()) {
                  logger.debug("Serialize preserving format for unmodified nodes ends with success.");
                }
              } finally {
                if (inputReader != null) {
                  try {
                    inputReader.close();
                  } catch (IOException e) {
                    logger.warn(e.getMessage(), e);
                  } 
                }
              }
            } finally {
              if (succeeded){
                sb.dispose();
              } else if (!suppressExceptions) {
                // After a failure the buffer is disposed only when exceptions are not suppressed.
                sb.dispose();
              }
            }
          } catch (IOException e) {
            // Throw IO exception to be caught by logger in the normal flow
            throw e;
          } catch (Throwable t) {
            // Falls back to full serialization below. The recorded message is logged from the
            // finally block, since exceptions are suppressed on this path.
            doFullySerialize = true;
            exceptionMessage[0] = "Cannot serialize/save the document by preserving the original format for unmodified content." + 
                    "\nCause: " + t.getMessage() + "\n\n" + 
                    "The document will be serialized/saved entirely without respecting the option: " + 
                    "Preferences / Editor / Pages / Author / Format and Indent only modified content.\n" + 
                    "The option will be automatically disabled.\n";
            exceptionCause[0] = t;
            // Storing a nonzero value makes later calls skip format preservation.
            options.setIntegerProperty("author.format.content", 1);
          }
        } else {
          // Serializes straight into the target writer, so a failure can leave partial output in
          // it. doFullySerialize is not changed here.
          try {
            serializer = createSerializer(writer, formatting, saveForOpen, document.isValidating());
            ((FormattingSerializer) serializer).serializeDocument(document, options.getBooleanProperty("editor.sort.attributes"));
          } catch (IOException e) {
            // Throw IO exception to be caught by logger in the normal flow.
            throw e;
          } catch (Throwable t) {
            if (suppressExceptions) {
              exceptionMessage[0] = "Cannot serialize/save the document by preserving the original format for unmodified content." + 
                      "\nCause: " + t.getMessage() + "\n\n" + 
                      "The document will be serialized/saved entirely without respecting the option: " + 
                      "Preferences / Editor / Pages / Author / Format and Indent only modified content.\n" + 
                      "The option will be automatically disabled.\n";
              exceptionCause[0] = t;
              options.setIntegerProperty("author.format.content", 1);
            } else {
              // Without suppression the option is left unchanged, and the failure is thrown as an
              // IOException from the finally block.
              exceptionMessage[0] = "Cannot serialize/save the document by preserving the original format for unmodified content." + 
                      "\nCause: " + t.getMessage() + "\n\n" + 
                      "If the problem persists we recommend changing to option: " + 
                      "Preferences / Editor / Pages / Author / Format and Indent / The entire document.";
              exceptionCause[0] = t;
            }
          }
        }
      }
    
      if (doFullySerialize) {
        // We still have to serialize
        if (logger.isDebugEnabled()) {
          logger.debug("Using serializer without preserving original format. Formating options: " + formatting);
        }
        
        // The full path constructs AntNameUtil directly and does not go through createSerializer.
        serializer = new AntNameUtil(writer, formatting, saveForOpen, document.isValidating());
        serializer.serializeDocument(document, options.getBooleanProperty("editor.sort.attributes"));
      }
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Write ended abbruptly:", e);
      }
      throw e;
    } finally {
      try {
        // The flush runs on every exit. A problem recorded above is reported only after it.
        writer.flush();
      } finally {
        if (exceptionMessage[0] != null && exceptionCause[0] != null) {
          if (! suppressExceptions) {
            // Throwing here replaces any exception already propagating out of the try block.
            IOException ioException = new IOException(exceptionMessage[0]);
            ioException.initCause(exceptionCause[0]);
            throw ioException;
          } else {
            logger.error(exceptionMessage[0], exceptionCause[0]);
          }
        }
      }
    }
  }

  /**
   * Factory method for SerializationBuffer
   * @return serialization buffer
   */
  private static SerializationBuffer createTempBuffer() {
    // A temporary file is used only when the factory allows non-encrypted temp files for
    // confidential content. Otherwise, or when the file cannot be set up, the content is kept in
    // memory.
    SerializationBuffer toReturn;
    boolean isTmpEnc = TemporaryFilesFactory.isConfidentialNonEncryptedTempFileCreationAllowed();
    if(isTmpEnc) {
      try{
        toReturn = new FileBuffer();
      } catch(IOException io){
        logger.warn(io.getMessage(), io);
        toReturn = new MemoryBuffer();
      }
    }  else {
      toReturn = new MemoryBuffer();
    }
    return toReturn;
  }

  /**
   * Creates a serializer for the document.
   * @param writer The output stream.
   * @param formatting the format options to be used.
   * @param saveForOpen <code>true</code> when serializing for saving/opening.
   * @param validate The validation flag of the document.
   * @return The new serializator.
   */
  protected FormattingSerializer createSerializer(Writer writer, OutputFormat2 formatting, boolean saveForOpen, boolean validate) {
    // Used only by the format-preserving attempts. Overriding it does not affect the full
    // serialization path.
    return new FormattingSerializer(writer, formatting, saveForOpen, validate);
  }


  /**
   * Indicates that the serializer should expand empty elements so that starting tag is
   * followed by ending tag.
   * @param expand <code>true</code> to force expand of empty elements.
   */
  public void setExpandEmptyElements(boolean expand){
    this.expandEmptyElements = expand;
    
  }

  /**
   * @return The output document containing the list of annotated nodes.
   */
  public ContentHolderNode getOutputDocument() {
    // Null until serialize has assigned a serializer. Afterwards this is the root from the last
    // serializer used, which after a fallback is the full one.
    return serializer.getOutputRoot();
  }

  /**
   * Common interface for file/memory buffer.
   */
  private interface SerializationBuffer {

    /**
     * Open a reader on the buffer content.
     * @return reader on the buffer
     * @throws IOException in case the buffer cannot be
     *         opened for whatever reason
     */
    Reader openReader() throws IOException;

    /**
     * Open a writer on the buffer.
     * @return writer on the buffer
     */
    Writer openWriter();

    /**
     * Close and dispose the buffer. Release all resources and make the buffer
     * unusable.
     */
    void       dispose();

  }

  /**
   * Buffer backed by a temporary file.
   */
  private static class FileBuffer implements SerializationBuffer {

    /**
     * The temp file descriptor.
     */
    private final RAFDescriptor descriptor;


    /**
     * The destination output stream
     */
    private final FileOutputStream outputStream;


    /**
     * Creates a new FileBuffer object
     *
     * @exception IOException If the temp file cannot be created or opened.
     */
    public FileBuffer() throws IOException {

      descriptor =
              TempFileManager.getInstance().createDescriptor(false);
      // outputStream is not assigned yet at this point, so dispose only releases the descriptor.
      if (descriptor == null || !descriptor.file.canWrite()){
        dispose();
        throw new FileNotFoundException("Could not create temp file");
      }
      try {
        outputStream = new FileOutputStream(descriptor.file);
      } catch (IOException err) {
        //The temp file is already created but it will be deleted.
        dispose();
        // The descriptor is released before rethrowing, so a failed buffer leaves no temp file
        // held.
        throw err;
      }


    }


    /**
     * Obtain a writer on the temp file.
     *
     * @return The writer.
     */
    @Override
    public Writer openWriter() {
      // Both directions use UTF-8 regardless of the document encoding, so text round-trips through
      // the file unchanged. Closing the returned writer also closes the shared file stream.
      return new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
    }


    /**
     * Obtain a reader on the temp file.
     *
     * @return The reader.
     * @exception IOException If the file cannot be opened.
     */
    @Override
    public Reader openReader() throws IOException {
      // Each call opens a new stream on the file; the caller closes the reader.
      FileInputStream fileInputStream = new FileInputStream(descriptor.file);
      return new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
    }


    /**
     * Dispose the buffer
     */
    @Override
    public void dispose() {
    	// The stream may already be closed through the writer, and a second close on a
    	// FileOutputStream is harmless.
    	if(descriptor != null) { 
    		TempFileManager.getInstance().dispose(descriptor);
    	}
    	
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException io) {
				//Nothing to do.
			}
		}
    }




  }

  /**
   * Buffer kept in memory.
   *
   */
  private static class MemoryBuffer  implements  SerializationBuffer {

    /**
     * The in-memory buffer.
     */
    private final StringWriter buffer =   new StringWriter();


    /**
     * Obtain a reader on the buffer content.
     *
     * @return The reader.
     * @exception IOException Never thrown by this implementation.
     */
    @Override
    public Reader openReader() throws IOException {
      // Reads the live buffer behind the StringWriter, so it sees everything written before this
      // call.
      return new StringBufferReader(buffer.getBuffer());

    }


    /**
     * Get writer for buffer
     *
     * @return The writer.
     */
    @Override
    public Writer openWriter() {
      // Returns the StringWriter itself. Closing it has no effect, so the content stays readable
      // afterwards.
      return buffer;
    }


    /**
     * Dispose the buffer.
     *
     */
    @Override
    public void dispose() {
      //Nothing to do.
    }



  }

}

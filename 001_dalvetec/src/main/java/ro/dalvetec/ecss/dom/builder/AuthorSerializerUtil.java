package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableReaderWrapper;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.exml.editor.formatting.EditorLayoutInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.io.SerializingReaderFactory;

/**
 * Serializer utility. 
 */
public final class AuthorSerializerUtil {
  /**
   * The name of the serializer used (for debugging).
   */
  public static String serializerName = "Author Serializer";
  
  /**
   * Debug logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorSerializerUtil.class.getName());

  /**
   * Private constructor to disallow instantiation.
   */
  private AuthorSerializerUtil() {
    super();
    // Throwing here also stops instantiation through reflection, not only through ordinary calls.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Creates a serialized reader taking the format preferences from the persistent preference map.
   *
   * @param expandEmptyElements If true try to expand the empty elements, if false not. 
   * This information is taken into account if there schema default exists.
   *
   * @return The reader for the document serialized with the options properties.
   */
  public static NonCloseableReader createPreferenceReader(
      final AuthorDocumentImpl document, 
      final boolean expandEmptyElements) {
    // The preferences are read once, when this method runs, and captured by the wrapper. Option
    // changes made after this call do not affect the returned reader.
    final Options options = Options.getInstance();
    final int indentSize = options.getIntegerProperty("editor.indent.size.v9.2");
    final boolean useTabs = options.getBooleanProperty("editor.use.tabs");
    final int lineWidth = options.getIntegerProperty("editor.line.width");
    
    return new NonCloseableReaderWrapper() {
  
      public Reader createWrappedReader() {
        // Line breaks and indentation are always false here. Only the empty-element flag follows
        // the caller.
        return createSerializedReader(
            document, indentSize, lineWidth, useTabs, expandEmptyElements, false, false);
      }
    };
  }
  
  /**
   * Creates a serialized reader
   *
   * @param expandEmptyElements Passed as the line breaks flag of
   * {@link #createReader(AuthorDocumentImpl, int, int, boolean, boolean, boolean)}.
   *  
   * @return The reader for the document serialized with the options properties.
   */
  public static NonCloseableReader createDefaultReader(
      final AuthorDocumentImpl document, 
      final boolean expandEmptyElements) {
    Options options = Options.getInstance();
    int indentSize = options.getIntegerProperty("editor.indent.size.v9.2");
    boolean useTabs = options.getBooleanProperty("editor.use.tabs");
    
    int lineWidth = options.getIntegerProperty("editor.line.width");
    // Unlike createPreferenceReader, expandEmptyElements is passed as the line breaks argument and
    // indentation is off. Empty elements are never expanded through this path.
    return createReader(document, indentSize, lineWidth, useTabs, expandEmptyElements, false);
  }
  
  /**
   * Creates a serialized reader (don't use the options to create the reader) using
   * the string parameters (indentSize, lineWidth and useTabs).
   *
   * @param document The document to create the reader for. Never null.
   * @param indentSize Indent size.
   * @param lineWidth Used line width.
   * @param useTabs If true tabs are used to indent the text, if false whitespaces.
   * An indent is a tab when useTabs is true or a space when useTabs is false.
   * An indent size is one tab when useTabs is true or more spaces when useTabs is false.
   * @param lineBreaks Set if line breaks should be used. See {@link #createSerializedReader(AuthorDocumentImpl, int, int, boolean, boolean, boolean, boolean)}.
   * @param indent Set to true to indent rows.
   * 
   * @return The reader for the document serialized with the indentSize, lineWidth and 
   * useTabs properties.
   */
  public static NonCloseableReader createReader(
      final AuthorDocumentImpl document, 
      final int indentSize, 
      final int lineWidth, 
      final boolean useTabs,
      final boolean lineBreaks,
      final boolean indent) {
    // The guard avoids building the message string when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug(
          "Create reader with indent size: " + indentSize + ", line width " + lineWidth);
    }
    return new NonCloseableReaderWrapper() {
      @Override
      public Reader createWrappedReader() {
        // expandEmptyElements is always false on this path. Line breaks and indentation come from
        // the caller.
        return createSerializedReader(
            document, indentSize, lineWidth, useTabs, false, lineBreaks, indent);
      }
    };
  }
  
  /**
   * Creates a serialized reader (don't use the options to create the reader) using
   * the string parameters (indentSize, lineWidth and useTabs).
   *
   * @param document The document to create the reader for. Never null.
   * @param indentSize Indent size.
   * @param lineWidth Used line width.
   * @param useTabs If true tabs are used to indent the text, if false whitespaces.
   * An indent is a tab when useTabs is true or a space when useTabs is false.
   * An indent size is one tab when useTabs is true or more spaces when useTabs is false.
   * @param expandEmptyElements If true try to expand the empty elements, if false not. 
   * This information is taken into account if there schema default exists.
   * @param lineBreaks Set if line breaks should be used.
   * @param indent Set to true to indent rows.
   * 
   * @return The reader for the document serialized with the indentSize, lineWidth and 
   * useTabs properties.
   */
  private static Reader createSerializedReader(
      final AuthorDocumentImpl document,
      final int indentSize,
      final int lineWidth,
      final boolean useTabs,
        
      final boolean expandEmptyElements, 
      final boolean lineBreaks,
      final boolean indent) {
    // Each call builds its own serializer, so readers created from the same document share no
    // serializer state.
    final DocumentSerializer serializer = new DocumentSerializer(
        document,
        indentSize,
        lineWidth,
        useTabs);
    serializer.setExpandEmptyElements(expandEmptyElements);
    SerializingReaderFactory serializingReaderFactory = new SerializingReaderFactory() {
      
      /**
       * @see ro.dalvetec.io.SerializingReaderFactory#writeContent(java.io.Writer)
       */
      @Override
      protected void writeContent(Writer w) throws IOException {
        // The first argument is false for every reader built here.
        serializer.serialize(w, false, lineBreaks, indent);
      }
    };
    
    // Get the reader from this custom serializing reader.
    return serializingReaderFactory.openReader(
        serializerName + " (from " + Thread.currentThread().getName() + ")");
  }
  
  /**
   * Creates a serializer for the given document and layout information object.
   * 
   * @param document The document to create the serializer for. Never null.
   * @param editorLayoutInfo Information regarding the layout: indent size, line width, 
   * serialize tabs, etc.
   * @return Serializer for the given document and layout information object.
   */
  static DocumentSerializer createSerializer(
      AuthorDocumentImpl document, 
      EditorLayoutInfo editorLayoutInfo) {
    // No line separator is passed here, unlike the serializer built in
    // AuthorDocumentLoader.createContentReader.
    return new DocumentSerializer(
        document, 
        editorLayoutInfo.getIndentSize(), 
        editorLayoutInfo.getLineWidth(), 
        editorLayoutInfo.isUseTabs());
  }
  
  /**
   * Creates editor reader using the specified parameters.
   * 
   * @param document The document to create the reader for. Never null.
   * @param editorLayoutInfo Information regarding the layout: indent size, line width, 
   * serialize tabs, etc.
   * @param hasOpenChangeTracking Passed as the line breaks flag of
   * {@link #createReader(AuthorDocumentImpl, int, int, boolean, boolean, boolean)}.
   * @param hasSubDocuments Passed as the indent flag of
   * {@link #createReader(AuthorDocumentImpl, int, int, boolean, boolean, boolean)}.
   * 
   * @return Editor reader using the specified parameters.
   */
  public static NonCloseableReader createEditorReader(
      AuthorDocumentImpl document, 
      EditorLayoutInfo editorLayoutInfo,
      final boolean hasOpenChangeTracking, 
      final boolean hasSubDocuments) {
    // hasOpenChangeTracking becomes the line breaks flag and hasSubDocuments becomes the indent
    // flag. Empty elements are not expanded.
    return createReader(
        document,
        editorLayoutInfo.getIndentSize(), 
        editorLayoutInfo.getLineWidth(), 
        editorLayoutInfo.isUseTabs(),
        hasOpenChangeTracking, 
        hasSubDocuments);
  }
  
}

/*
 * Prepares a reader for serialization. When the schema-aware normalization option is set, it also
 * loads schema state information for the document. The input is buffered in a rewindable reader so
 * that a descriptor context can be given a reader over the same content. That reader is then
 * rewound and returned, and the reader and the state provider come back together in a
 * ReaderResult.
 */
package ro.dalvetec.exml.serialize.state;

import java.io.Reader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.DescriptorContext;
import ro.dalvetec.exml.options.Options;

/**
 * Utility methods for reader content normalization.
 * 
 *
 */
public class ReaderNormalizer {
  /**
	 * The block elements.
	 */
	public static final Set<String> BLOCK_ELEMENTS = 
      new HashSet<String>(
        Arrays.asList(
          new String[] {"header", "footer", "section", "aside", "article", "div"})
      );

  /**
   * This class encapsulates the reader and the information provider.
   */
  public static class ReaderResult {
    /**
     * The reader to be used.
     */
    private Reader reader;
    /**
     * The serializer state info provider.
     */
    private SerializerState infoProvider;
    
    /**
     * @return the reader
     */
    public Reader getReader() {
      return reader;
    }
    /**
     * @return the infoProvider
     */
    public SerializerState getInfoProvider() {
      return infoProvider;
    }
  }

	public static ReaderResult prepareReader(Reader input, final URL editorLocation) {
	  ReaderResult result = new ReaderResult();
	  // When the option is off, the input comes back untouched and infoProvider stays null. It is
	  // also null when loadSchemaInfo could not build a schema manager.
	  if (Options.getInstance().getBooleanProperty("author.schema.aware.normalize.format.elements")) {
	    // Fetch schema information (and ns):
	    
	    final RewindableReader rewindable = new RewindableReader(input);
	    final NonCloseableOverRewindableReader nonCloseable = new NonCloseableOverRewindableReader(rewindable);
	    
	    DescriptorContext descriptorContext = new DescriptorContext();
	    // The descriptor reports the given location and an XML content type, and its createReader
	    // hands out the non-closeable view over the shared rewindable stream.
	    descriptorContext.addDescriptor(
	        new Descriptor() {
  	        @Override
            public URL getEditorLocation() {
              return editorLocation;
            }
            @Override
            public String getContentType() {
              return "text/xml";
            }
            @Override
            public NonCloseableReader createReader() {
              return (NonCloseableReader) nonCloseable;
            }
          });
	    // Fetch state information
	    rewindable.rewind();
	    // Rewinding first makes the returned reader start at the beginning of the content, however
	    // much was read through the descriptor.
	    rewindable.willNotRewind();
	    input = rewindable;
	    result.infoProvider = 
          SchemaStateManager.getInstance().loadSchemaInfo(
              editorLocation, descriptorContext.getSchemaId(), descriptorContext.getEditorContext());
	  }
	  
	  result.reader = input;
	  return result;
	}
}

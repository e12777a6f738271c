/*
 * Configures BaseSchemaReader for RELAX NG schemas in XML syntax: schemas are read through one
 * shared ParseableSchemaReader and attributes come from a DefaultAttributeProvider. The nested
 * reader builds a SAX-based parseable from each source.
 */
package ro.dalvetec.contentcompletion.xml.relaxng;

import com.thaiopensource.relaxng.parse.Parseable;
import com.thaiopensource.relaxng.parse.sax.SAXParseable;
import com.thaiopensource.relaxng.pattern.AnnotationsImpl;
import com.thaiopensource.relaxng.pattern.CommentListImpl;
import com.thaiopensource.relaxng.pattern.NameClass;
import com.thaiopensource.relaxng.pattern.Pattern;
import com.thaiopensource.resolver.xml.sax.SAXResolver;
import com.thaiopensource.util.PropertyMap;
import com.thaiopensource.util.VoidValue;
import com.thaiopensource.validate.SchemaReader;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import ro.dalvetec.contentcompletion.xml.relaxng.attributes.CompletionSource;
import ro.dalvetec.contentcompletion.xml.relaxng.attributes.DefaultAttributeProvider;
import ro.dalvetec.exml.options.Options;

public class RelaxNGSchemaReader extends BaseSchemaReader {
  
  public RelaxNGSchemaReader() {
    // The base is built with plain-text annotations off, then the option
    // display.annotations.as.plain.text replaces that value.
    this(false);
    setPlainTextAnnotations(Options.getInstance().getBooleanProperty("display.annotations.as.plain.text"));
  }

  public RelaxNGSchemaReader(boolean plainTextAnnotation) {
    super(plainTextAnnotation);
  }

  @Override
  protected SchemaReader createSchemaReader() {
    return ParseableSchemaReader.getInstance();
  }

  @Override
  protected CompletionSource createPatternHandler(boolean plainTextAnnotation) {
    return new DefaultAttributeProvider(plainTextAnnotation);
  }
  
  /**
   * A single instance is created eagerly and returned by getInstance; the private constructor
   * prevents other instances.
   */
  public static class ParseableSchemaReader extends AbstractParseableSchemaReader {
    /**
     * The single instance of this class.
     */
    private static final SchemaReader INSTANCE = new ParseableSchemaReader();

    /**
     * Constructor of the single instance of this class.
     */
    private ParseableSchemaReader() {
    }

    /**
     * Returns the single instance of this class.
     * 
     * @return The single instance of this class.
     */
    public static SchemaReader getInstance() {
      return INSTANCE;
    }
    
    @Override
    protected Parseable<Pattern, NameClass, Locator, VoidValue, CommentListImpl, AnnotationsImpl>
            createParseable(
                  SAXSource source,
                  SAXResolver resolver,
                  ErrorHandler eh,
                  PropertyMap options) throws SAXException {
      // A source without its own XMLReader gets one from the resolver, and its input source is
      // rewrapped by BaseSchemaReader.wrapInputSource; a source that already has a reader is used
      // as is.
      if (source.getXMLReader() == null) {
        source = new SAXSource(
                  resolver.createXMLReader(),
                  BaseSchemaReader.wrapInputSource(source.getInputSource()));
      }
      
      // SAXParseable parses the schema with the chosen reader and reports problems to eh.
      return new SAXParseable(source, resolver, eh);
    }
  }
  
}

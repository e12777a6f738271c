package ro.dalvetec.xml.parser.validation;

import com.thaiopensource.util.PropertyMapBuilder;
import com.thaiopensource.validate.Flag;
import com.thaiopensource.validate.ValidateProperty;
import com.thaiopensource.validate.ValidationDriver;
import com.thaiopensource.validate.prop.rng.OxygenProperty;
import com.thaiopensource.validate.prop.rng.RngProperty;
import com.thaiopensource.validate.rng.CompactSchemaReader;
import com.thaiopensource.validate.rng.impl.IdCollector;
import com.thaiopensource.validate.rng.impl.JingIdValue;
import com.thaiopensource.xml.sax.XMLReaderCreator;

import java.util.List;

import org.xml.sax.ErrorHandler;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Factory to construct object of type ValidationDriver.
 *
 */
public class ValidationDriverFactory {
  /**
   * Create a new validation driver with an XMLReaderCreator that installs an
   * ErrorHandler.
   * 
   * @param eh A Jing ErrorHandler.
   * @param compactSyntax Whether to enable compact syntax.
   * @param idValues list of IDValue objects, if not null will contain all ID values found by the validator
   * @return A new validation driver.  Never null.
   */
  public ValidationDriver newValidationDriver(ErrorHandler eh,
      boolean compactSyntax, List<IDValue> idValues) {
    return newValidationDriverWithCreator(eh, compactSyntax, idValues, null);
  }

  /**
   * Create a new validation driver.
   *
   * @param eh A Jing ErrorHandler.
   * @param compactSyntax Whether to enable compact syntax.
   * @param idValues list of IDValue objects, if not null will contain all ID values found by the validator
   * @param creator the parser factory used to create a reader 
   * @return A new validation driver.  Never null.
   */
  public ValidationDriver newValidationDriverWithCreator(ErrorHandler eh,
      boolean compactSyntax, List<IDValue> idValues, XMLReaderCreator creator) {

    PropertyMapBuilder pmb = new PropertyMapBuilder();

    // When the caller gives no creator, the default one uses the same handler, so errors raised
    // while parsing the schema also reach eh. A null eh is allowed: then no handler is installed
    // anywhere.
    if(creator == null) {
      creator = new ThreadLocalXMLReaderCreator(eh);
    }
    pmb.put(ValidateProperty.XML_READER_CREATOR, creator);
    if (eh != null) {
      pmb.put(ValidateProperty.ERROR_HANDLER, eh);
    }

    // Feasible validation takes precedence. While it is on, ID/IDREF checking is not requested
    // even if its own option is set.
    if(Options.getInstance().getBooleanProperty("validation.relax-ng.feasibly-valid")) {
      pmb.put(RngProperty.FEASIBLE, Flag.PRESENT);
    } else if(Options.getInstance().getBooleanProperty("validation.relax-ng.id-idref")) {
      pmb.put(RngProperty.CHECK_ID_IDREF, Flag.PRESENT);
    }
    // The caller's list is filled in place. clear() empties it and addAll appends one IDValue per
    // Jing ID, in the order given.
    if (idValues != null) {
      pmb.put(
          OxygenProperty.OXYGEN_ID_COLLECTOR,
          new IdCollector() {
            public void clear() {
              idValues.clear();
            }
            public void addAll(List<JingIdValue> startIdValues) {
              for (JingIdValue jingIdValue : startIdValues) {
                final IDValue idValue = new IDValue(jingIdValue.getId(), jingIdValue.getLocation());
                // An annotation set later on the Jing value is copied onto the IDValue that is
                // already in the caller's list.
                jingIdValue.setAnnotationListener(
                    new JingIdValue.AnnotationListener() {
                      public void annotationSet(String annotation) {
                        idValue.setAnnotation(annotation);
                      }
                    });
                idValues.add(idValue);
              }
            }
          });
    }
    // Every driver from this method shares the singleton composite resolver.
    pmb.put(ValidateProperty.RESOLVER, CompositeSchemaResolver.getInstance());
    
    // A null schema reader leaves the choice of reader to the driver's default.
    return new ValidationDriver(
        pmb.toPropertyMap(),
        compactSyntax ? CompactSchemaReader.getInstance() : null);
  }
  
  /**
   * Creates a validation driver that can be used by the entity resolver of 
   * the parser to return resolved resources.
   * 
   * @param errorHandler The error handler, may be <code>null</code>.
   * @param compactSyntax <code>true</code> on compact syntax.
   * 
   * @return The driver.
   */
  public ValidationDriver newDriverWithEntityResolver(ErrorHandler errorHandler, boolean compactSyntax) {
    // Unlike newValidationDriverWithCreator, this uses the catalog entity resolver directly
    // instead of the composite resolver. It sets no Relax NG options and no ID collector.
    PropertyMapBuilder pmb = new PropertyMapBuilder();
    ThreadLocalXMLReaderCreator readerCreator = new ThreadLocalXMLReaderCreator(errorHandler);
    pmb.put(ValidateProperty.XML_READER_CREATOR, readerCreator);
    if (errorHandler != null) {
      pmb.put(ValidateProperty.ERROR_HANDLER, errorHandler);
    }
    org.xml.sax.EntityResolver entityResolver = CatalogResolverFactory.getEntityResolver();
    pmb.put(ValidateProperty.ENTITY_RESOLVER, entityResolver);
    
    return new ValidationDriver(
        pmb.toPropertyMap(),
        compactSyntax ? CompactSchemaReader.getInstance() : null);
  }
}

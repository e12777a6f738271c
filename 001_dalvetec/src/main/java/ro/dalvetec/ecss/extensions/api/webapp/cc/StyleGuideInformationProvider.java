package ro.dalvetec.ecss.extensions.api.webapp.cc;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.xml.styleguide.StyleGuideAnnotation;
import ro.dalvetec.ecss.extensions.AuthorExtensionState;
import ro.dalvetec.ecss.webapp.styleguide.StyleGuideLoader;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * Allows the Style guide to access style guide information 
 * (like annotations on attributes defined by schema).
 * 
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class StyleGuideInformationProvider {
  
  /**
   * Logger for logging. 
   */
  private static final Logger logger = LoggerFactory.getLogger(StyleGuideInformationProvider.class.getName());
  
  /**
   * Get the style guide information for the given document type.
   * 
   * @param docType The document type id.
   * @return The map of style guide information.
   * @throws IOException Problems on reading style guide information.
   * @throws SAXException Problems on reading style guide information.
   * @throws ParserConfigurationException  Problems on parsing style guide. 
   */
  public Map<String, StyleGuideAnnotation> getStyleGuideInformation(String docType)  throws IOException, SAXException, ParserConfigurationException {
    // An unknown document type id yields null, and then an empty map is returned instead of an
    // exception.
    DocumentTypePO documentTypePO = DocumentTypeRepository.getInstance().getDocumentTypeDescriptor(docType);
    // The map is created up front, so callers always receive a non-null map. The loader fills it
    // in place.
    Map<String, StyleGuideAnnotation> styleGuideInfo = new HashMap<String, StyleGuideAnnotation>();
    if (documentTypePO != null) {
      // get the xml representation for the style guide information XML
      URL styleGuideURL = AuthorExtensionState.getStyleGuideURL(documentTypePO);

      // When no style guide URL is configured, the result is an empty map.
      if (styleGuideURL != null) {
        if (logger.isDebugEnabled()) {
          // filterPasswords keeps credentials embedded in the URL out of the log.
          logger.debug("Loading styleguide information from file: " + URLUtil.filterPasswords(String.valueOf(styleGuideURL)));
        }
        StyleGuideLoader loader = new StyleGuideLoader();
        // Loading errors propagate as IOException, SAXException or ParserConfigurationException,
        // and then no map is returned.
        loader.load(styleGuideURL.toExternalForm(), null, styleGuideInfo);
      }
    }
    return styleGuideInfo;
  }
}

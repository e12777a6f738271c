package ro.dalvetec.ecss.webapp.testing;

import java.io.File;
import java.util.Map;

import org.junit.rules.ExternalResource;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;

/**
 * Test rule used to create {@link AuthorDocumentModel} inside tests.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public class TestAuthorDocumentFactory extends ExternalResource {
  
  /**
   * @see org.junit.rules.ExternalResource#before()
   */
  @Override
  protected void before() throws Throwable {
    // Init the test environment.
    MockAuthorDocumentFactory.initForTest();
  }

  /**
   * Create author document model from xml and css string. The document model is spied.
   * 
   * @param xmlString The source XML string.
   * @param cssString The CSS in string form. If null, will not add any CSS to the document.
   * @return The new {@link AuthorDocumentModel}.
   * @throws Exception If an exception occurs when creating the {@link AuthorDocumentModel}.
   */
  public AuthorDocumentModel create(String xmlString, String cssString) throws Exception {
    // The returned model is a Mockito spy; null or empty CSS adds no stylesheet PI.
    return MockAuthorDocumentFactory.create(xmlString, cssString);
  }

  /**
   * @see #create(String, String)
   * @param xmlString The source XML string.
   * @param cssString The CSS in string form. If null, will not add any CSS to the document.
   * @throws Exception If an exception occurs when creating the {@link AuthorDocumentModel}.
   */
  public AuthorDocumentModel create(String xmlString, String cssString, Map<String, Object> frameworkOutcomes) throws Exception {
    // The outcome map is passed to the factory unchanged.
    return MockAuthorDocumentFactory.create(xmlString, cssString, frameworkOutcomes);
  }

  /**
   * @see MockAuthorDocumentFactory#create(File, Map)
   * @throws Exception If an exception occurs when creating the {@link AuthorDocumentModel}.
   */
  public AuthorDocumentModel create(File xmlFile, Map<String, Object> frameworkOutcomes) throws Exception {
    // Reads the file with the platform default charset.
    return MockAuthorDocumentFactory.create(xmlFile, frameworkOutcomes);
  }

  /**
   * @see MockAuthorDocumentFactory#create(File)
   * @throws Exception if an exception occurs
   */
  public AuthorDocumentModel create(File xmlFile) throws Exception {
    // Reads the file as UTF-8 and adds no CSS.
    return MockAuthorDocumentFactory.create(xmlFile);
  }
}

package ro.dalvetec.ecss.webapp.validation;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import ro.dalvetec.exml.editor.DocumentTypeInfo;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The validator of a document edited in the browser.
 */
public class WebappDocumentValidatorImplTest {

  /**
   * A document of no detected type has no validation scenarios.
   */
  @Test
  public void testScenariosOfDocumentWithNoType() {
    DocumentTypeProvider provider = new DocumentTypeProvider(null) {
      @Override
      public DocumentTypeInfo getDocumentTypeInfo() {
        return new XmlEditorContext(null, null);
      }
    };
    assertNull(new WebappDocumentValidatorImpl(null, null, null, null, provider, null)
        .getValidationScenarios());
  }
}

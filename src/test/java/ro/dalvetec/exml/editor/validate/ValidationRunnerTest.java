package ro.dalvetec.exml.editor.validate;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.CacheBase;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.validate.scanners.ValidationScanner;

/**
 * A unit of a validation scenario checks its document against its schema (editor variables
 * expanded against the validated file) and hands on the problems found.
 */
public class ValidationRunnerTest {

  /**
   * Removes the validator factory set by the test.
   */
  @After
  public void tearDown() {
    CacheBase.setValidatorFactory(null);
  }

  @Test
  public void unitChecksDocumentAgainstItsSchema() throws Exception {
    URL doc = new URL("file:/work/data/person.xml");
    List<URL> schemasUsed = new ArrayList<>();
    DocumentPositionedInfo problem = new DocumentPositionedInfo(2, "Element 'age' not allowed", doc.toString());
    ValidationResult result = new ValidationResult();
    result.setMessages(List.of(problem));
    ValidationScanner scanner = Mockito.mock(ValidationScanner.class);
    Mockito.when(scanner.validate(Mockito.eq(doc.toString()), Mockito.any(), Mockito.anyInt(), Mockito.anyInt()))
        .thenReturn(result);
    CacheBase.setValidatorFactory((SchemaDescriptor[] schemas) -> {
      schemasUsed.add(schemas[0].locations[0]);
      return scanner;
    });
    ValidationUnit unit = new ValidationUnit("${currentFileURL}",
        new ValidationEngine(ValidationUnit.DEFAULT_ENGINE, true), true, null, null,
        new ValidationUnitSchema("${cfdu}/schemas/person.xsd", 0, null));

    List<DocumentPositionedInfo> errors = new ArrayList<>();
    ValidationRunner.runValidation(null, doc, unit, new NonCloseableStringReader("<person/>"), 0, 0,
        null, errors, null, null, true, true, null, null, null, true);

    assertEquals(List.of(new URL("file:/work/data/schemas/person.xsd")), schemasUsed);
    assertEquals(List.of(problem), errors);
  }
}

package ro.dalvetec.exml.editor.validate;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.exml.editor.scenario.BaseScenario;

/**
 * Preparing the validation scenarios of a document for a run.
 */
public class ScenarioResolverTest {

  /**
   * @param url The document the unit validates.
   * @param schema Its schema.
   * @return A validation unit whose type is detected from its document.
   */
  private static ValidationUnit unit(String url, String schema) {
    return new ValidationUnit(url, new ValidationEngine("Xerces", true), true, null,
        ValidationUnitType.VALIDATION_TYPE_DETECTED_FROM_INPUT, new ValidationUnitSchema(schema, 0, null));
  }

  /**
   * The units get the document's location for its editor variable, their schemas are resolved
   * against the unit's document, a unit already met is dropped, and a scenario left with no units
   * is left out; the stored scenarios stay as they were.
   */
  @Test
  public void scenariosAreNormalizedForTheDocument() throws Exception {
    ValidationScenario first = new ValidationScenario("first");
    first.getValidationUnits().add(unit("${currentFileURL}", "schemas/s.xsd"));
    ValidationScenario second = new ValidationScenario("second");
    second.getValidationUnits().add(unit("file:/docs/d.xml", "schemas/s.xsd"));

    List<BaseScenario> normalized = ScenarioResolver.normalizeScenarios(
        Arrays.asList(first, second), new URL("file:/docs/d.xml"));

    assertEquals(1, normalized.size());
    ValidationUnit unit = ((ValidationScenario) normalized.get(0)).getValidationUnits().get(0);
    assertEquals("file:/docs/d.xml", unit.getUrl());
    assertEquals("file:/docs/schemas/s.xsd", unit.getValidationSchema().getURI());
    assertEquals(ValidationUnitType.getValidationUnitTypeFromURL("file:/docs/d.xml"), unit.getValidationType());
    assertEquals("${currentFileURL}", first.getValidationUnits().get(0).getUrl());
  }
}

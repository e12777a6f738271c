package ro.dalvetec.exml.editor.validate;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariablesConstants;

/**
 * A validation scenario validates the document its unit names against the unit's schema, as the
 * scenarios dialog runs it on the editor of a document that names no schema.
 */
public class ValidationScenarioUnitTest {
  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The problems the editor reported. */
  private final List<DocumentPositionedInfo> reported = new ArrayList<>();

  /**
   * Sets up the application as the main window does, its results kept here.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccess access = new SAIDEAccess();
    access.setResultsManager(new EditorListener() {
      @Override
      public void updateProblemsResults(String title, List<? extends DocumentPositionedInfo> problems,
          ProblemsView problemsView) {
        synchronized (reported) {
          reported.clear();
          if (problems != null) {
            reported.addAll(problems);
          }
        }
      }
    });
    SAIDEAccessHolder.setInstance(access);
  }

  /**
   * Forgets the application.
   */
  @After
  public void tearDown() {
    SAIDEAccessHolder.setInstance(null);
  }

  /**
   * The unit's XML Schema finds the problems of a document that names none.
   */
  @Test
  public void unitSchemaUsed() throws Exception {
    Files.writeString(new File(folder.getRoot(), "po.xsd").toPath(),
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='po'><xs:complexType>"
        + "<xs:sequence><xs:element name='item' maxOccurs='unbounded'><xs:complexType>"
        + "<xs:attribute name='sku' use='required'/></xs:complexType></xs:element></xs:sequence>"
        + "</xs:complexType></xs:element></xs:schema>");
    File file = new File(folder.getRoot(), "po-noref.xml");
    Files.writeString(file.toPath(), "<po>\n<item sku='a'/>\n<item/>\n<color/>\n</po>");
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    ValidationScenario scenario = new ValidationScenario("PO");
    scenario.getValidationUnits().add(new ValidationUnit(EditorVariablesConstants.CURRENT_FILE_URL,
        new ValidationEngine(ValidationUnit.DEFAULT_ENGINE, true), true, null,
        ValidationUnitType.getValidationUnitType("text/xml"),
        new ValidationUnitSchema("po.xsd", SchemaTypes.ST_XMLSCHEMA, null)));

    ((ValidationEditorPage) editor).getValidationAssistant()
        .runValidation(0, true, 0, List.<BaseScenario>of(scenario)).join();

    TreeSet<Integer> lines = new TreeSet<>();
    synchronized (reported) {
      for (DocumentPositionedInfo problem : reported) {
        lines.add(problem.getLine());
      }
    }
    assertEquals(reported.toString(), List.of(3, 4), new ArrayList<>(lines));
  }

  /**
   * A scenario prepared for export keeps the URL of its unit without the user name and password.
   */
  @Test
  public void exportedUnitUrlHasNoUserInfo() throws Exception {
    ValidationScenario scenario = new ValidationScenario("PO");
    scenario.getValidationUnits().add(new ValidationUnit("http://ann:secret@example.com/po.xml",
        new ValidationEngine(ValidationUnit.DEFAULT_ENGINE, true), true, null,
        ValidationUnitType.getValidationUnitType("text/xml"), null));

    scenario.prepareURLsForSerialization(true);

    assertEquals("http://example.com/po.xml", scenario.getValidationUnits().get(0).getUrl());
  }
}

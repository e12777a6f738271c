package ro.dalvetec.ecss.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.PersistentObject;

/**
 * Offers the profiling condition sets that fit the type of the edited document.
 */
public class ProfileConditionsTest {

  /** Forgets the sets this test configured. */
  @After
  public void clear() {
    Options.getInstance().setObjectArrayProperty("profiling.conditions.set.list", null);
  }

  /**
   * @return A condition set for the document types that match a pattern.
   */
  private static ProfileConditionsSetInfoPO set(String name, String pattern) {
    ProfileConditionsSetInfoPO set = new ProfileConditionsSetInfoPO();
    set.setConditionSetName(name);
    set.setDocumentTypePattern(pattern);
    return set;
  }

  /**
   * A set is offered where its pattern matches the document type, in any case, or has none; a
   * set is found by its exact name.
   */
  @Test
  public void setsAreChosenByDocumentType() {
    ProfileConditionsSetInfoPO dita = set("Web", "*dita*");
    ProfileConditionsSetInfoPO any = set("All", "");
    ProfileConditionsSetInfoPO docbook = set("Print", "DocBook ?");
    Options.getInstance().setObjectArrayProperty("profiling.conditions.set.list",
        new PersistentObject[] {dita, any, docbook});
    DocumentTypePO type = new DocumentTypePO();
    type.setName("DITA Map");

    List<ProfileConditionsSetInfoPO> sets = ProfileConditions.getConditionSetsForDocumentType(type);
    assertEquals(2, sets.size());
    assertSame(dita, sets.get(0));
    assertSame(any, sets.get(1));
    type.setName("DocBook 5");
    assertEquals(2, ProfileConditions.getConditionSetsForDocumentType(type).size());

    assertSame(docbook, ProfileConditions.findConditionSetForUrl("Print", null));
    assertNull(ProfileConditions.findConditionSetForUrl("print", null));
  }

  /**
   * The values that the configuration does not know are asked about all together, from every
   * node that holds them.
   */
  @Test
  public void unknownValuesOfEveryNodeAreAskedAbout() throws Exception {
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    Options.getInstance().setObjectArrayProperty("profiling.conditions.list", new PersistentObject[] {
        new ProfileConditionInfoPO("audience", "Audience", true,
            new ProfileConditionValuePO[] {new ProfileConditionValuePO("expert", "Experts")}, " ", "")});
    try {
      AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
          new StringReader("<topic><p audience='novice'/><p audience='admin expert'/></topic>"),
          "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
      StringBuilder asked = new StringBuilder();
      ProfileConditions.getConflictingConditionsWithOptions(doc.getRootElement(), null, null,
          new ConflictResolver() {
            @Override
            public void editConfiguration() {
            }

            @Override
            public Choice resolve(String text, boolean flag) {
              asked.append(text);
              return Choice.CANCEL;
            }
          }, true, false);
      assertEquals("  Audience:\n\tnovice\n\tadmin", asked.toString());
    } finally {
      Options.getInstance().setObjectArrayProperty("profiling.conditions.list", null);
    }
  }
}

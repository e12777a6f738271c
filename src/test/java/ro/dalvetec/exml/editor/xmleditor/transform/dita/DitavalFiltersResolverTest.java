package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilters;
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * The DITAVAL files written from condition sets or referred to by them.
 */
public class DitavalFiltersResolverTest {

  /**
   * @return A condition set keeping the expert audience and the Linux platform.
   */
  private static ProfileConditionsSetInfoPO conditionSet() {
    ProfileConditionsSetInfoPO set = new ProfileConditionsSetInfoPO();
    SerializableLinkedHashMap<String, String[]> conditions = new SerializableLinkedHashMap<>();
    conditions.put("audience", new String[] {"expert"});
    conditions.put("platform", new String[] {"linux", "a\"b"});
    set.setConditions(conditions);
    return set;
  }

  /**
   * Each attribute excludes by default and includes the values of the set, escaped.
   */
  @Test
  public void testContent() {
    String content = DITAVALFiltersPO.createDITAValContent(conditionSet());
    assertTrue(content.contains("<prop att=\"audience\" action=\"exclude\"/>"));
    assertTrue(content.contains("<prop att=\"audience\" val=\"expert\" action=\"include\"/>"));
    assertTrue(content.contains("<prop att=\"platform\" val=\"a&quot;b\" action=\"include\"/>"));
    assertTrue(content.trim().endsWith("</val>"));
    assertNull(DITAVALFiltersPO.createDITAValContent(null));
    assertNull(DITAVALFiltersPO.createDITAValContent(new ProfileConditionsSetInfoPO()));
  }

  /**
   * The conditions of the set are written to a temporary file when the filters use it.
   */
  @Test
  public void testWrittenFromConditions() throws Exception {
    DITAVALFiltersPO filters = new DITAVALFiltersPO();
    DitavalFilters resolved = DitavalFiltersResolver.resolve(null, filters, conditionSet());
    assertTrue(resolved.isTemporary());
    File file = URLUtil.getAbsoluteFileFromFileUrl(resolved.getDitavalUrl());
    String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    assertEquals(DITAVALFiltersPO.createDITAValContent(conditionSet()), written);
    file.delete();

    filters.setUseCurrentConditionSet(false);
    assertNull(DitavalFiltersResolver.resolve(null, filters, conditionSet()).getFilterURL());
    assertNull(DitavalFiltersResolver.resolve(null, null, conditionSet()).getFilterURL());
    assertNull(DitavalFiltersResolver.resolve(null, filters, null).getFilterURL());
  }

  /**
   * A set that refers to a DITAVAL file gives it, resolved against the document.
   */
  @Test
  public void testReferredFile() throws Exception {
    ProfileConditionsSetInfoPO set = conditionSet();
    set.setUseDITAVAL(true);
    set.setDitavalFile("filters/expert.ditaval");
    DitavalFilters resolved = DitavalFiltersResolver.resolve("file:/docs/map.ditamap", new DITAVALFiltersPO(), set);
    assertFalse(resolved.isTemporary());
    assertEquals("file:/docs/filters/expert.ditaval", resolved.getDitavalUrl().toString());
  }

  /**
   * The settings are copied and compared by value.
   */
  @Test
  public void testSettings() {
    DITAVALFiltersPO filters = new DITAVALFiltersPO();
    assertTrue(filters.useCurrentConditionSet());
    filters.setUseCurrentConditionSet(false);
    filters.setAppliedConditionSet("Expert");
    DITAVALFiltersPO copy = (DITAVALFiltersPO) filters.clone();
    assertEquals(filters, copy);
    copy.setAppliedConditionSet("Novice");
    assertFalse(filters.equals(copy));
  }
}

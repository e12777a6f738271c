package ro.dalvetec.ecss.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.PersistentObject;

/**
 * The profiling conditions styler labels each element with the conditions set on it and on its
 * ancestors: a configured condition by its display name, a DITA filtering attribute by its name,
 * sorted, the nearest value winning.
 */
public class ProfilingConditionsStylerTest {
  /** Forgets the conditions this test configured. */
  @After
  public void clear() {
    Options.getInstance().setObjectArrayProperty("profiling.conditions.list", null);
  }

  /**
   * A paragraph gets its own labels; its child inherits them, with the child's own platform
   * overriding none of them and coming first.
   */
  @Test
  public void conditionEntriesOfNodesAndAncestors() throws Exception {
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    Options.getInstance().setObjectArrayProperty("profiling.conditions.list", new PersistentObject[] {
        new ProfileConditionInfoPO("audience", "Audience", true,
            new ProfileConditionValuePO[] {new ProfileConditionValuePO("expert", "Experts")}, " ", "")});
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<topic><p audience='novice expert' id='p1'>a<b platform='linux'>x</b></p></topic>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorNode p = ((ContainerNode) doc.getRootElement()).getContentNodes().get(0);
    AuthorNode b = ((ContainerNode) p).getContentNodes().get(0);
    ProfilingConditionsStyler styler = new ProfilingConditionsStyler(null, () -> doc, null, null, null);

    List<ConditionEntry> pEntries = styler.getConditionEntries(p);
    assertEquals(1, pEntries.size());
    assertEquals("audience", pEntries.get(0).getInfo().getAttributeName());
    assertEquals("Audience [expert novice] ", pEntries.get(0).getValue());
    assertFalse(pEntries.get(0).isInherited());
    assertEquals(ConditionEntry.ConditionsState.HAS_CONDITIONS, ConditionEntry.computeState(pEntries));

    List<ConditionEntry> bEntries = styler.getConditionEntries(b);
    assertEquals(2, bEntries.size());
    assertEquals("platform [linux] ", bEntries.get(0).getValue());
    assertFalse(bEntries.get(0).isInherited());
    assertTrue(bEntries.get(1).isInherited());
    assertEquals(ConditionEntry.ConditionsState.HAS_AND_INHERITS_CONDITIONS,
        ConditionEntry.computeState(bEntries));

    // No condition set is applied: nothing is filtered out, and no style is given.
    assertTrue(styler.isNodeVisible(b));
    assertNull(styler.getNodeStyle(b));
    styler.dispose();
  }
}

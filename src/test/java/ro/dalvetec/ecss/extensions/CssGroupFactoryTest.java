package ro.dalvetec.ecss.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * Tests the grouping of the CSS descriptors of a framework by title.
 */
public class CssGroupFactoryTest {

  /**
   * The persistent style sheets belong to every titled group; the default group is the first one
   * that is not alternate.
   */
  @Test
  public void testGroupsByTitle() {
    CSSDescriptorPO[] descriptors = new CSSDescriptorPO[] {
        new CSSDescriptorPO("alt.css", "Alt", true, (byte) 0),
        new CSSDescriptorPO("base.css", null, false, (byte) 0),
        new CSSDescriptorPO("main.css", "Main", false, (byte) 0),
        new CSSDescriptorPO("alt2.css", "Alt", true, (byte) 0)};
    List<CSSGroup> groups = CssGroupFactory.createCssGroups(descriptors);
    assertEquals(2, groups.size());
    assertEquals("Alt", groups.get(0).getTitle());
    assertFalse(groups.get(0).isMainSource());
    assertEquals("[base.css, alt.css, alt2.css]", urls(groups.get(0)).toString());
    assertEquals("Main", groups.get(1).getTitle());
    assertTrue(groups.get(1).isMainSource());
    assertEquals("[base.css, main.css]", urls(groups.get(1)).toString());
    assertSame(groups.get(1), CssGroupFactory.chooseDefaultGroup(groups));
    assertEquals("[base.css, main.css]",
        urls(CssGroupFactory.createResources(CssGroupFactory.groupDescriptors(descriptors))).toString());
  }

  /**
   * With no titles, one group holds the persistent style sheets; with no descriptors there is no
   * default group.
   */
  @Test
  public void testUntitledAndEmpty() {
    List<CSSGroup> groups = CssGroupFactory.createCssGroups(new CSSDescriptorPO[] {
        new CSSDescriptorPO("a.css", "", false, (byte) 1),
        new CSSDescriptorPO("b.css", null, false, (byte) 1)});
    assertEquals(1, groups.size());
    assertNull(groups.get(0).getTitle());
    assertEquals("[a.css, b.css]", urls(groups.get(0)).toString());
    assertEquals(1, groups.get(0).getUrls().get(0).getOrigin());
    assertNull(CssGroupFactory.chooseDefaultGroup(new ArrayList<CSSGroup>()));
  }

  /**
   * @param group A CSS group.
   * @return The URLs of its resources.
   */
  private static List<String> urls(CSSGroup group) {
    List<String> urls = new ArrayList<String>();
    for (CSSResource resource : group.getUrls()) {
      urls.add(resource.getCssURL());
    }
    return urls;
  }
}

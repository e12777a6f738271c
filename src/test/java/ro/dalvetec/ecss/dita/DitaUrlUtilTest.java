package ro.dalvetec.ecss.dita;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

import ro.dalvetec.ecss.dita.DitaUrlUtil.ResourceKind;
import ro.dalvetec.ecss.dita.DitaUrlUtil.ResourceType;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * The kinds of resources that DITA references and key definitions point to.
 */
public class DitaUrlUtilTest {

  /**
   * The "format" attribute decides; without it, the extension of the reference does.
   */
  @Test
  public void testResourceKind() {
    assertEquals(ResourceKind.DITA_MAP_RESOURCE, DitaUrlUtil.getResourceKind("ditamap", "a.xml"));
    assertEquals(ResourceKind.DITA_MAP_RESOURCE, DitaUrlUtil.getResourceKind(null, "sub/a.ditamap#id"));
    assertEquals(ResourceKind.DITA_RESOURCE, DitaUrlUtil.getResourceKind(null, "topics/t.dita#t/p1"));
    assertEquals(ResourceKind.DITA_RESOURCE, DitaUrlUtil.getResourceKind("dita", "page.html"));
    assertEquals(ResourceKind.DITA_COMPATIBLE_RESOURCE, DitaUrlUtil.getResourceKind(null, "readme.md"));
    assertEquals(ResourceKind.NON_DITA_RESOURCE, DitaUrlUtil.getResourceKind(null, "image.png"));
    assertEquals(ResourceKind.NON_DITA_RESOURCE, DitaUrlUtil.getResourceKind("pdf", "guide.dita"));
  }

  /**
   * A key is bound to a map, a topic, another resource, or nothing when it has no "href".
   */
  @Test
  public void testKeyResourceType() throws Exception {
    URL def = new URL("file:/maps/root.ditamap");
    KeyInfo toMap = new KeyInfo("m", "sub.ditamap", null, new URL(def, "sub.ditamap"), def, null, null);
    KeyInfo toTopic = new KeyInfo("t", "t.dita", null, new URL(def, "t.dita"), def, null, null);
    KeyInfo toPdf = new KeyInfo("p", "doc.dita", null, new URL(def, "doc.dita"), def, null, null);
    toPdf.setAttribute("format", "pdf");
    KeyInfo noHref = new KeyInfo("v", null, null, null, def, "Product", null);
    assertEquals(ResourceType.KEYDEF_TO_DITA_MAP_RESOURCE, DitaUrlUtil.getResourceType(toMap));
    assertEquals(ResourceType.KEYDEF_TO_DITA_TOPIC_RESOURCE, DitaUrlUtil.getResourceType(toTopic));
    assertEquals(ResourceType.KEYDEF_TO_NON_DITA_RESOURCE, DitaUrlUtil.getResourceType(toPdf));
    assertEquals(ResourceType.UNKNOWN, DitaUrlUtil.getResourceType(noHref));
    assertEquals(new URL("file:/maps/t.dita"), DitaUrlUtil.getKeyReferenceUrl(toTopic));
    assertEquals(def, DitaUrlUtil.getKeyDefinitionUrl(toTopic));
  }
}

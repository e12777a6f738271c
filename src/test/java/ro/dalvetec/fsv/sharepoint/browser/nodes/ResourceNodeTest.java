package ro.dalvetec.fsv.sharepoint.browser.nodes;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;

/**
 * The nodes of the SharePoint browser that stand for the items of a library.
 */
public class ResourceNodeTest {

  /**
   * @param path The path of the item.
   * @return A document item with that path.
   */
  private static ExtendedResourceItem item(String path) {
    ExtendedResourceItem item = Mockito.mock(ExtendedResourceItem.class);
    Mockito.when(item.getPath()).thenReturn(path);
    Mockito.when(item.getName()).thenReturn(path);
    return item;
  }

  /**
   * A node whose item is updated, as after a rename, has the URL of the new item.
   */
  @Test
  public void updatedItemGivesTheNewUrl() throws Exception {
    DocumentNode node = new DocumentNode(null, item("a.xml"), new URL("https://h.example/lib/"), "a.xml", null);
    assertEquals("https://h.example/lib/a.xml", node.getUrl().toString());
    node.updateItem(item("b.xml"));
    assertEquals("https://h.example/lib/b.xml", node.getUrl().toString());
  }
}

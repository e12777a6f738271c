package ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;

/**
 * Reads one page of a library's items from a GetListItems answer of the lists web service.
 */
public class GetListItemsResponseTest {

  /**
   * @param data The rowset data element.
   * @return The SOAP answer holding it.
   */
  private static String answer(String data) {
    return "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"
        + "<GetListItemsResponse xmlns='http://schemas.microsoft.com/sharepoint/soap/'><GetListItemsResult>"
        + "<listitems xmlns:rs='urn:schemas-microsoft-com:rowset' xmlns:z='#RowsetSchema'"
        + " xmlns='http://schemas.microsoft.com/sharepoint/soap/'>" + data + "</listitems>"
        + "</GetListItemsResult></GetListItemsResponse></soap:Body></soap:Envelope>";
  }

  /**
   * The rows become items (lookup values read past their id), with the position of the next
   * page; the last page has none.
   */
  @Test
  public void readsAPageOfItems() {
    GetListItemsResponse response = new GetListItemsResponse();
    response.parseResponse(answer(
        "<rs:data ItemCount='2' ListItemCollectionPositionNext='Paged=TRUE&amp;p_ID=2'>"
        + "<z:row ows_ID='1' ows_FSObjType='1;#1' ows_ServerUrl='/sites/docs/Shared/Specs'/>"
        + "<z:row ows_ID='2' ows_FSObjType='2;#0' ows_ServerUrl='/sites/docs/Shared/a.xml'"
        + " ows_CheckoutUser='5;#Ann'/></rs:data>"));
    GetListItemsResponseInfo.PagingInfo page = response.getListItemsInfo().getPagingInfo();
    List<ExtendedResourceItem> items = page.getItems();
    assertEquals(2, items.size());
    assertTrue(items.get(0).isFolder());
    assertEquals("Specs", items.get(0).getName());
    assertFalse(items.get(1).isFolder());
    assertEquals("2", items.get(1).getId());
    assertEquals("Ann", items.get(1).getCheckOutUser());
    assertEquals("Paged=TRUE&p_ID=2", page.getNextPageLink());

    response.parseResponse(answer("<rs:data ItemCount='0'/>"));
    page = response.getListItemsInfo().getPagingInfo();
    assertTrue(page.getItems().isEmpty());
    assertNull(page.getNextPageLink());
  }
}

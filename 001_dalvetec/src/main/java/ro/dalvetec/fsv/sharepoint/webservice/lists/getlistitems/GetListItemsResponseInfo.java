package ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;

/**
 * Field-bound root for the listitems element of a GetListItems result: its rowset data holds one
 * page of items, each row bound as a {@link ListItem}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "listitems", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class GetListItemsResponseInfo {

  /**
   * The rowset data: the page of items.
   */
  @XmlElement(name = "data", namespace = "urn:schemas-microsoft-com:rowset")
  private PagingInfo pagingInfo;

  /**
   * @return The page of items, <code>null</code> when the result holds no rowset data.
   */
  public PagingInfo getPagingInfo() {
    return pagingInfo;
  }

  /**
   * One page of list items and the position of the next page.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
  public static class PagingInfo {

    /**
     * The position of the next page ("Paged=TRUE&amp;p_ID=..."), absent on the last page.
     */
    @XmlAttribute(name = "ListItemCollectionPositionNext")
    private String nextPageLink;

    /**
     * The rows of the page.
     */
    @XmlElement(name = "row", namespace = "#RowsetSchema", type = ListItem.class)
    private final List<ExtendedResourceItem> items = new ArrayList<>();

    /**
     * @return The items of the page.
     */
    public List<ExtendedResourceItem> getItems() {
      return items;
    }

    /**
     * @return The position of the next page, <code>null</code> on the last page.
     */
    public String getNextPageLink() {
      return nextPageLink;
    }
  }
}

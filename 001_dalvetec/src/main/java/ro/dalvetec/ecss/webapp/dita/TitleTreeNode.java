/*
 * A serialisable tree node holding a title, the source object it was made from, an optional index,
 * and children created when first needed. Jackson writes only title, index and children, and
 * leaves each out when null, so leaves have no children key and unindexed nodes have no index key.
 * The source is never serialised.
 */
package ro.dalvetec.ecss.webapp.dita;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the title tree.
 */
public class TitleTreeNode {

  private final String title;
  private final Object source;

  /**
   * Stays null until the first addChild.
   */
  private List<TitleTreeNode> children;
  private Integer index;

  public TitleTreeNode(final String title, final Object source) {
    this.title = title;
    this.source = source;
  }

  public void setIndex(final int index) {
    this.index = index;
  }

  public void addChild(final TitleTreeNode child) {
    if (this.children == null) {
      this.children = new ArrayList<>();
    }
    this.children.add(child);
  }

  /**
   * Finds the child whose source is the given object.
   * @param source source object
   */
  @JsonIgnore
  public TitleTreeNode findChild(final Object source) {
    TitleTreeNode result = null;
    if (this.children != null) {
      for (final TitleTreeNode child : this.children) {
        // Compares by reference rather than equals, and returns the first match or null.
        if (child.getSource() == source) {
          result = child;
          break;
        }
      }
    }
    return result;
  }

  @JsonIgnore
  public Object getSource() {
    return source;
  }

  @JsonProperty("title")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getTitle() {
    return title;
  }

  @JsonProperty("index")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getIndex() {
    return index;
  }

  @JsonProperty("children")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public List<TitleTreeNode> getChildren() {
    return children;
  }
}

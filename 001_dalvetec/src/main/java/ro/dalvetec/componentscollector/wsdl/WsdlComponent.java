package ro.dalvetec.componentscollector.wsdl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;
import ro.dalvetec.ui.treetable.model.children.ComponentChildrenNode;

/**
 * A WSDL Component.
 */
public class WsdlComponent extends AbstractComponent implements ComponentChildrenNode, Cloneable{

	/**
	 * Keeps the text information for a certain component.
	 */
	private final StringBuilder content = new StringBuilder();

	/**
	 * The children of this component.
	 */
	private List<TreeNodeBase> children;
	
	/**
   * If true the components tree node is expanded.
   */
  private boolean expanded;

  /**
	 * A new Component.
	 *
	 * @param namespace The namespace of the component.
	 * @param name The name of the component.
	 * @param systemID The systemID of the file.
	 * @param type The type of the component.
	 * @param lineNumber The startLine.
	 * @param columnNumber The startColumn.
	 */
	public WsdlComponent(String namespace, String name, String systemID
			, short type, int lineNumber, int columnNumber) {
		super(namespace, name, type, systemID, lineNumber, columnNumber);
	}

	/**
	 * Obtain the details for this component.
	 *
	 * @param withMetaInformation If this parameter has a true value, the namespace and
	 * the systemID information are added in the details. False value is used when the
	 * details are requested as annotation.
	 *
	 * @return The details.
	 */
	public String getDetails(boolean withMetaInformation) {
		// With meta information the result looks like "namespace: urn:a\nsystemID: " plus the file
		// name, then a blank line and the content. Without meta information, only the trimmed
		// content is returned.
		StringBuilder toReturn = new StringBuilder();

		if(withMetaInformation) {
			if(this.getNamespace() != null) {
				toReturn.append("namespace: ").append(this.getNamespace()).append('\n');
			}
			if(this.getSystemID() != null) {
			  toReturn.append("systemID: ").append(URLUtil.extractFileName(this.getSystemID()));
				toReturn.append('\n');
			}
		}
		// Put the content after the meta data
		String contentStr = content.toString().trim();
		// Content that is only whitespace is omitted. Otherwise a blank line separates it from the
		// meta data.
		if(contentStr.length() > 0) {
			if(toReturn.length() > 0) {
				toReturn.append('\n');
			}
			toReturn.append(contentStr);
		}

		return toReturn.toString();
	}

  /**
   * Get the attribute value, takes care of the annotation value.
   */
	  @Override
	  public Object getAttributeValue(String attrName) {
	  	// Annotation requests get the details without namespace and systemID.
	  	if("com.valtevik.component.annotation".equals(attrName)) {
	      return getDetails(false);
	  	}
	  
	  	return super.getAttributeValue(attrName);
	  }
	
	/**
	 * Append the content for this component.
	 *
	 * @param cont The content.
	 */
	public void appendContent(String cont) {
		content.append(cont);
	}
	
	@Override
  public String toString() {
		StringBuilder toReturn = new StringBuilder("<WSDLComponent");
		toReturn.append(" name=\"").append(this.getAttributeValue("name")).append("\"");
		toReturn.append(" type=\"").append(this.getAttributeValue("com.valtevik.component.type")).append("\"");
		toReturn.append(" namespace=\"").append(this.getAttributeValue("com.valtevik.namespace")).append("\"");
		toReturn.append(" location=\"").append(this.getAttributeValue("com.valtevik.component.systemID")).append("\"");
		toReturn.append("/>");
	  return toReturn.toString();
	}

	 /**
   * Clone the component.
   * 
   * @return the copy.
   */
  @Override
  protected Object clone() {
    // Children and the expanded flag are not copied, so the clone starts collapsed and with no
    // children.
    WsdlComponent copy = new WsdlComponent(getNamespace(), getName(), getSystemID(), getComponentType(), getLine(), getColumn());
    copy.setEndLine(getEndLine());
    copy.setEndColumn(getEndColumn());
    copy.appendContent(this.content.toString());
    copy.setAnchor(getAnchor());
    return copy;
  }

  @Override
  public void addChild(TreeNodeBase node) {
    // Children are created lazily. Until the first addChild, the count is 0 and indexOfChild
    // returns -1.
    if (children == null) {
      children = new ArrayList<>();
    }
    children.add(node);
  }

  @Override
  public TreeNodeBase getChild(int index) {
    // An index at or beyond the child count gives null instead of an exception.
    return children != null && index < children.size() ? children.get(index) : null;
  }

  @Override
  public int getChildCount() {
    return children != null ? children.size() : 0;
  }

  @Override
  public int indexOfChild(Object node) {
    return children != null ? children.indexOf(node) : -1;
  }

  @Override
  public void sortChildren(Comparator<TreeNodeBase> comparator) {
    if (children != null) {
      // The children are replaced by a sorted copy, and the previous list is no longer referenced.
      SortedList<TreeNodeBase> sortedListChildren = new SortedList<>(comparator);
      sortedListChildren.addAll(children);
      children = sortedListChildren;
    }
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public boolean isExpanded() {
    return expanded;
  }
}

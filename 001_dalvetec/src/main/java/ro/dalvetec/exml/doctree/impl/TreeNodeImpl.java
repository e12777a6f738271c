package ro.dalvetec.exml.doctree.impl;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.doctree.TreeAttribute;
import ro.dalvetec.exml.doctree.TreeCdata;
import ro.dalvetec.exml.doctree.TreeComment;
import ro.dalvetec.exml.doctree.TreeContentModel;
import ro.dalvetec.exml.doctree.TreeDocType;
import ro.dalvetec.exml.doctree.TreeElement;
import ro.dalvetec.exml.doctree.TreeNode;
import ro.dalvetec.exml.doctree.TreeNodeList;
import ro.dalvetec.exml.doctree.TreeProcessingInstruction;
import ro.dalvetec.exml.doctree.TreeText;

/**
 * A node: its type, name, value, children and, for elements, attributes.
 */
class TreeNodeImpl implements TreeElement, TreeAttribute, TreeText, TreeCdata, TreeComment,
    TreeContentModel, TreeDocType, TreeProcessingInstruction, TreeNodeList {
  /** The type. */
  private final int type;
  /** The name: of the element, attribute, target or doctype; the kind of an external ID. */
  final String name;
  /** The value: the text, the attribute value, the data or the identifiers. */
  final StringBuilder value;
  /** The children. */
  private final List<TreeNode> children = new ArrayList<>(0);
  /** The attributes. */
  final List<TreeAttribute> attributes = new ArrayList<>(0);

  /**
   * Constructor.
   * @param type The type.
   * @param name The name, or <code>null</code>.
   * @param value The value, or <code>null</code>.
   */
  TreeNodeImpl(int type, String name, String value) {
    this.type = type;
    this.name = name;
    this.value = value != null ? new StringBuilder(value) : null;
  }

  @Override
  public void addChild(TreeNode child) {
    children.add(child);
  }

  @Override
  public int getNodeType() {
    return type;
  }

  @Override
  public TreeNodeList getChildren() {
    return this;
  }

  @Override
  public TreeNode item(int index) {
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  @Override
  public void addAttribute(TreeAttribute attribute) {
    attributes.add(attribute);
  }
}

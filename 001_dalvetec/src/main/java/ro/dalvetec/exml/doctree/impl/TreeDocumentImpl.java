package ro.dalvetec.exml.doctree.impl;

import ro.dalvetec.exml.doctree.TreeElement;

import ro.dalvetec.exml.doctree.TreeNode;

/**
 * The tree document impl.
 */
public class TreeDocumentImpl implements TreeNode {

  @Override
  public void addChild(TreeElement element) {
    // W6 TODO
  }

  @Override
  public Object getNodeType() {
    // W6 TODO
    return null;
  }

  @Override
  public Object getChildren() {
    // W6 TODO
    return null;
  }
}

package ro.dalvetec.exml.doctree.impl;

import ro.dalvetec.exml.doctree.TreeAttribute;
import ro.dalvetec.exml.doctree.TreeCdata;
import ro.dalvetec.exml.doctree.TreeComment;
import ro.dalvetec.exml.doctree.TreeContentModel;
import ro.dalvetec.exml.doctree.TreeDocType;
import ro.dalvetec.exml.doctree.TreeDocument;
import ro.dalvetec.exml.doctree.TreeElement;
import ro.dalvetec.exml.doctree.TreeNode;
import ro.dalvetec.exml.doctree.TreeProcessingInstruction;
import ro.dalvetec.exml.doctree.TreeText;

/**
 * The document of the document tree model, and the nodes it creates.
 */
public class TreeDocumentImpl extends TreeNodeImpl implements TreeDocument {

  /**
   * Constructor of an empty document.
   */
  public TreeDocumentImpl() {
    super(DOCUMENT_NODE, null, null);
  }

  @Override
  public TreeElement createElement(String rawName) {
    return new TreeNodeImpl(ELEMENT_NODE, rawName, null);
  }

  @Override
  public TreeAttribute createAttribute(String attrName, String attrValue) {
    return new TreeNodeImpl(ATTRIBUTE_NODE, attrName, attrValue);
  }

  @Override
  public TreeText createText(String text) {
    return new TreeNodeImpl(TEXT_NODE, null, text);
  }

  @Override
  public TreeContentModel createContentModel(String text) {
    return new TreeNodeImpl(CONTENT_MODEL_NODE, null, text);
  }

  @Override
  public TreeProcessingInstruction createProcessingInstruction(String target, String data) {
    return new TreeNodeImpl(PROCESSING_INSTRUCTION_NODE, target, data);
  }

  @Override
  public TreeDocType createDocType(String name) {
    return new TreeNodeImpl(DOCUMENT_TYPE_NODE, name, null);
  }

  @Override
  public TreeNode createExternalId(String type, String externalID) {
    return new TreeNodeImpl(EXTERNAL_ID_NODE, type, externalID);
  }

  @Override
  public TreeCdata createCdata(String cdataText) {
    TreeNodeImpl cdata = new TreeNodeImpl(CDATA_SECTION_NODE, null, null);
    cdata.addChild(createText(cdataText));
    return cdata;
  }

  @Override
  public TreeComment createComment(String data) {
    return new TreeNodeImpl(COMMENT_NODE, null, data);
  }

  @Override
  public void appendText(TreeNode textNode, String text) {
    ((TreeNodeImpl) textNode).value.append(text);
  }
}

package ro.dalvetec.ecss.extensions;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import ro.dalvetec.contentcompletion.xml.NamespaceMappingExtractor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.component.ui.context.attribute.AttributeEditingContext;
import ro.dalvetec.ecss.extensions.api.EditedAttribute;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;
import ro.dalvetec.exml.editor.outline.CCEditorHolder;
import ro.dalvetec.exml.editor.text.completion.AttributeEditor;
import ro.dalvetec.exml.editor.text.completion.AttributeEditorPanel;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Factory class for EditedAttribute instances created based on different
 * attribute editing contexts.
 * 
 */
public class EditedAttributeFactory {

  /**
   * Constructor.
   */
  private EditedAttributeFactory() {
    // Nothing
  }

  /**
   * Creates an instance based on an attribute editor.
   * 
   * @param attributeEditor The attribute editor.
   * @return The newly created EditedAttribute instance.
   */
  public static EditedAttribute fromAttributeEditor(final AttributeEditor attributeEditor) {
    // Each getter reads the editor at call time, so the result follows later edits instead of a
    // snapshot.
    return new EditedAttribute() {
      @Override
      public String getValue() {
        return attributeEditor.getValue();
      }
      
      @Override
      public ProxyNamespaceMapping getProxyNamespaceMapping () {
        return attributeEditor.getProxyNamespaceMapping();
      }
      
      @Override
      public String getParentElementQName() {
        return attributeEditor.getParentElement().getName();
      }
      
      @Override
      public String getAttributeQName () {
        return attributeEditor.getAttributeQName();
      }
    };  
  }
  
  /**
   * Creates an instance based on an ordinary content context.
   * 
   * @param contentContext The ordinary content context.
   * @return The newly created EditedAttribute instance.
   */
  public static EditedAttribute fromContentContext(
      final AttributeEditingContext contentContext) {
    return new EditedAttribute() {
      @Override
      public String getValue() {
        return contentContext.getValue();
      }
      
      @Override
      public ProxyNamespaceMapping getProxyNamespaceMapping () {
        // A new mapping is built on each call from the element's namespace context, pairing each
        // declared namespace with its prefix.
        ProxyNamespaceMapping result = new ProxyNamespaceMapping ();
        NamespaceContext namespaceContext = contentContext.getElement().getNamespaceContext (); 
        String[] namespaces = namespaceContext.getNamespaces ();
        for (int i = 0; i < namespaces.length; i++) {
          result.addMapping (
                namespaceContext.getPrefixForNamespace (namespaces [i]),
                namespaces[i]);
        }
        return result;
      }
      
      @Override
      public String getParentElementQName() {
        return contentContext.getElement().getName();
      }
      
      @Override
      public String getAttributeQName () {
        return contentContext.getAttributeQName();
      }
    };
  }

  /**
   * Creates an instance based on a text component used for attribute edition.
   * 
   * @param ccEditorHolder Grants access to the text component to be edited.
   * @param editor Grants access to the currently edited attribute value. 
   * @param tokenItem Source of the name of the parent tag and of the proxy namespace mapping.
   * @return The newly created EditedAttribute instance.
   */
  public static EditedAttribute fromTextComponent(
          final CCEditorHolder ccEditorHolder,
          final AttributeEditorPanel editor,
          final TokenItem tokenItem) {
    return new EditedAttribute() {
      
      @Override
      public String getValue() {
        // Reads the text typed into the value combo box, which may not be committed yet. This
        // assumes the combo box editor component is a JTextComponent.
        return ((JTextComponent) editor.getValueComboBox().getEditor().getEditorComponent()).getText();
      }
      
      @Override
      public ProxyNamespaceMapping getProxyNamespaceMapping () {
        // Null when there is no content completion editor or its document is not a
        // SyntaxDocumentBase.
        ProxyNamespaceMapping result = null;
        if (ccEditorHolder != null) {
          // If there is an associated content completion editor, try using
          // its document for extracting the namespace declarations.
          Document doc = ccEditorHolder.getCCEditor().getDocument();
          if (doc instanceof SyntaxDocumentBase) {
            result = NamespaceMappingExtractor.extract(
                (SyntaxDocumentBase) doc, 
                tokenItem);
          }
        }
        return result;
      }
      
      @Override
      public String getParentElementQName() {
        return tokenItem.getName();
      }
      
      @Override
      public String getAttributeQName () {
        // The name is the text currently in the name combo box, not a validated attribute name.
        return ((JTextComponent) editor.getNameComboBox().getEditor().getEditorComponent()).getText();
      }
    };
  }


  /**
   * Creates an instance based on a text component used for empty attribute edition.
   *
   * @param document      Document.
   * @param tokenItem     Token item.
   * @param attrQname     Attribute QName
   * @param attrValue     Attribute value
   * @return The newly created EditedAttribute instance.
   */
  public static EditedAttribute fromSyntaxDocument(final SyntaxDocumentBase document,
                                                   final TokenItem tokenItem,
                                                   final String attrQname,
                                                   final String attrValue) {
    // Name and value are fixed when the instance is created, but the namespace mapping is
    // extracted again from the document on each call.
    return new EditedAttribute() {

      @Override
      public String getAttributeQName () {
        return attrQname;
      }

      @Override
      public String getValue() {
        return attrValue;
      }

      @Override
      public ProxyNamespaceMapping getProxyNamespaceMapping () {
        return NamespaceMappingExtractor.extract(document, tokenItem);
      }

      @Override
      public String getParentElementQName() {
        return tokenItem.getName();
      }
    };
  }
}

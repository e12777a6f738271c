package ro.dalvetec.exml.xmlrefactory.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.xmlrefactory.OperationLocation;
import ro.dalvetec.exml.xmlrefactory.OperationRegistry;
import ro.dalvetec.exml.xmlrefactory.command.XRParameter;

/**
 * The fields of the element and attribute parameters of a refactoring operation propose the
 * names the schema of the document declares.
 */
public class RefactoringParameterFieldsTest {

  /** Holds the operation and the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An element parameter's local name proposes the global elements of the schema, its namespace
   * the no-namespace marker; an attribute parameter's local name proposes their attributes.
   */
  @Test
  public void elementAndAttributeFieldsProposeTheSchemaNames() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File operations = folder.newFolder("refactoring");
    Files.writeString(new File(operations, "rename.xml").toPath(),
        "<refactoringOperationDescriptor xmlns='http://www.valtevik.com/ns/xmlRefactoring' id='r' name='R'>"
        + "<description>R</description><script type='XSLT' href='r.xsl'/><parameters><description>P</description>"
        + "<elementParameter id='e'><localName label='Element' name='el'/><namespace label='NS' name='ens'/>"
        + "</elementParameter><attributeParameter dependsOn='e'><localName label='Attribute' name='at'/>"
        + "</attributeParameter></parameters></refactoringOperationDescriptor>");
    Files.writeString(folder.newFile("po.xsd").toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='order'><xs:complexType><xs:attribute name='id'/></xs:complexType></xs:element>"
        + "<xs:element name='item'><xs:complexType><xs:attribute name='sku'/></xs:complexType></xs:element>"
        + "</xs:schema>");
    File po = folder.newFile("po.xml");
    Files.writeString(po.toPath(), "<order xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "
        + "xsi:noNamespaceSchemaLocation='po.xsd'/>");
    XmlEditor editor = (XmlEditor) new PerspectiveEditorManager().open(po.toURI().toURL(), null, null);
    SchemaManager schema = editor.getSchemaManager();
    for (int i = 0; i < 100 && (schema == null || schema.getGlobalElements().isEmpty()); i++) {
      Thread.sleep(50);
      schema = editor.getSchemaManager();
    }
    List<CIElement> elements = new ArrayList<>(schema.getGlobalElements());
    elements.sort(Comparator.comparing(CIElement::getName));

    List<String> proposed = new ArrayList<>();
    for (XRParameter parameter : new OperationRegistry(new OperationLocation(operations, null))
        .getOperations(false).get(0).getParameters()) {
      if (parameter.getParameters() == null) {
        JComboBox<?> field = (JComboBox<?>) RefactoringDialog.createField(parameter, null, elements);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < field.getModel().getSize(); i++) {
          names.add(RefactoringDialog.suggestionKey(field.getModel().getElementAt(i)));
        }
        proposed.add(parameter.getName() + "=" + names);
      }
    }
    assertEquals("[el=[item, order], ens=[<NO_NAMESPACE>], at=[id, sku]]", proposed.toString());
  }
}

package ro.dalvetec.json.diagram.actions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Extracts the schema of the selected property, pattern property or definition of the JSON
 * schema diagram into a schema file of its own, and refers to that file in its place.
 */
public class ExtractDefinitionOtherFileAction extends ExtractDefinitionCurrentFileAction {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ExtractDefinitionOtherFileAction.class.getName());

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param name The key of the name of the action.
   * @param expertMode <code>true</code> to also extract the definitions of the root schema.
   */
  public ExtractDefinitionOtherFileAction(RulerHost editorHost, String name, boolean expertMode) {
    super(editorHost, name, expertMode);
  }

  /**
   * Asks for the file the schema goes to.
   *
   * @param proposedName The name proposed for the file.
   * @return The chosen file, <code>null</code> when the user cancels.
   */
  protected File chooseFile(String proposedName) {
    JFileChooser chooser = new JFileChooser();
    chooser.setSelectedFile(new File(proposedName));
    return chooser.showSaveDialog(editorHost.getDiagramComponent()) == JFileChooser.APPROVE_OPTION
        ? chooser.getSelectedFile() : null;
  }

  /**
   * Writes the schema of the node to the chosen file and refers to the file, relative to the
   * edited schema, in the node's place.
   */
  @Override
  protected void extract(SchemaNode node) {
    File file = chooseFile(getDefinitionName(node, null) + ".json");
    if (file != null) {
      try {
        Files.write(file.toPath(), getInlineSchema(node).toString(2).getBytes(StandardCharsets.UTF_8));
        String reference = file.toURI().toURL().toString();
        String location = editorHost.getDiagramModel().getViewport().getRootView().getNode()
            .getDocument().getLocation();
        if (location != null) {
          reference = URLUtil.makeRelative(new URL(location), file.toURI().toURL());
        }
        replaceWithReference(node, reference);
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }
}

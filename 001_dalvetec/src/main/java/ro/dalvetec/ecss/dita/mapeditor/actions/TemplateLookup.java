package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.newfile.TemplateSelector;
import ro.dalvetec.template.EditorTemplateNode;
import ro.dalvetec.template.EditorTemplateUtil;
import ro.dalvetec.template.TemplateManagerImpl;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Finds the template of a new file that the DITA Maps Manager creates (a new topic referred from
 * the map) and where the file goes: the user chooses the template in the maps manager's template
 * dialog and names the file, in the folder proposed beside the map; or, when the caller gives a
 * selector, the selector chooses among the templates of the category and the file goes to the
 * proposed location. The last lookup's choices are kept for the caller to read.
 */
public class TemplateLookup {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(TemplateLookup.class.getName());

  /** The single instance. */
  private static TemplateLookup instance;

  /** The translator of the messages. */
  private static final Translator TRANSLATOR = I18nSupport.getTranslator();

  /** The location of the new file, from the last lookup. */
  private URL targetLocation;

  /** The name of the new file, from the last lookup. */
  private String fileName;

  /** The name of the new topic (its title), from the last lookup. */
  private String topicName;

  /**
   * @return The single instance.
   */
  public static synchronized TemplateLookup getInstance() {
    if (instance == null) {
      instance = new TemplateLookup();
    }
    return instance;
  }

  /**
   * Finds the template of a new file.
   *
   * @param proposedLocation The location proposed for the new file.
   * @param templateCategory The category of the templates offered (the template type of the
   *     template manager).
   * @param templateSelector Chooses among the templates of the category; <code>null</code> to let
   *     the user choose in the New file dialog.
   * @param templateType The type of the resource made (a hint of the caller), may be
   *     <code>null</code>.
   * @return The template, <code>null</code> when none was chosen (the user cancelled).
   */
  public EditorTemplate findTemplate(URL proposedLocation, int templateCategory,
      TemplateSelector<EditorTemplate> templateSelector, Object templateType) {
    targetLocation = null;
    fileName = null;
    topicName = null;
    EditorTemplate template = null;
    if (templateSelector != null) {
      List<EditorTemplate> templates = new ArrayList<>();
      for (EditorTemplateNode node : EditorTemplateUtil.buildTemplateGroups(
          TemplateManagerImpl.getInstance().getTemplateCategories(templateCategory))) {
        if (node.getTemplate() != null) {
          templates.add(node.getTemplate());
        }
      }
      template = templateSelector.select(templates);
      if (template != null) {
        targetLocation = proposedLocation;
        fileName = proposedLocation != null ? URLUtil.uncorrect(URLUtil.extractFileName(proposedLocation)) : null;
      }
    } else {
      // The DITA Maps Manager's template chooser, then the name of the file, in the folder of the
      // proposed location.
      TemplateChooserDialog dialog = TemplateChooserDialog.getInstance();
      dialog.clearFilter();
      dialog.setVisible(true);
      EditorTemplate chosen = dialog.getResult() == BaseDialog.OK ? dialog.getSelectedTemplate() : null;
      if (chosen != null) {
        String name = askFileName(proposedLocation, chosen);
        if (name != null) {
          try {
            targetLocation = new URL(proposedLocation, URLUtil.correct(name, false));
            fileName = name;
            template = chosen;
          } catch (MalformedURLException e) {
            logger.warn(e.getMessage(), e);
          }
        }
      }
    }
    if (fileName != null) {
      int dot = fileName.lastIndexOf('.');
      topicName = dot > 0 ? fileName.substring(0, dot) : fileName;
    }
    return template;
  }

  /**
   * Asks the user for the name of the new file.
   *
   * @param proposedLocation The location proposed for the new file.
   * @param template The template of the new file.
   * @return The name, with the template's extension when the user gave none; <code>null</code> when
   *     the user cancelled or gave no name.
   */
  private static String askFileName(URL proposedLocation, EditorTemplate template) {
    String extension = template.getExtension();
    String proposed = proposedLocation != null ? URLUtil.uncorrect(URLUtil.extractFileName(proposedLocation)) : "";
    if (extension != null && !extension.isEmpty()) {
      // The proposed name takes the extension of the files of the template.
      int dot = proposed.lastIndexOf('.');
      proposed = (dot > 0 ? proposed.substring(0, dot) : proposed) + "." + extension;
    }
    Object answer = JOptionPane.showInputDialog(null, TRANSLATOR.getString("File_name") + ":",
        TRANSLATOR.getString("New"), JOptionPane.QUESTION_MESSAGE, null, null, proposed);
    String name = answer != null ? answer.toString().trim() : "";
    if (name.isEmpty()) {
      return null;
    }
    if (extension != null && !extension.isEmpty() && name.indexOf('.') == -1) {
      name += "." + extension;
    }
    return name;
  }

  /**
   * @return The name of the new file (with its extension), from the last lookup;
   *     <code>null</code> when none was chosen.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * @return The location of the new file, from the last lookup; <code>null</code> when none was
   *     chosen.
   */
  public URL getTargetLocation() {
    return targetLocation;
  }

  /**
   * @return The name of the new topic, its title: the name of its file without the extension;
   *     <code>null</code> when none was chosen.
   */
  public String getTopicName() {
    return topicName;
  }
}

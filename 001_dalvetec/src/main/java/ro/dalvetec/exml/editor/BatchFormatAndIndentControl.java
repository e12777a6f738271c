package ro.dalvetec.exml.editor;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.XmlFormatting;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * The batch Format and Indent of the Tools menu: formats and indents XML and JSON files in place,
 * with the indent and line width options of the editor, and tells which files could not be
 * formatted.
 */
public class BatchFormatAndIndentControl {

  /**
   * Asks the user for the files and formats them.
   *
   * @param scope Which files: 0 (the Tools menu's value) for the files the user chooses.
   */
  public void start(int scope) {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(true);
    chooser.setDialogTitle(I18nSupport.getTranslator().getString("Format_and_indent_files"));
    if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
      List<String> failed = format(chooser.getSelectedFiles());
      if (!failed.isEmpty()) {
        ErrorDisplay.showTitledMessage(String.join("\n", failed),
            I18nSupport.getTranslator().getString("Format_and_indent_files"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }

  /**
   * Formats and indents files in place (a file that is not well-formed is left as it is).
   *
   * @param files The files.
   * @return For each file not formatted, its path and why.
   */
  public List<String> format(File[] files) {
    List<String> failed = new ArrayList<>();
    for (File file : files) {
      try {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String contentType = MimeTypeUtil.getContentType(file.toURI().toString());
        String formatted;
        if ("text/json".equals(contentType) || "text/json-schema".equals(contentType)) {
          // JSON (and JSON schema) files are formatted as JSON, the others as XML.
          formatted = XmlFormatting.formatJson(new StringReader(text), null);
        } else {
          formatted = XmlFormatting.formatXmlDocument(new StringReader(text), null, null, true, false,
              file.toURI().toString(), "\n");
        }
        Files.write(file.toPath(), formatted.getBytes(StandardCharsets.UTF_8));
      } catch (IOException | RuntimeException | ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2 e) {
        failed.add(file.getAbsolutePath() + ": " + e.getMessage());
      }
    }
    return failed;
  }
}

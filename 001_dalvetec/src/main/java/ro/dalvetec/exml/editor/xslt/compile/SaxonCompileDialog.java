package ro.dalvetec.exml.editor.xslt.compile;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The "Compile XSL Stylesheet for Saxon" dialog: compiles a stylesheet with Saxon and exports the
 * compiled form (a SEF file) for Saxon to run later. The errors of the stylesheet are shown; so is
 * the refusal of a Saxon edition that cannot export (the bundled Saxon-HE compiles, but exporting
 * needs Saxon-EE).
 */
public class SaxonCompileDialog extends BaseDialog {

  /** The dialog, once created. */
  private static SaxonCompileDialog instance;

  /** The stylesheet. */
  private final FileChooserField stylesheetField = new FileChooserField(
      new SimpleFileFilter(new String[] {"xsl", "xslt"}, "XSLT"), null, true, "saxon_compile_urls") {
    @Override
    protected void urlSelected(java.net.URL url) {
      File file = ro.dalvetec.basic.util.URLUtil.getCanonicalFileFromFileUrl(url);
      if (file != null) {
        outputField.setText(FileSystemUtil.replaceExtension(file.getAbsolutePath(), "sef.json"));
      }
    }
  };

  /** The SEF file written. */
  private final UndoableTextField outputField = new UndoableTextField();

  /**
   * @return The dialog.
   */
  public static synchronized SaxonCompileDialog getInstance() {
    if (instance == null) {
      instance = new SaxonCompileDialog();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  private SaxonCompileDialog() {
    super(true, OK | CANCEL);
    setTitleTag("Compile_xsl_stylesheet_saxon");
    setOkButtonText(messages.getString("Compile"));
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(messages.getString("XSL_URL") + ":"), gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(stylesheetField, gbc);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0;
    panel.add(new JLabel(messages.getString("Output_file") + ":"), gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    panel.add(outputField, gbc);
    getContentPane().add(panel, BorderLayout.CENTER);
    pack();
    setMinimumWidthForPack(450);
  }

  /**
   * Compiles the stylesheet and exports it; a failure keeps the dialog open and tells why.
   */
  @Override
  public void doOk() {
    String stylesheet = stylesheetField.getUrlText();
    String output = outputField.getText();
    if (stylesheet == null || stylesheet.isEmpty() || output == null || output.isEmpty()) {
      return;
    }
    try {
      compile(stylesheet, new File(output));
      super.doOk();
    } catch (SaxonApiException | IOException e) {
      ErrorDisplay.showTitledMessage(e.getMessage(), messages.getString("Compile_xsl_stylesheet_saxon"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Compiles a stylesheet with Saxon and exports the compiled form.
   *
   * @param stylesheet The location of the stylesheet.
   * @param output The SEF file.
   * @throws SaxonApiException When the stylesheet has errors or the edition cannot export it.
   * @throws IOException When the file cannot be written.
   */
  static void compile(String stylesheet, File output) throws SaxonApiException, IOException {
    XsltCompiler compiler = new Processor(false).newXsltCompiler();
    XsltExecutable executable = compiler.compile(new StreamSource(stylesheet));
    try (OutputStream out = new FileOutputStream(output)) {
      executable.export(out);
    } catch (SaxonApiException e) {
      // Nothing exported: no empty file is left behind.
      output.delete();
      throw e;
    }
  }
}

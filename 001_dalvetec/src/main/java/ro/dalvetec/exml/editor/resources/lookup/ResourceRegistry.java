package ro.dalvetec.exml.editor.resources.lookup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JFileChooser;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Resource registry: gives the selector of the resources written from documents.
 */
public final class ResourceRegistry {

  /**
   * Not instantiated.
   */
  private ResourceRegistry() {
  }

  /**
   * @return A selector that asks for a local file, proposing "name.min.ext" beside a local
   *         document.
   */
  public static ResourceSelector getSelector() {
    return new FileResourceSelector();
  }

  /**
   * Chooses a local file in a save dialog.
   */
  private static final class FileResourceSelector implements ResourceSelector {
    /**
     * The system ID of the document.
     */
    private String systemId;

    @Override
    public void setSystemId(String systemId) {
      this.systemId = systemId;
    }

    @Override
    public ResourceEntry getResource() {
      JFileChooser chooser = new JFileChooser();
      File document = null;
      try {
        document = systemId != null ? URLUtil.getCanonicalFileFromFileUrl(new URL(systemId)) : null;
      } catch (IOException e) {
        // Not a local document: nothing is proposed.
      }
      if (document != null) {
        String name = document.getName();
        int dot = name.lastIndexOf('.');
        String proposed = dot > 0 ? name.substring(0, dot) + ".min" + name.substring(dot) : name + ".min";
        chooser.setSelectedFile(new File(document.getParentFile(), proposed));
      }
      if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
        return null;
      }
      final File file = chooser.getSelectedFile();
      return new ResourceEntry() {
        @Override
        public String getSystemId() {
          return file.toURI().toString();
        }

        @Override
        public OutputStream openOutputStream() throws IOException {
          return new FileOutputStream(file);
        }
      };
    }
  }
}

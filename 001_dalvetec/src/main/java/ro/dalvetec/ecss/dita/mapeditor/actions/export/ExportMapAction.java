package ro.dalvetec.ecss.dita.mapeditor.actions.export;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.ui.Icons;

/**
 * Exports the map of the DITA Maps Manager: copies the map and every local file it refers to
 * (topics, sub-maps, images, and what those refer to through <code>href</code> and
 * <code>conref</code>) into a chosen folder, keeping their relative layout so the links still
 * resolve in the copy.
 */
public class ExportMapAction extends ActionWithCallbacks {
  /** The map editor whose map is exported. */
  private final XmlEditorAccess editor;

  /**
   * Constructor.
   *
   * @param mapView The map tree the action belongs to.
   * @param editor The map editor whose map is exported.
   * @param editorHandle The DITA Maps Manager.
   */
  public ExportMapAction(DitaActionContext mapView, XmlEditorAccess editor,
      DitaMapEditorManager editorHandle) {
    super(mapView, "Export_DITA_Map", translator.getString("Export_DITA_Map") + "...",
        Icons.getIcon("/images/Export16.png"), false);
    this.editor = editor;
  }

  /**
   * Asks for the folder and exports the map there; a failure is shown to the user.
   */
  @Override
  protected void performAction() {
    URL mapUrl = editor.getEditorLocation();
    if (mapUrl == null) {
      return;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle(translator.getString("Export_DITA_Map"));
    if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    try {
      exportMap(mapUrl, chooser.getSelectedFile());
    } catch (IOException e) {
      ApplicationContext.getInstance().showErrorMessage(e.getMessage());
    }
  }

  /**
   * Enabled when the editor shows a map.
   */
  @Override
  protected void updateState() {
    setEnabled(editor.getEditorLocation() != null);
  }

  /**
   * Copies the map and the local files it refers to, directly or through the files it refers to,
   * into the folder. The files keep their paths relative to the deepest folder holding them all.
   *
   * @param mapUrl The map, a <code>file:</code> URL.
   * @param targetFolder The folder to copy into; made when missing.
   * @return The files written, the map's copy first.
   * @throws IOException When the map is not a local file, or a file cannot be read or written.
   */
  public static List<File> exportMap(URL mapUrl, File targetFolder) throws IOException {
    Path map = toPath(mapUrl);
    if (map == null || !Files.isRegularFile(map)) {
      throw new IOException("The map is not a local file: " + mapUrl);
    }
    Set<Path> files = collectReferencedFiles(map);
    Path base = map.getParent();
    for (Path file : files) {
      while (!file.startsWith(base)) {
        base = base.getParent();
      }
    }
    List<File> written = new ArrayList<>();
    for (Path file : files) {
      Path target = targetFolder.toPath().resolve(base.relativize(file).toString());
      Files.createDirectories(target.getParent());
      Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
      written.add(target.toFile());
    }
    return written;
  }

  /**
   * The map and the existing local files reached from it through the <code>href</code> and
   * <code>conref</code> attributes of XML files (references with an external or peer scope are
   * left out).
   *
   * @param map The map.
   * @return The files, the map first.
   * @throws IOException When an XML file cannot be read.
   */
  static Set<Path> collectReferencedFiles(Path map) throws IOException {
    Set<Path> found = new LinkedHashSet<>();
    Deque<Path> toScan = new ArrayDeque<>();
    found.add(map);
    toScan.add(map);
    while (!toScan.isEmpty()) {
      Path current = toScan.poll();
      for (String ref : readReferences(current)) {
        Path target = resolve(current, ref);
        if (target != null && Files.isRegularFile(target) && found.add(target) && isXml(target)) {
          toScan.add(target);
        }
      }
    }
    return found;
  }

  /**
   * The local references of an XML file.
   *
   * @param file The file.
   * @return The values of its <code>href</code> and <code>conref</code> attributes that are not
   *         external or peer.
   * @throws IOException When the file cannot be read or parsed.
   */
  private static List<String> readReferences(Path file) throws IOException {
    List<String> refs = new ArrayList<>();
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser parser = factory.newSAXParser();
      InputSource source = new InputSource(file.toUri().toString());
      parser.parse(source, new DefaultHandler() {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
          String scope = atts.getValue("scope");
          if (!"external".equals(scope) && !"peer".equals(scope)) {
            addValue(atts.getValue("href"));
          }
          addValue(atts.getValue("conref"));
        }

        private void addValue(String value) {
          if (value != null && !value.trim().isEmpty()) {
            refs.add(value.trim());
          }
        }
      });
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("Cannot read " + file + ": " + e.getMessage(), e);
    }
    return refs;
  }

  /**
   * @param from The file holding the reference.
   * @param ref The reference, perhaps with a fragment.
   * @return The local file referred to, <code>null</code> for a reference to another protocol.
   */
  private static Path resolve(Path from, String ref) {
    try {
      URI uri = from.toUri().resolve(new URI(null, null, ref.split("#", 2)[0], null)
          .toString().replace("%25", "%"));
      return "file".equals(uri.getScheme()) ? Paths.get(uri).normalize() : null;
    } catch (URISyntaxException | IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * @param url The URL.
   * @return Its local file, <code>null</code> when it is no <code>file:</code> URL.
   */
  private static Path toPath(URL url) {
    try {
      return "file".equals(url.getProtocol()) ? Paths.get(url.toURI()).normalize() : null;
    } catch (URISyntaxException | IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * @param file A file.
   * @return <code>true</code> for the XML files whose references are followed.
   */
  private static boolean isXml(Path file) {
    String name = file.getFileName().toString().toLowerCase();
    return name.endsWith(".dita") || name.endsWith(".ditamap") || name.endsWith(".xml")
        || name.endsWith(".ditaval");
  }
}

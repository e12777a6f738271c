package ro.dalvetec.dataimport;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Connects an import to its data: loads the records at the chosen source and converts them to
 * XML. The first record gives the names of the fields.
 */
public abstract class ImportConnector {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ImportConnector.class.getName());

  /**
   * The source of the data.
   */
  protected final ImportSources importSources;

  /**
   * The provider properties.
   */
  protected final ImportProperties properties;

  /**
   * The records loaded last, <code>null</code> before a load.
   */
  protected List<String[]> records;

  /**
   * Constructor.
   *
   * @param importSources The source of the data.
   * @param properties The provider properties.
   */
  protected ImportConnector(ImportSources importSources, ImportProperties properties) {
    this.importSources = importSources;
    this.properties = properties;
  }

  /**
   * Loads the records at an URL, by {@link #read(URL, boolean)}.
   *
   * @param url The URL of the data.
   * @param snapshot <code>true</code> to load only the first records, for a preview.
   * @return the records, a list of <code>String[]</code>.
   * @throws IOException when the data cannot be read.
   */
  public Object load(URL url, boolean snapshot) throws IOException {
    return read(url, snapshot);
  }

  /**
   * Reads the records at an URL.
   *
   * @param url The URL of the data.
   * @param snapshot <code>true</code> to read only the first records, for a preview.
   * @return the records, a list of <code>String[]</code>.
   * @throws IOException when the data cannot be read.
   */
  public abstract Object read(URL url, boolean snapshot) throws IOException;

  /**
   * Loads again all the records of the source, by {@link #loadRecords(boolean)}; the records
   * become <code>null</code> when the source has no valid URL or cannot be read.
   */
  public void reload() {
    records = null;
    try {
      records = loadRecords(false);
    } catch (IOException e) {
      logger.warn("Cannot load " + getURL() + ": " + e.getMessage(), e);
    }
  }

  /**
   * Loads the records of the source: those at its URL, by {@link #load(URL, boolean)}.
   *
   * @param snapshot <code>true</code> to load only the first records, for a preview.
   * @return the records, <code>null</code> when the source has no valid URL.
   * @throws IOException when the data cannot be read.
   */
  @SuppressWarnings("unchecked")
  public List<String[]> loadRecords(boolean snapshot) throws IOException {
    Object url = getURL();
    return url instanceof URL ? (List<String[]>) load((URL) url, snapshot) : null;
  }

  /**
   * @return the URL of the source, <code>null</code> when it has no valid one.
   */
  public Object getURL() {
    return importSources.getURL();
  }

  /**
   * @return the records loaded last, <code>null</code> before a load.
   */
  public List<String[]> getRecords() {
    return records;
  }

  /**
   * Converts records to XML: a root element holding an element for each record after the first,
   * with a child for each field named after the first record's value (made a valid XML name).
   *
   * @param records The records, the first one holding the field names.
   * @return the XML document.
   */
  public String toXML(List<String[]> records) {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    String root = properties.getRootName();
    String row = properties.getRowName();
    xml.append('<').append(root).append('>');
    String[] names = records.isEmpty() ? new String[0] : records.get(0);
    for (int i = 0; i < names.length; i++) {
      names[i] = toXMLName(names[i]);
    }
    for (int r = 1; r < records.size(); r++) {
      String[] values = records.get(r);
      xml.append("\n  <").append(row).append('>');
      for (int i = 0; i < values.length; i++) {
        String name = i < names.length ? names[i] : "field" + (i + 1);
        xml.append("\n    <").append(name).append('>').append(BasicXmlUtil.escapeXMLText(values[i]))
          .append("</").append(name).append('>');
      }
      xml.append("\n  </").append(row).append('>');
    }
    return xml.append("\n</").append(root).append(">\n").toString();
  }

  /**
   * Makes a valid XML element name of a field name: characters a name cannot hold become
   * <code>_</code>, and a name that cannot start so gets a <code>_</code> in front.
   *
   * @param name The field name.
   * @return the element name.
   */
  private static String toXMLName(String name) {
    StringBuilder sb = new StringBuilder();
    String trimmed = name.trim();
    for (int i = 0; i < trimmed.length(); i++) {
      char c = trimmed.charAt(i);
      sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
    }
    if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')
        || sb.toString().toLowerCase().startsWith("xml")) {
      sb.insert(0, '_');
    }
    return sb.toString();
  }
}

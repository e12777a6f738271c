package ro.dalvetec.xml.generator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMError;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * Generates sample XML files from an XML Schema: each file holds the root element the settings
 * name with its required attributes and content (the optional ones too when the settings say so),
 * fixed and default values where the schema gives them, the first enumerated value, else a value
 * of the simple type. The n-th file takes the n-th branch of each choice, so the files differ.
 */
public class XmlGenerator {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlGenerator.class.getName());

  /**
   * How deep the elements nest at most: a recursive content model stops there.
   */
  private static final int MAX_DEPTH = 12;

  /**
   * The schema.
   */
  private final XSModel model;

  /**
   * <code>true</code> to generate the optional elements and attributes too.
   */
  private final boolean optional;

  /**
   * The index of the file made: the branch taken in the choices.
   */
  private int variant;

  /**
   * The prefixes of the namespaces other than the root's, declared on the root.
   */
  private final Map<String, String> prefixes = new HashMap<>();

  /**
   * Constructor.
   *
   * @param model The schema.
   * @param optional <code>true</code> to generate the optional elements and attributes too.
   */
  XmlGenerator(XSModel model, boolean optional) {
    this.model = model;
    this.optional = optional;
  }

  /**
   * Generates the sample files the settings describe, opens the first one in an editor when they
   * ask for it, and shows the errors met.
   *
   * @param editorManager Opens the first file, <code>null</code> not to open it.
   * @param settings The settings of the generator.
   * @return The files made.
   */
  public static List<File> generate(DitaMapEditorManager editorManager, Settings settings) {
    List<File> files = new ArrayList<>();
    try {
      files = writeFiles(settings);
      if (editorManager != null && settings.isOpenFirstInEditor() && !files.isEmpty()) {
        editorManager.open(files.get(0).toURI().toURL());
      }
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      ApplicationContext.getInstance().showErrorMessage(e.getMessage(), "Generate sample XML files");
    }
    return files;
  }

  /**
   * Writes the sample files.
   *
   * @param settings The settings of the generator.
   * @return The files written.
   * @throws IOException When the schema cannot be read or has no such root, or a file cannot be
   *     written.
   */
  static List<File> writeFiles(Settings settings) throws IOException {
    if (settings.getSchemaURL() == null || settings.getSchemaURL().trim().isEmpty()) {
      throw new IOException("No XML Schema is chosen.");
    }
    URL schemaUrl = toURL(settings.getSchemaURL().trim());
    XSModel model = loadSchema(schemaUrl);
    XSElementDeclaration root = findRoot(model, settings.getRootNamespace(), settings.getRootElement());
    File folder = settings.getOutputFolder() != null && !settings.getOutputFolder().trim().isEmpty()
        ? new File(settings.getOutputFolder().trim())
        : "file".equals(schemaUrl.getProtocol()) ? new File(schemaUrl.getPath()).getParentFile()
            : new File(System.getProperty("user.dir"));
    if (!folder.isDirectory() && !folder.mkdirs()) {
      throw new IOException("Cannot create the folder " + folder);
    }
    List<File> files = new ArrayList<>();
    XmlGenerator generator = new XmlGenerator(model, settings.isGenerateOptional());
    for (int i = 0; i < Math.max(1, settings.getNumberOfFiles()); i++) {
      File file = new File(folder, settings.getFileNamePrefix() + (i + 1) + "."
          + settings.getFileNameExtension());
      Files.write(file.toPath(), generator.createInstance(root, i).getBytes(StandardCharsets.UTF_8));
      files.add(file);
    }
    return files;
  }

  /**
   * @param location A URL or a file path.
   * @return Its URL.
   * @throws MalformedURLException When it is neither.
   */
  private static URL toURL(String location) throws MalformedURLException {
    try {
      return new URL(location);
    } catch (MalformedURLException e) {
      return new File(location).toURI().toURL();
    }
  }

  /**
   * Loads an XML Schema.
   *
   * @param schemaUrl The URL of the schema.
   * @return The schema.
   * @throws IOException When the schema cannot be read, with the error met.
   */
  static XSModel loadSchema(URL schemaUrl) throws IOException {
    XMLSchemaLoader loader = new XMLSchemaLoader();
    StringBuilder errors = new StringBuilder();
    loader.getConfig().setParameter("error-handler", (org.w3c.dom.DOMErrorHandler) (DOMError error) -> {
      if (error.getSeverity() != DOMError.SEVERITY_WARNING && errors.length() == 0) {
        errors.append(error.getMessage());
      }
      return true;
    });
    XSModel model = loader.loadURI(schemaUrl.toExternalForm());
    if (model == null || errors.length() > 0) {
      throw new IOException("Cannot read the XML Schema " + schemaUrl
          + (errors.length() > 0 ? ": " + errors : ""));
    }
    return model;
  }

  /**
   * Finds the root element: the global element of the name given, else the first global element
   * that is not abstract.
   *
   * @param model The schema.
   * @param namespace The namespace of the root, <code>null</code> for none.
   * @param localName The local name of the root, <code>null</code> for the first global element.
   * @return The root element.
   * @throws IOException When the schema has no such element.
   */
  static XSElementDeclaration findRoot(XSModel model, String namespace, String localName)
      throws IOException {
    if (localName != null && !localName.isEmpty()) {
      XSElementDeclaration decl = model.getElementDeclaration(localName,
          namespace == null || namespace.isEmpty() ? null : namespace);
      if (decl == null) {
        throw new IOException("The XML Schema has no global element " + localName);
      }
      return decl;
    }
    XSNamedMap elements = model.getComponents(XSConstants.ELEMENT_DECLARATION);
    for (int i = 0; i < elements.getLength(); i++) {
      XSElementDeclaration decl = (XSElementDeclaration) elements.item(i);
      if (!decl.getAbstract()) {
        return decl;
      }
    }
    throw new IOException("The XML Schema has no global element.");
  }

  /**
   * Creates the content of one sample file.
   *
   * @param root The root element.
   * @param index The index of the file: the branch taken in the choices.
   * @return The XML document.
   */
  String createInstance(XSElementDeclaration root, int index) {
    this.variant = index;
    prefixes.clear();
    StringBuilder body = new StringBuilder();
    element(body, root, root.getNamespace(), 0, new ArrayList<>());
    // The namespaces the content uses are declared on the root.
    StringBuilder decls = new StringBuilder();
    if (root.getNamespace() != null) {
      decls.append(" xmlns=\"").append(escape(root.getNamespace())).append('"');
    }
    for (Map.Entry<String, String> e : prefixes.entrySet()) {
      decls.append(" xmlns:").append(e.getValue()).append("=\"").append(escape(e.getKey())).append('"');
    }
    int nameEnd = 1;
    while (" />".indexOf(body.charAt(nameEnd)) < 0) {
      nameEnd++;
    }
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body.substring(0, nameEnd) + decls
        + body.substring(nameEnd);
  }

  /**
   * Writes an element.
   *
   * @param out Where to write.
   * @param decl The element.
   * @param defaultNs The default namespace in scope, <code>null</code> for none.
   * @param depth How deep the element is.
   * @param ancestors The elements being written around it.
   */
  private void element(StringBuilder out, XSElementDeclaration decl, String defaultNs, int depth,
      List<XSElementDeclaration> ancestors) {
    if (decl.getAbstract()) {
      XSObjectList members = model.getSubstitutionGroup(decl);
      XSElementDeclaration member = null;
      for (int i = 0; members != null && i < members.getLength() && member == null; i++) {
        XSElementDeclaration m = (XSElementDeclaration) members.item(i);
        member = m.getAbstract() ? null : m;
      }
      if (member == null) {
        return;
      }
      decl = member;
    }
    String ns = decl.getNamespace();
    String name = decl.getName();
    StringBuilder start = new StringBuilder();
    String childDefaultNs = defaultNs;
    if (ns == null && defaultNs != null) {
      start.append(" xmlns=\"\"");
      childDefaultNs = null;
    } else if (ns != null && !ns.equals(defaultNs)) {
      name = prefix(ns) + ":" + name;
    }
    indent(out, depth);
    out.append('<').append(name).append(start);
    XSTypeDefinition type = decl.getTypeDefinition();
    String fixed = decl.getConstraintType() != XSConstants.VC_NONE ? decl.getConstraintValue() : null;
    if (type.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
      out.append('>').append(escape(fixed != null ? fixed : sampleValue((XSSimpleTypeDefinition) type, decl.getName())));
      out.append("</").append(name).append(">\n");
      return;
    }
    XSComplexTypeDefinition complex = (XSComplexTypeDefinition) type;
    attributes(out, complex);
    final XSElementDeclaration current = decl;
    boolean recursive = depth >= MAX_DEPTH || ancestors.stream().filter(a -> a == current).count() > 1;
    switch (complex.getContentType()) {
      case XSComplexTypeDefinition.CONTENTTYPE_SIMPLE:
        out.append('>').append(escape(fixed != null ? fixed : sampleValue(complex.getSimpleType(), decl.getName())));
        out.append("</").append(name).append(">\n");
        return;
      case XSComplexTypeDefinition.CONTENTTYPE_ELEMENT:
      case XSComplexTypeDefinition.CONTENTTYPE_MIXED:
        StringBuilder content = new StringBuilder();
        if (!recursive) {
          ancestors.add(decl);
          particle(content, complex.getParticle(), childDefaultNs, depth + 1, ancestors);
          ancestors.remove(ancestors.size() - 1);
        }
        if (content.length() > 0) {
          out.append(">\n").append(content);
          indent(out, depth);
          out.append("</").append(name).append(">\n");
        } else if (complex.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED) {
          out.append('>').append(escape(decl.getName())).append("</").append(name).append(">\n");
        } else {
          out.append("/>\n");
        }
        return;
      default:
        out.append("/>\n");
    }
  }

  /**
   * Writes the attributes of an element that are required, or all when the optional ones are
   * asked for.
   *
   * @param out Where to write.
   * @param type The type of the element.
   */
  private void attributes(StringBuilder out, XSComplexTypeDefinition type) {
    XSObjectList uses = type.getAttributeUses();
    for (int i = 0; i < uses.getLength(); i++) {
      XSAttributeUse use = (XSAttributeUse) uses.item(i);
      if (use.getRequired() || optional) {
        XSAttributeDeclaration attr = use.getAttrDeclaration();
        String value = use.getConstraintType() != XSConstants.VC_NONE ? use.getConstraintValue()
            : attr.getConstraintType() != XSConstants.VC_NONE ? attr.getConstraintValue()
                : sampleValue(attr.getTypeDefinition(), attr.getName());
        String name = attr.getNamespace() != null ? prefix(attr.getNamespace()) + ":" + attr.getName()
            : attr.getName();
        out.append(' ').append(name).append("=\"").append(escape(value)).append('"');
      }
    }
  }

  /**
   * Writes the content a particle gives: as many times as it must occur (once when optional ones
   * are asked for); of a choice, the branch of the file's index.
   *
   * @param out Where to write.
   * @param particle The particle.
   * @param defaultNs The default namespace in scope.
   * @param depth How deep the content is.
   * @param ancestors The elements being written around it.
   */
  private void particle(StringBuilder out, XSParticle particle, String defaultNs, int depth,
      List<XSElementDeclaration> ancestors) {
    if (particle == null) {
      return;
    }
    int count = Math.max(particle.getMinOccurs(), optional ? 1 : 0);
    XSTerm term = particle.getTerm();
    for (int n = 0; n < count; n++) {
      if (term instanceof XSElementDeclaration) {
        element(out, (XSElementDeclaration) term, defaultNs, depth, ancestors);
      } else if (term instanceof XSModelGroup) {
        XSModelGroup group = (XSModelGroup) term;
        XSObjectList particles = group.getParticles();
        if (group.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE) {
          if (particles.getLength() > 0) {
            particle(out, (XSParticle) particles.item(variant % particles.getLength()), defaultNs,
                depth, ancestors);
          }
        } else {
          for (int i = 0; i < particles.getLength(); i++) {
            particle(out, (XSParticle) particles.item(i), defaultNs, depth, ancestors);
          }
        }
      }
    }
  }

  /**
   * Gives a value of a simple type: its first enumerated value, else a value of the built-in type
   * it derives from; a list has one item, a union the value of its first member.
   *
   * @param type The simple type.
   * @param name The name of the element or attribute, the value of a string.
   * @return The value.
   */
  static String sampleValue(XSSimpleTypeDefinition type, String name) {
    if (type == null) {
      return name;
    }
    StringList enumeration = type.getLexicalEnumeration();
    if (enumeration != null && enumeration.getLength() > 0) {
      return enumeration.item(0);
    }
    if (type.getVariety() == XSSimpleTypeDefinition.VARIETY_LIST) {
      return sampleValue(type.getItemType(), name);
    }
    if (type.getVariety() == XSSimpleTypeDefinition.VARIETY_UNION) {
      XSObjectList members = type.getMemberTypes();
      return members.getLength() > 0 ? sampleValue((XSSimpleTypeDefinition) members.item(0), name) : name;
    }
    switch (type.getBuiltInKind()) {
      case XSConstants.BOOLEAN_DT:
        return "true";
      case XSConstants.DECIMAL_DT:
      case XSConstants.FLOAT_DT:
      case XSConstants.DOUBLE_DT:
      case XSConstants.INTEGER_DT:
      case XSConstants.NONPOSITIVEINTEGER_DT:
      case XSConstants.LONG_DT:
      case XSConstants.INT_DT:
      case XSConstants.SHORT_DT:
      case XSConstants.BYTE_DT:
      case XSConstants.NONNEGATIVEINTEGER_DT:
      case XSConstants.UNSIGNEDLONG_DT:
      case XSConstants.UNSIGNEDINT_DT:
      case XSConstants.UNSIGNEDSHORT_DT:
      case XSConstants.UNSIGNEDBYTE_DT:
        return "0";
      case XSConstants.POSITIVEINTEGER_DT:
        return "1";
      case XSConstants.NEGATIVEINTEGER_DT:
        return "-1";
      case XSConstants.DATETIME_DT:
        return "2006-05-04T18:13:51.0";
      case XSConstants.DATE_DT:
        return "2006-05-04";
      case XSConstants.TIME_DT:
        return "18:13:51.0";
      case XSConstants.GYEAR_DT:
        return "2006";
      case XSConstants.GYEARMONTH_DT:
        return "2006-05";
      case XSConstants.GMONTH_DT:
        return "--05";
      case XSConstants.GMONTHDAY_DT:
        return "--05-04";
      case XSConstants.GDAY_DT:
        return "---04";
      case XSConstants.DURATION_DT:
        return "P1D";
      case XSConstants.HEXBINARY_DT:
        return "0F";
      case XSConstants.BASE64BINARY_DT:
        return "ZGVmYXVsdA==";
      case XSConstants.ANYURI_DT:
        return "http://www.example.com/";
      case XSConstants.LANGUAGE_DT:
        return "en";
      case XSConstants.QNAME_DT:
      case XSConstants.NOTATION_DT:
      case XSConstants.NAME_DT:
      case XSConstants.NCNAME_DT:
      case XSConstants.ID_DT:
      case XSConstants.IDREF_DT:
      case XSConstants.ENTITY_DT:
      case XSConstants.NMTOKEN_DT:
        return name.replace(':', '_');
      default:
        return name;
    }
  }

  /**
   * @param ns A namespace other than the default one.
   * @return Its prefix, made the first time it is asked for.
   */
  private String prefix(String ns) {
    if ("http://www.w3.org/XML/1998/namespace".equals(ns)) {
      return "xml";
    }
    return prefixes.computeIfAbsent(ns, k -> "ns" + (prefixes.size() + 1));
  }

  /**
   * @param out Where to write.
   * @param depth The depth of the line.
   */
  private static void indent(StringBuilder out, int depth) {
    for (int i = 0; i < depth; i++) {
      out.append("  ");
    }
  }

  /**
   * @param text Some text.
   * @return The text with the markup characters escaped.
   */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}

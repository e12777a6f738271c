package ro.dalvetec.exml.modules.graph;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The kinds of modules in a module graph, each with the editor content types and the file
 * extensions of its resources.
 */
public enum ModuleType {
  /** NVDL scripts. */
  NVDL_MODULE(new String[] {"text/nvdl"}, "nvdl"),
  /** DITA-OT project files, found by their content, not by their name. */
  DITA_OT_PROJECT_MODULE(new String[0]),
  /** Resources referenced from DITA maps and topics, of any kind. */
  DITA_REFERENCED_RESOURCE_MODULE(new String[0]),
  /** DITA maps and topics. */
  DITA_MODULE(new String[0], "dita", "ditamap", "ditaval"),
  /** XML Schemas. */
  XSD_MODULE(new String[] {"text/xsd"}, "xsd"),
  /** WSDL documents. */
  WSDL_MODULE(new String[] {"text/wsdl"}, "wsdl"),
  /** Ant build files: the Ant content type and its extension. */
  ANT_MODULE(new String[] {"text/ant"}, "ant"),
  /** XML documents. */
  XML_MODULE(new String[] {"text/xml"}, "xml"),
  /** Relax NG schemas, XML or compact syntax. */
  RNG_MODULE(new String[] {"text/rng", "text/rnc"}, "rng", "rnc"),
  /** Schematron schemas. */
  SCHEMATRON_MODULE(new String[] {"text/sch"}, "sch"),
  /** XSLT stylesheets. */
  XSL_MODULE(new String[] {"text/xsl"}, "xsl", "xslt");

  /** The editor content types of the module resources. */
  private final String[] contentTypes;
  /** The file extensions of the module resources, lower case. */
  private final String[] extensions;

  /**
   * Constructor.
   *
   * @param contentTypes The editor content types of the module resources.
   * @param extensions The file extensions of the module resources.
   */
  ModuleType(String[] contentTypes, String... extensions) {
    this.contentTypes = contentTypes;
    this.extensions = extensions;
  }

  /**
   * @param moduleTypes Module types.
   * @return The content types of all the given module types, without duplicates.
   */
  public static String[] toContentTypes(ModuleType[] moduleTypes) {
    Set<String> result = new LinkedHashSet<>();
    if (moduleTypes != null) {
      for (ModuleType type : moduleTypes) {
        if (type != null) {
          for (String contentType : type.contentTypes) {
            result.add(contentType);
          }
        }
      }
    }
    return result.toArray(new String[0]);
  }

  /**
   * Detects the module type of a resource: by its content type first, then by its extension.
   *
   * @param systemId The system ID of the resource.
   * @param contentTypeOrSchemaUrl The content type of the resource, or the URL of its schema.
   * @return The module type, or <code>null</code> if none applies.
   */
  public static ModuleType detect(String systemId, String contentTypeOrSchemaUrl) {
    if (contentTypeOrSchemaUrl != null) {
      for (ModuleType type : values()) {
        for (String contentType : type.contentTypes) {
          if (contentType.equals(contentTypeOrSchemaUrl)) {
            return type;
          }
        }
      }
    }
    return fromSystemId(systemId);
  }

  /**
   * @param systemId The system ID of a resource.
   * @return The module type its extension gives, or <code>null</code> if none does.
   */
  public static ModuleType fromSystemId(String systemId) {
    for (ModuleType type : values()) {
      if (type.accepts(systemId)) {
        return type;
      }
    }
    return null;
  }

  /**
   * @param systemId The system ID of a resource.
   * @return <code>true</code> if the extension of the resource is one of this module type.
   */
  public boolean accepts(String systemId) {
    String extension = extension(systemId);
    if (extension != null) {
      for (String ext : extensions) {
        if (ext.equals(extension)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param systemId A system ID.
   * @return The lower case extension of its path, without query or fragment, or <code>null</code>.
   */
  private static String extension(String systemId) {
    if (systemId == null) {
      return null;
    }
    String path = systemId;
    int cut = path.indexOf('?');
    if (cut >= 0) {
      path = path.substring(0, cut);
    }
    cut = path.indexOf('#');
    if (cut >= 0) {
      path = path.substring(0, cut);
    }
    int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    int dot = path.lastIndexOf('.');
    return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : null;
  }
}

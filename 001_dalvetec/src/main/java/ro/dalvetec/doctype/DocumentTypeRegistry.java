package ro.dalvetec.doctype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.xml.transformer.CustomEngineTransformer;
import ro.dalvetec.xml.transformer.TransformerBuilder;
import ro.dalvetec.xml.transformer.TransformerRegistry;
import ro.dalvetec.xml.transformer.xproc.XProcRegistry;

/**
 * Handles the list of known names.
 */
public class DocumentTypeRegistry {
  
  /**
   * List of known document types.
   */
  static final Set<String> DOCUMENT_TYPES = new HashSet<String>(Arrays.asList(new String[] { 
    "ANT",
    "DITA",
    "DITA Map",
    "DITAVAL",
    "DocBook 4",
    "DocBook 5",
    "Docbook Targetset",
    "EAD",
    "FO",
    "KML",
    "MathML",
    "NVDL",
    "ODF",
    "OOXML",
    "Relax NG",
    "Schematron",
    "Schematron 1.5",
    "SVG",
    "TEI P4 (deprecated)",
    "TEI P5",
    "WSDL",
    "Widgets",
    "XHTML",
    "OASIS XML Catalog",
    "XML Schema",
    "XMLSpec",
    "XProc",
    "XSLT",
    "NCX",
    "OCF",
    "OPF 2.0",
    "OPF 3.0",
    "TEI ODD",
    "XSpec",
    "Saxon",
    "StratML Part 1 (Strategic Plan)",
    "StratML Part 2 (Perfomance Plans and Reports)",
    "Personal (Sample)",
    "Travel Guide (Sample)",
    "Form Controls (Sample)"
  }));


  /**
   * The known scenario names.
   */
  static final Set<String> SCENARIO_NAMES =  new HashSet<String>(Arrays.asList(new String[] { 
    "ANT",
    "DITA XHTML",
    "DITA PDF",
    
    "DITA Map XHTML",
    "DITA Map WebHelp",
    "DITA Map WebHelp with Feedback",
    "DITA Map WebHelp - Mobile",
    "DITA Map PDF",
    "DITA Map RTF",
    "DITA Map CHM",
    "DITA Map EPUB",
    "DITA Map Metrics Report",
    "DITA Map ODF",
    "Run DITA-OT Integrator",
    
    "DocBook 4 -> DocBook 5 Conversion",
    "DocBook HTML",
    "DocBook HTML - Chunk",
    "DocBook PDF",
    "DocBook XHTML",
    "DocBook XHTML - Chunk",
    "DocBook WebHelp",
    "DocBook WebHelp - Mobile",
    "DocBook WebHelp with Feedback",
    "DocBook WebHelp (old)",
    "DocBook EPUB",
    "FO PDF",
    
    "TEI HTML",
    "TEI P4 -> TEI P5 Conversion",
    "TEI PDF",
    "TEI P5 XHTML",
    "TEI P5 PDF",
    
    "XHTML to DITA concept",
    "XHTML to DITA reference",
    "XHTML to DITA task",
    "XHTML to DITA topic",
    
    "XML Spec PDF",
    "XML Spec HTML",
    "XML Spec HTML Diff",
    "XML Spec HTML Slices",
    
    "DOCX TEI P5",
    "DOCX DITA",
    "ODT TEI P5",
    "TEI P5 DOCX",
    "TEI P5 EPUB",
    "TEI P5 ODT",
    
    "TEI ODD ODT",
    "TEI ODD XHTML",
    "TEI ODD EPUB",
    "TEI ODD PDF",
    "TEI ODD DOCX",
    "TEI ODD to RelaxNG Compact",
    "TEI ODD to DTD",
    "TEI ODD to XML Schema",
    "TEI ODD to RelaxNG XML",

    "XSpec for XSLT using XProc",
    "XSpec for XSLT",

    "StratML Part 1 to HTML",
    "StratML Part 2 to HTML",
    
    "Schematron to XSLT (compile)",
    "ISO Schematron to XSLT (compile)"
  }));
  

  /**
   * Holds display names, not raw engine names. It is filled once by the static block below;
   * sources that fail to load contribute nothing.
   */
  static final Set<String> ENGINE_NAMES = new HashSet<String>();
  static {
    List<String> engineNames = new ArrayList<String>(Arrays.asList(new String[] {
        "Xerces",
        "W3C CSS Validator",
        "Jing",
        "WSDL Analyzer",
        "XProc Schema Validator",
        "ISO Schematron",
        "Schematron 1.5",
        "LIBXML",
        "Saxon-EE",
    }));
    
    // Each source is queried in its own try block, so any Throwable, class loading errors
    // included, drops only that source's names and not the whole registry.
    try {
      engineNames.addAll(XProcRegistry.getInstance().getEngineNames());
    } catch (Throwable t) {
    }

    try {
      String [] saxonEngineNames = TransformerBuilder.getSaxonXQueryTypes();
      if (saxonEngineNames != null) {
        engineNames.addAll(Arrays.asList(saxonEngineNames));
      }
    } catch (Throwable t) {
    }

    try {
      String[] transformerTypes = TransformerBuilder.getAllTransformerTypes();
      if (transformerTypes != null) {
        engineNames.addAll(Arrays.asList(transformerTypes));
      }
    } catch (Throwable t) {
    }

    // Built-in and discovered names are all stored as returned by
    // TransformerRegistry.getDisplayName; a name whose lookup throws is left out.
    for (int i = 0; i < engineNames.size(); i++) {
      try {
        DocumentTypeRegistry.ENGINE_NAMES.add(TransformerRegistry.getDisplayName(engineNames.get(i)));
      } catch (Throwable t) {
      }
    }
  }

  /**
   * If given documentType is a known type, then return it, otherwise, for a custom, user-defined 
   * type return "CUSTOM_DOCUMENT_TYPE".
   * 
   * @param documentType user-defined document type.
   * @return "CUSTOM_DOCUMENT_TYPE" for user-defined type, the given name otherwise (for known types).
   */
  public static String toKnownDocumentType(String documentType) {
    // Exact, case-sensitive match; null and any unlisted name give CUSTOM_DOCUMENT_TYPE.
    String reported = "CUSTOM_DOCUMENT_TYPE";
    if (DOCUMENT_TYPES.contains(documentType)) {
      reported = documentType;
    }
    return reported;
  }

  /**
   * Replaces the FOP names with a known value or "CUSTOM_FOP" if not a known FOP name.
   * 
   * @param fopName The FOP user name.
   * @return The new FOP name.
   */
  public static String normalizeFopName(String fopName) {
    String result = "CUSTOM_FOP";
    // Only these three exact names pass through; null or any other value gives CUSTOM_FOP.
    if("Apache FOP".equals(fopName) || "XEP".equals(fopName) || "Antenna House".equals(fopName)) {
      result = fopName;
    }
    return result;
  }

  /**
   * Replace scenario name with known one or "CUSTOM_SCENARIO".
   * 
   * @param scenarioName The user scenario name.
   * @return The replacement name.
   */
  public static String normalizeScenarioName(String scenarioName) {
    String result = "CUSTOM_SCENARIO";
    // Exact match against SCENARIO_NAMES; null or an unlisted name gives CUSTOM_SCENARIO.
    if (DocumentTypeRegistry.SCENARIO_NAMES.contains(scenarioName)) {
      result = scenarioName;
    }
    return result;
  }
  
  /**
   * Keep a known engine name, otherwise resolve the engine type.
   * 
   * @param engineName The user engine name.
   * @return The replacement name.
   */
  public static String normalizeEngineName(String engineName) {
    String result = engineName;
    // Since ENGINE_NAMES holds display names, a raw engine name not in the set also ends up in
    // resolveEngineType.
    if (!DocumentTypeRegistry.ENGINE_NAMES.contains(engineName)) {
      // Custom/user engine
      result = resolveEngineType(engineName);
    }
    return result;
  }

  /**
   * Resolves the type of a custom engine, database driver or XQJ engine.
   * 
   * @param engineName The engine name.
   * @return The engine type, or the given name if not resolved.
   */
  public static String resolveEngineType(String engineName) {
    // Checks run in a fixed order and the first match wins: custom XQuery, XSLT and XProc engines,
    // then connections of kind 1, then kind 3. A null name throws NullPointerException once any
    // scanned list has an entry.
    String result = null;
    
    String[] customEngineNames = CustomEngineTransformer.getEngineNames("XQuery");
    if (customEngineNames != null) {
      for (String customEngineName : customEngineNames) {
        if (engineName.equals(customEngineName)) {
          result = "CUSTOM_XQUERY_ENGINE";
          break;
        }
      }
    }
    if (result == null) {
      customEngineNames = CustomEngineTransformer.getEngineNames("XSLT");
      if (customEngineNames != null) {
        for (String customEngineName : customEngineNames) {
          if (engineName.equals(customEngineName)) {
            result = "CUSTOM_XSLT_ENGINE";
            break;
          }
        }
      }
    }
    if (result == null) {
      customEngineNames = CustomEngineTransformer.getEngineNames("XProc");
      if (customEngineNames != null) {
        for (String customEngineName : customEngineNames) {
          if (engineName.equals(customEngineName)) {
            result = "CUSTOM_XPROC_ENGINE";
            break;
          }
        }
      }
    }
    
    if (result == null) {
      // check if it is a JDBC transformer type
      String[] dbURLs = null;
      DBConnectionManager dbm = DBConnectionManager.getInstance();
      // A matching connection yields its driver type. If its connection info or driver info is
      // missing, result stays null and the XQJ check below still runs.
      dbURLs = dbm.getConnectionNames(1);
      if (dbURLs != null) {
        for (String dbURL : dbURLs) {
          if (engineName.equals(dbURL)) {
            DBConnectionInfo connInfo;
            connInfo = dbm.getConnectionInfo(dbURL);
            if (connInfo != null)  {
              DBSourceDriverInfo drvInfo = DbUtil.getDriverInfo(connInfo.getDriverName());
              if (drvInfo != null) {
                result =  drvInfo.getDriverType();
              }
            }
            break;
          }
        }
      }

      // Check if XQJ engine
      if (result == null) {
        // Any connection of this kind with the same name maps to XQJ_ENGINE.
        dbURLs = dbm.getConnectionNames(3);
        if (dbURLs != null) {
          for (int i = 0; i < dbURLs.length; i++) {
            if (engineName.equals(dbURLs[i])) {
              result =  "XQJ_ENGINE";          
              break;
            }
          }
        }        
      }        
    }
    
    // Names matched nowhere are returned unchanged. For example, "MyEngine" with no custom engine
    // or connection of that name gives back "MyEngine".
    if (result == null) {
      result = engineName;
    }
    
    return result;
  }
}

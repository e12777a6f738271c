package ro.dalvetec.ecss.extensions.api.webapp.doctype;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

import javax.xml.transform.TransformerConfigurationException;

import net.sf.saxon.trans.XPathException;

import org.xml.sax.SAXException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.ecss.webapp.doctype.WebappDocumentTypeInfo;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.documenttypes.FrameworkCompiler;
import ro.dalvetec.exml.options.documenttypes.FrameworkFiles;
import ro.dalvetec.exml.options.documenttypes.FrameworkScript;

/**
 * Parser for document types: one that takes a file (framework or exf).
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public class DocumentTypeInfoParser {

  /**
   * Parse a framework file information.
   * 
   * @param frameworkFile The framework file.
   * 
   * @return Information needed to be validated or processed.
   * @throws Exception etc.
   */
  public static DocumentTypeInfo parseFrameworkFile(File frameworkFile) throws Exception {
    // The file is read as UTF-8 and compiled. Its absolute path then becomes the store location of
    // the resulting descriptor.
    DocumentTypePO docTypeInfo = FrameworkCompiler.loadDocumentType(IOUtil.readFile(frameworkFile, StandardCharsets.UTF_8.toString()));
    docTypeInfo.setStoreLocation(frameworkFile.getAbsolutePath());
    return new WebappDocumentTypeInfo(docTypeInfo);
  }

  /**
   * Parse an exf file information.
   * 
   * @param exfFile The exf file.
   * 
   * @return Information needed to be validated or processed, or <code>null</code> if the base
   * framework of the exf file is not found.
   * @throws Exception etc.
   */
  public static DocumentTypeInfo parseExfFile(File exfFile) throws IOException, SAXException, TransformerConfigurationException, XPathException, Exception {
    FrameworkScript frameworkScript = FrameworkFiles.loadScript(exfFile);
    String baseLocation = null;
    String baseName = frameworkScript.getBase();
    // Without a base name, baseLocation stays null and the script is compiled on its own.
    if (baseName != null) {
      Optional<DocumentTypePO> opt = Arrays.asList(DocumentTypeRepository.getInstance().getDocumentTypeDescriptors())
          .stream()
          .filter(framework -> baseName.equals(framework.getName()))
          .findFirst();
      // The base is matched by exact name against the loaded document types, and the first match
      // wins. An unknown base returns null instead of throwing.
      if (opt.isEmpty()) {
        return null;
      }
      baseLocation = opt.get().getStoreLocation();
    }

    // Dynamic compile mode turns the script into framework XML, using the base framework's
    // location and name when present.
    FrameworkCompiler frameworkCompiler = new FrameworkCompiler(FrameworkCompiler.CompileMode.DYNAMIC);
    String frameworkXml = frameworkCompiler.transformScript(frameworkScript, baseLocation, baseName);
    
    DocumentTypePO docTypeInfo = FrameworkCompiler.loadDocumentType(frameworkXml);
    // The store location is the exf file itself, not the base framework it extends.
    docTypeInfo.setStoreLocation(exfFile.getAbsolutePath());
    return new WebappDocumentTypeInfo(docTypeInfo);
  }
}

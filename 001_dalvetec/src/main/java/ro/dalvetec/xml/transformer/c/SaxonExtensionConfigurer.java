/*
 * Registers the IXSL extension functions, the JavaScript function library and the interactive XSLT
 * element factory on a Saxon configuration, but only when it is a ProfessionalConfiguration; any
 * other configuration is left as it is.
 */
package ro.dalvetec.xml.transformer.c;

import com.saxonica.config.ProfessionalConfiguration;
import com.saxonica.ee.extfn.js.IXSLElementFactory;
import com.saxonica.ee.extfn.js.IXSLFunctionSet;
import com.saxonica.ee.extfn.js.JSFunctionLibrary;

import net.sf.saxon.Configuration;
import net.sf.saxon.functions.FunctionLibraryList;
import net.sf.saxon.om.NamespaceUri;
import net.sf.saxon.trans.XPathException;

/**
 * Utility class that configures the Saxon config with the IXSL extension functions and elements.
 */
public class SaxonExtensionConfigurer {
  /**
   * @param config Saxon config.
   */
  public static void configureSaxon(Configuration config) throws XPathException {
    // Other configuration types fall through without changes or an exception, so callers need no
    // edition check of their own.
    if (config instanceof ProfessionalConfiguration) {
      ProfessionalConfiguration proConf = (ProfessionalConfiguration) config;
      // The two libraries below are added to the list returned for the argument 30.
      FunctionLibraryList extensionLibraries = proConf.getBuiltInExtensionLibraryList(30);
      extensionLibraries.addFunctionLibrary(IXSLFunctionSet.getInstance());
      extensionLibraries.addFunctionLibrary(new JSFunctionLibrary());
      proConf.setExtensionElementCreator(NamespaceUri.of("http://saxonica.com/ns/interactiveXSLT"),
          IXSLElementFactory.FACTORY);
    }
  }
}

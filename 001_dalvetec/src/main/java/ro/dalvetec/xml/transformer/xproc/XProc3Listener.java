package ro.dalvetec.xml.transformer.xproc;

/**
 * The resolver an XProc 3 engine is initialized with: XProc 3 engines resolve through the XML
 * resolver library, so the catalog resolver of the program serves them as it serves the
 * documents of XProc 1 engines.
 */
public class XProc3Listener extends XProcCatalogResolver {
}

package ro.dalvetec.xml.transformer.xproc.api;

/**
 * An XProc 3 engine plug-in. Such an engine is initialized with the class name of a listener of
 * its own kind instead of the catalog resolver of XProc 1 engines.
 */
public interface XProc3TransformerInterface extends XProcTransformerInterface {
}

package ro.dalvetec.exml;

import ro.dalvetec.ecss.extensions.ExtensionDefaults;

/**
 * The handler of the document type extensions in the standalone application, registered at the
 * start through {@link ExtensionRegistry}.
 */
public class ExtensionHandler extends ExtensionDefaults {
}

package ro.dalvetec.exml;

/**
 * The registry of the extension handler of the standalone application: the registry of the
 * document type extensions, under the name the launcher uses.
 */
public class ExtensionRegistry extends ro.dalvetec.ecss.extensions.ExtensionRegistry {
}

package ro.dalvetec.exml.plugin.ai;

/**
 * A function that a plug-in offers to the AI assistant; the plug-in's AIFunctions extension
 * returns them from its <code>getExternalAIFunctions()</code> method.
 */
public interface ExternalAIFunction {
}

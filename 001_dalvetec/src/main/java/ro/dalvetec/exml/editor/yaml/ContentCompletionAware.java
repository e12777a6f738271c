package ro.dalvetec.exml.editor.yaml;

import ro.dalvetec.contentcompletion.jsonschema.SchemaProvider;

/**
 * ContentCompletionAware interface to be able to get the content completion provider from an implementing class.
 */
public interface ContentCompletionAware {
	/**
	 * @return {@link SchemaProvider} instance to be used for content completion
	 */
	public SchemaProvider getContentCompletionProvider();

}

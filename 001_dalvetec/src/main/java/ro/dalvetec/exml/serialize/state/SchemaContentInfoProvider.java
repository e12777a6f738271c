package ro.dalvetec.exml.serialize.state;

import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.contentcompletion.xml.SchemaManager;

/**
 * Interface that will allow the Pretty-Print mechanism to get information from
 * the Schema.
 *
 */
public interface SchemaContentInfoProvider extends SerializerState, SchemaManagerProvider<SchemaManager> {}

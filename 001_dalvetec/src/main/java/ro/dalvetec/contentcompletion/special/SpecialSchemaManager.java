package ro.dalvetec.contentcompletion.special;

import ro.dalvetec.contentcompletion.xml.schema.MultiSchemaManager;

/**
 * The schema manager of the special vocabularies embedded in documents (MathML, SVG): their
 * grammars are built in and used beside the grammars that are set. Where it answers the
 * completion, the inserted elements carry their namespace as an explicit declaration.
 */
public abstract class SpecialSchemaManager extends MultiSchemaManager {
}

/*
 * Marker interface for the DITA map document model. It adds no members to AuthorDocumentModel and
 * is marked as not extendable.
 */
package ro.dalvetec.ecss.webapp.ditamap;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;

@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface DITAMapDocumentModel extends AuthorDocumentModel {
}

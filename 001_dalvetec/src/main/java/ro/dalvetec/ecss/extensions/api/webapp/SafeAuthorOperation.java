/*
 * Marker interface with no members, kept only for deprecated extensions that implement it.
 */
package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
@Deprecated
public interface SafeAuthorOperation {
}

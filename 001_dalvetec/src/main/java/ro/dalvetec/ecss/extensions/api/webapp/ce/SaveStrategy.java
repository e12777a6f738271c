package ro.dalvetec.ecss.extensions.api.webapp.ce;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * <p>The strategy used to save the modifications made on the collaboration source.
 * 
 * <p>See {@link GroupChangesForSinglePeerStrategy} and {@link GroupChangesForMultiplePeersStrategy}.  
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface SaveStrategy {

}

package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Interface for controlling the Track Changes feature from the author document.
 * 
 * @see ChangeTrackingController
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface AuthorChangeTrackingController extends ChangeTrackingController {
}

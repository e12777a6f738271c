package ro.dalvetec.ecss.css.csstopdf.facade;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Logical layout of the table, also taking into account column and row spans.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface TableLogicalLayoutFacade {

	/**
	 * Create the logical layout for the table.
	 *
	 * @param authorElement The table.
	 * @return The logical layout of the table.
	 */
	public TableLogicalLayout createTableLogicalLayout(AuthorElement authorElement);
}

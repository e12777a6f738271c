/*
 * Turns one query result object into a ResultItem by serializing it to a string and describing it
 * by doctype, docname and id. XML objects are written in their own encoding and get type 3.
 * Non-XML content is kept only if the object had a consumable stream before writing; otherwise a
 * marker text is stored. On a write failure the description carries the error message and the type
 * is set to 1.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.io.TStreamWriteException;
import com.softwareag.tamino.db.api.objectModel.TDataObject;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;

import java.io.StringWriter;

import ro.dalvetec.db.nxd.result.ResultItem;

public class TaminoResultEntry extends ResultItem  {  
	
	public TaminoResultEntry(TXMLObject object) {
		StringWriter sw = new StringWriter();
		try {			
			object.writeTo(sw, object.getEncoding());
			setContent(sw.toString());
			setType((short) 3);
			setDescription(describeObject(object));
		} catch (TStreamWriteException e) {
			setDescription(e.getMessage());
			setType((short) 1);			
		}
	}

	public TaminoResultEntry(TNonXMLObject object) {
		StringWriter sw = new StringWriter();
		try {
			// Read before writeTo, so it reflects the stream state before anything is written out.
			boolean consumable = object.hasConsumableStream();
			object.writeTo(sw);
			if (consumable) {
				setContent(sw.toString());
			} else {
				setContent("[ERROR: no consumable stream]");
			}
			setDescription(describeObject(object));
		} catch (TStreamWriteException e) {
			setDescription(e.getMessage());
			setType((short) 1);
		}
	}

	/**
	 * Doctype "img", docname "a.png" and id "5" give "img a.png 5"; a part the object lacks is
	 * left out along with its space.
	 */
	private String describeObject(TDataObject idx) {
		StringBuffer sb = new StringBuffer();
		sb.append(idx.getDoctype());
		if (idx.hasDocname()) {
			sb.append(" " + idx.getDocname());
		}
		if (idx.hasId()) {
			sb.append(" " + idx.getId());
		}
		return sb.toString();
	} 	

}

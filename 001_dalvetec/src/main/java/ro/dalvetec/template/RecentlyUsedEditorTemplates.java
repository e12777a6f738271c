package ro.dalvetec.template;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Class that stores information about recently used editor templates.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class RecentlyUsedEditorTemplates implements PersistentObject {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(RecentlyUsedEditorTemplates.class.getName());
	
	/**
	 * Default constructor.
	 */
	public RecentlyUsedEditorTemplates() {
		//Do nothing;
	}
	
	/**
	 * Constructor.
	 * @param recentlyUsedEditorTemplates The new value for the recently used editor
	 * templates.
	 */
	public RecentlyUsedEditorTemplates(List<EditorTemplate> recentlyUsedEditorTemplates) {
		// The given list is copied into a SerializableList, so later changes to the caller's list
		// are not seen here.
		this.recentlyUsed = new SerializableList<>(recentlyUsedEditorTemplates);
	}

	/**
	 * Recently used editor templates list.
	 */
	private SerializableList<EditorTemplate> recentlyUsed;
	
	@Override
	public void checkValid() throws InvalidPersistentObjException {
		// The default constructor leaves the list null, so such an instance fails this check until
		// the list is set.
		if (recentlyUsed == null) {
			throw new InvalidPersistentObjException("Empty recently used editor templates list");
		}
	}

	@Override
	public String[] getNotPersistentFieldNames() {
		return null;
	}
	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object clone() {
		try {
			RecentlyUsedEditorTemplates cloned = (RecentlyUsedEditorTemplates) super.clone();
			if (this.recentlyUsed != null) {
				// The clone gets its own list object, so adding or removing entries does not
				// affect the original.
				cloned.recentlyUsed = (SerializableList) this.recentlyUsed.clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			logger.error(e.getMessage(), e);
		}
		// Null is returned only when super.clone fails. Callers must handle that case.
		return null;
	}

	/**
	 * @return The list of recently used editor templates.
	 */
	public SerializableList<EditorTemplate> getRecentlyUsed() {
		return recentlyUsed;
	}
}

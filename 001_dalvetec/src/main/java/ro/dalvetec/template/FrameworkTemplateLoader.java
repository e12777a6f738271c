/*
 * Gathers the templates of every enabled document type that has template locations into one tree.
 * Each type is scanned by its own DocumentTypeTemplateScanner, which gets the same flags and
 * listener, so the listener hears about templates from all types. The resulting categories are
 * filtered, merged by name and attached under a hidden root category tagged "Framework_templates".
 */
package ro.dalvetec.template;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.template.TemplateCategory.TemplateCategoryBuilder;

public class FrameworkTemplateLoader {

	/**
	 * The logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(FrameworkTemplateLoader.class.getName());
	
	public TemplateCategory loadFrameworkTemplates(int flags, TemplateCallback<AbstractTemplate> listener) {
		List<TemplateCategory> categories = new ArrayList<>();
	    
	      List<DocumentTypePO> types = getDocumentTypes();
      	  for (DocumentTypePO type : types) {
      		  DocumentTypeTemplateScanner scanner = new DocumentTypeTemplateScanner(type, flags, listener);
              List<TemplateCategory> list = scanner.loadTemplates();
              categories.addAll(list);
          }


      TemplateCategoryBuilder builder = new TemplateCategoryBuilder();
      // remove empty categories
      categories.removeIf(TemplateCategory::isEmpty);
      
      // Categories with the same name from different document types are combined into one.
      categories = TemplateCategory.mergeByName(categories);
	
      // build root category
      builder.withTag("Framework_templates")
      	.withVisibleFlag(false)
      	.withChildren(categories);

      return builder.build();
  }
	
	/**
	 * The same existingDocumentTypeIds set is passed for every descriptor, so the skip decision
	 * for one type can depend on the types checked before it. Types whose template locations are
	 * null or empty are left out.
	 */
	protected List<DocumentTypePO> getDocumentTypes() {
      List<DocumentTypePO> types = new ArrayList<>();
      DocumentTypeRepository repository = DocumentTypeRepository.getInstance();
      DocumentTypePO[] ds = repository.getDocumentEnabledTypeDescriptors();
      Set<String> existingDocumentTypeIds = new HashSet<String>();
      for (int i = 0; i < ds.length; i++) {
        DocumentTypePO descriptor = ds[i];
        if(!DocumentTypeRepository.shouldSkipAddingTemplatesFromDocumentType(descriptor, existingDocumentTypeIds)){
          String[] templatesLocations = descriptor.getTemplatesLocations();
          if (templatesLocations != null && templatesLocations.length > 0) {
            types.add(descriptor);
          }
        }
      }
		return types;
	}
}

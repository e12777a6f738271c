package ro.dalvetec.exml.masterfiles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.xmleditor.schema.XmlModuleEntry;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleFinder;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;
import ro.dalvetec.io.ProgressListener;

/**
 * XML master files support.
 * This class manages the resolution of the master files using the graph
 * in order to get a more accurate result.
 *
 */
public class XmlMasterFilesSupport extends AbstractMasterFilesModuleSupport {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlMasterFilesSupport.class.getName());
  
  /**
   * Constructor.
   * 
   * @param editorManager The editor manager.
   */
  public XmlMasterFilesSupport(EditorManager editorManager) {
    super(editorManager);
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesModuleSupport#getModuleTypes()
   */
  @Override
  public ModuleType[] getModuleTypes() {
    return new ModuleType[] {ModuleType.XML_MODULE};
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.AbstractMasterFilesModuleSupport#createModuleFinder(ro.dalvetec.exml.editor.EditorManager)
   */
  @Override
  protected ModuleFinder createModuleFinder(EditorManager editorManager) {
    return new XmlModuleFinder(false);
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.AbstractMasterFilesModuleSupport#adjustSystemIds(ro.dalvetec.exml.modules.graph.ModuleNode, ro.dalvetec.exml.modules.graph.Connection2, java.util.List)
   */
  @Override
  protected void adjustSystemIds(ModuleNode node, Connection2 superConnection, List<String> systemIds) {
    // For type 7 connections, a master file is dropped only when its node is an XmlModuleNode with
    // namespace entries and none of them names node as its schema. Non-XML nodes and nodes without
    // entries are kept.
    super.adjustSystemIds(node, superConnection, systemIds);

    // Only the connections of type 7 are filtered.
    if (superConnection.getType() == 7
        && systemIds != null && !systemIds.isEmpty()) {
      ModuleGraph g = moduleFinder.getGraph();
      for (Iterator<String> iter = systemIds.iterator(); iter.hasNext();) {
        String masterFileSysID = iter.next();
        ModuleNode masterNode = g.getModule(masterFileSysID);
        // Only false leads to iter.remove().
        boolean keep = true;
        
        if(masterNode instanceof XmlModuleNode) {
          XmlModuleNode xmlNode = (XmlModuleNode) masterNode;
          Map<String, XmlModuleEntry> entriesForNS = xmlNode.getNamespaceEntries();
          
          if(entriesForNS != null && !entriesForNS.isEmpty()) {
            keep = true;
            for(XmlModuleEntry entry : entriesForNS.values()) {
              if(node.getSystemId().equals(entry.getSchemaSystemId())) {
                keep = true;
                break;
              } else {
                // Ends false only if no entry matches, since any match sets true and stops the
                // scan.
                keep = false;
              }
            }
          }
        }
        
        if(!keep) {
          if(logger.isDebugEnabled()) {
            logger.debug("Remove master file: " + URLUtil.filterPasswords(String.valueOf(masterFileSysID)));
          }
          iter.remove();
        }
      }
    }
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.AbstractMasterFilesModuleSupport#processWithoutDtds(java.util.List, ro.dalvetec.io.ProgressListener)
   */
  @Override
  public void processWithoutDtds(List<String> dtds, ProgressListener progressListener)
      throws StoppedByUserException {
    // Remove the DTDs
    for (Iterator<String> i = dtds.iterator(); i.hasNext();) {
      // The caller's list is edited in place, so it must support removal. Every entry with the DTD
      // mime type is dropped before delegating.
      String sysId = i.next();
      String mimeType = MimeTypeUtil.getMimeType(sysId);
      if ("text/dtd".equals(mimeType)) {
        i.remove();
      }
    }

    // Process without the DTDs
    super.processWithoutDtds(dtds, progressListener);
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.AbstractMasterFilesModuleSupport#checkWithoutDtds(java.util.List, ro.dalvetec.io.ProgressListener)
   */
  @Override
  public boolean checkWithoutDtds(List<String> dtds, ProgressListener progressListener) 
   throws StoppedByUserException {
    // Remove the DTDs
    for (Iterator<String> i = dtds.iterator(); i.hasNext();) {
      // Same in-place DTD removal as processWithoutDtds, so the caller's list loses its DTDs.
      String sysId = i.next();
      String mimeType = MimeTypeUtil.getMimeType(sysId);
      if ("text/dtd".equals(mimeType)) {
        i.remove();
      }
    }

    // Check without the DTDs
    return super.checkWithoutDtds(dtds, progressListener);
  }
  
  /**
   * @see ro.dalvetec.exml.masterfiles.AbstractMasterFilesModuleSupport#resolveFiles(java.lang.String, int)
   */
  @Override
  public List<String> resolveFiles(String sysId, int type) {
    // A DTD is first expanded to the master files that use it directly; other IDs pass through as
    // themselves.
    List<String> masterFiles = getMasterFilesFor(sysId);
    return super.resolveFileList(masterFiles, type);
  }

  /**
   * Try to compute master files for a given system ID. If it is not a DTD it
   * return the same id, if it is a DTD it retrieve all the schemas that might
   * use it. However it will not check the entire graph just direct parents.
   *
   * @param sysId  The system ID.
   * @return List of master files.
   */
  protected List<String> getMasterFilesFor(String sysId) {
    // Only direct parents listed in masterFileIds are considered. A DTD yields an empty list when
    // there is no finder or no master references it. Any other ID yields a one-element list.
    List<String> masterFiles = new ArrayList<String>();
    if ("text/dtd".equals(MimeTypeUtil.getMimeType(sysId))) {
      if (moduleFinder != null) {
        ModuleGraph graph = moduleFinder.getGraph(); 
        for (Iterator<String> iter = masterFileIds.iterator(); iter.hasNext();) {
          String masterFileSysId = iter.next();
          // Skips IDs already added, so repeats in masterFileIds appear once.
          if (!masterFiles.contains(masterFileSysId)) {
            ModuleNode masterNode = graph.getModule(masterFileSysId);
            if(masterNode instanceof XmlModuleNode) {
              XmlModuleNode xmlNode = (XmlModuleNode) masterNode;
              Map<String, XmlModuleEntry> entriesForNS = xmlNode.getNamespaceEntries();

              for(XmlModuleEntry entry : entriesForNS.values()) {
                // Is this entry for the current sysId
                if(sysId.equals(entry.getDtdSystemId())) {
                  masterFiles.add(masterFileSysId);
                  break;
                } 
              }
            }
          }
        }
      }
    } else {
      // Assume sysId is a master file
      masterFiles.add(sysId);
    }
    return masterFiles;
  }

  /**
   * @see ro.dalvetec.exml.masterfiles.MasterFilesModuleSupport#expandAndProcess(java.util.List, ro.dalvetec.io.ProgressListener)
   * This method will treat an optimization for DTDs: expands to the apropriate schemas.
   */
  @Override
  public boolean expandAndProcess(List<String> systemIds, ProgressListener progressListener)
      throws StoppedByUserException {
    
    if (systemIds != null) {
      // LinkedHashSet drops duplicates and keeps first-seen order. For example, [a.dtd, s.xsd],
      // where a.dtd is used by s.xsd and t.xsd, becomes [s.xsd, t.xsd].
      Set<String> expandedIds = new LinkedHashSet<String>();
      for (Iterator<String> i = systemIds.iterator(); i.hasNext();) {
        String sysId = i.next();
        List<String> masterFiles = getMasterFilesFor(sysId);
        expandedIds.addAll(masterFiles);
      }

      systemIds = new ArrayList<String>(expandedIds);
    }

    // A null list reaches the superclass unchanged.
    return super.expandAndProcess(systemIds, progressListener);
  }
}

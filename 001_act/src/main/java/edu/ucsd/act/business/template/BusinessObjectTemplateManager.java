/*
 * Collects four kinds of XML fragments (processor, facade, composite, statement) in shared static
 * maps and, when a statement arrives, assembles one template from the chain of fragments it links
 * to. Each add call wraps the XML in a Fragment and hands it to the "template-manager" work queue,
 * whose execute stores it. A statement gets a fresh key and starts the build right away. The build
 * follows each fragment's "hash" attribute to the next map. So the processor, facade and composite
 * a statement points to must already be stored when the statement runs, or the partial chain is
 * pruned.
 */
package edu.ucsd.act.business.template;

import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.business.template.client.TemplateServiceClient;
import edu.ucsd.act.db.ManagedMap;
import edu.ucsd.act.jlink.util.XMLTagParser;
import edu.ucsd.act.jlink.workqueue.WorkQueueException;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueRequest;

import java.util.Map;

public class BusinessObjectTemplateManager {
	private BusinessObjectTemplateManager() {}
	/**
	 * Single instance that the static add methods use, because Fragment is an inner class and
	 * needs an enclosing object to be created.
	 */
	private static BusinessObjectTemplateManager instance = new BusinessObjectTemplateManager();

	/**
	 * Each map is keyed by a hash string; ManagedMap's default constructor backs it with a
	 * ManagedVector(100), so values past the hundredth in a map go to a disk file.
	 */
	private static Map processors = new ManagedMap();
	private static Map facades = new ManagedMap();
	private static Map composites = new ManagedMap();
	private static Map statements = new ManagedMap();

	/**
	 * Type codes that Fragment.execute switches on to pick the map it fills.
	 */
	private static final int PROCESSOR = 0;
	private static final int FACADE = 1;
	private static final int COMPOSITE = 2;
	private static final int STATEMENT = 3;

	public static void addProcessor(String xml) {
		// Any exception is printed and swallowed, so callers never learn that a fragment was not
		// queued.
		try	{ instance.addFragment(PROCESSOR, xml) ; }
		catch (Exception ex) { ex.printStackTrace(); }
	}

	public static void addFacade(String xml) {
		try	{ instance.addFragment(FACADE, xml) ; }
		catch (Exception ex) { ex.printStackTrace(); }
	}

	public static void addComposite(String xml) {
		try	{ instance.addFragment(COMPOSITE, xml) ; }
		catch (Exception ex) { ex.printStackTrace(); }
	}

	public static void addStatement(String xml) {
		try { instance.addFragment(STATEMENT, xml) ; }
		catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Storing and any template build happen later in Fragment.execute, when the work queue runs
	 * the request.
	 */
	public void addFragment(int type, String xml) throws Exception {
		WorkQueueManager.getInstance("template-manager", 5)
						.processRequest(new Fragment(type,xml), "template-manager");
	}

	/**
	 * Returns the content of the first HashCode tag, or null if there is none; that null then
	 * becomes the map key.
	 */
	private String extractHashCode(String xml) throws Exception {
		XMLTagParser xmlx = new XMLTagParser(xml);
		while (xmlx.hasMoreTags())  {
			xmlx.getNextTag();
			if (xmlx.isTagType("HashCode")) {
				return xmlx.getTagContent();
			}
		}

		return null;
	}

	/**
	 * Reads the "hash" attribute of the first opening tag, which names the fragment one level down
	 * the chain; null XML gives null.
	 */
	private String extractAttributeHashCode(String xml) throws Exception {
		if (xml == null) return null;
		XMLTagParser xmlx = new XMLTagParser(xml);
		while (xmlx.hasMoreTags())  {
			String tag = xmlx.getNextTag();
			if (xmlx.isOpenTag()) {
				return xmlx.getTagAttribute(tag, "hash");
			}
		}

		return null;
	}


	/**
	 * On the first missing link it drops the keys already visited, then stops. Example: if the
	 * statement and composite are found but the facade is not, the statement and composite keys
	 * are removed. A processor miss also removes the facade key.
	 */
	private void buildTemplateMessage(String hash) throws Exception {

		String xmlStatement = (String)statements.get(hash);
		if (xmlStatement == null) return;

		String compositesHash = extractAttributeHashCode(xmlStatement);
		String xmlComposite = (String)composites.get(compositesHash);
		if (xmlComposite == null) {
			statements.remove(hash);
			return;
		}

		String facadesHash = extractAttributeHashCode(xmlComposite);
		String xmlFacade = (String)facades.get(facadesHash);
		if (xmlFacade == null)  {
			statements.remove(hash);
			composites.remove(compositesHash);
			return;
		}

		String processorsHash = extractAttributeHashCode(xmlFacade);
		String xmlProcessor = (String)processors.get(processorsHash);
		if (xmlProcessor == null)  {
			statements.remove(hash);
			composites.remove(compositesHash);
			facades.remove(facadesHash);
			return;
		}

		// Parts are nested as processor, facade, composite, statement inside one Template element.
		StringBuffer buffer = new StringBuffer("<Template>");
		buffer.append(xmlProcessor);
		buffer.append(xmlFacade);
		buffer.append(xmlComposite);
		buffer.append(xmlStatement);
		buffer.append("</Template>");

		TemplateServiceClient tsc = new TemplateServiceClient();
		tsc.process("jlink2", buffer.toString());
	}


	/**
	 * Queued unit of work that carries one fragment's type and XML until the queue executes it.
	 */
	class Fragment implements WorkQueueRequest {
		public Fragment(int type, String xml) {
			this.type = type;
			this.xml = xml;
		}

		private int type = -1;
		private String xml = null;

		public void execute() throws WorkQueueException, Exception {
			switch(type) {
			case PROCESSOR:
				   processors.put(extractHashCode(xml), xml);
				   break;
			case FACADE:
				   facades.put(extractHashCode(xml), xml);
				   break;
			case COMPOSITE:
				   composites.put(extractHashCode(xml), xml);
				   break;
			case STATEMENT:
				   // Statements are keyed by a new sequence number, not by a HashCode tag, so each
				   // one is stored separately and built at once.
				   String hash = ""+BusinessObjectUtil.getSequence();
				   statements.put(hash, xml);
				   buildTemplateMessage(hash);
				   break;
			// An unknown type code stores nothing and fails the request.
			default: throw new Exception("Case Does Not Match");
			}
		}
	}

}

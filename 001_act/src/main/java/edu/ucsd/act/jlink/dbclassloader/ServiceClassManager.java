package edu.ucsd.act.jlink.dbclassloader;

import edu.ucsd.act.jlink.esb.ServiceBeanList;

import net.iharder.Base64;

/**
 * Reads the byte code of a class stored in the service registry database
 * (service_class_header / service_class_data through ServiceClassService) for
 * the JLinkClassLoader of the context "jlinkservicesdb".
 * The class file is kept Base64 encoded in the data column, in chunks ordered
 * by their sequence; only an active (active_ind 'A') class is loaded.
 */
public class ServiceClassManager {

	public ServiceClassManager() {
	}

	public byte[] lookupClass(String className) throws Exception {
		ServiceBeanList chunks = new ServiceClassService().findByPk(className);
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < chunks.size(); i++) {
			ServiceClass chunk = (ServiceClass) chunks.get(i);
			// Inactive or empty chunks are skipped; the rest are joined in the order findByPk
			// returns them.
			if ("A".equals(chunk.getCnActiveInd()) && chunk.getCnData() != null) {
				// Whitespace at the ends of a chunk is dropped before joining.
				data.append(chunk.getCnData().trim());
			}
		}
		if (data.length() == 0) {
			// Signals to the class loader that no active class exists under this name.
			throw new ClassNotFoundException("No active class in the service class store: " + className);
		}
		return Base64.decode(data.toString());
	}
}

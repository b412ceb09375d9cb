package edu.ucsd.act.jlink.esb;

import java.util.ArrayList;

/**
 * The beans a service finds, in the order the rows were retrieved.
 */
public class ServiceBeanList extends ArrayList<ServiceBean>
{
	/**
	 * Serializable as a whole, since the beans it holds are Serializable.
	 */
	private static final long serialVersionUID = 4439786352217738104L;
}

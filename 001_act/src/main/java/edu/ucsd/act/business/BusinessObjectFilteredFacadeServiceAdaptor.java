/*
 * Abstract adaptor that reads beans through a filtered service supplied by a subclass. getBeans
 * copies this object's state into that service's business object, adopts its view and lets the
 * subclass add case criteria before the service returns beans. Failures are rethrown as
 * BusinessObjectException.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.jlink.esb.Service;

import java.util.List;
import java.util.Map;

public abstract class BusinessObjectFilteredFacadeServiceAdaptor
		extends ServiceBean2BusinessObjectAdaptor {

 	public BusinessObjectFilteredFacadeServiceAdaptor() throws BusinessObjectException,
				Exception {

	}

	public Map getBeanInstanceProperties() throws BusinessObjectException {
		try {
			Map m = getFilteredService().getBean().getProperties();
			return m;
		} catch (Exception ex) {
			throw new BusinessObjectException("getBeanInstanceProperties() : " + ex);
		}
	}

	public List getBeans() throws BusinessObjectException {

		debugout("~~~~~ Running getBeans() ....");
		List l = null;
		try {
			Service service = getFilteredService();
			BusinessObject dbo = service.getBusinessObject();
			// State, view and case criteria are all set on dbo before service.getBeans() runs.
			dbo.copyFrom(this);
			setView(dbo.getView());
			assignCaseCriteria(dbo);

			l = service.getBeans();
		} catch (Exception ex) {
			throw new BusinessObjectException("getBeans() : " + ex);
		}

		return l;
	}

	public abstract void assignCaseCriteria(BusinessObject dbo) throws
			BusinessObjectException;

	public abstract Service getFilteredService();

	public BusinessObject getRemoteBusinessObject(String pService) throws
			BusinessObjectException {
		try {
			// The true flag loads the service class directly; a loaded class that is not a facade
			// adaptor fails the cast, and the catch rewraps it.
			BusinessObjectFacadeServiceAdaptor bofsa =
					(BusinessObjectFacadeServiceAdaptor)
					BusinessObjectFactory.lookup(
							pService, true);
			return bofsa.getBusinessObjectFromService();
		} catch (Exception e) {
			e.printStackTrace();
			throw new BusinessObjectException(
					"BusinessObjectFilteredFacadeServiceAdaptor : getRemoteBusinessObject( " +
					pService + " ) : " + e);
		}
	}

	/**
	 * With DEBUG false, debugout prints nothing.
	 */
	private static final boolean DEBUG = false;
	private static void debugout(String pMessage) {
		if (DEBUG) {
			System.out.println(pMessage);
		}
	}

}

package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.JLinkAudit;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Applies posted grid edits to a Vector of BusinessObjects held in the session under the name in
 * grid-entityname. It either saves or validates each row in the posted range.
 */
public class PageGridHandler {

	private static final int SAVE = 0;
 	
	private static final int VALIDATE = 1;
	
	private List validateResults  = null;

	/**
	 * Attribute that marks a row as changed. It is "grid-changed" unless the two-argument
	 * constructor supplies another name.
	 */
	private String gridchanged = "grid-changed";

	private HttpServletRequest req = null;
	
	public PageGridHandler(HttpServletRequest req, String gridchanged) {
		this.req = req;

		this.gridchanged = gridchanged;

	}
	
	public PageGridHandler(HttpServletRequest req) {
		this.req = req;
	}
	
	public void save()
		throws BusinessObjectException, Exception 	
	{
		process(SAVE);
	}

	/**
	 * Returns one entry per row from start to end: the BusinessObjectError for a changed row and
	 * null for an unchanged one. Entry n therefore belongs to row start+n.
	 */
	public List validate() 
		throws BusinessObjectException, Exception
	{
		validateResults = new ArrayList();
		process(VALIDATE);
		return(validateResults);
	}
	
	
	public void process(int action) throws BusinessObjectException, Exception {

		JLinkAudit.audit("jlink.PageGridHandler", "PageGridHandler ...");

		Vector list = (Vector) req.getSession().getAttribute(req.getParameter("grid-entityname"));

		JLinkAudit.audit("jlink.PageGridHandler", "PageGridHandler ... list null? " + (list==null));

		//Get the start index
		int start = Integer.parseInt(req.getParameter("grid-startline"));
		// start and end are inclusive indexes into the list. For example, 10 and 19 cover 10 rows,
		// read at offsets j 0 to 9, so each edited field must post at least 10 values.
		int end = Integer.parseInt(req.getParameter("grid-endline"));

		JLinkAudit.audit("jlink.PageGridHandler", "PageGridHandler ... 0 " + start + "\t" + end);

		//Get the set of field names and the list of values to compare/set/save.
		String[] sn = req.getParameterValues("grid-editcells");
		// Each inner array is replaced by getParameterValues, so its length is however many values
		// were posted for that field.
		String[][] cellval = new String[sn.length][end - start + 1];
		for (int i = 0; i < sn.length; i++) {
			JLinkAudit.audit("jlink.PageGridHandler", "Vars : " + sn[i]);
			cellval[i] = req.getParameterValues(sn[i]);
		}

		JLinkAudit.audit("jlink.PageGridHandler", "PageGridHandler ... 1 ");

		//Now go through the changes.
		for (int i = start, j = 0; i < end + 1; i++) {

			switch (action) 
			{
				case SAVE:
				{
					saveChanges(list, sn, cellval, i, j++);	
					break;
				}
				case VALIDATE:
				{
					validateChanges(list, sn, cellval, i, j++);					
					break;
				}			
			}

		}

		JLinkAudit.audit("jlink.PageGridHandler", "PageGridHandler ... 2 ");

	}

	/**
	 * Posted field names use $ where attribute paths use '.', e.g. a$b becomes a.b.
	 */
	private void saveChanges(Vector list, String[] sn, String[][] cellval, int i, int j) throws BusinessObjectException
	{

		// A row counts as dirty if it was flagged earlier or once any column differs. From that
		// column on, every column is copied; earlier columns already equal the posted values.
		BusinessObject obj = (BusinessObject) list.elementAt(i);

		boolean saveFlag = false;

		//If it was already changed, set the flag
		if (obj.getStringValue(gridchanged).equals("true"))
		{
			saveFlag = true;
		}

		//Now go through each of the columns and set them
		for (int k = 0; k < sn.length; k++) {

			//Page attribute needs to be the same as business object attribute
			String attribute = sn[k].replace('$', '.');
			
			//We have to compare them and find out if any have been changed
			if (!saveFlag && !obj.getStringValue(attribute).equals(cellval[k][j]))
			{
				JLinkAudit.audit("jlink.PageGridHandler", "Setting saveFlag >> " + obj.getStringValue(attribute) + " >> " + cellval[k][j]);
				saveFlag = true;
			}

			//If it was changed at some point, set the value on the dbo.
			if (saveFlag)
			{
				obj.setValue(gridchanged, "true");
				JLinkAudit.audit("jlink.PageGridHandler", "Setting value >> " + attribute + " >> " + cellval[k][j]);
				obj.setValue(attribute, cellval[k][j]);
			}
		}

		//If one of the attributes on this object was changed, save it.
		if (saveFlag)
		{
			// The object is saved and written back at the same index. Its flag is then reset to
			// false, saved or not.
			obj.save();
			list.setElementAt(obj, i);
		}

		//Set the flag on this object.
		obj.setValue(gridchanged, "false");

	}
	
	
	/**
	 * Uses the same dirty test as saveChanges, but calls validate instead of save and leaves the
	 * flag at true, so a later save writes the row even if nothing differs then.
	 */
	private void validateChanges(Vector list, String[] sn, String[][] cellval, int i, int j) throws BusinessObjectException
	{
		BusinessObject obj = (BusinessObject) list.elementAt(i);
		boolean validateFlag = false;
			
		//If it was already changed, set the flag
		if (obj.getStringValue(gridchanged).equals("true"))
		{
			validateFlag = true;
		}

		//Now go through each of the columns and set them
		for (int k = 0; k < sn.length; k++) {

			//Page attribute needs to be the same as business object attribute
			String attribute = sn[k].replace('$', '.');
			
			//We have to compare them and find out if any have been changed
			if (!validateFlag && !obj.getStringValue(attribute).equals(cellval[k][j]))
			{
				JLinkAudit.audit("jlink.PageGridHandler", "Setting saveFlag >> " + obj.getStringValue(attribute) + " >> " + cellval[k][j]);
				validateFlag = true;
			}

			//If it was changed at some point, set the value on the dbo.
			if (validateFlag)
			{
				obj.setValue(gridchanged, "true");
				JLinkAudit.audit("jlink.PageGridHandler", "Setting value >> " + attribute + " >> " + cellval[k][j]);
				obj.setValue(attribute, cellval[k][j]);
			}
		}

		//If one of the attributes on this object was changed, validate it.
		if (validateFlag)
		{
			BusinessObjectError err  = obj.validate();
			validateResults.add(err);
		}
		else
		{
			//Keep add null for the list to keep the index number the same for the results list
			validateResults.add(null);
		}
	
		if (validateFlag)
		{
			// The list is updated only for dirty rows, which now carry the posted values.
			list.setElementAt(obj, i);
		}
		
	}

}

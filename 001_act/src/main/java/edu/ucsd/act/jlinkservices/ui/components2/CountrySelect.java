/*
 * The constructor reads active country codes from a code lookup table, sorted by long description.
 * It stores them as numbered option and text properties on this Select and defaults the selected
 * option to US.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;

/**
 *  User interface display component to draw a country select field on the screen
 */
public class CountrySelect extends edu.ucsd.act.jlinkservices.ui.components2.Select
{
  /**
   *  Default constructor
   */
  public CountrySelect() throws Exception
  {
  	BusinessObject country = BusinessObjectFactory.create ("jlinkservices/student-reader-db2", "code_lookup");
  	country.setValue ("code_lookup.code_type", "country");
    country.setKey ("code_lookup.code_type", true);
  	country.setValue ("code_lookup.active_flag", "Y");
    country.setKey ("code_lookup.active_flag", true);
	country.setOrderBy ("code_lookup.long_description", true);
  	// If retrieve() reports no rows, c stays null and the loop below adds no options.
  	BusinessObject c = country.retrieve() ? country : null;

  	// Numbering starts at 1, so the first country goes to option1 and text1. The loop advances
  	// with next() and stops when it returns null.
  	for (int idx = 1; c != null; idx++, c = country.next())
  	{
    	setProperty("option" + idx, c.getStringValue ("code_lookup.code"));
      	setProperty("text" + idx, c.getStringValue ("code_lookup.long_description"));
  	}

  	// The US default is applied only when no optionSelected property is already present, so an
  	// existing choice is kept.
  	if (getProperty ("optionSelected") == null)
     	setProperty ("optionSelected", "US");
  }
}

package edu.ucsd.act.jlink.esb;

/**
 * Carries the value a validation action normalised back to the bean setter.
 */
public class ServiceValidationFilter
{
	private boolean filtered = false;
	private Object value = null;

	public ServiceValidationFilter()
	{
	}

	public boolean isFiltered()
	{
		return filtered;
	}

	public Object getValue()
	{
		return value;
	}

	/**
	 * Setting null also counts as filtered; isFiltered tells that apart from no value.
	 */
	public void setValue(Object value)
	{
		this.value = value;
		this.filtered = true;
	}
}

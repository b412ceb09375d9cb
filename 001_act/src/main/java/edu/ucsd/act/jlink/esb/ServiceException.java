package edu.ucsd.act.jlink.esb;

/**
 * Checked exception of the service layer (services, service beans, validation actions).
 */
public class ServiceException extends Exception
{
	private static final long serialVersionUID = -3017745170519421375L;

	/**
	 * Holds only a message; callers put the cause's text into it.
	 */
	public ServiceException(String message)
	{
		super(message);
	}
}

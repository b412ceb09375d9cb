package edu.ucsd.act.jlink;

/**
 *  Class: JLinkContent
 *  Description: Content interface; implementations produce HTML and accept named parameters.
 */

public interface JLinkContent {
	/**
	 * Implementations return the content's markup. Parameters may be given as strings or as
	 * objects.
	 */
	public String getHtml() throws Exception ;
	public void setParameter(String namekey,String key) ;
	public void setParameter(String namekey,Object obj) ;
}

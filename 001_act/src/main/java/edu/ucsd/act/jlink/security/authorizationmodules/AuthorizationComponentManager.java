/*
 * Reads the authorization config XML once and turns one named section of it into a list of
 * authorization modules. loadAuth finds the first tag of the requested type and passes that tag's
 * content to getAuthModules, which loads the class named by each Run tag through the shared class
 * loader and creates an instance of it.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.Authorization;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AuthorizationComponentManager
{
	private static String xml = null;

	/**
	 * If this first read fails when the class loads, the IOException is dropped and xml stays
	 * null, so loadAuth retries the read and lets any error propagate.
	 */
	static
	{
		try
		{
			xml = GenericFileIO.getSourceFileString(JLinkJndi.getJLinkConfigPath() + "run-authorization.xml");
		}
		catch (IOException e)
		{
		}
	}

	public static List<Authorization> loadAuth(String tagx) throws Exception
	{
		if (xml == null)
		{
			xml = GenericFileIO.getSourceFileString(JLinkJndi.getJLinkConfigPath() + "run-authorization.xml");
		}

		XMLTagParser xmlx = new XMLTagParser(xml);

		while (xmlx.hasMoreTags())
		{
			xmlx.getNextTag();
			if (xmlx.isTagType(tagx))
			{
				return getAuthModules(xmlx.getTagContent(true));
			}
		}
		// When no tag matches, the result is null, not an empty list.
		return null;
	}

	private static List<Authorization> getAuthModules(String xml) throws Exception
	{
		List<Authorization> mods = new ArrayList<Authorization>();
		XMLTagParser xmlx = new XMLTagParser(xml);
		while (xmlx.hasMoreTags())
		{
			String tag = xmlx.getNextTag();
			if (xmlx.isTagType("Run"))
			{
				JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader();
				Class newClass = loader.loadClass(xmlx.getTagAttribute(tag, "class"));
				mods.add((Authorization) newClass.newInstance());
			}
		}
		return mods;
	}
}

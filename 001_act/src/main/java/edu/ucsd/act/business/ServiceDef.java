/*
 * Holds the connection details for a remote service (URL, port, schema, remote class, context,
 * domain, alias override and a cachable flag) and builds the listener endpoint address from them.
 */
package edu.ucsd.act.business;

public class
ServiceDef
{
private String schema = null;
private String url = null;
private String port = null;
private String context = null;
private String remoteClass = null;

private String domain = null;
private String dbaliasOverride = null;

/**
 * Stays false until setCachable is called.
 */
private boolean cachable = false;


public ServiceDef(String url, String javaclass, String context, boolean server)
{
remoteClass = javaclass;
this.context = context;
this.url=url;
}

public ServiceDef(String pURL)
{
this.url = pURL;
}

public ServiceDef(String pURL, String pSchema)
{
this.url = pURL;
this.schema = pSchema;
}

public ServiceDef(String pURL, String pPort, String pSchema, String pRemoteClass, String pContext)
{
this.url = pURL;
this.port = pPort;
this.schema = pSchema;
this.remoteClass = pRemoteClass;
this.context = pContext;
}

// Without a url this falls back to a loopback address
public String getUrl()
{
if (this.url==null)
	{
	return "http://localhost:82/jlinkesb/listener";
	}
else if (this.url.startsWith("http"))
	{
	return this.url;
	}
else
	{
	return "http://"+this.url+(this.port==null ? "" : ":"+this.port)+"/jlinkesb/listener";
	}
}

public String getSchema()
{
return this.schema;
}

public String getRemoteClass()
{
return this.remoteClass;
}

public String getContext()
{
return this.context;
}

public void setContext(String pContext)
{
this.context = pContext;
}


public String
getDbaliasOverride()
{
	return this.dbaliasOverride;
}


public String
getDomain()
{
	return this.domain;
}

public void setCachable(boolean cachable)
{
	this.cachable = cachable;
}

public boolean isCachable()
{
	return this.cachable;
}

	
public void
setDomain(String domain)
{
	this.domain = domain;
}

public void
setDbaliasOverride(String dbaliasOverride)
{
	this.dbaliasOverride = dbaliasOverride;
}


public String
toString()
{
// Fields are joined by colons in a fixed order, with unset ones printed as null.
return this.schema+":"+this.url+":"+this.port+":"+this.context+":"+this.remoteClass+":"+this.domain+":"+this.dbaliasOverride+":"+this.cachable;
}
}

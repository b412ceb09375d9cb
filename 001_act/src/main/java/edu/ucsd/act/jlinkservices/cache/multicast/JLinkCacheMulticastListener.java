/*
 * Runs without end on its own thread, receiving datagrams on the multicast group and turning each
 * one into a cache clear or a reload. Every message is scanned for an actiontag and an indentifier
 * tag. The actiontag picks one of three fixed branches, or a default that hands both values to
 * CacheManagerServiceDBO. The group address follows the same production switch as the sender. An
 * exception while acting on one message is audited and the loop goes on to the next datagram.
 */
package edu.ucsd.act.jlinkservices.cache.multicast;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.db.connectionpool.DBConnectionManagerPC;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.soap.handler.BusinessObjectRequestProcessor;
import edu.ucsd.act.jlink.util.ServiceDefServiceDBO;
import edu.ucsd.act.jlink.util.XMLTagParser;
import edu.ucsd.act.jlinkservices.cache.CacheManagerServiceDBO;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public class JLinkCacheMulticastListener implements Runnable
{

	public static String MCAST_ADDR = "239.0.0.1";
	public static final int MCAST_PORT = 8080;
	public static final int DGRAM_BUF_LEN = 1024;

	private static final boolean DEBUG = false;

	private void debugout(String pMessage)
	{
		if (DEBUG)
			JLinkAudit.audit("jlink.JLinkCacheMulticastListener", pMessage);
	}

	@Override
	public void run()
	{
		if (JLinkJndi.isEnvProd() == false)
			MCAST_ADDR = "239.0.0.2";

		JLinkAudit.audit("jlink.JLinkCacheMulticastListener", "multicast : Starting Multicast Listener on " + MCAST_ADDR);

		InetAddress group = null;

		// Get the address that we are going to connect to.
		try
		{
			group = InetAddress.getByName(MCAST_ADDR);
		} catch (UnknownHostException e1)
		{
			JLinkAudit.audit("jlink.JLinkCacheMulticastListener", e1);
		}

		// Create a socket to listen on the port.
		MulticastSocket socket = null;
		try
		{
			// The port must be bound and the group joined before the loop, since receive only sees
			// group datagrams sent to this port on a joined group.
			socket = new MulticastSocket(MCAST_PORT);
			socket.joinGroup(group);
		} catch (IOException e1)
		{
			JLinkAudit.audit("jlink.JLinkCacheMulticastListener", e1);
		}

		// Dismantle the message from the Multicast.
		while (true)
		{
			try
			{
				debugout("multicast : Waiting ... 0");

				// A fresh buffer per packet keeps bytes of a longer earlier message out of the
				// next one. At most DGRAM_BUF_LEN (1024) bytes of a datagram are kept; the socket
				// drops the rest.
				byte[] buf = new byte[DGRAM_BUF_LEN];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				debugout("multicast : Waiting ... 1");

				debugout("multicast : Received: " + new String(buf));

				String actiontag = null;
				String indentifier = null;
				XMLTagParser parser = new XMLTagParser(new String(buf));
				// When a tag appears more than once the last one wins, and a tag that never
				// appears leaves its variable null.
				while (parser.hasMoreTags())
				{
					parser.getNextTag();
					if (parser.isTagType("actiontag"))
					{
						actiontag = parser.getTagContent();
					} else if (parser.isTagType("indentifier"))
					{
						indentifier = parser.getTagContent();
					}
				}
				
				// Any exception from one action is audited here, including the one thrown when a
				// message carried no actiontag, so one bad message does not end the loop.
				try
				{
					if (actiontag.equals("BO:Service"))
					{
						JLinkAudit.audit("jlink.JLinkCacheMulticastListener", "Clearing service cache for " + indentifier);
						// The cache key is the environment name and the identifier joined by a
						// colon, so identifier X in environment E clears "E:X".
						BusinessObjectRequestProcessor.clearCacheKeys(JLinkJndi.getEnv() + ":"
								+ indentifier);
					}

					else if (actiontag.equals("Reload:ServiceRegistry"))
					{
						JLinkAudit.audit("jlink.JLinkCacheMulticastListener", "Reloading service registry");
						BusinessObject bo = new ServiceDefServiceDBO();

						bo.delete();
					}

					else if (actiontag.equals("Reload:DBConnectionPool"))
					{
						JLinkAudit.audit("jlink.JLinkCacheMulticastListener", "Reloading data sources");
						DBConnectionManagerPC.createDatasources();
					}
					
					else
					{
					
						JLinkAudit.audit("jlink.JLinkCacheMulticastListener", "Cache clear: " + actiontag + " " + indentifier);
	
						// Any other actiontag is passed with its identifier to
						// CacheManagerServiceDBO, whose delete call carries out the clear.
						BusinessObject dbo = new CacheManagerServiceDBO();
	
						dbo.setValue("cachemanager.actiontag", actiontag);
						dbo.setValue("cachemanager.identifier", indentifier);
						dbo.delete();
					}
					
				} catch (Exception exp)
				{
					JLinkAudit.audit("jlink.JLinkCacheMulticastListener", exp);
				}

			} catch (IOException e)
			{
				JLinkAudit.audit("jlink.JLinkCacheMulticastListener", e);
			}
		}
	}


}

/*
 * Sends one text message to a multicast group so that listening processes can act on it. The group
 * address depends on the environment, the current date is appended to the message, and one
 * datagram goes out on the shared port.
 */
package edu.ucsd.act.jlinkservices.cache.multicast;

import edu.ucsd.act.jlink.JLinkJndi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Date;

public class JLinkCacheMulticastClient
{

	private static final boolean DEBUG = false;

	private static void debugout(String pMessage)
	{
		if (DEBUG)
			System.out.println(pMessage);
	}

	public static String MCAST_ADDR = "239.0.0.1";
	public static final int MCAST_PORT = 8080;
	public static final int DGRAM_BUF_LEN = 1024;

	public static void updateCache(String msg)
	{

		// Outside production, the shared static address is switched to the second group. The
		// listener makes the same switch, so senders and receivers in one environment meet on one
		// group.
		if (JLinkJndi.isEnvProd() == false)
			MCAST_ADDR = "239.0.0.2";

		InetAddress group = null;
		try
		{
			// join a Multicast group and send the group salutations
			group = InetAddress.getByName(MCAST_ADDR);
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
		}

		try
		{
			// The text gets a space and the current date appended, so the listener receives the
			// caller's text followed by a date string.
			msg = msg + " " + new Date();
			MulticastSocket socket = new MulticastSocket(MCAST_PORT);
			socket.joinGroup(group);
			// A time-to-live of 5 lets the datagram cross at most five router hops.
			socket.setTimeToLive(5);

			byte[] data = msg.getBytes();
			DatagramPacket hi = new DatagramPacket(data, data.length, group, MCAST_PORT);
			debugout(msg);
			socket.send(hi);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}

package edu.ucsd.act.jlinkservices.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlinkservices.cache.multicast.JLinkCacheMulticastListener;
import edu.ucsd.act.jlinkservices.cache.tag.support.CacheManagerTagSupport;
import edu.ucsd.act.jlinkservices.cache.tag.support.CacheManagerTagSupportService;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * L5: JLinkCache entries are dropped when CacheManagerServiceDBO is told of a change of a cache tag
 * (cache_manager_tags_public/_private rows), directly and through the multicast listener and client.
 */
public class CacheInvalidationTest {

	private static CacheManagerTagSupport[] tags;

	private static CacheManagerTagSupport tag(String id, String tag, String isPublic, String linked, String privateTag) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		m.put("tagsupport.cache_tag_id", id);
		m.put("tagsupport.cache_tag", tag);
		m.put("tagsupport.is_public", isPublic);
		m.put("tagsupport.linked_cache_tag", linked);
		m.put("tagsupport.private_cache_tag", privateTag);
		return new CacheManagerTagSupport(m);
	}

	@BeforeClass
	public static void tags() throws Exception {
		// "l5-all" is public and stands for "l5-orders", whose entries are kept under "l5-orders-page:<identifier>"
		tags = new CacheManagerTagSupport[] { tag("901", "l5-orders", "N", null, "l5-orders-page"), tag("902", "l5-all", "Y", "l5-orders", null) };
		CacheManagerTagSupportService service = new CacheManagerTagSupportService();
		for (CacheManagerTagSupport t : tags) {
			service.save(t);
		}
		// One commit covers both saves.
		service.commit();
	}

	@AfterClass
	public static void dropTags() throws Exception {
		CacheManagerTagSupportService service = new CacheManagerTagSupportService();
		for (CacheManagerTagSupport t : tags) {
			service.delete(t);
		}
		service.commit();
	}

	/**
	 * Action tag and identifier must be set before delete(), which is the call that reports the
	 * change.
	 */
	private static BusinessObject change(BusinessObject manager, String actiontag, String identifier) throws Exception {
		manager.setValue("cachemanager.actiontag", actiontag);
		manager.setValue("cachemanager.identifier", identifier);
		manager.delete();
		return manager;
	}

	@Test
	public void l5TagChangeDropsTheEntriesOfItsPrivateTags() throws Exception {
		JLinkCache.put("l5-orders-page:42", "page 42");
		JLinkCache.put("l5-orders-page:43", "page 43");
		// l5-all reaches l5-orders through its link, so identifier 42 drops only
		// "l5-orders-page:42". The entry for 43 must stay.
		BusinessObject manager = change(new CacheManagerServiceDBO(), "l5-all", "42");
		assertEquals("OK", manager.getStringValue("cachemanager.status"));
		assertNull(JLinkCache.get("l5-orders-page:42"));
		assertEquals("page 43", JLinkCache.get("l5-orders-page:43"));
	}

	@Test
	public void l5MulticastListenerDropsTheEntryTheClientNames() throws Exception {
		// the group's datagrams must stay on this machine: .ci/run routes 239.0.0.0/8 to the loopback interface
		Process route = new ProcessBuilder("ip", "route", "get", "239.0.0.2").redirectErrorStream(true).start();
		// Without a loopback route for the group, the test is skipped, not failed. readAllBytes
		// waits until ip closes its output.
		assumeTrue(new String(route.getInputStream().readAllBytes()).contains(" dev lo "));
		Thread listener = new Thread(new JLinkCacheMulticastListener());
		// A daemon thread, so the running listener does not keep the test JVM alive.
		listener.setDaemon(true);
		listener.start();
		JLinkCache.put("l5-orders-page:77", "page 77");
		// the datagram is sent again until the listener has joined the group and acted on it
		for (int i = 0; i < 40 && JLinkCache.get("l5-orders-page:77") != null; i++) {
			// This names the private-tag owner l5-orders directly, with no public link in between.
			change(new CacheManagerServiceMulticast(), "l5-orders", "77");
			Thread.sleep(250);
		}
		assertNull(JLinkCache.get("l5-orders-page:77"));
	}
}

package edu.ucsd.act.jlink;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.ucsd.act.jlink.state.JLinkPSManagerAdaptor;

import org.junit.Test;

public class JLinkHttpSessionManagerTest {

	/** F1 rests on it: the session is found by its jlinksessionidx value until idle longer than jlink.session.timeout. */
	@Test
	public void f1SessionFoundByCookieUntilIdle() throws Exception {
		JLinkHttpSession s = JLinkHttpSessionManager.getSession(true);
		String id = s.getId();
		assertSame(s, JLinkHttpSessionManager.getSession(id));
		System.setProperty("jlink.session.timeout", "0");
		try {
			Thread.sleep(5);
			assertNull(JLinkHttpSessionManager.getSession(id));
		} finally {
			System.clearProperty("jlink.session.timeout");
		}
	}

	/** F5 rests on it: a removed session is found neither by its id nor by the cookie of its Perl state manager. */
	@Test
	public void f5RemovedSessionGoneForPsmCookieToo() {
		JLinkHttpSession s = JLinkHttpSessionManager.getSession(true);
		JLinkPSManagerAdaptor psm = new JLinkPSManagerAdaptor();
		psm.cookie = JLinkHttpSessionManager.getNewSessionId();
		s.setAttribute("PERL_STATE_MANAGER_GENERIC", psm);
		assertSame(s, JLinkHttpSessionManager.getSession(psm.cookie));
		JLinkHttpSessionManager.removeSession(s);
		assertNull(JLinkHttpSessionManager.getSession(s.getId()));
		assertNull(JLinkHttpSessionManager.getSession(psm.cookie));
	}
}

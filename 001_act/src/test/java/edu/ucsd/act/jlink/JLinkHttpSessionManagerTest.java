package edu.ucsd.act.jlink;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.ucsd.act.jlink.state.JLinkPSManagerAdaptor;

import org.junit.Test;

public class JLinkHttpSessionManagerTest {

	/** F5 rests on it: a removed session is found neither by its id nor by the cookie of its Perl state manager. */
	@Test
	public void f5RemovedSessionGoneForPsmCookieToo() {
		JLinkHttpSession s = JLinkHttpSessionManager.getSession(true);
		JLinkPSManagerAdaptor psm = new JLinkPSManagerAdaptor();
		// getSession(String) also finds a session by the cookie of the state manager stored under
		// PERL_STATE_MANAGER_GENERIC.
		psm.cookie = JLinkHttpSessionManager.getNewSessionId();
		s.setAttribute("PERL_STATE_MANAGER_GENERIC", psm);
		assertSame(s, JLinkHttpSessionManager.getSession(psm.cookie));
		// Removal must drop both lookups, by id and by cookie.
		JLinkHttpSessionManager.removeSession(s);
		assertNull(JLinkHttpSessionManager.getSession(s.getId()));
		assertNull(JLinkHttpSessionManager.getSession(psm.cookie));
	}
}

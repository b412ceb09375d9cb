/*
 * Sends both invitation kinds through a GreenMail SMTP server that each test starts on loopback,
 * then checks the database side. The payer or referred-user row must exist and be inactive. The
 * link in the mail must carry an artifact whose row has the expected security type, user id, the
 * NON_UCSD employee id and an expiry in the future. Each test builds a fresh key from
 * System.nanoTime, so reruns do not collide with rows left earlier. Setup binds the current thread
 * to the jlinkservices context and teardown removes that binding before stopping the server.
 */
package edu.ucsd.act.jlinkservices.authservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfo;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoService;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfo;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfoService;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.SecArtifact;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.SecArtifactService;

/**
 * L7: the invitations write their rows (auth_payer_info / refuser_info, not active yet) and a one-off SSO artifact of
 * their security type, and mail the link with SSOart= (templates WEB-INF/xml/email of the context jlinkservices) to
 * GreenMail on 127.0.0.1:25 (smtp.campus.example through the hosts file). Following the link: 002_demo SignInIT.
 */
public class InvitationTest {

	private GreenMail smtp;

	@Before
	public void start() {
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// Points the webapps root at the demo module's tree, resolved against the working
		// directory, so this test expects to be run from 001_act.
		JLinkJndi.setWebappsPath(new File("../002_demo/src/main/jlink/webapps").getAbsolutePath() + File.separator);
		JLinkJndi.addCurrentThreadBinding("jlinkservices");
	}

	@After
	public void stop() {
		JLinkJndi.removeCurrentThreadBinding();
		smtp.stop();
	}

	/** the artifact of the SSOart link in the last mail, after checking its row */
	private String artifactMailed(String to, String securityType, String userid) throws Exception {
		// Waits up to 10 seconds for at least one message; each test has its own GreenMail
		// instance, so index 0 is the invitation just sent.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals(to, m.getAllRecipients()[0].toString());
		// Captures the word characters after SSOart= in the first https URL of the body; that
		// token is looked up as the artifact's primary key.
		Matcher link = Pattern.compile("https://\\S+\\?SSOart=(\\w+)").matcher(GreenMailUtil.getBody(m));
		assertTrue(GreenMailUtil.getBody(m), link.find());
		SecArtifact artifact = (SecArtifact) new SecArtifactService().findByPk(link.group(1)).get(0);
		assertEquals(securityType, artifact.getSecartifactSecurityType());
		assertEquals("NON_UCSD", artifact.getSecartifactEmployeeid());
		assertEquals(userid, artifact.getSecartifactUserid());
		// The expiry is held as a string of epoch milliseconds, so it is parsed before it is
		// compared with the current time.
		assertTrue(Long.parseLong(artifact.getSecartifactExpireTs()) > System.currentTimeMillis());
		return link.group(1);
	}

	@Test
	public void l7AuthPayerInvitationWritesTheRowsAndMailsTheLink() throws Exception {
		// Keeps the last seven digits at most of nanoTime, e.g. a value ending in 91234567 gives
		// A71234567; the payer row is later found by this pid concatenated with the ebid E7.
		String pid = "A7" + (System.nanoTime() % 10000000);
		AuthPayerInvitation invitation = new AuthPayerInvitation("jlinkservices");
		invitation.setTo("parent@mail.example");
		invitation.setFrom("ebill@mail.example");
		invitation.setSubject("E-bill invitation");
		invitation.setMessage("Please pay the e-bill.");
		invitation.setFirstName("Pat");
		invitation.setLastName("Parent");
		invitation.setPid(pid);
		invitation.setEbid("E7");
		invitation.send();

		AuthPayerInfo payer = (AuthPayerInfo) new AuthPayerInfoService().findByAuthpayerPidEbidCombined(pid + "E7").get(0);
		assertEquals("N", payer.getAuthpayerActiveInd());
		String artifact = artifactMailed("parent@mail.example", "AuthPayer.Transactional", payer.getAuthpayerUserid());
		// The mailed artifact must also be the one recorded as the payer's current artifact, which
		// ties the mail to this row.
		assertEquals(artifact, payer.getAuthpayerCurrentArtifact());
		assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains("Dear Pat Parent"));
	}

	@Test
	public void l7ReferredUserInvitationWritesTheRowAndMailsTheLink() throws Exception {
		String email = "ref" + System.nanoTime() + "@mail.example";
		ReferredUserInvitation invitation = new ReferredUserInvitation("jlinkservices");
		invitation.setTo(Arrays.asList(email));
		invitation.setFrom("policy@mail.example");
		invitation.setSubject("Referred");
		invitation.setMessage("Please read the policy.");
		invitation.send();

		// Referred users are keyed by their e-mail address, and the artifact's user id is checked
		// to be that same address.
		RefuserInfo user = (RefuserInfo) new RefuserInfoService().findByPk(email).get(0);
		assertEquals("N", user.getRefuserinfoActiveInd());
		artifactMailed(email, "ReferredUser.Inquiry", email);
	}
}

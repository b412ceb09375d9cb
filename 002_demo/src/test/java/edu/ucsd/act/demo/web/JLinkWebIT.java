package edu.ucsd.act.demo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.demo.JettyWar;
import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;
import edu.ucsd.act.jlinkservices.cache.CacheManagerServiceMulticast;
import edu.ucsd.act.jlinkservices.BlinkGlossaryService;

/**
 * The JLink web jobs F1, F2, F7-F13, F16 and L5's listener through the war's web.xml over HTTP. The browser asks for
 * portal.campus.example (hosts file), so that the JLink cookies of domain .campus.example come back.
 */
public class JLinkWebIT {

	/**
	 * Requests with this key reach the reload and resource-manager servlets; requests with any
	 * other key must be refused.
	 */
	private static final String KEY = "jlink-demo-datasources-key";

	/**
	 * This runs once for the class; a BindException means the port is already taken, and that is
	 * read as the helper already serving.
	 */
	@BeforeClass
	public static void outsideHosts() throws Exception {
		JettyWar.base();
		JettyWar.alsoListenOn(8080); // BlinkGlossaryService calls http://localhost:8080/devel/BlinkGlossary
		try {
			standin.PortalPages.start(80); // the ActiveBlink decorators' portal pages
		} catch (BindException e) {
			// already served
		}
		try {
			standin.ScrapeServer.start(5122); // the mainframe behind IsisScraperServlet
		} catch (BindException e) {
			// already served
		}
	}

	/**
	 * The headers array holds name-value pairs in turn, as HttpRequest.Builder.headers expects,
	 * and it is only applied when not empty.
	 */
	private static HttpResponse<String> get(HttpClient browser, String path, String... headers) throws Exception {
		HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(JettyWar.base().replace("127.0.0.1", "portal.campus.example") + path));
		if (headers.length > 0)
			rb.headers(headers);
		return browser.send(rb.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String body(String path) throws Exception {
		return get(JettyWar.browser(), path).body();
	}

	/**
	 * This returns the value of the first Set-Cookie header that starts with the name, up to the
	 * first semicolon. For example, "jlinksessionidx=abc; Path=/" gives abc, and null means the
	 * response did not set that cookie; the ^ anchor keeps xjlinksessionidx from matching
	 * jlinksessionidx.
	 */
	private static String cookie(HttpResponse<String> res, String name) {
		for (String c : res.headers().allValues("Set-Cookie")) {
			Matcher m = Pattern.compile("^" + name + "=([^;]*)").matcher(c);
			if (m.find())
				return m.group(1);
		}
		return null;
	}

	@Test
	public void f1EventsDispatchedSessionKeptUsageLogged() throws Exception {
		HttpClient browser = JettyWar.browser();
		// A unique agent per run makes the session_log count below reflect only this test's
		// requests.
		String agent = "F1-test-" + System.nanoTime();
		HttpResponse<String> first = get(browser, "/jlinkservices/JLinkPSMHttpProxy?jlink.url=/indexPost", "User-Agent", agent);
		assertEquals(302, first.statusCode()); // DefaultEvent
		assertEquals("/indexPost", URI.create(first.headers().firstValue("Location").get()).getPath());
		assertTrue(cookie(first, "jlinksessionidx") != null);

		// This is the same client, so its session cookie goes along and the server must not hand
		// out a new one.
		HttpResponse<String> error = get(browser, "/jlinkservices/JLinkPSMHttpProxy?jlinkevent=NoSuch&x=1");
		assertEquals(200, error.statusCode()); // no ...NoSuchEvent class: ErrorEvent
		assertTrue(error.body(), error.body().contains("JLinkPSMHttpProxyEvent: Default Implementation"));
		assertEquals(null, cookie(error, "jlinksessionidx")); // same JLink session

		// Loading the driver here registers it for the test's own class loader, so that
		// DriverManager can open the connection below.
		Class.forName("org.mariadb.jdbc.Driver"); // the war registered its own copy
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xo_logger", "root", "")) {
			int rows = 0;
			// Log rows may appear after the response, so this polls up to 50 times 100 ms apart
			// (about 5 s) and stops at the first non-zero count; the two requests must have
			// produced exactly one row.
			for (int i = 0; i < 50 && rows == 0; i++, Thread.sleep(100)) {
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM session_log WHERE user_agent = '" + agent + "'");
				rs.next();
				rows = rs.getInt(1);
			}
			assertEquals(1, rows);
		}
	}

	@Test
	public void f2ScreensFromXmlInTheirDecorator() throws Exception {
		// Each screen document is rendered by the loader servlet and checked by fragments of its
		// expected HTML.
		String form = body("/jlinkservices/JLinkUILoader?doc=demo.form");
		assertTrue(form, form.contains("<title>JLink Applications") && form.contains("blink_app_decorator"));
		assertTrue(form.contains("<form name=\"demoform\"") && form.contains("<input type=\"text\" name=\"name\""));
		assertTrue(form.contains("<option value=\"FA\" selected >Fall</option>") && form.contains("type=\"radio\""));

		String layout = body("/jlinkservices/JLinkUILoader?doc=demo.layout");
		assertTrue(layout, layout.contains("rowspan = \"2\"") && layout.contains("Passed down to the sub-screen"));

		String lists = body("/jlinkservices/JLinkUILoader?doc=demo.lists"); // from MariaDB
		assertTrue(lists, lists.contains("<option value=\"CA\"selected >Canada</option>"));
		assertTrue(lists.contains("<option value=\"CA\">Canada</option><option value=\"MX\">Mexico</option><option value=\"US\" selected>"));

		String fields = body("/jlinkservices/JLinkUILoader?doc=demo.fields");
		assertTrue(fields, fields.contains("openBlinkGlossaryWindow('http://portal.example/Blink/External/Glossary/1,1331,pid,00.html')"));

		assertTrue(body("/jlinkservices/JLinkUILoaderStudent?doc=demo.form").contains("Academic History"));
		assertTrue(body("/jlinkservices/JLinkUIServiceLoader?servname=demo.service&name=Ada").contains("<span id=\"service-name\">Ada</span>"));

		// A missing doc, a missing service name and an unknown document each answer with error
		// text in the body rather than an HTTP error.
		assertTrue(body("/jlinkservices/JLinkUILoader").contains("No Document Specified ... 0"));
		assertTrue(body("/jlinkservices/JLinkUIServiceLoader").contains("ERROR - SERVICE NAME NOT PROVIDED"));
		assertTrue(body("/jlinkservices/JLinkUILoader?doc=demo.none").contains("FileNotFoundException"));
	}

	@Test
	public void f7ReloadSecurityWithTheKeyOnly() throws Exception {
		// With the right key the named security file is reloaded and reported OK; with a wrong key
		// only the bare ReloadSecurity element comes back.
		String ok = body("/jlinkservices/ReloadSecurityServlet?reload_key=" + KEY + "&securityxml=security.xml");
		assertTrue(ok, ok.contains("<reloaded file=\"security.xml\" >") && ok.contains("<result action=\"OK\" >"));
		String refused = body("/jlinkservices/ReloadSecurityServlet?reload_key=wrong");
		assertTrue(refused, refused.contains("<ReloadSecurity>") && !refused.contains("<reloaded"));
	}

	@Test
	public void f8ResourceMonitor() throws Exception {
		// The manage and MON parameters switch the manager on, after which the same key lists the
		// managed resources, and a wrong key lists nothing.
		assertTrue(body("/jlinkservices/ResourceManagerService?key=" + KEY + "&manage&MON").contains("<Action>Manager Set to On</Action>"));
		String list = body("/jlinkservices/ResourceManagerService?key=" + KEY);
		assertTrue(list, list.contains("<ManagedResources"));
		assertFalse(body("/jlinkservices/ResourceManagerService?key=wrong").contains("<ManagedResources"));
	}

	@Test
	public void f9PortletNeedsAStudentWallet() throws Exception {
		assertTrue(body("/jlinkservices/PortletServiceServlet?usecache=false").contains("<not_set_by_application />"));
	}

	@Test
	public void f10HandOffToPerlWritesTheStateFiles() throws Exception {
		// The older /servlet/ path with the student type must redirect to the Perl page, set SID,
		// and write a state file named by the SLID cookie under /tmp/lockfiles2.
		HttpResponse<String> psm = get(JettyWar.browser(), "/servlet/edu.ucsd.act.jlinkservices.psm.JLinkPSMHttpProxy?jlink_type_psm=student&jlink.url=/cgi-bin/studentlink.pl");
		assertEquals(302, psm.statusCode());
		assertTrue(psm.headers().firstValue("Location").get().endsWith("/cgi-bin/studentlink.pl"));
		assertTrue(cookie(psm, "SID") != null);
		assertTrue(new File("/tmp/lockfiles2/" + cookie(psm, "SLID")).isFile());

		HttpResponse<String> perl = get(JettyWar.browser(), "/jlinkservices/JLinkPerlHttpProxy?perl_url=/cgi-bin/financiallink.pl");
		assertTrue(perl.headers().firstValue("Location").get().endsWith("/cgi-bin/financiallink.pl"));
	}

	@Test
	public void f11GlossaryTermsAndItsClient() throws Exception {
		String pidUrl = "http://portal.example/Blink/External/Glossary/1,1331,pid,00.html";
		// A known term answers with its URL; an unknown one answers 0, or an error element in xml
		// display mode.
		assertEquals(pidUrl, body("/devel/BlinkGlossary?glossary_term=PID").trim());
		assertEquals("0", body("/devel/BlinkGlossary?glossary_term=Nonsense").trim());
		assertTrue(body("/devel/BlinkGlossary?glossary_term=Nonsense&display_mode=xml").contains("<error>not found</error>"));
		// Here the client class runs in the test JVM and calls the glossary servlet through the
		// 8080 listener; it returns null for an unknown term.
		assertEquals("http://portal.example/Blink/External/Glossary/1,1331,pac,00.html", BlinkGlossaryService.getURL("PAC"));
		assertEquals(null, BlinkGlossaryService.getURL("Nonsense"));
	}

	@Test
	public void f12StudentFromTableElseMainframe() throws Exception {
		// A00000000 comes from the table, A09000001 from the helper mainframe server on port 5122,
		// and A99999999 is in neither.
		String table = body("/jlinkservices/IsisScraperServlet?pid=A00000000");
		assertTrue(table, table.contains("STUDENT FOUND OK") && table.contains("TEST, STUDENT"));
		String mainframe = body("/jlinkservices/IsisScraperServlet?pid=A09000001");
		assertTrue(mainframe, mainframe.contains("STUDENT FOUND OK") && mainframe.contains("TRITON, KING"));
		assertTrue(body("/jlinkservices/IsisScraperServlet?pid=A99999999").contains("STUDENT NOT VALID"));
	}

	@Test
	public void f13FiltersAndDecorators() throws Exception {
		String page = "?servname=demo.service&name=Ada";
		String bare = body("/jlinkservices/markup/any" + page); // JLinkMarkupFilter forwards to the screen loader
		assertTrue(bare, bare.trim().startsWith("<table") && bare.contains("<span id=\"service-name\">Ada</span>"));

		HttpClient browser = JettyWar.browser();
		HttpResponse<String> blink = get(browser, "/jlinkservices/decorated/blink_app_decorator" + page);
		assertTrue(blink.body(), blink.body().contains("<title>JLink Applications") && cookie(blink, "jlinksessionidx") != null);
		// This reads web.xml from the working directory, skips wildcard patterns, and requests
		// every concrete decorated pattern with the same page. Each response must contain the bare
		// output plus more than 40 characters of decoration.
		Matcher m = Pattern.compile("<url-pattern>(/jlinkservices/decorated/[^<]+)</url-pattern>")
				.matcher(new String(java.nio.file.Files.readAllBytes(new File("src/main/webapp/WEB-INF/web.xml").toPath())));
		int decorators = 0;
		while (m.find()) {
			if (m.group(1).endsWith("/*"))
				continue;
			HttpResponse<String> res = get(browser, m.group(1) + page);
			assertTrue(m.group(1) + res.body(), res.statusCode() == 200 && res.body().contains(bare.trim()) && res.body().length() > bare.length() + 40);
			assertEquals(null, cookie(res, "jlinksessionidx")); // JLinkManagerFilter keeps the JLink session
			if (m.group(1).contains("ActiveBlink"))
				assertTrue(res.body(), res.body().contains("Portal footer")); // chrome from the portal page
			decorators++;
		}
		// The count of concrete decorator patterns is fixed at 41, so adding or removing one in
		// web.xml means changing this number.
		assertEquals(41, decorators);
		// the PortfolioViewerDecorators around a page whose servlet binds the JLink session; no sign-in, no Logout link
		for (String p : new String[] { "jlink/PortfolioViewerDecorator:Example University", "jlinkservices/PortfolioViewerDecorator:UCSD" }) {
			// Each entry is split on the colon into the decorator path and the university name
			// expected in the page title.
			String viewer = get(JettyWar.browser(), "/jlinkservices/portfolio/" + p.split(":")[0] + "?doc=demo.form").body();
			assertTrue(viewer, viewer.startsWith("<html><head><title>" + p.split(":")[1] + " Career Portfolio</title>")
					&& viewer.contains("Student request form") && !viewer.contains("Logout"));
		}

		assertTrue(body("/jlinkservices/default/p" + page).contains("FinlinkTestServlet Shell")); // JLinkDefaultDecorator
		assertTrue(body("/jlinkservices/ajax/p" + page).contains("<TITLE>FinlinkTestServlet Shell...</TITLE>")); // GenericDecorator
		// the links a servlet adds to a GenericDecorator show in its top bar and side bar
		for (JLinkDecoratorAdaptor generic : new JLinkDecoratorAdaptor[] { new edu.ucsd.act.jlink.decorator.GenericDecorator(),
				new edu.ucsd.act.jlinkservices.decorator.GenericDecorator() }) {
			// After openContainer writes the decorator's chrome, the first link must appear as an
			// anchor and the second as an OPTION of the top bar.
			generic.addLink(new JLinkHref(0, 0, "side", "/side.html", "/images/side.gif", "Side"));
			generic.addLink(new JLinkHref(1, 0, "top", "/top.html", "", "Top"));
			StringWriter chrome = new StringWriter();
			generic.openContainer(new PrintWriter(chrome));
			assertTrue(chrome.toString(), chrome.toString().contains("<OPTION VALUE=\"/top.html\">Top") && chrome.toString().contains("<A HREF=\"/side.html\">"));
		}
		// The dwr call path and the conditional path without decorate return the bare page
		// unchanged, while decorate=yes wraps it.
		assertEquals(bare, body("/jlinkservices/ajax/dwr/call" + page));
		assertEquals(bare, body("/jlinkservices/conditional/p" + page));
		assertTrue(body("/jlinkservices/conditional/p" + page + "&decorate=yes").contains("Academic History"));
	}

	/** L5 in the program: the war's multicast listener drops its cache entry of the tag (schema.sql) that a sender names. */
	@Test
	public void l5ProgramDropsTheCacheEntryOfATagSentByMulticast() throws Exception {
		// the group's datagrams must stay on this machine: .ci/run routes 239.0.0.0/8 to the loopback interface
		Process route = new ProcessBuilder("ip", "route", "get", "239.0.0.2").redirectErrorStream(true).start();
		// assumeTrue skips the test, rather than failing it, when multicast to the group does not
		// go through the loopback device.
		assumeTrue(new String(route.getInputStream().readAllBytes()).contains(" dev lo "));
		// The class is loaded through the war's class loader, so the static put and get, invoked
		// with a null target, reach the war's cache and not a separate copy in the test's loader.
		Class<?> cache = JettyWar.warClass("edu.ucsd.act.jlinkservices.cache.JLinkCache");
		cache.getMethod("put", String.class, String.class).invoke(null, "demo-items-page:42", "page 42");
		Method get = cache.getMethod("get", String.class);
		// Multicast datagrams are not delivered reliably, so the sender repeats every 250 ms, up
		// to 40 times (about 10 s), while the entry is still present.
		for (int i = 0; i < 40 && get.invoke(null, "demo-items-page:42") != null; i++, Thread.sleep(250)) {
			BusinessObject sender = new CacheManagerServiceMulticast(); // the test's own classes, as another JVM
			sender.setValue("cachemanager.actiontag", "demo-items");
			sender.setValue("cachemanager.identifier", "42");
			// Delete on this object sends the action tag demo-items and identifier 42, which the
			// war's listener acts on.
			sender.delete();
		}
		assertEquals(null, get.invoke(null, "demo-items-page:42"));
		// The listener's log file name carries today's date as MMddyyyy, so this must run on the
		// same day the message was logged.
		File log = new File("target/jlink.JLinkCacheMulticastListener" + new SimpleDateFormat("MMddyyyy").format(new Date()) + ".log");
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("Cache clear: demo-items 42"));
	}

	@Test
	public void f16LegacyJLinkServletsAnswerTheFrameworkError() throws Exception {
		// Both legacy servlet classes must answer 500 with the framework error text.
		for (String s : new String[] { "security.JLinkLoginProcess", "statemanager.JLinkProxy" }) {
			HttpResponse<String> res = get(JettyWar.browser(), "/servlet/edu.ucsd.act.jlinkservices." + s);
			assertEquals(500, res.statusCode());
			assertTrue(res.body(), res.body().contains("JLINK FRAMEWORK ERROR : the JLinkServlet should not be used"));
		}
	}
}

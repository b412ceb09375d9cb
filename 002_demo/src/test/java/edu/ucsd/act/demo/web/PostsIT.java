/*
 * Drives the post pages through the war: list, view, save, and the JSON validator. Requests go
 * through JettyWar's get and post helpers with one HttpClient per test. Form values are read back
 * out of the returned HTML with a regex, and the save test sends them back unchanged so that the
 * only edit is the one being checked.
 */
package edu.ucsd.act.demo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import edu.ucsd.act.demo.JettyWar;

/** Posts jobs P1-P4 through the war's web.xml over HTTP. */
public class PostsIT {

	/**
	 * Returns the value of the first tag whose name attribute is followed, inside the same tag, by
	 * a value attribute; name must come before value. For example, name="title" ...
	 * value="Title_3" gives "Title_3". It returns null when there is no such tag.
	 */
	private static String field(String html, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*value=\"([^\"]*)\"").matcher(html);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Form-encodes a value so spaces and colons survive the request body, for example "New title"
	 * becomes "New+title".
	 */
	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	@Test
	public void p1ListP2ViewP4SaveInOneSession() throws Exception {
		HttpClient browser = JettyWar.browser();
		HttpResponse<String> list = JettyWar.get(browser, "/indexPost");
		assertEquals(200, list.statusCode());
		assertTrue(list.body().contains("Title_0") && list.body().contains("Title_19"));
		assertTrue(list.body().contains("/selectPost?idKey=3"));

		HttpResponse<String> view = JettyWar.get(browser, "/selectPost?idKey=3");
		assertEquals(200, view.statusCode());
		assertEquals("Title_3", field(view.body(), "title"));
		// The stored posttime is read from the view and posted back as is, after the regex checks
		// its yyyy-MM-dd HH:mm:ss form.
		String time = field(view.body(), "posttime");
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		HttpResponse<String> saved = JettyWar.post(browser, "/savePost",
				"id=3&title=" + enc("New title") + "&content=" + enc("stuff_3") + "&posttime=" + enc(time));
		assertEquals(200, saved.statusCode());
		assertTrue(saved.body().contains("Post Saved Successfully!"));
		assertTrue(saved.body().contains("New title"));
		// The old title must be gone from the saved page, not just the new one present.
		assertFalse(saved.body().contains(">Title_3<"));
		assertTrue(JettyWar.get(browser, "/selectPost?idKey=3").body().contains("New title"));
	}

	@Test
	public void p4EmptyTitleShowsTheViewWithTheError() throws Exception {
		HttpClient browser = JettyWar.browser();
		// The list is fetched first and its answer ignored, so the save is posted by a client that
		// has already visited the pages.
		JettyWar.get(browser, "/indexPost");
		HttpResponse<String> res = JettyWar.post(browser, "/savePost", "id=3&title=&content=c&posttime=" + enc("2026-01-02 03:04:05"));
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("title can not be empty."));
		assertFalse(res.body().contains("Post Saved Successfully!"));
	}

	@Test
	public void p3ValidatorAnswersFieldErrorsAsJson() throws Exception {
		HttpClient browser = JettyWar.browser();
		// posttime is left out and title is empty, and both are reported. content is present, so
		// it must have no entry in the JSON.
		HttpResponse<String> bad = JettyWar.post(browser, "/postJsonValidator", "title=&content=x");
		assertTrue(bad.headers().firstValue("Content-Type").orElse("").startsWith("application/json"));
		assertTrue(bad.body(), bad.body().contains("\"title\":\"title can not be empty.\""));
		assertTrue(bad.body().contains("\"posttime\":\"posttime can not be empty.\""));
		assertFalse(bad.body().contains("\"content\""));

		HttpResponse<String> good = JettyWar.post(browser, "/postJsonValidator", "title=t&content=c&posttime=" + enc("2026-01-02 03:04:05"));
		// With every field valid, the validator answers with an empty JSON object.
		assertEquals("{}", good.body());
	}
}

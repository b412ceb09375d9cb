/*
 * Holds one post's id, title, content and posting time as plain get/set properties.
 */
package edu.ucsd.act.demo.domain;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

public class Post {
	private Integer id;
	private String title;
	private String content;
	/**
	 * Spring parses and prints posttime with this year-month-day, 24-hour-time pattern when it
	 * binds form values.
	 */
	@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private Date posttime;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Date getPosttime() {
		return posttime;
	}
	public void setPosttime(Date posttime) {
		this.posttime = posttime;
	}
}

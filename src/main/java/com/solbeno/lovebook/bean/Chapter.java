package com.solbeno.lovebook.bean;

import java.io.Serializable;

/*
 * 章节bean类
 */
public class Chapter implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * order counts from 1 within a book. url is where the text is downloaded from, local_url the
	 * file it is cached in.
	 */
	private int book_id;
	private int order;
	private String title;
	private String url;
	private String local_url;
	private String content;

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocal_url() {
		return local_url;
	}

	public void setLocal_url(String local_url) {
		this.local_url = local_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

package com.solbeno.lovebook.bean;

import java.util.ArrayList;
import java.util.List;

/*
 * 阅读设置bean类: the reader keeps one row of it per book in the "ReadConfig" database.
 */
public class ReadConfig {
	/**
	 * The row's key, given by the database, by which it is updated.
	 */
	private int id;
	private int book_id;
	private int begin_position;
	private int font_size;
	private int font_color;
	private int light_size;
	/**
	 * false is day mode, true night mode.
	 */
	private boolean mode;

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public int getBegin_position() {
		return begin_position;
	}

	public void setBegin_position(int begin_position) {
		this.begin_position = begin_position;
	}

	public int getFont_size() {
		return font_size;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

	public int getFont_color() {
		return font_color;
	}

	public void setFont_color(int font_color) {
		this.font_color = font_color;
	}

	public int getLight_size() {
		return light_size;
	}

	public void setLight_size(int light_size) {
		this.light_size = light_size;
	}

	public boolean isMode() {
		return mode;
	}

	public void setMode(boolean mode) {
		this.mode = mode;
	}

	/**
	 * The rows of the given book, so each book keeps its own position and settings.
	 */
	public static List<ReadConfig> ofBook(List<ReadConfig> all, int book_id) {
		List<ReadConfig> rows = new ArrayList<ReadConfig>();
		for (ReadConfig read : all) {
			if (read.getBook_id() == book_id) {
				rows.add(read);
			}
		}
		return rows;
	}
}

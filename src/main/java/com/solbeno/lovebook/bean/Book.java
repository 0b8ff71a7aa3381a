/*
 * Holds one book's details as public string fields plus three int fields, each with a getter and
 * setter. It is Serializable, so a whole Book can be put in an Intent extra and read back by the
 * opened screen. The same objects are saved to and loaded from the local KJDB table, where
 * book_property tells the cached lists apart.
 */
package com.solbeno.lovebook.bean;

import java.io.Serializable;

/*
 * 书籍bean类
 */
public class Book implements Serializable {

	/**
	 * Fixed version number for serialization; a serialized Book is read back only while this value
	 * matches.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * AFrag queries the cache with book_property equal to 'today' or 'like', so this value decides
	 * which list a saved row belongs to.
	 */
	public String book_name,book_property,book_type;
	public String book_author;
	/**
	 * Read directly as a field by BooksListAdapter and handed to KJBitmap as the image source.
	 */
	public String book_imgsrc;
	public String book_popularity;
	public String book_introduction;
	public String book_status;
	public String book_address;
	public String book_size;
	public String book_date;
	public String book_reading_chapter_name;
	/**
	 * Starts at -1 rather than 0 until a chapter id is set.
	 */
	public int book_reading_chapter_id=-1;
	public int book_id;
	public int _id;

	public String getBook_type() {
		return book_type;
	}

	public void setBook_type(String book_type) {
		this.book_type = book_type;
	}

	public String getBook_property() {
		return book_property;
	}

	public void setBook_property(String book_property) {
		this.book_property = book_property;
	}

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getBook_size() {
		return book_size;
	}
	public void setBook_size(String book_size) {
		this.book_size = book_size;
	}
	public String getBook_date() {
		return book_date;
	}
	public void setBook_date(String book_date) {
		this.book_date = book_date;
	}
	public String getBook_address() {
		return book_address;
	}
	public void setBook_address(String book_address) {
		this.book_address = book_address;
	}
	public String getBook_popularity() {
		return book_popularity;
	}
	public void setBook_popularity(String book_popularity) {
		this.book_popularity = book_popularity;
	}
	public String getBook_status() {
		return book_status;
	}
	public void setBook_status(String book_status) {
		this.book_status = book_status;
	}
	public String getBook_author() {
		return book_author;
	}
	public void setBook_author(String book_author) {
		this.book_author = book_author;
	}
	public String getBook_introduction() {
		return book_introduction;
	}
	public void setBook_introduction(String book_introduction) {
		this.book_introduction = book_introduction;
	}
	public int getBook_id() {
		return book_id;
	}
	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}
	public String getBook_name() {
		return book_name;
	}
	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}
	public String getBook_imgsrc() {
		return book_imgsrc;
	}
	public void setBook_imgsrc(String book_imgsrc) {
		this.book_imgsrc = book_imgsrc;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getBook_reading_chapter_id() {
		return book_reading_chapter_id;
	}

	public void setBook_reading_chapter_id(int book_reading_chapter_id) {
		this.book_reading_chapter_id = book_reading_chapter_id;
	}
	public String getBook_reading_chapter_name() {
		return book_reading_chapter_name;
	}
	public void setBook_reading_chapter_name(String book_reading_chapter_name) {
		this.book_reading_chapter_name = book_reading_chapter_name;
	}

}

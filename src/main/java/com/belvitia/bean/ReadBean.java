/*
 * Holds a book's id, name, page total and list of pictures for reading.
 */
package com.belvitia.bean;

import java.util.ArrayList;

public class ReadBean {

	public String book_id;
	public String book_name;
	public String page_total;
	public ArrayList<String> pics;
	
	
}

/*
 * Holds a keyword result's id, name, cover URL, update episode, last part name, author and isfull
 * value as strings.
 */
package com.belvitia.bean;

public class SearchKeyWordsBean {
	
	public String id;
	public String name;
	public String coverurl;
	public String updateepisode;
	public String lastpartname;
	public String author;
	public String isfull;
}

/*
 * Mutable bean for one stored user row. As UserInfoManager uses it, name holds the user id,
 * portraitUri the display name, portraitUrl the avatar URL and type a relationship code string
 * such as "1".
 */
package com.belvitia.rongcloud;

public class UserInfoRecord
{
	/**
	 * Stays null for records built with the no-argument constructor, as UserInfoManager and
	 * UserInfoProviderImpl build them.
	 */
	private Long id;
	private String name;
	private String portraitUri;
	private String portraitUrl;
	private String type;

	public UserInfoRecord()
	{
	}

	public UserInfoRecord(Long id)
	{
		this.id = id;
	}

	public UserInfoRecord(Long id, String name, String portraitUri,
			String portraitUrl, String type)
	{
		this.id = id;
		this.name = name;
		this.portraitUri = portraitUri;
		this.portraitUrl = portraitUrl;
		this.type = type;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setPortraitUri(String portraitUri)
	{
		this.portraitUri = portraitUri;
	}

	public String getPortraitUri()
	{
		return portraitUri;
	}

	public void setPortraitUrl(String portraitUrl)
	{
		this.portraitUrl = portraitUrl;
	}

	public String getPortraitUrl()
	{
		return portraitUrl;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}
}

/*
 * Local store of chat user profiles, backed by the UserInfosDao from DatabaseManager, plus
 * in-memory holders for groups and a location callback. init(context) must run first: it builds
 * the singleton with the DAO and the default preferences. getInstance alone creates an instance
 * whose DAO and preferences stay null. Each record keeps the user id in its name field, the
 * display name in portraitUri and the image URL in portraitUrl, and every read and write here
 * follows that mapping when converting records to and from RongIM UserInfo.
 */
package com.belvitia.rongcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 管理用户信息 */
public class UserInfoManager
{
	private UserInfosDao userInfosDao;
	/**
	 * Shared instance, replaced on every init call.
	 */
	private static UserInfoManager instance;
	private SharedPreferences preferences;
	/**
	 * Group map keyed by group id; it stays null until setGroups is called, and until then
	 * getGroupName returns null.
	 */
	private HashMap<String, Group> groups;
	public Context context;
	/**
	 * Only stored and returned by this class.
	 */
	private RongIM.LocationProvider.LocationCallback locationCallback;

	public static void init(Context context)
	{
		instance = new UserInfoManager(context);
	}

	/**
	 * Creates a context-less instance only when init was never called, so this method never
	 * returns null.
	 */
	public static UserInfoManager getInstance()
	{
		if (instance == null)
		{
			instance = new UserInfoManager();
		}
		return instance;
	}

	private UserInfoManager()
	{
	}

	private UserInfoManager(Context context)
	{
		this.context = context;
		instance = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		userInfosDao = DatabaseManager.getInstance(this.context).getDaoSession().getUserInfosDao();
	}

	public List<UserInfoRecord> getAllUsers()
	{
		return userInfosDao.loadAll();
	}

	public void deleteAll()
	{
		userInfosDao.deleteAll();
	}

	/**
	 * Finds the record whose name field equals uid and changes only its type. The other setters
	 * write back the values they just read, so those fields stay as they were.
	 */
	public void updateUser(String uid, String relationship)
	{
		UserInfoRecord record = userInfosDao.queryBuilder()
				.where(UserInfosDao.Properties.Name.eq(uid)).unique();
		record.setType(relationship);
		record.setPortraitUri(record.getPortraitUri());
		record.setPortraitUrl(record.getPortraitUrl());
		record.setName(record.getName());
		userInfosDao.update(record);
	}

	public void saveUser(UserInfoRecord user)
	{
		userInfosDao.insertOrReplace(user);

	}

	/**
	 * A portrait Uri of null is stored as the four-letter text "null", because String.valueOf
	 * turns a null object into that string.
	 */
	public void saveUserInfo(UserInfo userInfo, String type)
	{
		UserInfoRecord userInfoEntity = new UserInfoRecord();
		userInfoEntity.setType(type);
		userInfoEntity.setPortraitUri(userInfo.getName());
		userInfoEntity.setPortraitUrl(String.valueOf(userInfo
				.getPortraitUri()));
		userInfoEntity.setName(userInfo.getUserId());
		userInfosDao.insertOrReplace(userInfoEntity);
	}

	/**
	 * Returns true only when a record exists for the id and its type is "1", "3" or "5". A null id
	 * or a missing record gives false.
	 */
	public boolean isSpecialUser(String userId)
	{
		if (userId != null)
		{
			UserInfoRecord entity = userInfosDao.queryBuilder()
					.where(UserInfosDao.Properties.Name.eq(userId)).unique();
			if (entity == null)
				return false;
			else
			{
				if (entity.getType().equals("1") || entity.getType().equals("3")
						|| entity.getType().equals("5"))
				{
					return true;

				}
				else
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Reads only the local table and never contacts the server.
	 */
	public UserInfoRecord findUser(String userId)
	{
		UserInfoRecord entity = null;
		if (userId == null)
		{
			return null;
		}
		entity = userInfosDao.queryBuilder()
				.where(UserInfosDao.Properties.Name.eq(userId)).unique();
		if (entity == null)
		{
			return null;
		}
		return entity;
	}

	public UserInfo getUserInfo(String userId)
	{
		UserInfo info = null;
		if (userId == null)
		{
			return null;
		}
		UserInfoRecord entity = userInfosDao.queryBuilder()
				.where(UserInfosDao.Properties.Name.eq(userId)).unique();
		// getInstance never returns null, so a missing record always returns null here and never
		// reaches the UserInfo construction.
		if (entity == null)
		{
			if ((UserInfoManager.getInstance()) != null)
				return null;
		}
		info = new UserInfo(entity.getName(),
				entity.getPortraitUri(),
				Uri.parse(entity.getPortraitUrl()));
		return info;
	}

	/**
	 * A null id counts as present and returns true, while the other lookups treat a null id as
	 * absent.
	 */
	public boolean hasUser(String userId)
	{
		if (userId == null)
		{
			return true;
		}
		UserInfoRecord entity = userInfosDao.queryBuilder()
				.where(UserInfosDao.Properties.Name.eq(userId)).unique();
		return entity != null;
	}

	/**
	 * Collects the user ids, taken from the name field, of every record whose type is "1"; with no
	 * such record the list is empty.
	 */
	public List getFriendIds()
	{
		List<String> ids = new ArrayList<String>();

		List<UserInfoRecord> users = userInfosDao.queryBuilder()
				.where(UserInfosDao.Properties.Type.eq("1")).list();
		if (users == null)
		{
			return null;
		}

		for (int i = 0; i < users.size(); i++)
		{
			ids.add(users.get(i).getName());
		}
		return ids;
	}

	/**
	 * Uses the same type "1" filter as getFriendIds and converts each record to a UserInfo,
	 * keeping the query order.
	 */
	public ArrayList<UserInfo> getFriends()
	{

		List<UserInfo> friends = new ArrayList<UserInfo>();

		List<UserInfoRecord> users = userInfosDao.queryBuilder()
				.where(UserInfosDao.Properties.Type.eq("1")).list();
		if (users == null)
		{
			return null;
		}

		for (int i = 0; i < users.size(); i++)
		{
			friends.add((new UserInfo(users.get(i)
					.getName(),
					users.get(i).getPortraitUri(), Uri
							.parse(users.get(i).getPortraitUrl()))));
		}
		return (ArrayList<UserInfo>) friends;

	}

	/**
	 * Queries one record per id in array order. Every slot of Userlist is filled even when the
	 * query finds nothing, but a UserInfo is added only when getRecordId returns non-null for that
	 * slot. The result can therefore be shorter than userIds, for example 2 entries for 3 ids when
	 * one id has no record.
	 */
	public ArrayList<UserInfo> getUserInfosByIds(String[] userIds)
	{
		List<UserInfo> friends = new ArrayList<UserInfo>();
		List<UserInfoRecord> Userlist = new ArrayList<UserInfoRecord>();
		for (int i = 0; i < userIds.length; i++)
		{
			Userlist.add(i,
					userInfosDao.queryBuilder()
							.where(UserInfosDao.Properties.Name.eq(userIds[i]))
							.unique());
			if (userInfosDao.getRecordId(Userlist.get(i)) != null)
			{
				friends.add(new UserInfo(Userlist.get(i)
						.getName(), Userlist.get(i).getPortraitUri()
						, Uri.parse(Userlist.get(i).getPortraitUrl())));
			}
		}

		if (Userlist == null)
		{
			return null;
		}
		return (ArrayList<UserInfo>) friends;
	}

	/**
	 * Same per-id lookup as getUserInfosByIds, for an untyped List whose elements are passed to
	 * the query as they are.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<UserInfo> getUserInfosFromList(List userIds)
	{

		List<UserInfo> friends = new ArrayList<UserInfo>();

		List<UserInfoRecord> Userlist = new ArrayList<UserInfoRecord>();

		for (int i = 0; i < userIds.size(); i++)
		{
			Userlist.add(i,
					userInfosDao.queryBuilder()
							.where(UserInfosDao.Properties.Name.eq(userIds.get(i)))
							.unique());
			if (userInfosDao.getRecordId(Userlist.get(i)) != null)
			{
				friends.add(new UserInfo(Userlist.get(i)
						.getName(), Userlist.get(i).getPortraitUri()
						, Uri.parse(Userlist.get(i).getPortraitUrl())));
			}
		}

		if (Userlist == null)
		{
			return null;
		}
		return (ArrayList<UserInfo>) friends;
	}

	/**
	 * Returns null for an empty id, an unset map, an unknown id or a null entry; otherwise it
	 * returns the group's name.
	 */
	public String getGroupName(String groupId)
	{
		Group group = null;
		if (TextUtils.isEmpty(groupId) || groups == null) return null;
		if (!groups.containsKey(groupId))
		{
			return null;
		}
		group = groups.get(groupId);
		if (group != null)
		{
			return group.getName();
		}
		return null;
	}

	public SharedPreferences getPreferences()
	{
		return preferences;
	}

	/**
	 * Keeps the caller's map reference, so later changes to that map show up in getGroupName.
	 */
	public void setGroups(HashMap<String, Group> groups)
	{
		this.groups = groups;
	}

	public HashMap<String, Group> getGroups()
	{
		return groups;
	}

	public RongIM.LocationProvider.LocationCallback getLocationCallback()
	{
		return locationCallback;
	}

	public void setLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback)
	{
		this.locationCallback = locationCallback;
	}

}

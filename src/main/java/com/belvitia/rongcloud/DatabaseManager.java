/*
 * Lazily builds one greenDAO master and session over a database named after the app package, and
 * shares them through a process-wide singleton. Access to UserInfosDao goes through getDaoSession.
 * The setters replace the shared objects for every later caller.
 */
package com.belvitia.rongcloud;

import android.content.Context;

public class DatabaseManager{

    private static DatabaseManager instance;

    private  UserInfoDaoMaster daoMaster;
    private  UserInfoDaoSession daoSession;

    /**
     * Both fields are still null at this point. So the helper opens a writable database, creating
     * or upgrading tables on first use, and one Session-scoped session is made.
     */
    private DatabaseManager(Context context) {
        if(daoSession == null){
            if (daoMaster == null) {
                UserInfoDaoMaster.BaseOpenHelper helper = new UserInfoDaoMaster.DevOpenHelper(context,
                        context.getPackageName(), null);
                daoMaster = new UserInfoDaoMaster(helper.getWritableDatabase());
            }
            daoSession = daoMaster.createSession();
        }
    }
    /**
     * The inner null check stops two racing first callers from building two instances. Only the
     * first caller's context is used.
     */
    public static DatabaseManager getInstance(Context context){
        if(instance == null){
            synchronized (DatabaseManager.class){
                if(instance == null){
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public UserInfoDaoMaster getDaoMaster() {
        return daoMaster;
    }

    public void setDaoMaster(UserInfoDaoMaster daoMaster) {
        this.daoMaster = daoMaster;
    }

    public UserInfoDaoSession getDaoSession() {
        return daoSession;
    }

    public void setDaoSession(UserInfoDaoSession daoSession) {
        this.daoSession = daoSession;
    }


}

/*
 * One greenDAO session over the user-info table. It takes UserInfosDao's config from the master's
 * map and gives it an identity scope of the requested type. It then exposes the resulting DAO and
 * registers it for UserInfoRecord.
 */
package com.belvitia.rongcloud;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class UserInfoDaoSession extends AbstractDaoSession {

    private final DaoConfig userInfosDaoConfig;

    private final UserInfosDao userInfosDao;

    public UserInfoDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope stays separate from other sessions
        // built from the same map.
        userInfosDaoConfig = daoConfigMap.get(UserInfosDao.class).clone();
        userInfosDaoConfig.initIdentityScope(type);

        userInfosDao = new UserInfosDao(userInfosDaoConfig, this);

        registerDao(UserInfoRecord.class, userInfosDao);
    }
    
    /**
     * Drops cached entities so later loads read the database again.
     */
    public void clearIdentityScope(){
    	userInfosDaoConfig.getIdentityScope().clear();
    }

    public UserInfosDao getUserInfosDao() {
        return userInfosDao;
    }

}

/*
 * Holds one DAO per entity of the app schema for a single database connection, each DAO with an
 * identity scope of the requested type. The constructor clones each shared DaoConfig so this
 * session's cache is its own, builds the DAO on that copy and registers it by entity class. clear
 * empties all three caches.
 */
package lu.fenvedex.dao.wiges.app;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig settingDaoConfig;
    private final DaoConfig remoteSettingDaoConfig;
    private final DaoConfig syncRequestCallDaoConfig;

    private final SettingDao settingDao;
    private final RemoteSettingDao remoteSettingDao;
    private final SyncRequestCallDao syncRequestCallDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of the three DAO classes; a missing one makes get
        // return null and the clone call throw NullPointerException. Cloning keeps
        // initIdentityScope from changing a config that other sessions share.
        settingDaoConfig = daoConfigMap.get(SettingDao.class).clone();
        settingDaoConfig.initIdentityScope(type);

        remoteSettingDaoConfig = daoConfigMap.get(RemoteSettingDao.class).clone();
        remoteSettingDaoConfig.initIdentityScope(type);

        syncRequestCallDaoConfig = daoConfigMap.get(SyncRequestCallDao.class).clone();
        syncRequestCallDaoConfig.initIdentityScope(type);

        settingDao = new SettingDao(settingDaoConfig, this);
        remoteSettingDao = new RemoteSettingDao(remoteSettingDaoConfig, this);
        syncRequestCallDao = new SyncRequestCallDao(syncRequestCallDaoConfig, this);

        // Registration lets inherited generic methods of AbstractDaoSession, such as insert or
        // load, find the right DAO from an entity's class.
        registerDao(Setting.class, settingDao);
        registerDao(RemoteSetting.class, remoteSettingDao);
        registerDao(SyncRequestCall.class, syncRequestCallDao);
    }

    public void clear() {
        // Drops cached entity objects only, not rows, so later loads read from the database again
        // and return fresh instances.
        settingDaoConfig.getIdentityScope().clear();
        remoteSettingDaoConfig.getIdentityScope().clear();
        syncRequestCallDaoConfig.getIdentityScope().clear();
    }

    public SettingDao getSettingDao() {
        return settingDao;
    }

    public RemoteSettingDao getRemoteSettingDao() {
        return remoteSettingDao;
    }

    public SyncRequestCallDao getSyncRequestCallDao() {
        return syncRequestCallDao;
    }

}

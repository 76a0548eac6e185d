/*
 * Builds a DAO for each of twelve entity types over one open database and registers each DAO under
 * its entity class. The constructor first copies every DaoConfig from the given map and sets up
 * its identity scope. It then creates the DAOs on those copies, with this session as owner, and
 * registers them. The getters hand out these same DAO objects for the session's whole life, so two
 * sessions built from one map share the database but keep their own identity scopes.
 */
package com.velrotro.hssy.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.db.pojo.Key;
import com.velrotro.hssy.db.pojo.ChargeRecord;
import com.velrotro.hssy.db.pojo.ChargeRecordCache;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.ShareTime;
import com.velrotro.hssy.db.pojo.PileCollection;
import com.velrotro.hssy.db.pojo.AddressSearchRecode;
import com.velrotro.hssy.db.pojo.PileSearchRecode;
import com.velrotro.hssy.db.pojo.DistrictData;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs in daoConfigMap, each carrying its own identity scope.
     */
    private final DaoConfig lockDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig pileDaoConfig;
    private final DaoConfig keyDaoConfig;
    private final DaoConfig chargeRecordDaoConfig;
    private final DaoConfig chargeRecordCacheDaoConfig;
    private final DaoConfig chargeOrderDaoConfig;
    private final DaoConfig shareTimeDaoConfig;
    private final DaoConfig pileCollectionDaoConfig;
    private final DaoConfig addressSearchRecodeDaoConfig;
    private final DaoConfig pileSearchRecodeDaoConfig;
    private final DaoConfig districtDataDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and never replaced.
     */
    private final LockDao lockDao;
    private final UserDao userDao;
    private final PileDao pileDao;
    private final KeyDao keyDao;
    private final ChargeRecordDao chargeRecordDao;
    private final ChargeRecordCacheDao chargeRecordCacheDao;
    private final ChargeOrderDao chargeOrderDao;
    private final ShareTimeDao shareTimeDao;
    private final PileCollectionDao pileCollectionDao;
    private final AddressSearchRecodeDao addressSearchRecodeDao;
    private final PileSearchRecodeDao pileSearchRecodeDao;
    private final DistrictDataDao districtDataDao;

    /**
     * daoConfigMap must hold a config for every DAO class looked up below; a missing one makes get
     * return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the shared map entry untouched; type decides
        // which identity scope the copy gets, and the same type is used for all twelve DAOs.
        lockDaoConfig = daoConfigMap.get(LockDao.class).clone();
        lockDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        pileDaoConfig = daoConfigMap.get(PileDao.class).clone();
        pileDaoConfig.initIdentityScope(type);

        keyDaoConfig = daoConfigMap.get(KeyDao.class).clone();
        keyDaoConfig.initIdentityScope(type);

        chargeRecordDaoConfig = daoConfigMap.get(ChargeRecordDao.class).clone();
        chargeRecordDaoConfig.initIdentityScope(type);

        chargeRecordCacheDaoConfig = daoConfigMap.get(ChargeRecordCacheDao.class).clone();
        chargeRecordCacheDaoConfig.initIdentityScope(type);

        chargeOrderDaoConfig = daoConfigMap.get(ChargeOrderDao.class).clone();
        chargeOrderDaoConfig.initIdentityScope(type);

        shareTimeDaoConfig = daoConfigMap.get(ShareTimeDao.class).clone();
        shareTimeDaoConfig.initIdentityScope(type);

        pileCollectionDaoConfig = daoConfigMap.get(PileCollectionDao.class).clone();
        pileCollectionDaoConfig.initIdentityScope(type);

        addressSearchRecodeDaoConfig = daoConfigMap.get(AddressSearchRecodeDao.class).clone();
        addressSearchRecodeDaoConfig.initIdentityScope(type);

        pileSearchRecodeDaoConfig = daoConfigMap.get(PileSearchRecodeDao.class).clone();
        pileSearchRecodeDaoConfig.initIdentityScope(type);

        districtDataDaoConfig = daoConfigMap.get(DistrictDataDao.class).clone();
        districtDataDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all twelve configs are ready, and each receives this
        // session as its owner.
        lockDao = new LockDao(lockDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        pileDao = new PileDao(pileDaoConfig, this);
        keyDao = new KeyDao(keyDaoConfig, this);
        chargeRecordDao = new ChargeRecordDao(chargeRecordDaoConfig, this);
        chargeRecordCacheDao = new ChargeRecordCacheDao(chargeRecordCacheDaoConfig, this);
        chargeOrderDao = new ChargeOrderDao(chargeOrderDaoConfig, this);
        shareTimeDao = new ShareTimeDao(shareTimeDaoConfig, this);
        pileCollectionDao = new PileCollectionDao(pileCollectionDaoConfig, this);
        addressSearchRecodeDao = new AddressSearchRecodeDao(addressSearchRecodeDaoConfig, this);
        pileSearchRecodeDao = new PileSearchRecodeDao(pileSearchRecodeDaoConfig, this);
        districtDataDao = new DistrictDataDao(districtDataDaoConfig, this);

        // Registration lets the generic AbstractDaoSession methods that take an entity or its
        // class find the matching DAO; ChargeRecord and ChargeRecordCache are registered
        // separately, so each class goes to its own table.
        registerDao(Lock.class, lockDao);
        registerDao(User.class, userDao);
        registerDao(Pile.class, pileDao);
        registerDao(Key.class, keyDao);
        registerDao(ChargeRecord.class, chargeRecordDao);
        registerDao(ChargeRecordCache.class, chargeRecordCacheDao);
        registerDao(ChargeOrder.class, chargeOrderDao);
        registerDao(ShareTime.class, shareTimeDao);
        registerDao(PileCollection.class, pileCollectionDao);
        registerDao(AddressSearchRecode.class, addressSearchRecodeDao);
        registerDao(PileSearchRecode.class, pileSearchRecodeDao);
        registerDao(DistrictData.class, districtDataDao);
    }

    /**
     * Returns the DAO built in the constructor; every call gives the same object.
     */
    public LockDao getLockDao() {
        return lockDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public PileDao getPileDao() {
        return pileDao;
    }

    public KeyDao getKeyDao() {
        return keyDao;
    }

    public ChargeRecordDao getChargeRecordDao() {
        return chargeRecordDao;
    }

    public ChargeRecordCacheDao getChargeRecordCacheDao() {
        return chargeRecordCacheDao;
    }

    public ChargeOrderDao getChargeOrderDao() {
        return chargeOrderDao;
    }

    public ShareTimeDao getShareTimeDao() {
        return shareTimeDao;
    }

    public PileCollectionDao getPileCollectionDao() {
        return pileCollectionDao;
    }

    public AddressSearchRecodeDao getAddressSearchRecodeDao() {
        return addressSearchRecodeDao;
    }

    public PileSearchRecodeDao getPileSearchRecodeDao() {
        return pileSearchRecodeDao;
    }

    public DistrictDataDao getDistrictDataDao() {
        return districtDataDao;
    }

}

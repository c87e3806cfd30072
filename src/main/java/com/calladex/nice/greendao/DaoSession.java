/*
 * Gives one unit of work its own DAO for each of the six entities. It builds each DAO from a clone
 * of the master's config, so every session gets its own identity scope and never changes the
 * shared map. The constructor also registers each DAO under its entity class for the generic
 * session calls, and clear() empties the per-entity caches without touching the database.
 */
package com.calladex.nice.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear() can reach each clone's identity scope after construction.
     */
    private final DaoConfig temperatureDaoConfig;
    private final DaoConfig mensesDaoConfig;
    private final DaoConfig tongfangDaoConfig;
    private final DaoConfig fetalDaoConfig;
    private final DaoConfig weightDaoConfig;
    private final DaoConfig babyWeightDaoConfig;

    private final TemperatureDao temperatureDao;
    private final MensesDao mensesDao;
    private final TongfangDao tongfangDao;
    private final FetalDao fetalDao;
    private final WeightDao weightDao;
    private final BabyWeightDao babyWeightDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clone before initIdentityScope so the scope is attached to this session only; the
        // master's config stays untouched for later sessions.
        temperatureDaoConfig = daoConfigMap.get(TemperatureDao.class).clone();
        temperatureDaoConfig.initIdentityScope(type);

        mensesDaoConfig = daoConfigMap.get(MensesDao.class).clone();
        mensesDaoConfig.initIdentityScope(type);

        tongfangDaoConfig = daoConfigMap.get(TongfangDao.class).clone();
        tongfangDaoConfig.initIdentityScope(type);

        fetalDaoConfig = daoConfigMap.get(FetalDao.class).clone();
        fetalDaoConfig.initIdentityScope(type);

        weightDaoConfig = daoConfigMap.get(WeightDao.class).clone();
        weightDaoConfig.initIdentityScope(type);

        babyWeightDaoConfig = daoConfigMap.get(BabyWeightDao.class).clone();
        babyWeightDaoConfig.initIdentityScope(type);
        
        // Every DAO gets this session, which ties its entity handling to this session's configs.
        temperatureDao = new TemperatureDao(temperatureDaoConfig, this);
        mensesDao = new MensesDao(mensesDaoConfig, this);
        tongfangDao = new TongfangDao(tongfangDaoConfig, this);
        fetalDao = new FetalDao(fetalDaoConfig, this);
        weightDao = new WeightDao(weightDaoConfig, this);
        babyWeightDao = new BabyWeightDao(babyWeightDaoConfig, this);

        // Maps each entity class to its DAO so the inherited generic insert, update and load
        // methods can find the right DAO from an object's class.
        registerDao(Temperature.class, temperatureDao);
        registerDao(Menses.class, mensesDao);
        registerDao(Tongfang.class, tongfangDao);
        registerDao(Fetal.class, fetalDao);
        registerDao(Weight.class, weightDao);
        registerDao(BabyWeight.class, babyWeightDao);
    }
    
    /**
     * Empties the in-memory entity caches only; later loads read fresh rows from the database.
     */
    public void clear() {
        temperatureDaoConfig.getIdentityScope().clear();
        mensesDaoConfig.getIdentityScope().clear();
        tongfangDaoConfig.getIdentityScope().clear();
        fetalDaoConfig.getIdentityScope().clear();
        weightDaoConfig.getIdentityScope().clear();
        babyWeightDaoConfig.getIdentityScope().clear();
    }

    public TemperatureDao getTemperatureDao() {
        return temperatureDao;
    }

    public MensesDao getMensesDao() {
        return mensesDao;
    }

    public TongfangDao getTongfangDao() {
        return tongfangDao;
    }

    public FetalDao getFetalDao() {
        return fetalDao;
    }

    public WeightDao getWeightDao() {
        return weightDao;
    }

    public BabyWeightDao getBabyWeightDao() {
        return babyWeightDao;
    }

}

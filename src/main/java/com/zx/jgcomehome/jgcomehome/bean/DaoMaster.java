/*
 * Opens the message database through greenDAO. The constructor registers the two message DAOs
 * under the schema version, newSession builds a DaoSession from those registered configs, and the
 * open helpers create the tables on first open. The order is: create an OpenHelper subclass, wrap
 * its database in a DaoMaster, then call newSession to reach the DAOs.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

// 消息数据库的入口: 建表、删表和创建 DaoSession (与 greenDAO 生成的一样)
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper call onUpgrade on existing databases; under
     * DevOpenHelper that drops and recreates both tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Create and drop both go through the same two DAO classes. A new entity must be added here
     * and to the registerDaoClass calls in the constructor.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MessageInfoEntityDao.createTable(db, ifNotExists);
        MessageListEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MessageInfoEntityDao.dropTable(db, ifExists);
        MessageListEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageInfoEntityDao.class);
        registerDaoClass(MessageListEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form uses the Session identity scope: within one session, loading the
        // same key returns the same object instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    // 第一次打开数据库时建表
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only when the database file is new.
            createAllTables(db, false);
        }
    }

    // 升级时删掉所有表再重建, 数据会丢失
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

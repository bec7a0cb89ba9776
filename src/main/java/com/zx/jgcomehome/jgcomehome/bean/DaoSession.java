/*
 * Builds the two message DAOs from the configs that DaoMaster registered. Each DAO gets its own
 * clone of its config, with an identity scope of the requested type. Both DAOs are then registered
 * by entity class so the generic session methods can find them.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

// 持有两个消息表的 DAO (与 greenDAO 生成的一样)
public class DaoSession extends AbstractDaoSession {

    private final MessageInfoEntityDao messageInfoEntityDao;
    private final MessageListEntityDao messageListEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold both DAO classes, which DaoMaster's constructor registers. Cloning
        // gives each session its own identity cache instead of sharing one through DaoMaster's
        // map.
        DaoConfig messageInfoEntityDaoConfig = daoConfigMap.get(MessageInfoEntityDao.class).clone();
        messageInfoEntityDaoConfig.initIdentityScope(type);
        DaoConfig messageListEntityDaoConfig = daoConfigMap.get(MessageListEntityDao.class).clone();
        messageListEntityDaoConfig.initIdentityScope(type);

        messageInfoEntityDao = new MessageInfoEntityDao(messageInfoEntityDaoConfig, this);
        messageListEntityDao = new MessageListEntityDao(messageListEntityDaoConfig, this);

        registerDao(MessageInfoEntity.class, messageInfoEntityDao);
        registerDao(MessageListEntity.class, messageListEntityDao);
    }

    public MessageInfoEntityDao getMessageInfoEntityDao() {
        return messageInfoEntityDao;
    }

    public MessageListEntityDao getMessageListEntityDao() {
        return messageListEntityDao;
    }
}

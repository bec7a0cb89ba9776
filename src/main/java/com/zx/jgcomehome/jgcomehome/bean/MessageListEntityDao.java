/*
 * Maps MessageListEntity to the MESSAGE_LIST_ENTITY table for greenDAO's AbstractDao. Column order
 * is fixed in three places that must agree: the Properties ordinals, the CREATE TABLE column list,
 * and the 1-based bind indices and 0-based cursor offsets below. Writes go from the entity through
 * bindValues into a statement. Reads go from a cursor through readEntity into an entity. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// 表 MESSAGE_LIST_ENTITY 的 DAO (与 greenDAO 生成的一样)
public class MessageListEntityDao extends AbstractDao<MessageListEntity, Long> {

    public static final String TABLENAME = "MESSAGE_LIST_ENTITY";

    /**
     * Each ordinal is the column's position: the bind index is the ordinal plus one, and the
     * cursor column is the read offset plus the ordinal.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_name = new Property(1, String.class, "user_name", false, "USER_NAME");
        public final static Property User_nickname = new Property(2, String.class, "user_nickname", false, "USER_NICKNAME");
        public final static Property Group_id = new Property(3, String.class, "group_id", false, "GROUP_ID");
        public final static Property User_avatar = new Property(4, String.class, "user_avatar", false, "USER_AVATAR");
        public final static Property Is_sys = new Property(5, boolean.class, "is_sys", false, "IS_SYS");
    }

    public MessageListEntityDao(DaoConfig config) {
        super(config);
    }

    public MessageListEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS, so running it on a database that
     * already has the table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_LIST_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_NAME\" TEXT," +
                "\"USER_NICKNAME\" TEXT," +
                "\"GROUP_ID\" TEXT," +
                "\"USER_AVATAR\" TEXT," +
                "\"IS_SYS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_LIST_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageListEntity entity) {
        // Cleared first because null fields are skipped below; without this, a reused statement
        // would keep the previous entity's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite assigns the next AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUser_name());
        bindString(stmt, 3, entity.getUser_nickname());
        bindString(stmt, 4, entity.getGroup_id());
        bindString(stmt, 5, entity.getUser_avatar());
        // For example, is_sys true binds 1 and false binds 0, so this slot is never NULL, which
        // matches the NOT NULL column.
        stmt.bindLong(6, entity.getIs_sys() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageListEntity entity) {
        // Wraps the raw SQLite statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    // 空值不绑定, 列保持 NULL
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageListEntity readEntity(Cursor cursor, int offset) {
        MessageListEntity entity = new MessageListEntity();
        // offset is where this entity's columns start in the cursor, so the same code reads a
        // plain query at offset 0 or columns placed later in a wider row.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageListEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_nickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroup_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_avatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No null check here because the column is NOT NULL; any non-zero value reads back as
        // true.
        entity.setIs_sys(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageListEntity entity, long rowId) {
        // The insert's rowId becomes the entity's id, so a later update or delete on the same
        // object addresses that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageListEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageListEntity entity) {
        // Dereferences entity, so unlike getKey it requires a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

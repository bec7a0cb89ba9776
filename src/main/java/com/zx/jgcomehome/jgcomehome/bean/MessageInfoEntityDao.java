/*
 * Maps MessageInfoEntity to the SQLite table MESSAGE_INFO_ENTITY for greenDAO. Properties lists
 * each field with its ordinal and column name. createTable declares the columns in that same
 * order, bindValues writes an entity to statement slots 1 to 13, and readEntity reads cursor
 * columns offset+0 to offset+12. All four must keep the same order, because binding and reading go
 * by position, not by name. Booleans travel as 0/1 integers, and SQLite assigns the key on insert,
 * which is then copied back into the entity.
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

// 表 MESSAGE_INFO_ENTITY 的 DAO (与 greenDAO 生成的一样)
public class MessageInfoEntityDao extends AbstractDao<MessageInfoEntity, Long> {

    public static final String TABLENAME = "MESSAGE_INFO_ENTITY";

    /**
     * The ordinal in each Property is the column position used by the cursor reads below. Id is
     * the only one flagged as primary key and maps to the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message_id = new Property(1, int.class, "message_id", false, "MESSAGE_ID");
        public final static Property User_id = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Create_time = new Property(4, String.class, "create_time", false, "CREATE_TIME");
        public final static Property User_name = new Property(5, String.class, "user_name", false, "USER_NAME");
        public final static Property User_nickname = new Property(6, String.class, "user_nickname", false, "USER_NICKNAME");
        public final static Property User_avatar = new Property(7, String.class, "user_avatar", false, "USER_AVATAR");
        public final static Property User_sex = new Property(8, int.class, "user_sex", false, "USER_SEX");
        public final static Property Is_me = new Property(9, boolean.class, "is_me", false, "IS_ME");
        public final static Property Group_id = new Property(10, String.class, "group_id", false, "GROUP_ID");
        public final static Property Is_read = new Property(11, boolean.class, "is_read", false, "IS_READ");
        public final static Property ItemType = new Property(12, int.class, "itemType", false, "ITEM_TYPE");
    }

    public MessageInfoEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * The two constructors differ only in whether a DaoSession is handed to the base class.
     */
    public MessageInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing ifNotExists as true adds IF NOT EXISTS, so running this on a database that already
     * has the table does nothing instead of failing. Primitive fields get NOT NULL columns and
     * String fields get nullable TEXT, which matches how bindValues leaves null Strings unbound.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_INFO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MESSAGE_ID\" INTEGER NOT NULL ," +
                "\"USER_ID\" INTEGER NOT NULL ," +
                "\"CONTENT\" TEXT," +
                "\"CREATE_TIME\" TEXT," +
                "\"USER_NAME\" TEXT," +
                "\"USER_NICKNAME\" TEXT," +
                "\"USER_AVATAR\" TEXT," +
                "\"USER_SEX\" INTEGER NOT NULL ," +
                "\"IS_ME\" INTEGER NOT NULL ," +
                "\"GROUP_ID\" TEXT," +
                "\"IS_READ\" INTEGER NOT NULL ," +
                "\"ITEM_TYPE\" INTEGER NOT NULL );");
    }

    /**
     * Passing ifExists as true makes dropping a missing table a no-op; without it SQLite raises an
     * error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_INFO_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageInfoEntity entity) {
        // A statement may be reused across entities, and a null id or String skips its bind.
        // Clearing first stops a value from the previous entity being written into that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the next AUTOINCREMENT key. A set id is
        // written as is.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMessage_id());
        stmt.bindLong(3, entity.getUser_id());
        bindString(stmt, 4, entity.getContent());
        bindString(stmt, 5, entity.getCreate_time());
        bindString(stmt, 6, entity.getUser_name());
        bindString(stmt, 7, entity.getUser_nickname());
        bindString(stmt, 8, entity.getUser_avatar());
        stmt.bindLong(9, entity.getUser_sex());
        // Booleans are written as 1 or 0; for example, is_me true writes 1.
        stmt.bindLong(10, entity.getIs_me() ? 1L : 0L);
        bindString(stmt, 11, entity.getGroup_id());
        stmt.bindLong(12, entity.getIs_read() ? 1L : 0L);
        stmt.bindLong(13, entity.getItemType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageInfoEntity entity) {
        // Wraps the raw Android statement so both overloads share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    // 空值不绑定, 列保持 NULL
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        // Relies on clearBindings having run first, so a skipped slot really is NULL.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id. A NULL value gives a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageInfoEntity readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and fills it through the three-argument overload, so the column
        // mapping lives in one place.
        MessageInfoEntity entity = new MessageInfoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageInfoEntity entity, int offset) {
        // offset lets this read a row in which the entity's columns start part-way in. Each index
        // below is offset plus the matching Properties ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // NOT NULL integer columns are read directly, without an isNull check.
        entity.setMessage_id(cursor.getInt(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        // Nullable TEXT columns turn NULL into a null String, not an empty one.
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreate_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_nickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_avatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_sex(cursor.getInt(offset + 8));
        // Any non-zero value reads as true: 1 gives true and 0 gives false.
        entity.setIs_me(cursor.getShort(offset + 9) != 0);
        entity.setGroup_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIs_read(cursor.getShort(offset + 11) != 0);
        entity.setItemType(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageInfoEntity entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes can find the
        // row. For example, the first row ever inserted into the table gets id 1 under
        // AUTOINCREMENT.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageInfoEntity entity) {
        // A null entity gives null instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageInfoEntity entity) {
        // Requires a non-null entity. It returns true once an id has been set by hand or assigned
        // on insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

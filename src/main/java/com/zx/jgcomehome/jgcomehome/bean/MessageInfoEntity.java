/*
 * Describes one chat message that is stored locally through greenDAO and shown in a multi-type
 * list. The @Entity annotation maps each field to a column of MESSAGE_INFO_ENTITY, and
 * MessageInfoEntityDao reads and writes those columns in field order. getItemType, required by
 * MultiItemEntity, returns the stored itemType so an adapter can pick a row layout per message.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

// 本地保存的一条聊天消息, itemType 1 是自己发的, 2 是对方的
@Entity
public class MessageInfoEntity implements MultiItemEntity {
    /**
     * A Long rather than a long, so an unsaved entity has a null id. The DAO then leaves the key
     * to SQLite on insert and writes the assigned value back into this field.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * A primitive int, so it is 0 when unset, and its column is NOT NULL.
     */
    private int message_id;
    private int user_id;
    private String content;
    private String create_time;
    private String user_name;
    private String user_nickname;
    private String user_avatar;
    private int user_sex;
    /**
     * is_me and itemType are separate fields. Nothing here keeps them consistent, so whoever
     * builds a message must set both.
     */
    private boolean is_me;
    /**
     * group_id is a String and may be null; its column is nullable TEXT.
     */
    private String group_id;
    /**
     * Persisted as 0 or 1 in an INTEGER column.
     */
    private boolean is_read;
    private int itemType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public int getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(int user_sex) {
        this.user_sex = user_sex;
    }

    /**
     * Named getIs_me rather than isIs_me. The DAO calls this name, so renaming it means changing
     * the DAO too.
     */
    public boolean getIs_me() {
        return is_me;
    }

    public void setIs_me(boolean is_me) {
        this.is_me = is_me;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}

/*
 * One row of the locally stored conversation list, persisted through MessageListEntityDao, which
 * reads and writes each field through these getters and setters.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

// 本地保存的会话列表的一行, is_sys 为系统消息
@Entity
public class MessageListEntity {
    /**
     * Null until the row is inserted; after the insert the DAO writes the database row id back
     * through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String user_name;
    private String user_nickname;
    private String group_id;
    private String user_avatar;
    /**
     * Stored as IS_SYS INTEGER NOT NULL, written as 1 for true and 0 for false.
     */
    private boolean is_sys;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    /**
     * Named getIs_sys rather than isIs_sys, and the DAO calls it by this name.
     */
    public boolean getIs_sys() {
        return is_sys;
    }

    public void setIs_sys(boolean is_sys) {
        this.is_sys = is_sys;
    }
}

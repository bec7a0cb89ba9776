/*
 * Holds the four strings of a share payload (title, desc, logo and url) inside a single DataBean,
 * with no computed values.
 */
package com.zx.jgcomehome.jgcomehome.bean;

// 分享 /port/index/goods
public class ShareBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All four fields are Strings that stay null until set, so a share step that needs all of them
     * must check each one; nothing here validates url.
     */
    public static class DataBean {
        private String title;
        private String desc;
        private String logo;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

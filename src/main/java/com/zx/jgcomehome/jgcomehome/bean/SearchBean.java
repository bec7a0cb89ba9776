/*
 * Holds the hot-search payload under a single DataBean: one search_default entry with a name, and
 * a list of ListBean name and value pairs. Fields are only stored and returned, so an absent
 * default or an absent list stays null.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 热门搜索 /port/lobby/searchHot
public class SearchBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as a separate object holding only a name, so reading the default text takes
         * getSearch_default().getName() and needs a null check on the middle step.
         */
        private SearchDefaultBean search_default;
        private List<ListBean> list;

        public SearchDefaultBean getSearch_default() {
            return search_default;
        }

        public void setSearch_default(SearchDefaultBean search_default) {
            this.search_default = search_default;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class SearchDefaultBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class ListBean {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}

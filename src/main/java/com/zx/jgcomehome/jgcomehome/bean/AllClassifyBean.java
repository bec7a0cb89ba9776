/*
 * Models a three-level category tree. data.list holds the top-level ListBean entries. Each has
 * clildren of ClildrenBean, and those in turn hold ClildrenBeanX leaves. Only the leaf level
 * carries a numeric id; the two upper levels hold just a name and an image. Walking from a top
 * entry to a leaf therefore takes two nested lists, and either one may be null.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 三级分类 /port/Class_user
public class AllClassifyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String name;
            private String image;
            /**
             * A null child list means no second level was sent; nothing here replaces it with an
             * empty list.
             */
            private List<ClildrenBean> clildren;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public List<ClildrenBean> getClildren() {
                return clildren;
            }

            public void setClildren(List<ClildrenBean> clildren) {
                this.clildren = clildren;
            }

            public static class ClildrenBean {
                private String name;
                private String image;
                /**
                 * This uses the same field name as the level above but a different element type,
                 * ClildrenBeanX, which ends the nesting.
                 */
                private List<ClildrenBeanX> clildren;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public List<ClildrenBeanX> getClildren() {
                    return clildren;
                }

                public void setClildren(List<ClildrenBeanX> clildren) {
                    this.clildren = clildren;
                }

                public static class ClildrenBeanX {
                    /**
                     * This is the only id in the whole tree. It is an int, so an unset value reads
                     * 0.
                     */
                    private int id;
                    private String name;
                    private String image;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getImage() {
                        return image;
                    }

                    public void setImage(String image) {
                        this.image = image;
                    }
                }
            }
        }
    }
}

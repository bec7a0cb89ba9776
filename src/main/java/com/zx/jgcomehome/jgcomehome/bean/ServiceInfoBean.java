/*
 * Holds the detail of one service. DataBean pairs a GoodsBean with a TechBean describing the
 * provider; the GoodsBean carries the offer's text, price, images, three int flags, address,
 * coordinates and a list of stores. The classes only store and return values, and list getters
 * hand back the stored list. Unset parts stay null, so readers walk data, then goods or tech,
 * checking each step.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.io.Serializable;
import java.util.List;

// 服务详情 /port/lobby/goodsInfo
public class ServiceInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * goods and tech are independent and either can be null without the other, so code that shows
     * the provider must not assume goods was filled, and the reverse.
     */
    public static class DataBean {
        private GoodsBean goods;
        private TechBean tech;

        public GoodsBean getGoods() {
            return goods;
        }

        public void setGoods(GoodsBean goods) {
            this.goods = goods;
        }

        public TechBean getTech() {
            return tech;
        }

        public void setTech(TechBean tech) {
            this.tech = tech;
        }

        public static class GoodsBean {
            private String name;
            private String desc;
            /**
             * Price stays a String and is never parsed here, so formatting or arithmetic is left
             * to the caller.
             */
            private String money;
            /**
             * Image entries as strings in stored order; the getter returns the same list object.
             */
            private List<String> image;
            /**
             * Int flags rather than booleans; an unset value reads 0, the same as the matching
             * three fields in the search result items.
             */
            private int is_visit;
            private int is_store;
            private int is_remote;
            private String address_zn;
            /**
             * Latitude and longitude are Strings, so map code has to parse them and must handle
             * null before calling Double.parseDouble, which throws on null.
             */
            private String lat;
            private String lng;
            /**
             * The store list's element type shares its simple name StoreBean with classes in other
             * beans of this package, so code that uses several of them needs the qualified nested
             * name.
             */
            private List<StoreBean> store;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }

            public int getIs_visit() {
                return is_visit;
            }

            public void setIs_visit(int is_visit) {
                this.is_visit = is_visit;
            }

            public int getIs_store() {
                return is_store;
            }

            public void setIs_store(int is_store) {
                this.is_store = is_store;
            }

            public int getIs_remote() {
                return is_remote;
            }

            public void setIs_remote(int is_remote) {
                this.is_remote = is_remote;
            }

            public String getAddress_zn() {
                return address_zn;
            }

            public void setAddress_zn(String address_zn) {
                this.address_zn = address_zn;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public List<StoreBean> getStore() {
                return store;
            }

            public void setStore(List<StoreBean> store) {
                this.store = store;
            }

            /**
             * The only Serializable class here; as a static nested class it holds no link to
             * GoodsBean, so serializing an instance writes only its int and three String fields.
             */
            public static class StoreBean implements Serializable {
                private int id;
                private String name;
                private String area_info;
                private String address;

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

                public String getArea_info() {
                    return area_info;
                }

                public void setArea_info(String area_info) {
                    this.area_info = area_info;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }
            }
        }

        /**
         * Provider details; user_id and type are primitive ints, so absent values read as 0, and a
         * real 0 cannot be told apart from a missing one.
         */
        public static class TechBean {
            private int user_id;
            private int type;
            private String card_name;
            private String user_mobile;
            private String user_avatar;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCard_name() {
                return card_name;
            }

            public void setCard_name(String card_name) {
                this.card_name = card_name;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public void setUser_mobile(String user_mobile) {
                this.user_mobile = user_mobile;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }
        }
    }
}

/*
 * Holds one order's details as three sibling parts under data. tech has a user id, type, name,
 * mobile and avatar; order has its own fields, an image list and a ButtonBean of flags; address
 * has contact and location strings. Each part is null if missing, so code reading any field has to
 * check data and that part first. Counts and codes arrive as ints, money and times as strings, and
 * flags as booleans that default to false.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 订单详情 /port/order_user/info
public class OrderInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * tech, order and address are independent, so one may be present while another is null.
         */
        private TechBean tech;
        private OrderBean order;
        private AddressBean address;

        public TechBean getTech() {
            return tech;
        }

        public void setTech(TechBean tech) {
            this.tech = tech;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public static class TechBean {
            /**
             * An int, so a missing user_id reads as 0, which cannot be told apart from a real 0.
             */
            private int user_id;
            private int type;
            /**
             * Has the same name and type as AuthBean.card_name in MyAuthenticationBean, but the
             * two classes are separate and no conversion between them exists here.
             */
            private String card_name;
            /**
             * Held as a string, so any leading zero or plus sign is kept, which a numeric type
             * would drop.
             */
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

        public static class OrderBean {
            /**
             * A string, so order numbers compare by text, not by value.
             */
            private String order_sn;
            private String name;
            /**
             * A string, so arithmetic or comparison needs parsing first; parsing with BigDecimal
             * keeps the exact decimal digits, whereas double may not.
             */
            private String money;
            /**
             * order_status is the numeric code and order_status_zn a separate text; nothing here
             * keeps the two in step, so code that changes one must change the other too.
             */
            private int order_status;
            private String order_status_zn;
            /**
             * An int with no named values here; an absent value reads as 0.
             */
            private int site_store;
            /**
             * maketime and createtime are strings taken as given; ordering them needs parsing
             * unless their format happens to sort as text.
             */
            private String maketime;
            private String createtime;
            /**
             * Null when missing, so check it before iterating.
             */
            private List<String> image;
            /**
             * Null when not set, and reading any flag through a null button throws.
             */
            private ButtonBean button;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public int getOrder_status() {
                return order_status;
            }

            public void setOrder_status(int order_status) {
                this.order_status = order_status;
            }

            public String getOrder_status_zn() {
                return order_status_zn;
            }

            public void setOrder_status_zn(String order_status_zn) {
                this.order_status_zn = order_status_zn;
            }

            public int getSite_store() {
                return site_store;
            }

            public void setSite_store(int site_store) {
                this.site_store = site_store;
            }

            public String getMaketime() {
                return maketime;
            }

            public void setMaketime(String maketime) {
                this.maketime = maketime;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }

            public ButtonBean getButton() {
                return button;
            }

            public void setButton(ButtonBean button) {
                this.button = button;
            }

            /**
             * Six independent flags, each false when not set; nothing here stops several being
             * true at once or imposes any order between them.
             */
            public static class ButtonBean {
                /**
                 * The accessors use the is prefix (isCancel and so on), the usual form for boolean
                 * properties.
                 */
                private boolean cancel;
                private boolean evaluate;
                private boolean payment;
                private boolean refund;
                private boolean start;
                private boolean sure;

                public boolean isCancel() {
                    return cancel;
                }

                public void setCancel(boolean cancel) {
                    this.cancel = cancel;
                }

                public boolean isEvaluate() {
                    return evaluate;
                }

                public void setEvaluate(boolean evaluate) {
                    this.evaluate = evaluate;
                }

                public boolean isPayment() {
                    return payment;
                }

                public void setPayment(boolean payment) {
                    this.payment = payment;
                }

                public boolean isRefund() {
                    return refund;
                }

                public void setRefund(boolean refund) {
                    this.refund = refund;
                }

                public boolean isStart() {
                    return start;
                }

                public void setStart(boolean start) {
                    this.start = start;
                }

                public boolean isSure() {
                    return sure;
                }

                public void setSure(boolean sure) {
                    this.sure = sure;
                }
            }
        }

        /**
         * All four fields are strings, and area_info and address are stored apart and not combined
         * here.
         */
        public static class AddressBean {
            private String true_name;
            /**
             * mob_phone here and user_mobile in TechBean are separate fields with different names.
             */
            private String mob_phone;
            private String area_info;
            private String address;

            public String getTrue_name() {
                return true_name;
            }

            public void setTrue_name(String true_name) {
                this.true_name = true_name;
            }

            public String getMob_phone() {
                return mob_phone;
            }

            public void setMob_phone(String mob_phone) {
                this.mob_phone = mob_phone;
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
}

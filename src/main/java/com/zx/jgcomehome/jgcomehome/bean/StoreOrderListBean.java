/*
 * Holds one page of a shop's orders with the same shape as OrderListBean: an outer DataBeanX with
 * hasmore and a list named data. Each DataBean order holds text, price, time, images and a
 * ButtonBean. Its ButtonBean differs, carrying four flags instead of six, so the two classes are
 * not interchangeable even though most fields match. Getters return fields as stored, with unset
 * references null and unset flags false.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 商家订单 /port/order_shop
public class StoreOrderListBean {
    /**
     * Reaching the orders takes getData().getData(), and each step is null until set, so both
     * levels need a null check.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * Reads false when unset as well as on the last page, so a loader that stops on false
         * cannot tell the two apart.
         */
        private boolean hasmore;
        private List<DataBean> data;

        public boolean isHasmore() {
            return hasmore;
        }

        public void setHasmore(boolean hasmore) {
            this.hasmore = hasmore;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private int id;
            private String name;
            private String desc;
            /**
             * Price and creation time are Strings here too, so sums or date sorting need the
             * caller to parse them.
             */
            private String money;
            private String order_status_zn;
            private String createtime;
            private List<String> image;
            private ButtonBean button;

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

            public String getOrder_status_zn() {
                return order_status_zn;
            }

            public void setOrder_status_zn(String order_status_zn) {
                this.order_status_zn = order_status_zn;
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
             * Four independent flags, none of which implies another in this class; a freshly built
             * instance has all four false, which reads the same as an order offering no actions.
             */
            public static class ButtonBean {
                private boolean agree;
                private boolean refuse;
                /**
                 * refund is the only flag name shared with OrderListBean's ButtonBean; the other
                 * three exist only on this side.
                 */
                private boolean refund;
                private boolean finish;

                public boolean isAgree() {
                    return agree;
                }

                public void setAgree(boolean agree) {
                    this.agree = agree;
                }

                public boolean isRefuse() {
                    return refuse;
                }

                public void setRefuse(boolean refuse) {
                    this.refuse = refuse;
                }

                public boolean isRefund() {
                    return refund;
                }

                public void setRefund(boolean refund) {
                    this.refund = refund;
                }

                public boolean isFinish() {
                    return finish;
                }

                public void setFinish(boolean finish) {
                    this.finish = finish;
                }
            }
        }
    }
}

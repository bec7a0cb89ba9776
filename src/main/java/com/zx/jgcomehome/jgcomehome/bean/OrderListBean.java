/*
 * Holds one page of the user's order list as a plain mutable object graph. OrderListBean wraps a
 * DataBeanX, which carries a hasmore paging flag and a list of DataBean orders. Each order has
 * display text, an image list and a ButtonBean of six action flags. Nothing is computed: every
 * getter returns its field as stored, including list references, so a caller that edits a returned
 * list edits the bean. Unset reference fields stay null and unset flags stay false, so readers
 * must null-check each level before descending.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 我的订单 /port/order_user
public class OrderListBean {
    /**
     * Outer wrapper that stays null until setData is called, so getData().getData() throws
     * NullPointerException on a bean that was never filled.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Two levels both use the name data: this DataBeanX is the outer one, and its own data field
     * is the list of orders, so the list is reached as getData().getData().
     */
    public static class DataBeanX {
        /**
         * Paging flag that reads false both when the last page is reached and when it was never
         * set, so the two cases look alike.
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

        /**
         * One order row; money and createtime are kept as strings, so any arithmetic or date
         * handling needs parsing by the caller.
         */
        public static class DataBean {
            private int id;
            private String name;
            private String desc;
            private String money;
            private String order_status_zn;
            private String createtime;
            private List<String> image;
            /**
             * Action flags for this order; readers must handle a null button apart from a
             * ButtonBean whose flags are all false.
             */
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
             * Six independent flags with no rule tying them together in this class, so any
             * combination can be set, and a new instance has all six false.
             */
            public static class ButtonBean {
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
    }
}

/*
 * Holds one withdrawal record: the outer object wraps a single DataBean whose seven String fields
 * cover a serial, an amount, a bank name and user, two times and a payment state text. Each
 * accessor only reads or writes its field, so any field may be null and nothing is checked.
 */
package com.zx.jgcomehome.jgcomehome.bean;

// 提现详情 /port/money/cash_info
public class GetMoneyInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nothing here is typed as a number or a date. Comparing cash_add_time with cash_account_time
     * is a text comparison unless the caller parses them.
     */
    public static class DataBean {
        private String cash_sn;
        /**
         * cash_amount is text, so parse it before any arithmetic, for example "12.50" into 12.50.
         */
        private String cash_amount;
        private String cash_bank_name;
        private String cash_bank_user;
        private String cash_add_time;
        private String cash_account_time;
        private String cash_payment_state_zn;

        public String getCash_sn() {
            return cash_sn;
        }

        public void setCash_sn(String cash_sn) {
            this.cash_sn = cash_sn;
        }

        public String getCash_amount() {
            return cash_amount;
        }

        public void setCash_amount(String cash_amount) {
            this.cash_amount = cash_amount;
        }

        public String getCash_bank_name() {
            return cash_bank_name;
        }

        public void setCash_bank_name(String cash_bank_name) {
            this.cash_bank_name = cash_bank_name;
        }

        public String getCash_bank_user() {
            return cash_bank_user;
        }

        public void setCash_bank_user(String cash_bank_user) {
            this.cash_bank_user = cash_bank_user;
        }

        public String getCash_add_time() {
            return cash_add_time;
        }

        public void setCash_add_time(String cash_add_time) {
            this.cash_add_time = cash_add_time;
        }

        public String getCash_account_time() {
            return cash_account_time;
        }

        public void setCash_account_time(String cash_account_time) {
            this.cash_account_time = cash_account_time;
        }

        public String getCash_payment_state_zn() {
            return cash_payment_state_zn;
        }

        public void setCash_payment_state_zn(String cash_payment_state_zn) {
            this.cash_payment_state_zn = cash_payment_state_zn;
        }
    }
}

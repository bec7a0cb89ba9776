/*
 * Models a wallet response as three nested holders: the outer object wraps one DataBean, which
 * carries a balance, a hasmore flag and a list of LogBean entries. Every method only reads or
 * writes one field, with no validation, defaults or copying. A caller reaches an entry through
 * getData().getLog() and must handle null at each level. Amounts and times are Strings, so any
 * sum, comparison or sort needs parsing first.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 钱包及明细 /port/money
public class GetMoneyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * hasmore is a primitive, so it reads false until something sets it.
         */
        private boolean hasmore;
        private String available_predeposit;
        /**
         * log is null until set. setLog keeps the caller's list by reference, so later changes to
         * that list show through getLog.
         */
        private List<LogBean> log;

        public boolean isHasmore() {
            return hasmore;
        }

        public void setHasmore(boolean hasmore) {
            this.hasmore = hasmore;
        }

        public String getAvailable_predeposit() {
            return available_predeposit;
        }

        public void setAvailable_predeposit(String available_predeposit) {
            this.available_predeposit = available_predeposit;
        }

        public List<LogBean> getLog() {
            return log;
        }

        public void setLog(List<LogBean> log) {
            this.log = log;
        }

        /**
         * One entry of the log list. All five fields are Strings, including the amount and the add
         * time, and each defaults to null.
         */
        public static class LogBean {
            private String log_sn;
            private String log_desc;
            private String log_available_amount;
            private String log_add_time;
            private String log_type_zn;

            public String getLog_sn() {
                return log_sn;
            }

            public void setLog_sn(String log_sn) {
                this.log_sn = log_sn;
            }

            public String getLog_desc() {
                return log_desc;
            }

            public void setLog_desc(String log_desc) {
                this.log_desc = log_desc;
            }

            public String getLog_available_amount() {
                return log_available_amount;
            }

            public void setLog_available_amount(String log_available_amount) {
                this.log_available_amount = log_available_amount;
            }

            public String getLog_add_time() {
                return log_add_time;
            }

            public void setLog_add_time(String log_add_time) {
                this.log_add_time = log_add_time;
            }

            public String getLog_type_zn() {
                return log_type_zn;
            }

            public void setLog_type_zn(String log_type_zn) {
                this.log_type_zn = log_type_zn;
            }
        }
    }
}

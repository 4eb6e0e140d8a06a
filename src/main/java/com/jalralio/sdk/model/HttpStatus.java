/*
 * Bean for a failed server reply. The nested Data carries the error code, the message, a flag for
 * showing the message in a dialog, and an id-card field. Field names match the JSON keys in the
 * class comment, and primitives read 0 or false when never set.
 */
package com.jalralio.sdk.model;

/**
 * 服务器失败返回信息: {"result":1,"data":{"errorcode":N,"msg":"..","longmsg":false,"idcard":""}}
 */
public class HttpStatus {

    private int result; // 1 为失败
    private Data data;  // 失败详情

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, so a parser can create it without an outer HttpStatus instance.
     */
    public static class Data {
        private int errorcode; // 错误码
        private String msg;    // 提示信息
        private boolean longmsg; // 长信息用对话框显示
        private String idcard; // 非空时需要实名认证

        public int getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean getLongmsg() {
            return longmsg;
        }

        public void setLongmsg(boolean longmsg) {
            this.longmsg = longmsg;
        }

        /**
         * 返回身份证字段本身(字符串),名字虽为 is 开头
         */
        public String isIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }
    }
}

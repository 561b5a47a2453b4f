/*
 * Login reply: a code, a msg and the user data. The HttpResponse annotation makes xUtils pass the
 * reply text to JsonResponseParser, which maps it onto these fields with Gson. http.post reads the
 * token from UserBean when UserUtils has no saved token.
 */
package com.selritra.entity;

import com.selritra.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The login reply, parsed by xUtils through JsonResponseParser.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UserData {

    private int code;
    private String msg;
    private UserBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserBean getData() {
        return data;
    }

    public static class UserBean {
        private String token;
        /**
         * MineFragment shows this masked, e.g. 13812345678 as 138****5678.
         */
        private String telephone;
        private String real_name;
        private String jumpType;
        private int vip;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public int getVip() {
            return vip;
        }
    }
}

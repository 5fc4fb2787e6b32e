package com.jalnoren.bean;

/**
 * Answer of the token request: status "1" and the token the server issued.
 */
public class TokenBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}

/*
 * Holds a reply's code and message, and in DataBean one sub-account's username, nickname, sign, id
 * and login time. Only setters are declared here, and each one stores its string as given.
 */
package com.u2.sdk.domain;

/**
 * A list of sub-accounts ("trumpets") of one user, with the reply's code and message.
 */
public class TrumpetResult {
    private String code;
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * This class is static nested, so a DataBean can be created without an enclosing
     * TrumpetResult.
     */
    public static class DataBean {
        private String username;
        private String nickname;
        private String sign;
        private String id;
        private String login_time;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }
    }
}

/*
 * Holds an init response made of a state string, a message and an InitData payload with a nested
 * GameInfo. The fields are public and also have getters and setters, so callers may use either.
 * Only getMsg, isOutOfChina and checkValied add logic, turning raw values into a fallback message
 * or a boolean.
 */
package com.u2.sdk.domain;

import android.text.TextUtils;

import java.util.List;

public class InitResult {

    public String state;
    public String msg;
    public InitData data;



    /**
     * toString prints only gameinfo, pay_page_type and pay_page_url, so the lists and int fields
     * never appear in its output.
     */
    public static class InitData {

        @Override
        public String toString() {
            return "InitData{" +
                    "gameinfo=" + gameinfo +
                    ", pay_page_type='" + pay_page_type + '\'' +
                    ", pay_page_url='" + pay_page_url + '\'' +
                    '}';
        }

        public GameInfo gameinfo;
        public String pay_page_type;
        public String pay_page_url;
        /**
         * The list getters return the stored list itself, so a change made through one caller is
         * seen by every other holder of this object.
         */
        public List<String> mobilePackageNameList;
        public List<String> emulatorPackageNameList;
        public int ip_area;
        public int accountLimits;
        public int open_translation;

        public int getOpen_translation() {
            return open_translation;
        }

        public void setOpen_translation(int open_translation) {
            this.open_translation = open_translation;
        }

        public GameInfo getGameinfo() {
            return gameinfo;
        }

        public void setGameinfo(GameInfo gameinfo) {
            this.gameinfo = gameinfo;
        }

        public String getPay_page_type() {
            return pay_page_type;
        }

        public void setPay_page_type(String pay_page_type) {
            this.pay_page_type = pay_page_type;
        }

        public String getPay_page_url() {
            return pay_page_url;
        }

        public void setPay_page_url(String pay_page_url) {
            this.pay_page_url = pay_page_url;
        }

        public List<String> getMobilePackageNameList() {
            return mobilePackageNameList;
        }

        public void setMobilePackageNameList(List<String> mobilePackageNameList) {
            this.mobilePackageNameList = mobilePackageNameList;
        }

        public List<String> getEmulatorPackageNameList() {
            return emulatorPackageNameList;
        }

        public void setEmulatorPackageNameList(List<String> emulatorPackageNameList) {
            this.emulatorPackageNameList = emulatorPackageNameList;
        }

        public int getIp_area() {
            return ip_area;
        }

        /**
         * Returns true only when ip_area equals 2; 0, 1 or any other value gives false.
         */
        public boolean isOutOfChina() {
            return 2 == ip_area;
        }
        public void setIp_area(int ip_area) {
            this.ip_area = ip_area;
        }

        public int getAccountLimits() {
            return accountLimits;
        }

        public void setAccountLimits(int accountLimits) {
            this.accountLimits = accountLimits;
        }


    }

    /**
     * This is a plain holder with no logic, and an unset gmt_box reads as 0.
     */
    public static class GameInfo {

        public String download_url;
        public String android_version;
        public int gmt_box;
        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getAndroid_version() {
            return android_version;
        }

        public void setAndroid_version(String android_version) {
            this.android_version = android_version;
        }
        public int getGmt_box() {
            return gmt_box;
        }
        public void setGmt_box(int gmt_box) {
            this.gmt_box = gmt_box;
        }
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Never returns null or empty, because a missing or empty msg becomes "err(unknow)". toString
     * still prints the raw field, which may be null.
     */
    public String getMsg() {
        if (TextUtils.isEmpty(msg)) {
            return "err(unknow)";
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public InitData getData() {
        return data;
    }

    public void setData(InitData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "InitResult{" +
                "state='" + state + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }


    /**
     * Returns true only for the exact, case-sensitive state "ok". Null, empty, "OK" and "fail" all
     * give false.
     */
    public boolean checkValied() {
        return !TextUtils.isEmpty(state) && "ok".equals(state);
    }
}

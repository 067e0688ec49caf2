/*
 * Models a response made of state, msg and a CBean payload that groups uinfo, tinfo, post, other
 * and ginfo sections plus two news lists. Each class here is a plain holder with private fields,
 * getter and setter pairs, and no defaults. Any part left unset therefore stays null, or 0 for
 * last_new_id. Only Smeta.getThumb has logic, choosing between two thumbnail strings. NewsBeanX
 * reuses every NewsBean field and adds a Smeta, so platform_news items carry the same post fields
 * as news items plus that image data.
 */
package com.u2.sdk.domain;

import android.text.TextUtils;

import java.util.List;

public class MainfragmentResult {

    private String state;
    private String msg;
    private CBean data;

    /**
     * state is kept as a string and this class never checks it, so callers must compare it
     * themselves.
     */
    public String getState() {
        return state;
    }

    /**
     * Unlike InitResult.getMsg, this has no fallback and returns msg as stored, null included.
     */
    public String getMsg() {
        return msg;
    }

    public CBean getData() {
        return data;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(CBean data) {
        this.data = data;
    }

    /**
     * Each getter returns the object or list reference as stored. Callers must handle null for any
     * section that was never set, and the lists are shared with anyone else holding this object.
     */
    public static class CBean {

        private UinfoBean uinfo;
        private TinfoBean tinfo;
        private PostBean post;
        private OtherBean other;
        private GinfoBean ginfo;
        /**
         * news holds NewsBean items, while platform_news holds NewsBeanX items, which add smeta on
         * top of the same fields.
         */
        private List<NewsBean> news;
        private List<NewsBeanX> platform_news;

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public TinfoBean getTinfo() {
            return tinfo;
        }

        public PostBean getPost() {
            return post;
        }

        public OtherBean getOther() {
            return other;
        }

        public GinfoBean getGinfo() {
            return ginfo;
        }

        /**
         * Returns the list as stored, possibly null; nothing here treats an empty list differently
         * from a missing one.
         */
        public List<NewsBean> getNews() {
            return news;
        }

        public List<NewsBeanX> getPlatform_news() {
            return platform_news;
        }

        public void setUinfo(UinfoBean uinfo) {
            this.uinfo = uinfo;
        }

        public void setTinfo(TinfoBean tinfo) {
            this.tinfo = tinfo;
        }

        public void setPost(PostBean post) {
            this.post = post;
        }

        public void setOther(OtherBean other) {
            this.other = other;
        }

        public void setGinfo(GinfoBean ginfo) {
            this.ginfo = ginfo;
        }

        public void setNews(List<NewsBean> news) {
            this.news = news;
        }

        public void setPlatform_news(List<NewsBeanX> platform_news) {
            this.platform_news = platform_news;
        }

        /**
         * Every user field is a string, including money, money_other, djq and starcoin. Any
         * arithmetic needs parsing by the caller, and an absent value is null rather than 0.
         */
        public static class UinfoBean {

            private String nicename;
            private String avatar;
            private String phone;
            private String id_card;
            private String mobile;
            private String money;
            private String money_other;
            private String phone2;
            private String djq;
            private String starcoin;

            public String getNicename() {
                return nicename;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getPhone() {
                return phone;
            }

            public String getId_card() {
                return id_card;
            }

            public String getMobile() {
                return mobile;
            }

            public String getMoney() {
                return money;
            }

            public String getMoney_other() {
                return money_other;
            }

            public String getPhone2() {
                return phone2;
            }

            public String getDjq() {
                return djq;
            }

            public String getStarcoin() {
                return starcoin;
            }

            public void setNicename(String nicename) {
                this.nicename = nicename;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setId_card(String id_card) {
                this.id_card = id_card;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setMoney_other(String money_other) {
                this.money_other = money_other;
            }

            public void setPhone2(String phone2) {
                this.phone2 = phone2;
            }

            public void setDjq(String djq) {
                this.djq = djq;
            }

            public void setStarcoin(String starcoin) {
                this.starcoin = starcoin;
            }
        }

        /**
         * These are three t_-prefixed strings. PostBean below has t_title and t_desc fields of the
         * same names, but it is a separate class, so one cannot be passed where the other is
         * expected.
         */
        public static class TinfoBean {

            private String t_title;
            private String t_desc;
            private String t_button;

            public String getT_title() {
                return t_title;
            }

            public String getT_desc() {
                return t_desc;
            }

            public String getT_button() {
                return t_button;
            }

            public void setT_title(String t_title) {
                this.t_title = t_title;
            }

            public void setT_desc(String t_desc) {
                this.t_desc = t_desc;
            }

            public void setT_button(String t_button) {
                this.t_button = t_button;
            }
        }

        /**
         * Holds the same t_title and t_desc pair as TinfoBean, plus url in place of t_button.
         */
        public static class PostBean {

            private String t_desc;
            private String t_title;
            private String url;

            public String getT_desc() {
                return t_desc;
            }

            public String getT_title() {
                return t_title;
            }

            public String getUrl() {
                return url;
            }

            public void setT_desc(String t_desc) {
                this.t_desc = t_desc;
            }

            public void setT_title(String t_title) {
                this.t_title = t_title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Holds three URL strings and last_new_id. That is the only int in any CBean section, so
         * it reads as 0 when unset instead of null.
         */
        public static class OtherBean {

            private String url_recharge_page;
            private String url_save_card;
            private String url_gold_center;
            private int last_new_id;

            public String getUrl_recharge_page() {
                return url_recharge_page;
            }

            public String getUrl_save_card() {
                return url_save_card;
            }

            public String getUrl_gold_center() {
                return url_gold_center;
            }

            public int getLast_new_id() {
                return last_new_id;
            }

            public void setUrl_recharge_page(String url_recharge_page) {
                this.url_recharge_page = url_recharge_page;
            }

            public void setUrl_save_card(String url_save_card) {
                this.url_save_card = url_save_card;
            }

            public void setUrl_gold_center(String url_gold_center) {
                this.url_gold_center = url_gold_center;
            }

            public void setLast_new_id(int last_new_id) {
                this.last_new_id = last_new_id;
            }
        }

        /**
         * Every game field is a string, gid included. pure_version and pure_version_android are
         * independent fields that this class never relates.
         */
        public static class GinfoBean {

            private String pure_version;
            private String pure_version_android;
            private String gamename;
            private String vip;
            private String fanli;
            private String box_content;
            private String qun;
            private String gid;

            public String getPure_version() {
                return pure_version;
            }

            public String getPure_version_android() {
                return pure_version_android;
            }

            public String getGamename() {
                return gamename;
            }

            public String getVip() {
                return vip;
            }

            public String getFanli() {
                return fanli;
            }

            public String getBox_content() {
                return box_content;
            }

            public String getQun() {
                return qun;
            }

            public String getGid() {
                return gid;
            }

            public void setPure_version(String pure_version) {
                this.pure_version = pure_version;
            }

            public void setPure_version_android(String pure_version_android) {
                this.pure_version_android = pure_version_android;
            }

            public void setGamename(String gamename) {
                this.gamename = gamename;
            }

            public void setVip(String vip) {
                this.vip = vip;
            }

            public void setFanli(String fanli) {
                this.fanli = fanli;
            }

            public void setBox_content(String box_content) {
                this.box_content = box_content;
            }

            public void setQun(String qun) {
                this.qun = qun;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }
        }

        /**
         * id and tid are both strings, and post_date is kept as text; nothing here parses,
         * compares or orders them.
         */
        public static class NewsBean {

            private String tid;
            private String id;
            private String openurl;
            private String post_title;
            private String post_source;
            private String post_date;
            private String post_keywords;
            private String gamename;
            private String pic1;

            public String getTid() {
                return tid;
            }

            public String getId() {
                return id;
            }

            public String getOpenurl() {
                return openurl;
            }

            public String getPost_title() {
                return post_title;
            }

            public String getPost_source() {
                return post_source;
            }

            public String getPost_date() {
                return post_date;
            }

            public String getPost_keywords() {
                return post_keywords;
            }

            public String getGamename() {
                return gamename;
            }

            public String getPic1() {
                return pic1;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setOpenurl(String openurl) {
                this.openurl = openurl;
            }

            public void setPost_title(String post_title) {
                this.post_title = post_title;
            }

            public void setPost_source(String post_source) {
                this.post_source = post_source;
            }

            public void setPost_date(String post_date) {
                this.post_date = post_date;
            }

            public void setPost_keywords(String post_keywords) {
                this.post_keywords = post_keywords;
            }

            public void setGamename(String gamename) {
                this.gamename = gamename;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }
        }

        /**
         * NewsBean's fields are private, so this subclass reaches them only through the inherited
         * getters and setters. A NewsBeanX can be placed anywhere a NewsBean is expected.
         */
        public static class NewsBeanX extends NewsBean {

            private Smeta smeta;

            public Smeta getSmeta() {
                return smeta;
            }

            public void setSmeta(Smeta smeta) {
                this.smeta = smeta;
            }
        }

        /**
         * There is no getter for thumb2 and none for the raw thumb, so both are read only through
         * getThumb.
         */
        public static class Smeta {

            private String thumb;
            private String thumb2;

            /**
             * Prefers thumb2 and falls back to thumb only when thumb2 is null or empty. With thumb
             * "a.png" and thumb2 "", it returns "a.png". With thumb2 "b.png", it returns "b.png"
             * whatever thumb holds. With both null, it returns null.
             */
            public String getThumb() {
                if (TextUtils.isEmpty(thumb2)) {
                    return thumb;
                }else {
                    return thumb2;
                }
            }

            /**
             * While thumb2 is non-empty, changing thumb has no effect on what getThumb returns.
             */
            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setThumb2(String thumb2) {
                this.thumb2 = thumb2;
            }
        }
    }
}

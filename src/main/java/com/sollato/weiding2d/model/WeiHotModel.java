/*
 * Carries the hot news reply: a status and a list of DataBean items, each with an id, a layout
 * type, title, intro and cover image address. MainActivity parses the list text straight into
 * DataBean objects and shows them in the home page news list through WeiHotAdapter. It has the
 * same shape as the point news reply but is a separate type.
 */
package com.sollato.weiding2d.model;

import java.util.List;

/**
 * Reply of news: the hot news list. Status 0 is success.
 */
public class WeiHotModel {
    private int status;
    /**
     * Null when the reply has no data field, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public WeiHotModel() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        /** 1 = big image, 2 = middle image, anything else = text only. */
        private int type;
        private String title;
        private String intro;
        private String coverPlan;

        public DataBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getCoverPlan() {
            return coverPlan;
        }

        public void setCoverPlan(String coverPlan) {
            this.coverPlan = coverPlan;
        }
    }
}

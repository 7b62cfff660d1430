package com.sollato.weiding2d.model;

import java.util.List;

/**
 * Reply of screenTag: the interest tags HobbyTagActivity offers. Status 0 is success.
 */
public class ScreenTagModel {
    private int status;
    private List<DataBean> data;

    public ScreenTagModel() {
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
        private String name;
        /** Local selection state of the tag, changed by HobbyTagAdapter. */
        public boolean isSelect;

        public DataBean() {
        }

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
    }
}

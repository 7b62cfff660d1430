/*
 * Carries a version check reply: a status, a message and an optional nested CheckModel describing
 * the newer release. Both classes are plain beans with no-argument constructors and setters, so a
 * JSON library can fill them by property name.
 */
package com.sollato.weiding2d.model;

/**
 * Reply of appversion. Status 0 with data is a newer version; status 0 without data means none.
 */
public class CheckResultModel {
    private int status;
    private String msg;
    /**
     * Null when the reply has no data, so callers must check it before reading the forced flag or
     * the download path.
     */
    private CheckModel data;

    public CheckResultModel() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CheckModel getData() {
        return data;
    }

    public void setData(CheckModel data) {
        this.data = data;
    }

    public static class CheckModel {
        /** true: the update cannot be refused. */
        private boolean forced;
        private String desc;
        /** Download address of the APK. */
        private String path;
        /**
         * Version name kept as text; this class does no comparison with the installed version.
         */
        private String version;

        public CheckModel() {
        }

        public boolean getForced() {
            return forced;
        }

        public void setForced(boolean forced) {
            this.forced = forced;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}

/*
 * Carries the identity reply: a status and a list of IdentityModel entries, each holding one job
 * name as text. A JSON library fills both classes through their no-argument constructors and
 * setters.
 */
package com.sollato.weiding2d.model;

import java.util.List;

/**
 * Reply of identity: the jobs a user can choose. Status 0 is success.
 */
public class IdentityResultModel {
    private int status;
    /**
     * Null when the reply has no data field, so callers must check it before iterating.
     */
    private List<IdentityModel> data;

    public IdentityResultModel() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<IdentityModel> getData() {
        return data;
    }

    public void setData(List<IdentityModel> data) {
        this.data = data;
    }

    public static class IdentityModel {
        private String identity;

        public IdentityModel() {
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }
    }
}

package com.sollato.weiding2d.model;

/**
 * The signed-in user as the server returns it (login and customer/{id}). LoginKit stores it as
 * JSON text. The id is kept as text: a numeric id from the server is converted by fastjson.
 */
public class UserModel {
    private String id;
    private String tel;
    private String nickName;
    private String headImg;
    private String birthday;
    /** "1" (or "男") is male, anything else female. */
    private String sex;
    private String identity;

    public UserModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}

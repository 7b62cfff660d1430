/*
 * Plain bean for one article parsed from JSON: icon and cover image addresses, title, intro,
 * release time and body. MainActivity passes it to the daily dialog, and NewsDetailActivity shows
 * its title and content.
 */
package com.sollato.weiding2d.model;

/**
 * One news article (article/important, article/{id}). releaseTime is "yyyy-MM-dd HH:mm:ss".
 */
public class NewsModel {
    private String icon;
    private String coverPlan;
    private String title;
    private String intro;
    private String releaseTime;
    /**
     * Treated as HTML markup: NewsDetailActivity renders it through Html.fromHtml and skips
     * rendering when it is null.
     */
    private String content;

    public NewsModel() {
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCoverPlan() {
        return coverPlan;
    }

    public void setCoverPlan(String coverPlan) {
        this.coverPlan = coverPlan;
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

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

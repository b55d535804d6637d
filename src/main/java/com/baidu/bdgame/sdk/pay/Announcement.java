/*
 * Holds one system announcement: an id, text content, an optional link, and start and end times as
 * long values, with plain getters and setters.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 系统公告信息
 */
public class Announcement {

    private String id;
    private String content;
    private String url;
    /**
     * Start and end times are stored as given; neither appears in toString.
     */
    private long startTime;
    private long endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Builds text such as Announcement [id:7, content:hi, url:]. A null url prints as empty,
        // while a null id or content prints as the word null.
        StringBuilder builder = new StringBuilder();
        builder.append("Announcement [");
        builder.append("id:").append(id).append(", ");
        builder.append("content:").append(content).append(", ");
        builder.append("url:").append(url == null ? "" : url);
        builder.append("]");
        return builder.toString();
    }

}

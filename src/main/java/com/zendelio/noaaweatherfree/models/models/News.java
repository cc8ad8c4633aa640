/*
 * A mutable bean for one news entry. Every field has a getter and a setter, so it can be filled
 * one field at a time or by mapping on the field names.
 */
package com.zendelio.noaaweatherfree.models.models;

/**
 * A news item. Field names are the keys of the Firebase News nodes; id and read are local only.
 */
public class News {
    private long id;
    private String code;
    private String title;
    private String body;
    /**
     * Stored as a long, the same type as NewsSection's id.
     */
    private long section;
    /**
     * java.util.Date takes milliseconds, so multiply this by 1000 first; for example, a value of 1
     * is one second past the epoch.
     */
    private long datetime;
    /**
     * archived and read are separate flags. As primitive booleans they are false until set.
     */
    private boolean archived;
    private boolean read;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    /**
     * Seconds since the epoch.
     */
    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}

package com.cyverex.trueofdare.domain;

/**
 * One forfeit. type is the category (0 to 5, in TypeActivity's order), level is 0 for truth and 1
 * for dare, onTime is the countdown in seconds (0 for none) and lang the language code it is
 * written in, such as "en" or "ru".
 */
public class Task {

    private String name;
    private String body;
    private int type;
    private int level;
    private int onTime;
    private boolean used;
    private String lang;

    public Task(String name, String body, int type, int level, int onTime, boolean used, String lang) {
        this.name = name;
        this.body = body;
        this.type = type;
        this.level = level;
        this.onTime = onTime;
        this.used = used;
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getOnTime() {
        return onTime;
    }

    public String getLang() {
        return lang;
    }
}

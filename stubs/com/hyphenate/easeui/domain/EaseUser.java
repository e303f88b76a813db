package com.hyphenate.easeui.domain;

/**
 * Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served): a chat user with the nick and
 * avatar that the chat screens show.
 */
public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

package com.milanex.puresweat.service.model;

/**
 * The OAuth consumer the app registers with the API: the os and name it registers with, and the
 * key and secret the API answers with, which sign every later request.
 */
public class Consumer {
    private String os;
    private String name;
    private String key;
    private String secret;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}

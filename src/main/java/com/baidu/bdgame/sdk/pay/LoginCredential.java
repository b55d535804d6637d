/*
 * Plain holder for a token, a user name and a secret, with getters and setters; the token starts
 * as null.
 */
package com.baidu.bdgame.sdk.pay;

public class LoginCredential {
    private String token = null;
    private String userName;
    private String secret;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}

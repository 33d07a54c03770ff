// Stands in for the game's SDK framework (com.hifun.*): the account that a login gives the game.
package com.hifun.sdk.framework.bean.request;

public class LoginResponse {
    private String userName;
    private String userPw;
    public Boolean isNewUser;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPw() {
        return userPw;
    }

    public void setUserPw(String userPw) {
        this.userPw = userPw;
    }
}

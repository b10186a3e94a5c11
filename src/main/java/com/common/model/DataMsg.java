/*
 * Serializable envelope for one exchange: sender and receiver strings, a user name and sex, a Msg
 * payload and an int Type, each reached through a plain getter and setter with no checks.
 */
package com.common.model;

import java.io.Serializable;

public class DataMsg implements Serializable {
    String Send;
    String UserName;

    String Sex;

    String Receive;
    Msg sendMsg;

    /**
     * Type stays 0 until setType is called; nothing else here assigns it.
     */
    int Type=0;

    public String getSend() {
        return Send;
    }

    public void setSend(String send) {
        this.Send = send;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    public String getReceive() {
        return Receive;
    }

    public void setReceive(String receive) {
        this.Receive = receive;
    }

    public Msg getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(Msg sendMsg) {
        this.sendMsg = sendMsg;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}

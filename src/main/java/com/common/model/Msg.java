/*
 * Serializable payload holding a message's text, image bytes, audio bytes with duration and path
 * strings, and a date string; a message may fill any mix of these, and unset fields stay null.
 */
package com.common.model;

import java.io.Serializable;

public class Msg implements Serializable {
    //数据模型
    String TextMsg;

    /**
     * Arrays are stored and returned by reference, so editing the array after setImgMsg or
     * getImgMsg changes this message too; AudioMsg behaves the same way.
     */
    byte[] ImgMsg;

    byte[] AudioMsg;
    String AudioDuration;
    String AudioPath;


    String Date;

    public String getTextMsg() {
        return TextMsg;
    }

    public void setTextMsg(String textMsg) {
        this.TextMsg = textMsg;
    }

    public byte[] getImgMsg() {
        return ImgMsg;
    }

    public void setImgMsg(byte[] imgMsg) {
        this.ImgMsg = imgMsg;
    }

    public byte[] getAudioMsg() {
        return AudioMsg;
    }

    public void setAudioMsg(byte[] audioMsg) {
        this.AudioMsg = audioMsg;
    }

    public String getAudioDuration() {
        return AudioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.AudioDuration = audioDuration;
    }

    public String getAudioPath() {
        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        this.AudioPath = audioPath;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }
}

/*
 * Checks that a chat envelope, a DataMsg holding a nested Msg, survives Java serialization with
 * every field intact: sender, receiver, user name, sex and type on the outer object, and text,
 * image bytes, audio bytes, duration, path and date on the inner one. A second pass with an empty
 * Msg checks that unset inner fields come back null rather than with some default.
 */
package com.common.model;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.Test;

public class DataMsgTest {

    /**
     * Writes the object to an in-memory byte array and reads it back. The output stream is closed
     * first, which flushes it, so the input stream sees the complete serialized form. The cast
     * fails with ClassCastException if anything other than a DataMsg is read back.
     */
    private static DataMsg roundTrip(DataMsg data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (DataMsg) in.readObject();
        }
    }

    @Test
    public void sendChatEnvelope() throws Exception {
        Msg msg = new Msg();
        msg.setTextMsg("你好");
        msg.setImgMsg(new byte[]{1, 2});
        msg.setAudioMsg(new byte[]{3, 4, 5});
        msg.setAudioDuration("3");
        msg.setAudioPath("a.m4a");
        msg.setDate("2026-12-12 10:00");
        DataMsg data = new DataMsg();
        data.setSend("alice");
        data.setReceive("bob");
        data.setUserName("Alice");
        data.setSex("女");
        data.setType(2);
        data.setSendMsg(msg);

        DataMsg got = roundTrip(data);
        assertEquals("alice", got.getSend());
        assertEquals("bob", got.getReceive());
        assertEquals("Alice", got.getUserName());
        assertEquals("女", got.getSex());
        assertEquals(2, got.getType());
        Msg gotMsg = got.getSendMsg();
        assertEquals("你好", gotMsg.getTextMsg());
        // The arrays need content comparison because deserialization builds new array objects.
        assertArrayEquals(new byte[]{1, 2}, gotMsg.getImgMsg());
        assertArrayEquals(new byte[]{3, 4, 5}, gotMsg.getAudioMsg());
        assertEquals("3", gotMsg.getAudioDuration());
        assertEquals("a.m4a", gotMsg.getAudioPath());
        assertEquals("2026-12-12 10:00", gotMsg.getDate());

        // The same envelope is reused with a fresh Msg, so only the nested message's empty state
        // is checked here.
        data.setSendMsg(new Msg());
        gotMsg = roundTrip(data).getSendMsg();
        assertNull(gotMsg.getTextMsg());
        assertNull(gotMsg.getImgMsg());
        assertNull(gotMsg.getAudioMsg());
        assertNull(gotMsg.getAudioDuration());
    }
}

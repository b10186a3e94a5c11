package com.common.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioUtils audio = new AudioUtils(context);

    private File clip(String name, int millis) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(millis, 0));
        return file;
    }

    private MediaRecorder recorder() throws Exception {
        Field field = AudioUtils.class.getDeclaredField("recorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(audio);
    }

    @Test
    public void recordClip() throws Exception {
        audio.startAudio("a.m4a");
        MediaRecorder first = recorder();
        ShadowMediaRecorder shadow = shadowOf(first);
        assertEquals(new File(context.getFilesDir(), "a.m4a").getPath(), shadow.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());

        audio.startAudio("b.m4a");
        assertSame(first, recorder());

        audio.stop();
        assertNull(recorder());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());

        audio.startAudio("c.m4a");
        assertNotSame(first, recorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
    }

    @Test
    public void deleteBadRecording() throws Exception {
        File file = clip("bad.m4a", 500);
        audio.deleteAudio(file);
        assertFalse(file.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        audio.deleteAudio(file);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void rejectShortRecording() throws Exception {
        File file = clip("short.m4a", 800);
        assertFalse(audio.isOkAudio(800, "short.m4a"));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());

        file = clip("long.m4a", 1000);
        assertTrue(audio.isOkAudio(1000, "long.m4a"));
        assertTrue(file.exists());
    }

    @Test
    public void measureClip() throws Exception {
        assertEquals(2, audio.getDuration(clip("m.m4a", 2500)));

        assertEquals(0, audio.getDuration(new File(context.getFilesDir(), "none.m4a")));
        assertEquals("没找到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playClip() throws Exception {
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        audio.PlayAudio(3, clip("p.m4a", 3200));
        assertTrue(created[0].isPlaying());
        ShadowLooper.idleMainLooper();
        assertEquals("3录音文件3s秒", ShadowToast.getTextOfLatestToast());

        audio.PlayAudio(3, new File(context.getFilesDir(), "none.m4a"));
        assertEquals("没找到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveReceivedAudio() throws Exception {
        File file = new File(context.getFilesDir(), "got.m4a");
        assertTrue(audio.ByteToDoc(new byte[]{7, 8}, file));
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(file.toPath()));

        file = new File(context.getFilesDir(), "inbox/bob/got.m4a");
        assertTrue(audio.ByteToDoc(new byte[]{7, 7}, file));
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(file.toPath()));

        assertFalse(audio.ByteToDoc(new byte[]{7}, context.getFilesDir()));
    }
}

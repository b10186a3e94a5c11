/*
 * Tests AudioUtils against Robolectric shadows of MediaRecorder, MediaPlayer and Toast, so
 * recording, playback and duration checks run without audio hardware. Fake clips live in the app's
 * files directory and have a playback length registered with ShadowMediaPlayer. The private
 * recorder field is read by reflection to follow its lifecycle: one recorder is reused across
 * repeated starts, then released and cleared on stop even when stop throws. The toast text and
 * toast count show which branch each method took.
 */
package com.common.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioUtils audio = new AudioUtils(context);

    /**
     * Writes one byte so the file exists, then maps its path to a MediaInfo with the given
     * duration and zero preparation delay. Without this mapping, a shadow MediaPlayer pointed at
     * the path would have no media to report.
     */
    private File clip(String name, int millis) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(millis, 0));
        return file;
    }

    /**
     * Returns a one-slot array that the create listener fills with the most recent MediaPlayer,
     * because a lambda cannot assign a local variable. Read it only after the call under test has
     * built its player.
     */
    private MediaPlayer[] capturePlayer() {
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        return created;
    }

    /**
     * Reflection on the field name "recorder", so renaming that field in AudioUtils breaks these
     * tests with NoSuchFieldException.
     */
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

        // A second start while recording keeps the existing recorder instead of opening another.
        audio.startAudio("b.m4a");
        assertSame(first, recorder());

        // Stop releases the recorder and nulls the field, which is why the next start builds a new
        // instance.
        audio.stop();
        assertNull(recorder());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());

        audio.startAudio("c.m4a");
        assertNotSame(first, recorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
    }

    /** A recorder that, as on a device after a very short tap, captured no data. */
    @Implements(MediaRecorder.class)
    public static class ShadowEmptyRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // Makes stop fail the way a recording with no captured data does.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowEmptyRecorder.class)
    public void stopEmptyRecording() throws Exception {
        audio.startAudio("tap.m4a");
        MediaRecorder first = recorder();
        // The exception still reaches the caller, yet the field is cleared and the recorder
        // released, so the restart below can record.
        assertThrows(RuntimeException.class, audio::stop);
        assertNull(recorder());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());

        audio.startAudio("again.m4a");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
    }

    @Test
    public void deleteBadRecording() throws Exception {
        File file = clip("bad.m4a", 500);
        // The first delete removes the file and shows one toast. Deleting the now-missing file
        // shows nothing more, so the count stays at 1.
        audio.deleteAudio(file);
        assertFalse(file.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        audio.deleteAudio(file);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void rejectShortRecording() throws Exception {
        File file = clip("short.m4a", 800);
        // The same 800 ms is passed as the length and registered on the clip. It is rejected with
        // a toast and the file is deleted, while the 1000 ms clip below is accepted and kept.
        assertFalse(audio.isOkAudio(800, "short.m4a"));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());

        file = clip("long.m4a", 1000);
        assertTrue(audio.isOkAudio(1000, "long.m4a"));
        assertTrue(file.exists());
    }

    @Test
    public void measureClip() throws Exception {
        MediaPlayer[] created = capturePlayer();
        // A 2500 ms clip yields 2, so the result is in whole seconds with the fraction dropped.
        // The END state shows the measuring player was released.
        assertEquals(2, audio.getDuration(clip("m.m4a", 2500)));
        assertEquals(State.END, shadowOf(created[0]).getState());

        // A missing file gives 0 and the not-found toast instead of an exception.
        assertEquals(0, audio.getDuration(new File(context.getFilesDir(), "none.m4a")));
        assertEquals("没找到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playClip() throws Exception {
        MediaPlayer[] created = capturePlayer();
        audio.PlayAudio(3, clip("p.m4a", 3200));
        assertTrue(created[0].isPlaying());
        // Playback starts at once, but the toast is only visible after the main looper runs, so it
        // is posted to the main thread. Its text includes the passed 3 and the length in seconds.
        ShadowLooper.idleMainLooper();
        assertEquals("3录音文件3s秒", ShadowToast.getTextOfLatestToast());
        // Advancing 4 s passes the 3200 ms clip's end, after which the player is released.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(State.END, shadowOf(created[0]).getState());

        audio.PlayAudio(3, new File(context.getFilesDir(), "none.m4a"));
        assertEquals("没找到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveReceivedAudio() throws Exception {
        File file = new File(context.getFilesDir(), "got.m4a");
        assertTrue(audio.ByteToDoc(new byte[]{7, 8}, file));
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(file.toPath()));

        file = new File(context.getFilesDir(), "inbox/bob/got.m4a");
        // Missing parent directories on the target path are created before writing.
        assertTrue(audio.ByteToDoc(new byte[]{7, 7}, file));
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(file.toPath()));

        // A directory as the target cannot be written as a file, so the method returns false.
        assertFalse(audio.ByteToDoc(new byte[]{7}, context.getFilesDir()));
    }
}

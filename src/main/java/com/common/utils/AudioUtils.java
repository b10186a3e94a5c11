/*
 * Records microphone audio to a file in the app's files directory, rejects recordings shorter than
 * a minimum, reads durations, plays files back and writes byte arrays to disk. Recording goes
 * through the one recorder field: startAudio creates it only when it is null, and stop releases
 * and clears it, so calls must alternate start then stop. Playback and duration reads each create
 * and free their own MediaPlayer, apart from the recorder.
 */
package com.common.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioUtils {

    String TAG="AudioError";
    /**
     * Set only by the prepare attempt in startAudio; a true value lets the recorder start.
     */
    boolean isStart;

    Context context;

    public AudioUtils(Context context) {
        this.context = context;
    }

    //开始记录录音

    private MediaRecorder recorder = null;

    /**
     * isOkAudio rejects any RecordDuration below this value: 999 fails and 1000 passes.
     */
    int MinDuration=1000;

    public void startAudio(String RecordName) throws IOException {
        // A second call before stop does nothing, so the first recording keeps running.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//麦克风采集
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // isOkAudio resolves RecordName in this same directory, so both calls must get the
            // same name.
            File outputFile = new File(context.getFilesDir(), RecordName);//录制对象
            recorder.setOutputFile(outputFile.getPath());
            recorder.setAudioSamplingRate(44100);//录制采样率
            recorder.setAudioEncodingBitRate(192000);//编码比特率
            try {
                recorder.prepare();
                isStart = true;
            } catch (IOException e) {
                //释放录音资源
                recorder.reset();
                // After a failed prepare the recorder is released and nulled here, so start is
                // skipped and a later stop finds nothing to stop.
                recorder.release();
                recorder = null;
                isStart = false;
                Toast.makeText(context, "时间太短", Toast.LENGTH_SHORT).show();
            }
            if (isStart) {
                recorder.start();
            }
        }
    }

    //如果为异常录音删除文件
    public void deleteAudio(File file) {
        // The log and toast follow whenever the file existed, whatever delete returned.
        if (file.exists()) {
             file.delete();
            Log.d(TAG, "删除成功");
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        }
    }

    //判断录音时长是否小于最短时长
    public boolean isOkAudio(int RecordDuration,String RecordName) {

        File file = new File(context.getFilesDir(), RecordName);
        // For example, 800 deletes the named file if it is present and returns false; the file is
        // kept only when true is returned.
        if (RecordDuration < MinDuration) {
            Log.d(TAG, "录音时间太短" + RecordDuration);
            Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
            if (file.exists()) {
                file.delete();
                Log.d(TAG, "已删除");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns whole seconds, truncated: 2500 ms gives 2. A missing or unreadable file gives 0.
     */
    public  int getDuration(File file){
        if (file.exists()) {
            // This player only reads the length, and it is released on every path out of this
            // block.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(file.getPath());//重点：设置播放的资源
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                return 0;
            }
            int duration = mediaPlayer.getDuration()/1000;
            mediaPlayer.release();
            return  duration;
        } else {
           Toast.makeText(context, "没找到", Toast.LENGTH_LONG).show();
           return 0;
        }

    }

    //播发音频
    public void PlayAudio(int RecordDuration,File file) {
        if (file.exists()) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(file.getPath());//重点：设置播放的资源
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                return;
            }
            // The player is not kept in a field; this listener is what frees it once playback
            // ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Toast.makeText(context, RecordDuration+"录音文件"+mediaPlayer.getDuration()/1000+"s秒", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, "没找到", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stop throws if start never ran or no data was recorded; either way the recorder is released
     * and null after it, so startAudio can record again.
     */
    public void  stop(){
        if (recorder != null) {
            //释放录音资源
            try {
                // If stop throws, the finally block still releases and clears the recorder before
                // the exception reaches the caller.
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }
    /**
     * Writes the whole array to file and replaces its content. It returns false if creating,
     * writing or closing fails, so a null array, which makes write throw, gives false.
     */
    public boolean ByteToDoc(byte[] bfile,File file) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                // getAbsoluteFile keeps getParentFile from being null for a bare relative name.
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // Closing the buffered stream flushes it into fos first, so a late write failure shows
            // up here as false.
            if (bos != null) {
                try {
                    bos.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                    return false;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }
}

/*
 * Runs a foreground service that records from the microphone at 8000 Hz, mono, 16-bit PCM, and
 * offers tone, vibration and amplitude helpers. onCreate posts the ongoing notification and loads
 * a timer delay. Each start command with the startforeground action copies its settings from the
 * extras, replaces the recorder and starts a NoiseMonitor thread given this service.
 * measureAmplitude fills averageAmplitude from audioRecord, reading bufferSize samples at a time.
 * onDestroy cancels the timer and frees the recorder and the player.
 */
package com.android.antisnoring;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import anti.snoring.R;

import java.util.Timer;

public class LocalService extends Service {
    private int startedMessageId = R.string.local_service_started;
    private final IBinder binder = new LocalBinder();
    /**
     * Loaded in onCreate from the timer_delay preference, with 999999 passed as the fallback.
     */
    int timerDelay;
    Timer timer;
    public float sliderValue;
    public int feedbackTime;
    public ToneGenerator toneGenerator;
    public float audioLevel;
    public AudioRecord audioRecord;
    Thread recordingThread;
    /**
     * Set in onStartCommand from getMinBufferSize; measureAmplitude reads up to this many samples
     * per call.
     */
    private int bufferSize;
    double averageAmplitude;
    public int position;
    MediaPlayer mediaPlayer;

    public LocalService() {
    }

    // Reads one buffer from the recorder and stores the mean of its samples' absolute values.
    final void measureAmplitude() {
        try {
            double sum = 0.0D;
            short[] samples = new short[this.bufferSize];
            if(this.audioRecord == null) {
                return;
            }

            // read returns how many samples were actually filled, which can be fewer than
            // bufferSize, so only those are summed. A return of 0 makes the division below NaN.
            int read = this.audioRecord.read(samples, 0, this.bufferSize);

            for(int index = 0; index < read; ++index) {
                sum += Math.abs(samples[index]);
            }

            // Each sample counts by its size, so opposite swings add up: 300 and -100 give
            // 400 / 2 = 200.
            this.averageAmplitude = Math.abs(sum / read);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays toneType for 200 ms. The generator is built only when toneGenerator is null, at a
     * volume of audioLevel rounded (72.6 gives 73, on ToneGenerator's 0 to 100 scale), so later
     * audioLevel changes do not affect an existing generator. A ServiceToneReleaser runs on the
     * main thread 200 ms later, as the tone ends. Any failure is swallowed and no tone plays.
     */
    final void playTone(int toneType) {
        try {
            if(this.toneGenerator == null) {
                this.toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, Math.round(this.audioLevel));
            }

            this.toneGenerator.startTone(toneType, 200);
            new Handler(Looper.getMainLooper()).postDelayed(new ServiceToneReleaser(this), 200L);
        } catch (Exception e) {
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundWithChannel() {
        // From API 26 a notification must name an existing channel, so this channel is created
        // before the builder uses the same id.
        NotificationChannel channel = new NotificationChannel("anti.snoring", "Anti Snoring Background Service", NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.android.antisnoring.localservice.action.main");
        // Tapping the notification opens MainActivity as a fresh task, replacing any existing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "anti.snoring");
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_stat_name);
        builder.setContentTitle("Anti Snoring");
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // The notification id 102102 differs from the 10101010 used on older releases.
        this.startForeground(102102, builder.build());
    }

    final void vibrate(int durationMs) {
        // VibrationEffect exists only from API 26; older releases use the duration-only call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            ((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(durationMs);
        }

    }

    private void startForegroundCompat() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.android.antisnoring.localservice.action.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Bitmap launcherIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Anti Snoring");
        builder.setTicker("Anti Snoring");
        builder.setContentText("Anti Snoring Service Running");
        builder.setSmallIcon(R.drawable.ic_stat_name);
        // The launcher icon is scaled to 128 by 128 pixels, without filtering, for the large icon.
        builder.setLargeIcon(Bitmap.createScaledBitmap(launcherIcon, 128, 128, false));
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        this.startForeground(10101010, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onCreate() {
        // The service enters the foreground here, before any recording starts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundWithChannel();
        } else {
            this.startForegroundCompat();
        }

        this.timer = new Timer();
        this.timerDelay = SnorePreferences.getIntPref(this.getApplicationContext(), "timer_delay", 999999);
    }

    @Override
    public void onDestroy() {
        this.timer.cancel();
        // Clearing the thread ends the NoiseMonitor loop at its next check.
        this.recordingThread = null;
        if(this.audioRecord != null) {
            this.audioRecord.stop();
            this.audioRecord.release();
        }
        // The player is stopped and freed only while it is playing; an idle player is left as it
        // is.
        if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            System.gc();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only this action configures and starts recording; any other action just returns.
        if(intent.getAction().equals("com.android.antisnoring.localservice.action.startforeground")) {
            Bundle extras = intent.getExtras();
            this.sliderValue = extras.getFloat("sliderval");
            this.feedbackTime = extras.getInt("feedback_time");
            this.position = extras.getInt("pos");
            this.audioLevel = extras.getFloat("audio_level");

            try {
                // These 8000 Hz mono 16-bit settings must match the AudioRecord built below. If
                // this call throws, bufferSize keeps its previous value.
                this.bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            } catch (Exception e) {
                Log.e("TrackingFlow", "Exception", e);
            }

            // Each such command builds a new recorder and starts a new NoiseMonitor thread. The
            // old recorder is freed, and the old thread ends once it is no longer recordingThread.
            if(this.audioRecord != null) {
                this.audioRecord.stop();
                this.audioRecord.release();
            }
            this.audioRecord = null;
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
            this.audioRecord.startRecording();
            this.recordingThread = new Thread(new NoiseMonitor(this));
            this.recordingThread.start();
        }

        // Asks the system to restart the service if its process is killed.
        return START_STICKY_COMPATIBILITY;
    }

    public class LocalBinder extends Binder {
    }
}

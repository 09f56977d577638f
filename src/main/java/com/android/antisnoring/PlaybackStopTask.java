package com.android.antisnoring;

import java.util.TimerTask;

// Stops playback of user sound if it runs more than custom time.
class PlaybackStopTask extends TimerTask {

    final NoiseMonitor monitor;

    PlaybackStopTask(NoiseMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {

        // Clearing the reference lets NoiseMonitor start a fresh player on its next trigger.
        monitor.service.mediaPlayer.pause();
        monitor.service.mediaPlayer.release();
        monitor.service.mediaPlayer = null;

    }
}

/*
 * Frees LocalService's ToneGenerator, if there is one, and clears the field so a later tone can
 * build a new one.
 */
package com.android.antisnoring;

class ServiceToneReleaser implements Runnable {

    final LocalService service;

    ServiceToneReleaser(LocalService service) {

        this.service = service;

    }


    public void run() {
        if (service.toneGenerator != null) {
            // Release the ToneGenerator
            service.toneGenerator.release();
            service.toneGenerator = null;
        }
    }
}

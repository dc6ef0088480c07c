// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;

/**
 * HMI status: the app's level on the head unit, its audio state and the system context.
 */
public class OnHMIStatus {
    private final HMILevel level;
    private final AudioStreamingState audio;
    private final SystemContext context;

    public OnHMIStatus(HMILevel level, AudioStreamingState audio, SystemContext context) {
        this.level = level;
        this.audio = audio;
        this.context = context;
    }

    public HMILevel getHmiLevel() {
        return level;
    }

    public AudioStreamingState getAudioStreamingState() {
        return audio;
    }

    public SystemContext getSystemContext() {
        return context;
    }
}

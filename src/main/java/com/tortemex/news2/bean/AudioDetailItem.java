/*
 * Holds an album detail answer in two levels: the top level names the album, and AudioData nests
 * the full AudioProgramInfo beside the episode count.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * An FM album as its detail page shows it: id, name, thumbnail and the album's description.
 */
public class AudioDetailItem implements Serializable {

    private String programId;
    private String programName;
    private String programThumbnail;
    private AudioData audioData;

    public String getProgramId() { return programId; }
    public String getProgramName() { return programName; }
    public String getProgramThumbnail() { return programThumbnail; }
    public AudioData getAudioData() { return audioData; }

    public static class AudioData implements Serializable {
        private AudioProgramInfo programInfo;
        /**
         * Kept as text as received and null until filled in, so parse it before doing arithmetic.
         */
        private String resourceListCount;

        public AudioProgramInfo getProgramInfo() { return programInfo; }
        public String getResourceListCount() { return resourceListCount; }
    }
}

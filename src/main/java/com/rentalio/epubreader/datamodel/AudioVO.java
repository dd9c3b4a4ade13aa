/*
 * Holds one media overlay entry as plain strings, set and read only through its accessors; nothing
 * in the class checks, parses or converts the values.
 */
package com.rentalio.epubreader.datamodel;

/**
 * One par of a SMIL media overlay: the word of a chapter and the audio clip that reads it.
 */
public class AudioVO {
    private String id;
    private String chapSrc;
    private String wordId;
    private String audioSrc;
    /**
     * clipBegin and clipEnd are kept as text exactly as set. No conversion to a number of seconds
     * happens in this class.
     */
    private String clipBegin;
    private String clipEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChapSrc() {
        return chapSrc;
    }

    public void setChapSrc(String chapSrc) {
        this.chapSrc = chapSrc;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getAudioSrc() {
        return audioSrc;
    }

    public void setAudioSrc(String audioSrc) {
        this.audioSrc = audioSrc;
    }

    public String getClipBegin() {
        return clipBegin;
    }

    public void setClipBegin(String clipBegin) {
        this.clipBegin = clipBegin;
    }

    public String getClipEnd() {
        return clipEnd;
    }

    public void setClipEnd(String clipEnd) {
        this.clipEnd = clipEnd;
    }
}

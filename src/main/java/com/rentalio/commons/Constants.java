package com.rentalio.commons;

/** SDK constants; only the members the audio/video book player uses, until the SDK part adds the rest. */
public class Constants {

    /** Labels of the player's buttons (glyphs of the player's icon font). */
    public static class PlayerUIConstants {
        public static final String ONLINE_VIDIEO_PLAY_IC_TEXT = "\u25B6";
        public static final String DOWNLOAD_PAUSE_IC_TEXT = "||";
        public static final String AUDIO_BOOK_PREV_CHAPTER = "\u25C0\u25C0";
        public static final String AUDIO_BOOK_NEXT_CHAPTER = "\u25B6\u25B6";
        public static final String PREV_VIDEO_PLAY_IC_TEXT = "|\u25C0";
        public static final String NEXT_VIDEO_PLAY_IC_TEXT = "\u25B6|";
        public static final String CC_SUBTITLE_VIDEO_IC_TEXT = "cc";
        public static final String CC_SUBTITLE_VIDEO_IC_TEXT_FILL = "CC";
        public static final String CC_SUBTITLE__1_VIDEO_IC_TEXT = "CC";
        public static final String TB_MENU_ICON = "\u22EE";
        public static final String SOUND_ON = "\uD83D\uDD0A";
        public static final String SOUND_OFF = "\uD83D\uDD07";
        public static final String LANGUAGE_IC_TEXT = "A";
        public static final String QUALITY_VIDEO_IC_TEXT = "HD";
    }
}

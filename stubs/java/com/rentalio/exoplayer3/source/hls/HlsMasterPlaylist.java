/*
 * Replacement for the media engine's HLS master playlist: the variants (qualities), the audio and
 * subtitle renditions a downloaded book's master playlist declares, and the WebVTT cues of a
 * subtitle rendition, read from the book's files.
 */
package com.rentalio.exoplayer3.source.hls;

import com.rentalio.exoplayer3.Format;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMasterPlaylist {
    /** A variant or rendition: its format and the file of its media playlist (null: in the variant). */
    public static final class Rendition {
        public final Format format;
        public final String uri;

        Rendition(Format format, String uri) {
            this.format = format;
            this.uri = uri;
        }
    }

    /** A subtitle cue: its text from start to end (ms). */
    public static final class Cue {
        public final long startMs;
        public final long endMs;
        public final String text;

        Cue(long startMs, long endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }

    private static final Pattern CUE_TIMES = Pattern.compile("(\\S+)\\s+-->\\s+(\\S+)");

    public final List<Rendition> variants = new ArrayList<>();
    public final List<Rendition> audios = new ArrayList<>();
    public final List<Rendition> subtitles = new ArrayList<>();
    /** Whether the variants may carry closed captions (not declared CLOSED-CAPTIONS=NONE). */
    public boolean closedCaptions = true;

    /**
     * Only local files are read here, and only the RESOLUTION, CLOSED-CAPTIONS, NAME, TYPE and URI
     * attributes are kept, while the media engine's parser also keeps codecs, bandwidth and
     * language.
     */
    public static HlsMasterPlaylist read(File file) throws IOException {
        HlsMasterPlaylist playlist = new HlsMasterPlaylist();
        String[] lines = text(file).split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.length) {
                String resolution = attribute(line, "RESOLUTION");
                int width = 0;
                int height = 0;
                if (resolution != null && resolution.contains("x")) {
                    width = Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
                    height = Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
                }
                if ("NONE".equals(attribute(line, "CLOSED-CAPTIONS"))) {
                    playlist.closedCaptions = false;
                }
                playlist.variants.add(new Rendition(new Format(null, width, height), resolve(file, lines[++i].trim())));
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String uri = attribute(line, "URI");
                Rendition rendition = new Rendition(new Format(attribute(line, "NAME"), 0, 0), uri == null ? null : resolve(file, uri));
                if ("AUDIO".equals(attribute(line, "TYPE"))) {
                    playlist.audios.add(rendition);
                } else if ("SUBTITLES".equals(attribute(line, "TYPE"))) {
                    playlist.subtitles.add(rendition);
                }
            }
        }
        return playlist;
    }

    /** The cues of a subtitle rendition: each WebVTT segment its media playlist lists. */
    public static List<Cue> readCues(String mediaPlaylist) throws IOException {
        List<Cue> cues = new ArrayList<>();
        File playlist = new File(mediaPlaylist);
        for (String segment : text(playlist).split("\\r?\\n")) {
            if (segment.trim().isEmpty() || segment.startsWith("#")) {
                continue;
            }
            String[] lines = text(new File(resolve(playlist, segment.trim()))).split("\\r?\\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher times = CUE_TIMES.matcher(lines[i]);
                if (!times.find()) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                    text.append(text.length() == 0 ? "" : "\n").append(lines[++i].trim());
                }
                // Cue text keeps any WebVTT markup as written, while the media engine's WebVTT
                // parser turns tags into styling.
                cues.add(new Cue(timeMs(times.group(1)), timeMs(times.group(2)), text.toString()));
            }
        }
        return cues;
    }

    /** A WebVTT time, [hh:]mm:ss.ttt, in ms. */
    private static long timeMs(String time) {
        String[] parts = time.split(":");
        long ms = Math.round(Double.parseDouble(parts[parts.length - 1]) * 1000);
        for (int i = parts.length - 2, factor = 60_000; i >= 0; i--, factor *= 60) {
            ms += Long.parseLong(parts[i]) * factor;
        }
        return ms;
    }

    private static String attribute(String line, String name) {
        Matcher matcher = Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
    }

    private static String resolve(File playlist, String uri) {
        return new File(uri).isAbsolute() ? uri : new File(playlist.getParentFile(), uri).getPath();
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

/**
 * Stand-in for the svg-android library (not served): reads an SVG raw resource with the served
 * com.caverock:androidsvg.
 */
public class SVGParser {

    public static SVG getSVGFromResource(Resources resources, int resId) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId).renderToPicture());
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("SVG resource can't be parsed: " + resId, e);
        }
    }
}

/*
 * Mirrors the theme JSON as a tree of plain classes that Gson fills by field name: reader, then
 * dayMode, then one object per reader area such as bookmark, the main toolbar, the pen tool or
 * search. There are no setters, so values come only from deserialization. A key missing from the
 * asset leaves its field null, so callers must check each level of a chain before reading a colour
 * string.
 */
package com.rentalio.kitaboocloud.sdkreadertheme.themePojo;

import java.util.ArrayList;

/**
 * The reader's theme as its JSON asset gives it: the colours ("#RRGGBB") of the reader's bars,
 * panels and tools in day mode.
 */
public class ReaderThemeSettingVo {
    /**
     * Root key of the asset; when the JSON has no reader object this stays null, and every chain
     * through getReader must start with a null check.
     */
    private Reader reader;

    public Reader getReader() { return reader; }

    public static class Reader {
        /**
         * Only day mode is modelled; Gson ignores any other keys under reader.
         */
        private DayMode dayMode;

        public DayMode getDayMode() { return dayMode; }
    }

    public static class DayMode {
        private Bookmark bookmark;
        private FontSettings fontSettings;
        private Highlight highlight;
        private Main main;
        private MyData myData;
        private Pentool pentool;
        private Search search;
        private Tableofcontents tableofcontents;
        private TeacherSettings teacherSettings;

        public Bookmark getBookmark() { return bookmark; }
        public FontSettings getFontSettings() { return fontSettings; }
        public Highlight getHighlight() { return highlight; }
        public Main getMain() { return main; }
        public MyData getMyData() { return myData; }
        public Pentool getPentool() { return pentool; }
        public Search getSearch() { return search; }
        public Tableofcontents getTableofcontents() { return tableofcontents; }
        public TeacherSettings getTeacherSettings() { return teacherSettings; }
    }

    /**
     * Two icon colours, one for the normal state and one for the selected state.
     */
    public static class Bookmark {
        private String iconColor;
        private String selectedIconColor;

        public String getIconColor() { return iconColor; }
        public String getSelectedIconColor() { return selectedIconColor; }
    }

    public static class FontSettings {
        private Other other;

        public Other getOther() { return other; }
    }

    public static class Other {
        private Mode mode;

        public Mode getMode() { return mode; }
    }

    /**
     * Night and sepia reuse the same Tab class, so both JSON objects must use the key tabBg for
     * their background colour.
     */
    public static class Mode {
        private Tab night;
        private Tab sepia;

        public Tab getNight() { return night; }
        public Tab getSepia() { return sepia; }
    }

    public static class Tab {
        private String tabBg;

        public String getTabBg() { return tabBg; }
    }

    public static class Highlight {
        private String iconColor;
        private Popup popup;

        public String getIconColor() { return iconColor; }
        public Popup getPopup() { return popup; }
    }

    public static class Popup {
        private String background;

        public String getBackground() { return background; }
    }

    /**
     * Holds the arrow colour and the pair of toolbar bars; its Toolbar is a different class from
     * the PentoolToolbar used by the pen tool.
     */
    public static class Main {
        private String navigationArrows;
        private Toolbar toolbar;

        public String getNavigationArrows() { return navigationArrows; }
        public Toolbar getToolbar() { return toolbar; }
    }

    /**
     * sideBottom and top map to JSON keys with exactly those names, each a Bar of background, icon
     * and arrow colours.
     */
    public static class Toolbar {
        private Bar sideBottom;
        private Bar top;

        public Bar getSideBottom() { return sideBottom; }
        public Bar getTop() { return top; }
    }

    public static class Bar {
        private String background;
        private String iconsColor;
        private String navigationArrowColor;

        public String getBackground() { return background; }
        public String getIconsColor() { return iconsColor; }
        public String getNavigationArrowColor() { return navigationArrowColor; }
    }

    public static class MyData {
        private String textColor;

        public String getTextColor() { return textColor; }
    }

    public static class Pentool {
        /**
         * A list rather than one string because the JSON gives an array of colours; Gson keeps the
         * array order.
         */
        private ArrayList<String> penColor;
        private Thickness thickness;
        private PentoolToolbar toolbar;

        public ArrayList<String> getPenColor() { return penColor; }
        public Thickness getThickness() { return thickness; }
        public PentoolToolbar getToolbar() { return toolbar; }
    }

    public static class Thickness {
        private String popupBorder;
        private String sliderColor;

        public String getPopupBorder() { return popupBorder; }
        public String getSliderColor() { return sliderColor; }
    }

    /**
     * Unlike the main Toolbar, this is a flat object with selected-state colours rather than two
     * nested bars.
     */
    public static class PentoolToolbar {
        private String background;
        private String iconsColor;
        private String selectedIconBackground;
        private String selectedIconColor;

        public String getBackground() { return background; }
        public String getIconsColor() { return iconsColor; }
        public String getSelectedIconBackground() { return selectedIconBackground; }
        public String getSelectedIconColor() { return selectedIconColor; }
    }

    /**
     * Six colour keys for the search panel; each is read on its own, so one missing key makes only
     * that getter return null.
     */
    public static class Search {
        private String crossIconColor;
        private String inputPanelBackground;
        private String mainIconColor;
        private String popupBackground;
        private String popupBorder;
        private String titleColor;

        public String getCrossIconColor() { return crossIconColor; }
        public String getInputPanelBackground() { return inputPanelBackground; }
        public String getMainIconColor() { return mainIconColor; }
        public String getPopupBackground() { return popupBackground; }
        public String getPopupBorder() { return popupBorder; }
        public String getTitleColor() { return titleColor; }
    }

    public static class Tableofcontents {
        private String popupBackground;
        private String popupBorder;

        public String getPopupBackground() { return popupBackground; }
        public String getPopupBorder() { return popupBorder; }
    }

    /**
     * Two fixed pen colours, kept apart from Pentool's penColor list.
     */
    public static class TeacherSettings {
        private String pen1Color;
        private String pen2Color;

        public String getPen1Color() { return pen1Color; }
        public String getPen2Color() { return pen2Color; }
    }
}

/*
 * Lists the kinds of linked resources, each bound to a label string that toString returns in place
 * of the constant name, so WEB_ADDRESSES prints as "web links".
 */
package com.rentalio.epubreader.datamodel;

public enum ResourceType
{
    /**
     * Enum.valueOf still expects constant names, not labels, so mapping a label back to a constant
     * means matching toString; labels mix case, such as "activityInjection", and equals compares
     * them case-sensitively.
     */
    GLOSSARY("glossary"), INTERNAL("internal"), WEB_ADDRESSES("web links"), RESOURCE("resource"), IMAGE("image"), VIDEO("video"), ACTIVITY("activity"), TOC("toc"), ANIMATIONS("animations"), DOCUMENTS("documents"), HTML_WRAP("htmlwrap"), KITABOO_WIDGET("kitaboowidget"), PDF("pdf"), MULTIPLE_LINK("multiplelink"), AUDIO("audio"), AUDIO_SP("audio_icon_sp"), COMMENTS("comments"), INPUT("input"), BUTTON("button"), RADIOBUTTON(
            "radiobutton"), CHECKBOX("checkbox"), LINK("link"), QAACTIVITY("qaactivity"), AUDIO_SYNC("audiosync"), ACTIVITY_INJECTION("activityInjection"), INTERACTIVE("Interactive"), HIGHLIGHT("Highligh"), SLIDESHOW("slideshow"), YOUTUBESTREAMING(
            "youtube_video"), KALTURASTREAMING("kaltura_video"), PRINT("print"), SURVEY("survey"), NONE("none"), EXTERNAL_IMAGE("external_image"), EXTERNAL_AUDIO("external_audio"), EXTERNAL_VIDEO("external_video"), EXTERNAL_WEB_LINK(
            "external_web_link"), ZOOMIMAGE("imagezoom"), JUMP_TO_BOOK("jumptobook"), EXTERNAL_DOCUMENTS("external_documents"), EXTERNAL_HTML_WRAP("external_htmlwrap"), STANDALONE_INSTRUCTION("standalone_instruction"), VIMEO_VIDEO("vimeo_video"),;

    private String label;

    private ResourceType(String labeL)
    {
        label = labeL;
    }

    @Override
    public String toString()
    {
        return label;
    }
}

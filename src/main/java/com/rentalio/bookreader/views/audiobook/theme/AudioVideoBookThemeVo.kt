/*
 * Nests the theme as player, then slider, video overlay, side panel and popups, with button styles
 * at the bottom. Every parameter has a default, so Kotlin gives each class a no-argument
 * constructor. Gson starts from those defaults, and a key missing from the JSON reads as an empty
 * string or an empty nested object, never null.
 */
package com.rentalio.bookreader.views.audiobook.theme

/**
 * The audio/video book player's theme as read from its JSON asset (see AudioVideoBookThemeController);
 * every colour is a string Color.parseColor accepts.
 */
class AudioVideoBookThemeVo(val audioVideoBookPlayer: AudioVideoBookPlayer = AudioVideoBookPlayer())

/**
 * Groups the four areas the theme covers, one per JSON key of the same name.
 */
class AudioVideoBookPlayer(
    val audioVideoSlider: AudioVideoSlider = AudioVideoSlider(),
    val onVideoPlayer: OnVideoPlayer = OnVideoPlayer(),
    val sidepanel: Sidepanel = Sidepanel(),
    val allPopups: AllPopups = AllPopups()
)

/**
 * Colours for the slider track, its time labels, chapter title and count, the arrows, and the
 * icons.
 */
class AudioVideoSlider(
    val sliderColor: String = "",
    val defaultTimetextColor: String = "",
    val currentTimetextColor: String = "",
    val chapterTitleColor: String = "",
    val chapterCountTextColor: String = "",
    val navigationArrowColor: String = "",
    val disabledNavigationArrowColor: String = "",
    val selectedIconColor: String = "",
    val selectedIconBg: String = "",
    val iconColor: String = ""
)

/**
 * Text and icon colours drawn over the video itself.
 */
class OnVideoPlayer(val textColor: String = "", val iconsColor: String = "")

/**
 * Side panel colours for rows in general; selectedChapter holds a separate set for the selected
 * row.
 */
class Sidepanel(
    val background: String = "",
    val titleColor: String = "",
    val timeColor: String = "",
    val iconsColor: String = "",
    val deleteIconColor: String = "",
    val selectedChapter: SelectedChapter = SelectedChapter()
)

class SelectedChapter(
    val background: String = "",
    val titleColor: String = "",
    val chapterTimeColor: String = "",
    val iconColor: String = ""
)

/**
 * Holds a single popup style.
 */
class AllPopups(val popup: PopUpAudioVideo = PopUpAudioVideo())

/**
 * Besides its own text colours, the popup holds two button styles: actionButton and deleteButton.
 */
class PopUpAudioVideo(
    val background: String = "",
    val titleTextColor: String = "",
    val hintTextColor: String = "",
    val inputTextColor: String = "",
    val timeTextColor: String = "",
    val checkIconColor: String = "",
    val speedTextColor: String = "",
    val selectedSpeedTextColor: String = "",
    val actionButton: ActionButton = ActionButton(),
    val deleteButton: PopupButton = PopupButton()
)

/**
 * The main and cancel buttons use the same three-colour shape as the delete button.
 */
class ActionButton(val main: PopupButton = PopupButton(), val cancel: PopupButton = PopupButton())

class PopupButton(val background: String = "", val textColor: String = "", val borderColor: String = "")

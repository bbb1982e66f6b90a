/*
 * Builds the resource lists offered for video editing: themes, interludes, music, subtitle style
 * groups, cards, caption styles and playback speeds. Themes and interludes come from videos in a
 * theme folder under the public Movies directory when it lists any entries, else from bundled
 * asset paths; music and speeds are fixed tables, and the rest come from listing asset folders.
 * Each getter builds a fresh list per call, and the find methods scan such a fresh list.
 */
package com.uf.publiclibrary;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoResources {

    public static List<CaptionStyleItem> captionStyles = new ArrayList<>();
    public static List<CardItem> cards = new ArrayList<>();
    public static List<SubtitleGroup> seniorSubtitles = new ArrayList<>();

    /**
     * Entry 0 is always first. If the theme folder lists any entries, only files named theme1.mp4
     * to theme5.mp4 are added, in listing order rather than id order, and other files are ignored;
     * otherwise the five bundled videos are used. For example, a folder holding only theme3.mp4
     * yields ids [0, 3].
     */
    public static List<ThemeItem> getThemes() {
        List<ThemeItem> themes = new ArrayList<>();
        themes.add(new ThemeItem(0));
        File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile();
        File file = new File(myDir, "UFball/theme");

        // listFiles gives null when the folder is missing or is not a directory; both null and an
        // empty array fall back to the bundled assets.
        File filepaths[] = file.listFiles();
        // A folder holding only unrelated files counts as non-empty, so the fallback is skipped
        // and the list holds just entry 0.
        if (filepaths!=null&&filepaths.length > 0) {
            for (int i = 0; i < filepaths.length; i++) {
                File themeFile = filepaths[i];
                if (themeFile.getName().equals("theme1.mp4")) {
                    // Arguments are id, preview drawable, video path, transition name, an empty
                    // string and a music asset path; each id gets the same transition and music in
                    // both branches.
                    themes.add(new ThemeItem(1, AppResources.DrawableRes.theme_one, themeFile.getPath(), "Fade","", "assets:/video_music/music1.mp3"));
                }else if (themeFile.getName().equals("theme2.mp4")) {
                    themes.add(new ThemeItem(2, AppResources.DrawableRes.theme_two, themeFile.getPath(), "Fade","", "assets:/video_music/music6.mp3"));
                }else if (themeFile.getName().equals("theme3.mp4")) {
                    themes.add(new ThemeItem(3, AppResources.DrawableRes.theme_three, themeFile.getPath(), "Dip To Black","", "assets:/video_music/music11.mp3"));
                }else if (themeFile.getName().equals("theme4.mp4")) {
                    themes.add(new ThemeItem(4, AppResources.DrawableRes.theme_four, themeFile.getPath(), "Dip To Black","", "assets:/video_music/music5.mp3"));
                }else if (themeFile.getName().equals("theme5.mp4")) {
                    themes.add(new ThemeItem(5, AppResources.DrawableRes.theme_five, themeFile.getPath(), "Dip To Black","", "assets:/video_music/music7.mp3"));
                }
            }
        }else {
            themes.add(new ThemeItem(1, AppResources.DrawableRes.theme_one, "assets:/video_theme/theme1.mp4", "Fade","", "assets:/video_music/music1.mp3"));
            themes.add(new ThemeItem(2, AppResources.DrawableRes.theme_two, "assets:/video_theme/theme2.mp4", "Fade","", "assets:/video_music/music6.mp3"));
            themes.add(new ThemeItem(3, AppResources.DrawableRes.theme_three, "assets:/video_theme/theme3.mp4", "Dip To Black","", "assets:/video_music/music11.mp3"));
            themes.add(new ThemeItem(4, AppResources.DrawableRes.theme_four, "assets:/video_theme/theme4.mp4", "Dip To Black","", "assets:/video_music/music5.mp3"));
            themes.add(new ThemeItem(5, AppResources.DrawableRes.theme_five, "assets:/video_theme/theme5.mp4", "Dip To Black","", "assets:/video_music/music7.mp3"));
        }
        return themes;
    }
    /**
     * Rebuilds the theme list, directory listing included, on every call and returns the first id
     * match or null; id 0 always matches.
     */
    public static ThemeItem findThemeById(int themeId) {
        for (ThemeItem theme : getThemes()) {
            if (theme.getId() == themeId)
                return theme;
        }
        return null;
    }
    public static MusicItem findMusicById(int musicId) {
        List<MusicItem> musics = getMusics();
        for (MusicItem musicItem : musics) {
            if (musicItem.getId() == musicId)
                return musicItem;
        }
        return null;
    }

    /**
     * Matches by exact string, so the argument must have the same form as the stored path: an
     * absolute file path when the theme folder has entries, or the assets:/video_theme/ string
     * otherwise.
     */
    public static VideoInterludeBean findInterludeByPath(String interludePath) {
        List<VideoInterludeBean> interludes = getInterludes();
        for (VideoInterludeBean interludeBean : interludes) {
            if (interludeBean.getPath().equals(interludePath)) {
                return interludeBean;
            }
        }
        return null;
    }

    /**
     * Entry 0 has empty image and music names; entries 1 to 11 pair musicN.png with musicN.mp3
     * under id N. These are bare file names, unlike the assets:/ paths that themes use for music.
     */
    public static List<MusicItem> getMusics() {
        List<MusicItem> musics = new ArrayList<>();
        musics.add(new MusicItem(0, "", ""));
        musics.add(new MusicItem(1, "music1.png", "music1.mp3"));
        musics.add(new MusicItem(2, "music2.png", "music2.mp3"));
        musics.add(new MusicItem(3, "music3.png", "music3.mp3"));
        musics.add(new MusicItem(4, "music4.png", "music4.mp3"));
        musics.add(new MusicItem(5, "music5.png", "music5.mp3"));
        musics.add(new MusicItem(6, "music6.png", "music6.mp3"));
        musics.add(new MusicItem(7, "music7.png", "music7.mp3"));
        musics.add(new MusicItem(8, "music8.png", "music8.mp3"));
        musics.add(new MusicItem(9, "music9.png", "music9.mp3"));
        musics.add(new MusicItem(10, "music10.png", "music10.mp3"));
        musics.add(new MusicItem(11, "music11.png", "music11.mp3"));
        return musics;
    }

    /**
     * Returns five groups, the first with a null files array and then one per asset folder; the
     * folders are listed again on every call.
     */
    public static List<SubtitleGroup> getSeniorSubtitles(Context context) {
        List<SubtitleGroup> subtitleGroups = new ArrayList<>();
        // A folder that fails to list yields an empty group rather than an error, so a group can
        // hold zero files.
        List<StringBuilder> group1 = loadSubtitleFiles(context, "senior1v2");
        List<StringBuilder> group2 = loadSubtitleFiles(context, "senior2v2");
        List<StringBuilder> group3 = loadSubtitleFiles(context, "senior3v2");
        List<StringBuilder> group4 = loadSubtitleFiles(context, "senior4v2");
        subtitleGroups.add(new SubtitleGroup(null, AppResources.DrawableRes.senior_subtitles_no));
        subtitleGroups.add(new SubtitleGroup(group1.toArray(new StringBuilder[group1.size()]), AppResources.DrawableRes.senior_subtitles_one));
        subtitleGroups.add(new SubtitleGroup(group2.toArray(new StringBuilder[group2.size()]), AppResources.DrawableRes.senior_subtitles_three));
        subtitleGroups.add(new SubtitleGroup(group3.toArray(new StringBuilder[group3.size()]), AppResources.DrawableRes.senior_subtitles_two));
        subtitleGroups.add(new SubtitleGroup(group4.toArray(new StringBuilder[group4.size()]), AppResources.DrawableRes.senior_subtitles_four));
        return subtitleGroups;
    }

    /**
     * Keeps only names ending in captionstyle and stores each as seniorDir/name, a path relative
     * to video_senior_text with no assets:/ prefix.
     */
    private static List<StringBuilder> loadSubtitleFiles
            (Context context, String seniorDir) {
        List<StringBuilder> result = new ArrayList<>();
        try {
            String[] files = context.getAssets().list("video_senior_text/" + seniorDir);
            for (String file : files) {
                if (file.endsWith("captionstyle")) {
                    // these styles are moved to the front of the list
                    if (file.equals("D251A767-FB90-427B-8526-91937DFF2A89.captionstyle")
                            || file.equals("66B25262-A8FE-4F9A-B103-38E24F91E46A.captionstyle")
                            || file.equals("BAB02174-8090-4FAA-85D9-79A164E7312C.captionstyle")
                            || file.equals("C7EBAA5A-9768-4678-B938-1896FDA9D4E4.captionstyle")) {
                        // Each insert at index 0 lands ahead of earlier ones, so these names end
                        // up in reverse listing order: listing [A, P1, B, P2], where P1 and P2 are
                        // among the four, gives [P2, P1, A, B].
                        result.add(0, new StringBuilder(seniorDir + "/" + file));
                    } else {
                        result.add(new StringBuilder(seniorDir + "/" + file));
                    }
                }
            }
        } catch (Exception e) {

        }
        // Any exception ends the scan, and whatever was collected before it is returned.
        return result;
    }

    /**
     * Takes each file ending in animatedsticker from video_card, stores its assets:/ path, and
     * names its preview after the text before the first dot, so abc.2.animatedsticker gets
     * abc.png. The result is a new list; the static cards field is not changed.
     */
    public static List<CardItem> loadCards(Context context) {
        List<CardItem> cards = new ArrayList<>();
        try {
            String[] files = context.getAssets().list("video_card");
            for (String file : files) {
                if (file.endsWith("animatedsticker")) {
                    // The dot is escaped because split takes a regular expression, in which a bare
                    // dot matches any character.
                    String[] split = file.split("\\.");
                    cards.add(new CardItem(new StringBuilder("assets:/video_card/" + file), split[0] + ".png"));
                }
            }
        } catch (Exception e) {

        }
        return cards;
    }

    /**
     * One fixed style is always first; the scan then adds every other captionstyle file and skips
     * that same name, so it appears once. If listing fails, only the fixed entry is returned.
     */
    public static List<CaptionStyleItem> loadCaptionStyles(Context context) {
        List<CaptionStyleItem> captionStyles = new ArrayList<>();
        captionStyles.add(new CaptionStyleItem(new StringBuilder("assets:/video_text/D3A624AF-4F76-42B0-BB80-4F3902595407.2.captionstyle"), "D3A624AF-4F76-42B0-BB80-4F3902595407.png"));

        try {
            String[] files = context.getAssets().list("video_text");
            for (String file : files) {
                if (file.endsWith("captionstyle")
                        && !file.equals("D3A624AF-4F76-42B0-BB80-4F3902595407.2.captionstyle")) {
                    String[] split = file.split("\\.");
                    captionStyles.add(new CaptionStyleItem(new StringBuilder("assets:/video_text/" + file), split[0] + ".png"));
                }
            }
        } catch (Exception e) {

        }
        return captionStyles;
    }

    /**
     * Follows the same folder-or-assets rule as getThemes, but with ids 1 to 6, no entry 0, and
     * absolute paths; a folder holding only unrelated files gives an empty list.
     */
    public static List<VideoInterludeBean> getInterludes(){
        List<VideoInterludeBean> interludes = new ArrayList<>();
        File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile();
        File file = new File(myDir, "UFball/theme");

        File filepaths[] = file.listFiles();
        if (filepaths!=null&&filepaths.length > 0) {
            for (int i = 0; i < filepaths.length; i++) {
                File themeFile = filepaths[i];
                if (themeFile.getName().equals("theme1.mp4")) {
                    interludes.add(new VideoInterludeBean(1, AppResources.DrawableRes.theme_one, themeFile.getAbsolutePath()));
                }else if (themeFile.getName().equals("theme2.mp4")) {
                    interludes.add(new VideoInterludeBean(2, AppResources.DrawableRes.theme_two, themeFile.getAbsolutePath()));
                }else if (themeFile.getName().equals("theme3.mp4")) {
                    interludes.add(new VideoInterludeBean(3, AppResources.DrawableRes.theme_three, themeFile.getAbsolutePath()));
                }else if (themeFile.getName().equals("theme4.mp4")) {
                    interludes.add(new VideoInterludeBean(4, AppResources.DrawableRes.theme_four, themeFile.getAbsolutePath()));
                }else if (themeFile.getName().equals("theme5.mp4")) {
                    interludes.add(new VideoInterludeBean(5, AppResources.DrawableRes.theme_five, themeFile.getAbsolutePath()));
                }else if (themeFile.getName().equals("theme6.mp4")) {
                    // Entry 6 alone passes two extra string arguments, the same in both branches.
                    interludes.add(new VideoInterludeBean(6, AppResources.DrawableRes.theme_six, themeFile.getAbsolutePath(),"请输入文字","80EE318A-5C99-4F3C-B331-D21CD1B42A04.4"));
                }
            }
        }else {
            interludes.add(new VideoInterludeBean(1, AppResources.DrawableRes.theme_one, "assets:/video_theme/theme1.mp4"));
            interludes.add(new VideoInterludeBean(2, AppResources.DrawableRes.theme_two, "assets:/video_theme/theme2.mp4"));
            interludes.add(new VideoInterludeBean(3, AppResources.DrawableRes.theme_three, "assets:/video_theme/theme3.mp4"));
            interludes.add(new VideoInterludeBean(4, AppResources.DrawableRes.theme_four, "assets:/video_theme/theme4.mp4"));
            interludes.add(new VideoInterludeBean(5, AppResources.DrawableRes.theme_five, "assets:/video_theme/theme5.mp4"));
            interludes.add(new VideoInterludeBean(6, AppResources.DrawableRes.theme_six, "assets:/video_theme/theme6.mp4","请输入文字","80EE318A-5C99-4F3C-B331-D21CD1B42A04.4"));
        }
        return interludes;
    }
    /**
     * Five options from 0.25 to 4 times, with only the 1x entry starting selected. Each call
     * builds new objects, so selection changes do not carry over between calls.
     */
    public static List<SpeedOption> getSpeeds() {
        List<SpeedOption> options = new ArrayList<>();
        options.add(new SpeedOption("1/4", 0.25, false));
        options.add(new SpeedOption("1/2", 0.5, false));
        options.add(new SpeedOption("正常", 1, true));
        options.add(new SpeedOption("2x", 2, false));
        options.add(new SpeedOption("4x", 4, false));
        return options;
    }
}

/*
 * Singleton wiring one ePixData with its header, item and deletable-item layouts, plus the
 * wallpaper service and selection screen classes.
 */
package hr.talravo.epixw;

public class ePixModule {
    public static final ePixModule instance = new ePixModule();

    public ePixData data = new ePixData(
        R.layout.spark_layout_01_checked_header,
        R.layout.spark_card_01_checked_item_p,
        R.layout.spark_card_01_checked_item_del_p);

    public boolean useCustomImages = true;
    public Class wallpaperServiceClass = ePixWallpaperService.class;
    public Class wallpaperSelectClass = WallpaperSelectActivity.class;

    public void removeGroup(ePixCard.Group grp) {
        data.removeGroup(grp);
    }
}

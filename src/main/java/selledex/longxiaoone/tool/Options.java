/*
 * One display setup for list images: the same drawable stands in while loading, for an empty URI
 * and on failure, and each loaded image is cached in memory and on disk.
 */
package selledex.longxiaoone.tool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import selledex.longxiaoone.R;

/** Universal-Image-Loader display options shared by the lists. */
public class Options {

    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_lan)
                .showImageForEmptyUri(R.drawable.icon_lan)
                .showImageOnFail(R.drawable.icon_lan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}

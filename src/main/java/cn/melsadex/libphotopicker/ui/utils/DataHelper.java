/*
 * Holds one album in a static field, shared by the whole process.
 */
package cn.melsadex.libphotopicker.ui.utils;

import cn.melsadex.libphotopicker.model.AlbumEntity;

public class DataHelper {
    public static AlbumEntity sAlbumEntity;
}

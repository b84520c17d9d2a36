/*
 * Declares the three queries that return device photos and albums: every photo, the photos of one
 * album, and all albums.
 */
package cn.melsadex.libphotopicker.service;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;

import java.util.List;

public interface PhotoPickerService {

    List<PhotoEntity> queryAllPhotos();

    List<PhotoEntity> queryAlbumPhotos(AlbumEntity album);

    List<AlbumEntity> queryAllAlbums();
}

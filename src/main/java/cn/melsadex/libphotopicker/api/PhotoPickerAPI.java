package cn.melsadex.libphotopicker.api;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;

/**
 * 该方法抽象了3个获取图片的功能
 */
public interface PhotoPickerAPI{
   /**
    * 返回最近的所有照片
    */
    public PickerResponse<PhotoEntity> queryAllPhotos();
    /**
     * 返回结果是入参AlbumEntity下所有的照片
     */
    public PickerResponse<PhotoEntity> queryTargetPhotos(final AlbumEntity entity);



    /**
     * 返回所有的相册
     */
    public PickerResponse<AlbumEntity> queryAllAlbums();
}

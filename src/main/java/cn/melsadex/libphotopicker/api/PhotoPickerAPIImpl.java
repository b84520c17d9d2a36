/*
 * Implements PhotoPickerAPI by handing each call straight to one PhotoPicker built from the given
 * context, so null results and row caps come through unchanged; queryTargetPhotos maps to the
 * album-folder query.
 */
package cn.melsadex.libphotopicker.api;

import android.content.Context;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;

public class PhotoPickerAPIImpl implements PhotoPickerAPI{

    private PhotoPicker mPhotoPicker;
    public PhotoPickerAPIImpl(Context context){
        mPhotoPicker=new PhotoPicker(context);
    }

    @Override
    public PickerResponse<PhotoEntity> queryAllPhotos() {
        return mPhotoPicker.queryAllPhotos();
    }

    @Override
    public PickerResponse<PhotoEntity> queryTargetPhotos(AlbumEntity entity) {
        return mPhotoPicker.queryAlbumPhotosFromLocalStorage(entity);
    }

    @Override
    public PickerResponse<AlbumEntity> queryAllAlbums() {
        return mPhotoPicker.queryAllAlbums();
    }
}

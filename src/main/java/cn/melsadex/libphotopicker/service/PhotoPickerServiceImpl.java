/*
 * Implements the picker queries by handing each one to a PhotoPickerAPIImpl built from the
 * constructor's context and unwrapping the list carried in its PickerResponse. The two photo
 * queries pass through resultOf, which turns a null response into a new empty list. The album
 * query reads mResult from the response directly. No state is kept besides the API instance, which
 * is created once per service.
 */
package cn.melsadex.libphotopicker.service;

import android.content.Context;

import cn.melsadex.libphotopicker.api.PhotoPickerAPI;
import cn.melsadex.libphotopicker.api.PhotoPickerAPIImpl;
import cn.melsadex.libphotopicker.api.PickerResponse;
import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerServiceImpl implements PhotoPickerService {
    private PhotoPickerAPI mPhotoPickerAPI;

    /**
     * Each service gets its own API object, bound to the context given here.
     */
    public PhotoPickerServiceImpl(Context context) {
        mPhotoPickerAPI = new PhotoPickerAPIImpl(context);
    }

    @Override
    public List<PhotoEntity> queryAllPhotos() {
        return resultOf(mPhotoPickerAPI.queryAllPhotos());
    }

    @Override
    public List<PhotoEntity> queryAlbumPhotos(AlbumEntity album) {
        return resultOf(mPhotoPickerAPI.queryTargetPhotos(album));
    }

    /**
     * The API answers null when nothing is found; that is an empty list here.
     */
    private static <T> List<T> resultOf(PickerResponse<T> response) {
        return response == null ? new ArrayList<T>() : response.mResult;
    }

    @Override
    public List<AlbumEntity> queryAllAlbums() {
        return mPhotoPickerAPI.queryAllAlbums().mResult;
    }
}

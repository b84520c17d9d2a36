/*
 * Tests PhotoPickerServiceImpl's album and photo queries against a fake media store. The fake is
 * registered under MediaStore.AUTHORITY and backed by a static list of paths. The photo files sit
 * in temporary folders whose names share a prefix, so the tests check that albums group photos by
 * their own folder and that an empty gallery gives empty lists.
 */
package cn.melsadex.libphotopicker.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.service.PhotoPickerServiceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * Gives real directories, so each path has an actual parent folder.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The media store's images, newest first; answers the count query and the path queries. */
    public static class Images extends ContentProvider {
        /**
         * Static, so the test and the provider instance Robolectric creates share it; each test
         * clears it first.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A projection starting with COUNT(*) is answered with one row holding the total
            // number of paths.
            if (projection[0].startsWith("COUNT(*)")) {
                MatrixCursor count = new MatrixCursor(new String[]{"count"});
                count.addRow(new Object[]{paths.size()});
                return count;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                // With at least 3 args, the third is read as a LIKE pattern and its % removed to
                // get a path prefix. With camera + "/%", the prefix matches c2.jpg and c1.jpg but
                // not Camera2/s1.png. With fewer args, every path is returned.
                if (args.length < 3 || path.startsWith(args[2].replace("%", ""))) {
                    cursor.addRow(new Object[]{path});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumsGroupPhotosByFolderAndListOnlyTheirOwn() throws Exception {
        File camera = dir.newFolder("Camera");
        File shots = dir.newFolder("Camera2");
        Images.paths.clear();
        // The list is newest first, so c2.jpg is Camera's top image.
        Images.paths.add(camera + "/c2.jpg");
        Images.paths.add(shots + "/s1.png");
        Images.paths.add(camera + "/c1.jpg");
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        PhotoPickerServiceImpl service = new PhotoPickerServiceImpl(context);

        AlbumEntity cameraAlbum = null;
        for (AlbumEntity album : service.queryAllAlbums()) {
            if (album.mFolderName.equals("Camera")) {
                cameraAlbum = album;
            }
        }
        // Camera and Camera2 become two albums, even though one name starts with the other.
        assertEquals(2, service.queryAllAlbums().size());
        assertEquals(2, cameraAlbum.mImageCounts);
        assertEquals(camera + "/c2.jpg", cameraAlbum.mTopImagePath);
        // Only Camera's own two photos are returned, not the Camera2 photo.
        assertEquals(2, service.queryAlbumPhotos(cameraAlbum).size());
        assertEquals(3, service.queryAllPhotos().size());
    }

    @Test
    public void emptyGalleryGivesEmptyLists() {
        Images.paths.clear();
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        PhotoPickerServiceImpl service = new PhotoPickerServiceImpl(RuntimeEnvironment.getApplication());
        // With no paths, the count query answers 0 and both queries give empty lists, not null.
        assertTrue(service.queryAllPhotos().isEmpty());
        assertTrue(service.queryAllAlbums().isEmpty());
    }
}

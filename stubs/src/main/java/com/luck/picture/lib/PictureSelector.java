// Stand-in for PictureSelector 2.2.x (com.luck.picture.lib.PictureSelector): opens the system's picker
// for a result and turns what it returns into LocalMedia files; previews in the system's viewer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /** The picker's context and the selection it was opened with, as the library keeps them between calls. */
    static Context context;
    static List<LocalMedia> selection = new ArrayList<>();
    static int maxSelectNum = 9;

    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        context = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** The selection as it stands after the picker: what was selected before, then the files just picked. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(selection);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data != null && data.getData() != null) uris.add(data.getData());
        for (Uri uri : uris) {
            // Items past the maximum are dropped without notice, counting the earlier selection
            // that heads the result.
            if (result.size() >= maxSelectNum) break;
            String type = context.getContentResolver().getType(uri);
            if (type == null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            if (type == null) type = "image/jpeg";
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            // Each pick is copied into the app's cache under a new name, so unlike the library the
            // paths point to copies, not to the files in the device's media store.
            File file = new File(context.getCacheDir(), "picture_" + System.nanoTime() + "." + (extension == null ? "jpg" : extension));
            try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                result.add(new LocalMedia(file.getAbsolutePath(), type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        if (position < 0 || position >= medias.size()) return;
        LocalMedia media = medias.get(position);
        String path = media.getPath();
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        // Only the item at position opens, in whatever app handles ACTION_VIEW, unlike the
        // library, which pages through the whole list in its own viewer.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, media.getPictureType() == null ? "image/*" : media.getPictureType()));
    }
}

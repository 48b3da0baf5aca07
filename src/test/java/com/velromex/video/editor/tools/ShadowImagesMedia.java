/*
 * Makes MediaStore.Images.Media.getBitmap return the uri's actual image in Robolectric runs.
 * try-with-resources closes the resolver's stream even when decoding throws, and data
 * BitmapFactory cannot decode yields null rather than an exception.
 */
package com.velromex.video.editor.tools;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The device's part of MediaStore.Images.Media.getBitmap, which Robolectric answers with a blank
 * bitmap: the image is decoded from the stream the content resolver opens for the uri.
 * Registered for every run in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}

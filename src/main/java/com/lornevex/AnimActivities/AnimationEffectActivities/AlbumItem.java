/*
 * Holds one album of the image picker and lets albums be ordered by size. The comparator reads
 * only count, so albums sort by the number passed to the constructor, not by the current length of
 * items.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * One album of the image picker: its cover image, its images and how many there are.
 */
public class AlbumItem {
    /**
     * Fewest images first; ImageselectionActivity reverses the sorted list, so the fullest album
     * is shown first.
     */
    public static Comparator<AlbumItem> comparator = new Comparator<AlbumItem>() {
        @Override
        public int compare(AlbumItem a, AlbumItem b) {
            // Integer.compare returns 0 for equal counts, so under a stable sort such as
            // List.sort, albums of the same size keep their relative order.
            return Integer.compare(a.count, b.count);
        }
    };

    String name;
    Uri uri;
    int count;
    public ArrayList<AnimationItem> items;

    /**
     * ImageselectionActivity passes the bucket id, the bucket's display name, the cover row's type
     * and media id, the cover's uri, the number of images and the images. Only the picker's needs
     * are kept: the name, the cover, the count and the images.
     */
    public AlbumItem(String bucketId, String name, int type, int coverId, Uri uri, int count, ArrayList<AnimationItem> items) {
        this.name = name;
        this.uri = uri;
        this.count = count;
        // The list is stored as passed, not copied. count is not derived from it, so the two can
        // disagree if the list changes later.
        this.items = items;
    }

    public Uri getThumbnailUri() {
        return uri;
    }

    /**
     * The album's name as the grid shows it.
     */
    public String getTitle() {
        return name;
    }

    public int getCount() {
        return count;
    }
}

/*
 * Keeps bitmaps keyed by string in a flat map and a map of maps, held through configuration
 * changes. When the ViewModel is cleared, it recycles each bitmap that is not already recycled,
 * sets both maps to null and then requests garbage collection. After `onCleared`, both getters
 * return null.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import com.sylenex.helloenglish.live.common.CAUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CALessonViewModel extends ViewModel {
    public HashMap<String , Bitmap> bitmapHashMap = new HashMap<>();
    public HashMap<String , HashMap<String , Bitmap>> bitmapHashMapNew = new HashMap<>();

    public HashMap<String, Bitmap> getBitmapHashMap() {
        return bitmapHashMap;
    }

    public HashMap<String, HashMap<String, Bitmap>> getBitmapHashMapNew() {
        return bitmapHashMapNew;
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Any exception during cleanup is swallowed and printed only in debug mode, so cleanup
        // never throws.
        try {

            // Both maps are set to null after recycling, so callers must not use bitmaps from the
            // getters after clearing.
            if(bitmapHashMap != null) {
                Iterator had = bitmapHashMap.entrySet().iterator();
                while (had.hasNext()) {
                    Map.Entry entry = (Map.Entry) had.next();

                    Bitmap bitmap = (Bitmap) entry.getValue();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                }

                bitmapHashMap = null;
            }


            // Each inner map is walked in the same way as the flat map, skipping null inner maps
            // and bitmaps that are null or already recycled.
            for (HashMap<String, Bitmap> bitmaps : bitmapHashMapNew.values()) {
                if (bitmaps != null){
                    Iterator had = bitmaps.entrySet().iterator();
                    while (had.hasNext()) {
                        Map.Entry entry = (Map.Entry) had.next();

                        Bitmap bitmap = (Bitmap) entry.getValue();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                    }
                }
            }

            bitmapHashMapNew = null;


            // These calls only request garbage collection; the runtime may ignore them.
            System.gc();
            Runtime.getRuntime().gc();
        }catch (Exception e){
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }

    }

    public void setBitmapHashMap(HashMap<String, Bitmap> bitmapHashMap) {
        this.bitmapHashMap = bitmapHashMap;
    }

    public void setBitmapHashMapNew(HashMap<String, HashMap<String, Bitmap>> bitmapHashMapNew) {
        this.bitmapHashMapNew = bitmapHashMapNew;
    }
}

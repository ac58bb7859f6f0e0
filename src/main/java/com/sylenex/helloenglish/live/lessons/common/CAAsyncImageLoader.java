/*
 * Loads a Bitmap on a background thread, from a drawable resource id or an image URL, optionally
 * scales it and rounds its corners, then shows it in an ImageView on the UI thread. Arguments are
 * positional: view, source, width, activity, then an optional height and an optional rounding
 * flag.
 */
package com.sylenex.helloenglish.live.lessons.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sylenex.helloenglish.live.common.CAUtility;

public class CAAsyncImageLoader extends AsyncTask<Object,Void,Bitmap>
{
    public ImageView imageView;

    public CAAsyncImageLoader()
    {
        super();
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public Bitmap doInBackground(Object... params)
    {
        Bitmap bitmap = null;
        // params[0] must be the ImageView; it is kept in a field so onPostExecute can reach it.
        imageView = (ImageView)params[0];
        // A width of -1 means use the layout width: params[2] = -1 with a layout width of 120
        // gives 120. This unboxing sits outside the try, so a wrong type throws.
        int imageWidth = (int)params[2] == -1 ? imageView.getLayoutParams().width : (int)params[2];
        Activity activity = (Activity)params[3];
        int imageHeight = 0;
        float cornerRadius = CAUtility.dpToPx(2,activity);

        // Height is optional; when it is missing or not an Integer the image is square, e.g. width
        // 80 gives 80 x 80.
        if(params.length > 4 && params[4] instanceof Integer){
            imageHeight = (int)params[4] == -1 ? imageView.getLayoutParams().height : (int)params[4];
        }
        else{
            imageHeight = imageWidth;
        }

        boolean toRound = true;
        // Rounding defaults to true unless params[5] is a Boolean.
        if(params.length > 5 && params[5] instanceof Boolean){
            toRound = (Boolean)params[5];
        }
        try {
            // Any other source type leaves the bitmap null.
            if ((params[1]) instanceof Integer) {
                int imageId = (int)params[1];
                bitmap = CAUtility.getBitmap(activity.getResources(), imageId, imageWidth, imageHeight);
            }
            else if((params[1]) instanceof String){
                String imageUrl = (String)params[1];
                bitmap = CAUtility.getBitmap(imageUrl, null, imageWidth, imageHeight);
            }

            // Scaling to the exact size happens only with rounding; otherwise the bitmap is
            // returned as CAUtility.getBitmap made it.
            if (bitmap != null && toRound) {
                bitmap = Bitmap.createScaledBitmap(bitmap,imageWidth,imageHeight,true);
                bitmap = CAUtility.roundedCornerBitmap(bitmap,cornerRadius);
            }
        }catch (Throwable t){
            if(CAUtility.isDebugModeOn){
                CAUtility.printStackTrace(t);
            }
            else{
                onLoadFailed(activity,t,params);
            }
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap)
    {
        super.onPostExecute(bitmap);
        // A null result leaves the view showing whatever it had.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }


    public final void onLoadFailed(Context context,Throwable t, Object... params)
    {
    }
}

/*
 * A square category tile that inflates a left or right layout variant. Once first laid out, it
 * sizes itself to a quarter of the screen width. Text, background and visibility helpers act on
 * child views found by id, and each does nothing when the id is missing or has the wrong type.
 * setImageURI downloads an image on an AsyncTask and hands the decoded bitmap to a Handler, which
 * sets it on the target ImageView.
 */
package com.velvetia.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetia.android.R;

import java.net.URL;

public class CategoryButton extends RelativeLayout {
    private ImageHandler mImageHandler;
    private class ImageTaskParam {
        public int ID;
        public String URI;

        public ImageTaskParam(int id, String uri) {
            ID = id;
            URI = uri;
        }
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread that called
     * setImageURI, and its messages are handled there.
     */
    private class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View obj = findViewById(msg.arg1);
            if (obj != null) {
                if (obj instanceof  ImageView) {
                    ImageView iv = (ImageView)obj;
                    iv.setImageBitmap((Bitmap)msg.obj);
                }
            }
            // Every message here has what 0, so this clears any bitmap messages still queued on
            // the current handler.
            mImageHandler.removeMessages(0);
        }
    }
    private class ImageTask extends AsyncTask<ImageTaskParam, Void, Void> {
        @Override
        protected Void doInBackground(ImageTaskParam... params) {
            try {
                // Reads the handler field at run time, so it uses whichever handler the most
                // recent setImageURI created.
                Message msg = mImageHandler.obtainMessage();
                msg.arg1 = params[0].ID;
                // Blocking network read, done here because doInBackground runs off the UI thread.
                // If the data cannot be decoded, decodeStream returns null, and the handler then
                // clears the image.
                msg.obj = BitmapFactory.decodeStream(new URL(params[0].URI).openStream());
                mImageHandler.sendMessage(msg);
            } catch (Exception ex) {
                // Bad URLs and I/O failures are only logged; no message is sent, so the image view
                // keeps its current content.
                ODKLog.w("CategoryButton", "ICON Load Fail: " + ex.toString());
            }

            return null;
        }
    }

    public void setText(int id, CharSequence text) {
        View obj = findViewById(id);
        if (obj != null) {
            if (obj instanceof TextView) {
                TextView tv = (TextView)obj;
                tv.setText(text);
            }
        }
    }

    /**
     * Returns null when the id is missing or the view is not a TextView.
     */
    public String getText(int id) {
        View obj = findViewById(id);
        if (obj != null) {
            if (obj instanceof TextView) {
                TextView tv = (TextView)obj;
                return tv.getText().toString();
            }
        }
        return null;
    }

    public void SetBackgroundColor(int color) {
        View obj = findViewById(R.id.category_button_back);
        ODKLog.v("BackgroundColor", "OBJECT: " + obj);
        if (obj != null) {
            // The colour is applied only when the background container is a LinearLayout, as both
            // inflated layouts are expected to provide it.
            if (obj instanceof  LinearLayout) {
                obj.setBackgroundColor(color);
            }
        }
    }

    /**
     * A new handler is made on every call. The message carries the view id, not the view, so the
     * lookup happens on the handler's thread.
     */
    public void setImageURI(int id, String uri) {
        mImageHandler = new ImageHandler();
        new ImageTask().execute(new ImageTaskParam(id, uri));
    }

    public void setImageResourceHidden(int id) {
        View obj = findViewById(id);
        if (obj != null) {
            if (obj instanceof  ImageView) {
                // INVISIBLE keeps the image's space in the layout, unlike GONE.
                obj.setVisibility(View.INVISIBLE);
            }
        }
    }

    public CategoryButton(final Context context, Boolean isRight) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        if (isRight)
            inflater.inflate(R.layout.category_right_button, this);
        else
            inflater.inflate(R.layout.category_button, this);

        // The button has no parent yet, so getRootView returns the button itself, and the resize
        // below applies to this tile.
        final View root = this.getRootView();

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed on the first callback, so the size is set only once and not on every
                // later layout pass.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display d = w.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                d.getMetrics(metrics);

                int buttonWidth;
                ViewGroup.LayoutParams lp;

                // On a 1080-pixel-wide screen this gives a 270 by 270 tile.
                buttonWidth = metrics.widthPixels / 4;

                lp = root.getLayoutParams();
                lp.width = buttonWidth;
                lp.height = buttonWidth;

                root.setLayoutParams(lp);

            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

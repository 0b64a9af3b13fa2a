/*
 * Collects a finger-drawn signature and returns it to the caller as a JPEG file. onCreate places a
 * SignatureView in the frame layout. Finished strokes are kept on an off-screen white bitmap, and
 * the clear button repaints that bitmap white. The OK button compresses the bitmap at quality 100
 * into the app cache directory, then finishes with RESULT_OK and the file path under the extra
 * "signFile". A save failure shows a toast and leaves the screen open.
 */
package com.rallelia.evispro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DrawActivity extends AppCompatActivity {

    private ImageView imageSign;
    Context con;
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);

        funkce = new Funkce();

        imageSign = new ImageView(this);

        FrameLayout frame = findViewById(R.id.fraDrawSign);
        mView = new SignatureView(this);
        frame.addView(mView);
        mView.requestFocus();

        Button clear = findViewById(R.id.btnDrawClear);
        clear.setOnClickListener((View v) -> {
            mView.clear();
        });

        Button ok = findViewById(R.id.btnDrawOK);
        ok.setOnClickListener((View v) -> {
            Bitmap original = mView.getCacheBitmap();
            int width = original.getWidth();
            int height = original.getHeight();

            // The region starts at (0,0) and spans the bitmap's full width and height, so the
            // saved image has the size of the whole cache bitmap.
            Bitmap croppedBitmap = Bitmap.createBitmap(original, 0, 0, width, height);
            try {
                // The name has one-second resolution, so two saves in the same second share a
                // name; that is why an existing file is deleted first.
                String name = "EvMoSi_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + ".jpg";
                String pathSave = getApplicationContext().getCacheDir().getAbsolutePath() + File.separator + name;
                File file = new File(pathSave);
                if (file.exists()) {
                    file.delete();
                }

                OutputStream fos = new FileOutputStream(file);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The caller reads the saved path from the "signFile" extra; the file itself stays
                // in the cache directory.
                Intent intent = new Intent();
                intent.putExtra("signFile",pathSave);
                setResult(RESULT_OK,intent);
                finish();
            } catch (Exception e) {
                // Any failure while naming, writing or closing the file ends here; no result is
                // set and the activity stays open.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Chyba_pri_ulozeni_nahledu), Toast.LENGTH_LONG).show();
            }


        });
    }

    private SignatureView mView;

    /**
     * Keeps two layers: path holds the stroke still being drawn, and cacheBitmap holds every
     * finished stroke.
     */
    class SignatureView extends View {
        private Paint paint;
        private Path path;
        private Canvas cacheCanvas;
        private Bitmap cacheBitmap;

        public SignatureView(Context context) {
            super(context);
            init();
        }

        private void init() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            path = new Path();
            // A 10x10 white bitmap gives onDraw, clear and onTouchEvent a target before layout;
            // onSizeChanged replaces it with one of the view's size.
            cacheBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.drawColor(Color.WHITE);
        }

        public void clear() {
            if (cacheCanvas != null) {
                // The paint is shared with stroke drawing, so after filling with white it has to
                // be set back to black for the next stroke.
                paint.setColor(Color.WHITE);
                cacheCanvas.drawPaint(paint);
                paint.setColor(Color.BLACK);
                cacheCanvas.drawColor(Color.WHITE);
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            // Finished strokes are drawn first, with the live path on top of them.
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The bitmap only ever grows: from 10x10, a 1080x600 view gets a new 1080x600 bitmap
            // with the old content copied to its top-left corner. A later 800x600 size returns
            // early and keeps the larger bitmap, so the saved image can exceed the visible area.
            int curW = cacheBitmap != null ? cacheBitmap.getWidth() : 0;
            int curH = cacheBitmap != null ? cacheBitmap.getHeight() : 0;
            if (curW >= w && curH >= h) {
                return;
            }

            if (curW < w) curW = w;
            if (curH < h) curH = h;

            Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            newCanvas.drawColor(Color.WHITE);
            if (cacheBitmap != null) {
                newCanvas.drawBitmap(cacheBitmap, 0, 0, null);
            }
            cacheBitmap = newBitmap;
            cacheCanvas = newCanvas;
            invalidate();
        }

        private float cur_x, cur_y;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cur_x = x;
                    cur_y = y;
                    path.moveTo(cur_x, cur_y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    path.quadTo(cur_x, cur_y, x, y);
                    cur_x = x;
                    cur_y = y;
                    break;

                case MotionEvent.ACTION_UP:
                    cacheCanvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            invalidate();
            return true;
        }

        public Bitmap getCacheBitmap() {
            return cacheBitmap;
        }
    }

}

/*
 * Collects two hand-drawn signatures plus the predal and prevzal names, and returns them to the
 * caller. Each signature is drawn in a SignatureView placed in its own FrameLayout, and the
 * finished strokes are kept in an off-screen bitmap. When OK is pressed with both names filled in,
 * each bitmap is written to the cache directory as a JPEG, once in full and once as a central
 * crop. The names and the cropped files' paths then go back in a RESULT_OK Intent.
 */
package com.rallelia.evispro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PodpisyDrawActivity extends AppCompatActivity {
    private SignatureView mView1;
    private ImageView imageSign1;
    private SignatureView mView2;
    private ImageView imageSign2;
    EditText edtPredal, edtPrevzal;
    Context con;
    String file1, file2;
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podpisy_draw);

        funkce = new Funkce();

        edtPredal = findViewById(R.id.edtPodpisyDrawPredal);
        edtPrevzal = findViewById(R.id.edtPodpisyDrawPrevzal);
        Bundle extras = getIntent().getExtras();
        if (extras !=null) {
            edtPredal.setText(extras.getString("predal"));
            edtPrevzal.setText(extras.getString("prevzal"));
            file1 = extras.getString("file1");
            file2 = extras.getString("file2");
        }
        imageSign1 = new ImageView(this);

        FrameLayout fl1 = findViewById(R.id.fraPodpisyDrawPredal);
        imageSign2 = new ImageView(this);

        FrameLayout fl2 = findViewById(R.id.fraPodpisyDrawPrevzal);

        // The views are created in code and added to the frames, so their size comes from the
        // frame layout and reaches them through onSizeChanged.
        mView1 = new SignatureView(this);
        fl1.addView(mView1);
        mView2 = new SignatureView(this);
        fl2.addView(mView2);
        mView1.requestFocus();
        findViewById(R.id.btnPodpisyDrawClearPredal)
                .setOnClickListener(v -> {
                    mView1.clear();
                });
        findViewById(R.id.btnPodpisyDrawClearPrevzal)
                .setOnClickListener(v -> {
                    mView2.clear();
                });

        findViewById(R.id.btnPodpisyDrawOK)
                .setOnClickListener(v -> {
                    // Both name fields must be non-empty before anything is saved. Otherwise only
                    // a toast is shown and the screen stays open.
                    if (edtPredal.getText().length() == 0 || edtPrevzal.getText().length() == 0) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Polozky_Predal_a_Prevzal_musi_byt_vyplneny), Toast.LENGTH_LONG).show();
                    } else {
                        // getCacheBitmap returns the off-screen bitmap, which holds only finished
                        // strokes. A stroke still under the finger is not part of it.
                        Bitmap bitmap1 = mView1.getCacheBitmap();
                        Bitmap bitmap2 = mView2.getCacheBitmap();
                        // The crop rectangle is centred. For a 1000×500 bitmap it starts at x =
                        // 500 − 100 = 400 and y = 250 − 50 = 200, and it is 200×100 in size.
                        int h1 = bitmap1.getHeight();
                        int w1 = bitmap1.getWidth();
                        // central fifth of the signature area
                        Bitmap croppedBitmap1 = Bitmap.createBitmap(bitmap1, w1 / 2 - (w1 / 5) / 2, h1 / 2 - (h1 / 5) / 2, w1 / 5, h1 / 5);
                        // Full images are saved under the "ae" and "be" suffixes and crops under
                        // "a" and "b". Only the crop paths are put into the result.
                        saveImage(bitmap1, "ae");
                        String soubor1 = saveImage(croppedBitmap1, "a");
                        int w2 = bitmap2.getWidth();
                        int h2 = bitmap2.getHeight();
                        Bitmap croppedBitmap2 = Bitmap.createBitmap(bitmap2, w2 / 2 - (w2 / 5) / 2, h2 / 2 - (h2 / 5) / 2, w2 / 5, h2 / 5);
                        saveImage(bitmap2, "be");
                        String soubor2 = saveImage(croppedBitmap2, "b");
                        Intent in = new Intent();
                        in.putExtra("predal", edtPredal.getText().toString());
                        in.putExtra("file1", soubor1);
                        in.putExtra("prevzal", edtPrevzal.getText().toString());
                        in.putExtra("file2", soubor2);
                        // The result carries predal, file1, prevzal and file2 extras. file1 or
                        // file2 is an empty string if its saveImage call failed.
                        this.setResult(RESULT_OK, in);
                        finish();

                    }
                });

    }

    /**
     * Drawing surface for one signature. Finished strokes are painted into cacheBitmap through
     * cacheCanvas. The stroke in progress lives in path and is drawn on top in onDraw until the
     * finger lifts.
     */
    class SignatureView extends View {
        private Path path;
        private Paint paint;
        private float cur_x, cur_y;
        private Canvas cacheCanvas;
        private Bitmap cacheBitmap;

        public Bitmap getCacheBitmap() {
            return cacheBitmap;
        }

        public void setCacheBitmap(Bitmap cacheBitmap) {
            try {
                this.cacheBitmap = cacheBitmap;
            } catch (Exception ex) {

            }
        }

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
            // Starts with a 10×10 white bitmap so onDraw and clear have something to work on
            // before the first onSizeChanged enlarges it.
            cacheBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.drawColor(Color.WHITE);
        }

        /**
         * Paints the whole cache white and restores the black stroke colour for later drawing.
         * invalidate makes the view redraw from the wiped bitmap.
         */
        public void clear() {
            if (cacheCanvas != null) {
                paint.setColor(Color.WHITE);
                cacheCanvas.drawPaint(paint);
                paint.setColor(Color.BLACK);
                cacheCanvas.drawColor(Color.WHITE);
                invalidate();
            }
        }

        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            canvas.drawPath(path, paint);
        }

        /**
         * The cache only grows: each dimension becomes the larger of its current size and the new
         * size. Example: a 10×10 cache and an 800×300 view give an 800×300 bitmap, while a later
         * change to 600×300 returns early and keeps it. The final clear leaves the new bitmap
         * entirely white.
         */
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int curW = cacheBitmap != null ? cacheBitmap.getWidth() : 0;
            int curH = cacheBitmap != null ? cacheBitmap.getHeight() : 0;

            if (curW >= w && curH >= h) {
                return;
            }
            if (curW < w)
                curW = w;

            if (curH < h)
                curH = h;

            Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
                    Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.drawColor(Color.WHITE);
            newCanvas.setBitmap(newBitmap);
            if (cacheBitmap != null) {
                newCanvas.drawBitmap(cacheBitmap, 0, 0, null);
            }
            cacheBitmap = newBitmap;
            cacheCanvas = newCanvas;
            clear();
        }

        /**
         * ACTION_DOWN starts a new subpath at the touch point. ACTION_MOVE adds a quadratic curve
         * whose control point is the previous touch position. ACTION_UP commits the path to the
         * cache and empties it. Returning true for every event, including DOWN, keeps the
         * following MOVE and UP events coming to this view.
         */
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
    }

    /**
     * Decodes an image file into a bitmap; any exception is turned into null.
     */
    public static Bitmap getBitmapFromDisk(String cesta) {
        try {
            return BitmapFactory.decodeFile(cesta);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_podpisy_draw, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.vymazatpredal:
                mView1.clear();
                return true;
            case R.id.vymazatprevzal:
                mView2.clear();
                return true;
            case R.id.klavesnice:
                // Hiding the keyboard needs a window token, and both edit fields are in this window.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edtPredal.getWindowToken(), 0);
                return true;
            // Home acts as back: the activity finishes without setResult, so the caller receives a
            // cancelled result.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Saves the bitmap as a JPEG file in the application's cache directory.
     *
     * @param finalBitmap The image to be saved.
     * @param suffix Suffix appended to the file name; "a" and "b" select their own prefixes.
     * @return The absolute path of the saved file, or an empty string on failure.
     */
    String saveImage(Bitmap finalBitmap, String suffix) {
        try {

            // The timestamp has one-second resolution. Two calls in the same second with the same
            // suffix therefore produce the same name, and the existing file is deleted and
            // rewritten.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String fname = "";
            if (suffix.equals("a")) {
                fname = "EvMoSiPD_" + timeStamp + suffix + ".jpg";
            } else {
                if (suffix.equals("b")) {
                    fname = "EvMoSiPV_" + timeStamp + suffix + ".jpg";
                } else {
                    fname = "EvMoSi_" + timeStamp + suffix + ".jpg";
                }
            }
            File file = new File(getApplicationContext().getCacheDir().getAbsolutePath() + (File.separator + fname));
            String vystup = getApplicationContext().getCacheDir().getAbsolutePath() + (File.separator + fname);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            return vystup;

        } catch (Exception ex) {
            return "";
        }
    }
}

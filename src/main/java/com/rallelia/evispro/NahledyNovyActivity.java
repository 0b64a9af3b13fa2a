package com.rallelia.evispro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One new preview: a description and a picture, taken with the camera or drawn in DrawActivity.
 * For a record not saved yet (idz "0") the pair goes to SharedNahledy; otherwise the file is
 * uploaded and novynahled is posted.
 */
public class NahledyNovyActivity extends AppCompatActivity {

    private static final int MY_REQUEST_CAMERA_PERMISSION = 1500;
    String idz, idd, typ, por;
    String soubor = "";
    EditText txtPopis;
    ImageView imgObrazek;
    Button btnFoto, btnKreslit, btnUloz;
    boolean bUloz;
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nahledy_novy);
        funkce = new Funkce();
        Bundle extras = getIntent().getExtras();
        idz = extras.getString("idz");
        idd = extras.getString("idd");
        typ = extras.getString("typ");
        por = extras.getString("por");
        txtPopis = findViewById(R.id.edtNahledyNovyPopis);
        imgObrazek = findViewById(R.id.imgNahledyNovyObrazek);
        btnFoto = findViewById(R.id.btnNahledyNovyFoto);
        btnKreslit = findViewById(R.id.btnNahledyNovyKreslit);
        btnUloz = findViewById(R.id.btnNahledyNovyUloz);
        bUloz = false;

        btnFoto.setOnClickListener(v -> {
            // From API 23 the camera permission is asked at runtime; the photo is taken once it is
            // granted (onRequestPermissionsResult).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ApiHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CAMERA_PERMISSION);
                return;
            }
            vyfotit();
        });

        btnKreslit.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DrawActivity.class);
            startActivityForResult(intent, 181);
        });

        btnUloz.setOnClickListener(v -> {
            if (txtPopis.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Popis_musi_byt_vyplnen), Toast.LENGTH_LONG).show();
                return;
            }
            if (soubor.length() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Obrazek_neni_porizen), Toast.LENGTH_LONG).show();
                return;
            }
            ulozData();
        });
    }

    private void vyfotit() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 180);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            vyfotit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 180 && resultCode == RESULT_OK) {
            // the camera returns a thumbnail in the "data" extra; it is kept as a JPEG in the cache
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            try {
                String name = "EvMoPh_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                String pathSave = getApplicationContext().getCacheDir().getAbsolutePath() + File.separator + name;
                File file = new File(pathSave);
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                soubor = pathSave;
                imgObrazek.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 181 && resultCode == RESULT_OK) {
            soubor = data.getStringExtra("signFile");
            imgObrazek.setImageBitmap(PodpisyDrawActivity.getBitmapFromDisk(soubor));
        }
    }

    private void ulozData() {
        if (bUloz) return;
        bUloz = true;
        if (idz.equals("0")) {
            //zaznam jeste neexistuje, nahled ulozi ServisNovyActivity
            SharedNahledy.getInstance().addToArray(txtPopis.getText().toString());
            SharedNahledy.getInstance().addToArray(soubor);
            finish();
            return;
        }
        UploadFileAsync u = new UploadFileAsync();
        u.context = this;
        u.params = "";
        u.file = soubor;
        u.execute();
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("idz", idz);
        postDataParams.put("idd", idd);
        postDataParams.put("por", por);
        postDataParams.put("typ", typ);
        postDataParams.put("popis", txtPopis.getText().toString());
        postDataParams.put("soubor", funkce.getFileNameFromPath(soubor, "/"));
        HttpPost post = new HttpPost();
        post.setFunkce("novynahled");
        post.setNext(false);
        post.setHashMap(postDataParams);
        post.sendPost(NahledyNovyActivity.this);
    }

    public void navrat() {
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.app.nameoncake.greetings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.nameoncake.ConfigApp;
import com.app.nameoncake.R;
import com.app.nameoncake.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Puts a photo the user picks on a photo cake, saves the cake as a PNG and opens ShareActivity.
 */
public class PhotoCakeActivity extends AppCompatActivity {

    final int REQUEST_WRITE_STORAGE = 112;
    final int REQUEST_PICK_PHOTO = 2;

    int pos;
    ImageView imageView_cake;
    ImageView imageView_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cake);
        ConfigApp.setGAScreenName(this, "PhotoCakeActivity", false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));
        actionBar.setDisplayHomeAsUpEnabled(true);

        pos = getIntent().getExtras().getInt("Pos");
        imageView_cake = (ImageView) findViewById(R.id.imageView_cake);
        imageView_photo = (ImageView) findViewById(R.id.imageView_photo);
        imageView_cake.setImageResource(ConfigApp.allArray[pos]);

        findViewById(R.id.button_choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        });

        findViewById(R.id.button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareScreen();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            imageView_photo.setImageURI(data.getData());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openShareScreen() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareActivity();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareActivity();
            } else {
                Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. " +
                        "Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void shareActivity() {
        File folder = new File(Environment.getExternalStorageDirectory(), "NameOncake/Photo");
        if (!folder.exists() && !folder.mkdirs()) {
            Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
            return;
        }
        String path = folder.getPath() + File.separator
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        View v1 = findViewById(R.id.relativeLayout_share);
        v1.setDrawingCacheEnabled(true);
        Bitmap bm = v1.getDrawingCache();
        try {
            FileOutputStream ostream = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            new File(path).delete();
            Toast.makeText(this, "Can't save image.", Toast.LENGTH_LONG).show();
            return;
        } finally {
            v1.setDrawingCacheEnabled(false);
        }

        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("File", path);
        intent.putExtra("Pos", pos);
        intent.putExtra("Type", "Photo");
        intent.putExtra("width", imageView_cake.getWidth());
        intent.putExtra("height", imageView_cake.getHeight());
        intent.putExtra("Image", ConfigApp.allArray[pos] + "");
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}

package com.app.nameoncake;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Records a camera video while the chosen song plays, then opens ShareVideoActivity.
 */
public class AndroidVideoCaptureExample extends AppCompatActivity {

    final int REQUEST_RECORD = 113;
    final String[] recordPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    SurfaceView surfaceView;
    Button button_record;
    Camera camera;
    MediaRecorder mediaRecorder;
    MediaPlayer mediaPlayer;
    File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ConfigApp.setGAScreenName(this, "AndroidVideoCaptureExample", false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));

        surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
        button_record = (Button) findViewById(R.id.button_record);
        button_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaRecorder == null) {
                    askAndRecord();
                } else {
                    stopRecording();
                }
            }
        });
    }

    void askAndRecord() {
        List<String> missing = new ArrayList<>();
        for (String permission : recordPermissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            startRecording();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_RECORD);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RECORD) {
            // If the request is cancelled, the result array is empty.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startRecording();
            } else {
                Toast.makeText(getApplicationContext(), "The app was not allowed to use the camera, the microphone or your storage. " +
                        "Hence, it cannot record. Please consider granting it these permissions", Toast.LENGTH_LONG).show();
            }
        }
    }

    void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory(), "NameOncake/Video");
        folder.mkdirs();
        videoFile = new File(folder, "VID_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setOutputFile(videoFile.getPath());
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "Can't start the camera.", Toast.LENGTH_LONG).show();
            release();
            return;
        }
        mediaPlayer = MediaPlayer.create(this, Uri.parse(getIntent().getStringExtra("fileName")));
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        button_record.setText(R.string.stop);
    }

    void stopRecording() {
        mediaRecorder.stop();
        release();

        Intent intent = new Intent(this, ShareVideoActivity.class);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("File", videoFile.getPath());
        intent.putExtra("videoWidth", surfaceView.getWidth());
        intent.putExtra("videoHeight", surfaceView.getHeight());
        intent.putExtra("IsNew", true);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
            camera.release();
            camera = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaRecorder != null) {
            mediaRecorder.stop();
        }
        release();
        button_record.setText(R.string.record);
    }
}

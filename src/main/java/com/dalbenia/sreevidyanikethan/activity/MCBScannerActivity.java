/*
 * onCreate builds a detector for every barcode format and a camera source that feeds it 1280x720
 * preview frames with autofocus. The camera starts only once the preview surface exists and the
 * camera permission is already granted; this screen never asks for it. Detections arrive on the
 * detector's own thread, where isScanned lets only the first frame with a barcode post a result
 * and finish on the UI thread. onDestroy releases both the camera and the detector.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalbenia.sreevidyanikethan.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * Camera barcode scanner. The first barcode seen is returned to the caller as the Parcelable
 * extra "ScanValue" with RESULT_CANCELED, which is the result LoginActivity reads.
 */
public class MCBScannerActivity extends AppCompatActivity {
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Set on the detector thread. Frames keep arriving until the camera stops, and this flag stops
     * them from posting a second result.
     */
    private boolean isScanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcb_scanner);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_view);

        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1280, 720)
                .setAutoFocusEnabled(true)
                .build();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Without the permission the preview stays blank and nothing is ever detected.
                if (ActivityCompat.checkSelfPermission(MCBScannerActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    try {
                        cameraSource.start(holder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stopping with the surface frees the camera while the screen is hidden.
                // surfaceCreated starts it again when the surface comes back.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() > 0 && !isScanned) {
                    isScanned = true;
                    // When one frame holds several barcodes, valueAt(0) takes whichever sits first
                    // in the array. Barcode is Parcelable, so it can travel in the result intent
                    // as it is.
                    final Barcode barcode = barcodes.valueAt(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread because this callback runs on the detector's
                            // thread.
                            setResult(RESULT_CANCELED, new Intent().putExtra("ScanValue", barcode));
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera and the detector's native resources. Neither object can be used after
        // this.
        cameraSource.release();
        barcodeDetector.release();
    }
}

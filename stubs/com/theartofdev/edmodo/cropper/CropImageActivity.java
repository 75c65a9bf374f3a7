// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), not served here: shows the image and, on the crop button, centre-crops it to the requested aspect ratio into a JPEG in the cache dir.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private Uri source;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        try {
            bitmap = decode(source);
            image.setImageBitmap(bitmap);
        } catch (IOException e) {
            finishWithError();
            return;
        }
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button crop = new Button(this);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_BUTTON_TITLE);
        crop.setText(title != null ? title : "Crop");
        int iconColor = getIntent().getIntExtra(CropImage.EXTRA_ICON_COLOR, 0);
        if (iconColor != 0) crop.setTextColor(iconColor);
        crop.setOnClickListener(v -> cropAndFinish());
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap decoded = in == null ? null : BitmapFactory.decodeStream(in);
            if (decoded == null) throw new IOException("Cannot decode image " + uri);
            return decoded;
        }
    }

    private void cropAndFinish() {
        try {
            Bitmap cropped = crop(bitmap);
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            finishWithError();
        }
    }

    // The padded window, then the largest centred part of it with the requested aspect ratio.
    private Bitmap crop(Bitmap src) {
        float padding = getIntent().getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0f);
        int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int left = Math.round(src.getWidth() * padding);
        int top = Math.round(src.getHeight() * padding);
        int width = Math.max(1, src.getWidth() - 2 * left);
        int height = Math.max(1, src.getHeight() - 2 * top);
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                int w = Math.max(1, height * aspectX / aspectY);
                left += (width - w) / 2;
                width = w;
            } else {
                int h = Math.max(1, width * aspectY / aspectX);
                top += (height - h) / 2;
                height = h;
            }
        }
        return Bitmap.createBitmap(src, left, top, width, height);
    }

    private void finishWithError() {
        // No result intent is set here, so CropImage.getActivityResult gives null on failure,
        // whereas the library's activity returns a result that carries the exception.
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        finish();
    }
}

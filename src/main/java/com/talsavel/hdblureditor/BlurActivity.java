package com.talsavel.hdblureditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Editor that opens the chosen picture, blurs it where the user drags a finger, keeps one level of
 * undo and redo in UserObject and saves the result through SaveUtils before FinalActivity shares it.
 */
public class BlurActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SaveUtils.PictureSaveListner {
    private static final int BRUSH_DP = 20;
    ImageView imageView;
    Button undo, redo, save;
    Bitmap bitmap;
    Paint brush;
    float lastX, lastY;
    UserObject userObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        imageView = (ImageView) findViewById(R.id.imageView);
        undo = (Button) findViewById(R.id.undo);
        redo = (Button) findViewById(R.id.redo);
        save = (Button) findViewById(R.id.save);

        userObject = UserObject.getInstance();
        // openEditor passes a file path as "image"; otherwise the path or content uri of the pick.
        String path = getIntent().getStringExtra("image");
        Bitmap picture = decode(path != null ? path : userObject.getPicturePath());
        if (picture == null) {
            Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        show(picture);
        userObject.setBitmap(bitmap);
        Bitmap blurred = boxBlur(bitmap, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 80 + 1);
        brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setShader(new BitmapShader(blurred, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        brush.setStrokeCap(Paint.Cap.ROUND);

        imageView.setOnTouchListener(this);
        undo.setOnClickListener(this);
        redo.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * Returns a mutable bitmap, or null when the picture cannot be read. A string without a scheme
     * is a file path.
     */
    private Bitmap decode(String path) {
        try {
            Uri uri = Uri.parse(path);
            InputStream in = uri.getScheme() == null ? new FileInputStream(path)
                    : getContentResolver().openInputStream(uri);
            // Decoded straight into a bitmap that strokes can draw on, with no second copy.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void show(Bitmap picture) {
        bitmap = picture;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new stroke: the picture before it can be undone, and there is nothing to redo.
            userObject.setUndoBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            userObject.setRedoBitmap(bitmap);
            lastX = point[0];
            lastY = point[1];
        }
        brush.setStrokeWidth(2 * inverse.mapRadius(LaunchActivity.dpToPx(BRUSH_DP)));
        new Canvas(bitmap).drawLine(lastX, lastY, point[0], point[1], brush);
        lastX = point[0];
        lastY = point[1];
        imageView.invalidate();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo:
                // The undo or redo bitmap being the one shown means there is nothing to go back to.
                if (userObject.getUndoBitmap() != bitmap) {
                    userObject.setRedoBitmap(bitmap);
                    show(userObject.getUndoBitmap());
                }
                break;
            case R.id.redo:
                if (userObject.getRedoBitmap() != bitmap) {
                    userObject.setUndoBitmap(bitmap);
                    show(userObject.getRedoBitmap());
                }
                break;
            case R.id.save:
                new SaveUtils(this, "Blur", bitmap.getWidth(), bitmap, this).execute();
                break;
        }
    }

    @Override
    public void onPictureSave(String path) {
        if (path == null) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(BlurActivity.this, FinalActivity.class);
        intent.putExtra("uri", Uri.fromFile(new File(path)).toString());
        startActivity(intent);
    }

    /**
     * Box blur of the given radius along the rows, then along the columns, with the edge pixels
     * repeated past the border.
     */
    static Bitmap boxBlur(Bitmap source, int radius) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, rows, height, width, width, 1, radius);
        blurLines(rows, pixels, width, 1, height, width, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages a running window over each of the lines, which start lineStep apart and hold
     * length pixels step apart.
     */
    private static void blurLines(int[] in, int[] out, int lines, int lineStep, int length, int step, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[start + Math.min(Math.max(i, 0), length - 1) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = sum[0] / window << 24 | sum[1] / window << 16
                        | sum[2] / window << 8 | sum[3] / window;
                add(sum, in[start + Math.min(i + radius + 1, length - 1) * step], 1);
                add(sum, in[start + Math.max(i - radius, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * (pixel >>> (24 - 8 * c) & 0xFF);
        }
    }
}

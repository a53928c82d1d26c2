package com.quadedex.ufa.photoview;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quadedex.ufa.BaseActivity;
import com.quadedex.ufa.R;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.IntentKeys;

/**
 * Shows the picked image file at intent_extra_image_path before posting. Delete returns RESULT_OK
 * with intent_extra_post_image_deleted true; the file itself is left alone.
 */
public class PostImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_image_preview);

        ImageView imageView = (ImageView) findViewById(R.id.preview_image);
        Button deleteButton = (Button) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        String path = getIntent().getStringExtra(IntentKeys.intent_extra_image_path);
        if (path != null) {
            // Decoded at no more than about a million pixels, e.g. a 4000x3000 photo at 1/4.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = ImageUtility.computeSampleSize(options, -1, 1024 * 1024);
            options.inJustDecodeBounds = false;
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        }
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra(IntentKeys.intent_extra_post_image_deleted, true);
        setResult(RESULT_OK, data);
        finish();
    }
}

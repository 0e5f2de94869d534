/*
 * Shows a promotion full screen: a banner image read from a temporary file, plus a close button
 * and a validate button. PromotionManager.show passes the file path and target package as intent
 * extras. The banner is scaled to fit within 90% of the screen, keeping the image's aspect ratio,
 * and centred, with both buttons at its bottom corners. Tapping the banner or validate opens the
 * store listing, and closing through finish deletes the temporary image.
 */
package com.calvonia.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calvonia.adplugincore.AdPlugInCore;
import com.calvonia.adplugincore.ResourceLookup;

import java.io.File;

public class PromotionActivity extends Activity {
    private String imagePath;
    String targetPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(this.getApplicationContext().getPackageName(), "layout", "promotion"));
        // These extra keys must match the ones PromotionManager.show puts.
        imagePath = getIntent().getStringExtra("com.calvonia.EXTRA_TMP_IMAGE_PATH");
        targetPackage = getIntent().getStringExtra("com.calvonia.EXTRA_PACKAGE_NAME");
        assert (imagePath != null && targetPackage != null);

        /* Set Banner Image */
        ImageView bannerImage = (ImageView) findViewById(ResourceLookup.getResourceId(this.getApplicationContext().getPackageName(), "id", "banner_image"));

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // A 1080x1920 screen gives a 972x1728 box.
        int width = (int) (screenWidth * 0.9);
        int height = (int) (screenHeight * 0.9);

        Bitmap image = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
        if (image != null) {
            bannerImage.setImageBitmap(image);

            // Fit inside the box: a 600x300 image in 972x1728 gives height 972*300/600=486 < 1728,
            // so it becomes 972x486. A 300x600 image in a 1728x972 box gives 3456 >= 972, so width
            // becomes 972*300/600=486.
            if ((float) width * image.getHeight() / image.getWidth() < height)
                height = (int) ((float) width * image.getHeight() / image.getWidth());
            else
                width = (int) ((float) height * image.getWidth() / image.getHeight());

            android.widget.FrameLayout.LayoutParams bannerParams = new android.widget.FrameLayout.LayoutParams(width, height);
            bannerParams.gravity = Gravity.TOP;
            // Margins centre the banner: (1080-972)/2=54 on the left and (1920-486)/2=717 on top
            // for the first example.
            bannerParams.leftMargin = (screenWidth - width) / 2;
            bannerParams.topMargin = (screenHeight - height) / 2;
            bannerImage.setLayoutParams(bannerParams);
        }

        bannerImage.setOnClickListener(new BannerClickListener(this));

        /* Set Close Button */
        ImageView closeBtn = (ImageView) findViewById(ResourceLookup.getResourceId(this.getApplicationContext().getPackageName(), "id", "closeBtn"));
        // Buttons are an eighth of the banner width, 972/8=121 in the example. If the image failed
        // to decode, they use the unfitted 90% box instead.
        android.widget.FrameLayout.LayoutParams closeBtnParams = new android.widget.FrameLayout.LayoutParams(width / 8, width / 8);
        closeBtnParams.gravity = Gravity.BOTTOM;
        closeBtnParams.leftMargin = (screenWidth - width) / 2;
        closeBtnParams.bottomMargin = (screenHeight - height) / 2;
        closeBtn.setLayoutParams(closeBtnParams);
        closeBtn.setOnClickListener(new CloseClickListener(this));

        /* Set Validate Button */
        ImageView validateBtn = (ImageView) findViewById(ResourceLookup.getResourceId(this.getApplicationContext().getPackageName(), "id", "validateBtn"));
        android.widget.FrameLayout.LayoutParams validateBtnParams = new android.widget.FrameLayout.LayoutParams(width / 8, width / 8);
        validateBtnParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        validateBtnParams.rightMargin = (screenWidth - width) / 2;
        validateBtnParams.bottomMargin = (screenHeight - height) / 2;
        validateBtn.setLayoutParams(validateBtnParams);
        validateBtn.setOnClickListener(new ValidateClickListener(this));
    }

    @Override
    public void finish() {
        /* Delete the temporary image */
        new File(imagePath).delete();

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, so the image is deleted here too,
        // before the fade-out and the close callback.
        super.onBackPressed();
        overridePendingTransition(0, ResourceLookup.getResourceId(this.getApplicationContext().getPackageName(), "anim", "fade_out"));
        if (AdPlugInCore.callbackinterface != null) {
            AdPlugInCore.callbackinterface.onPushAdCloseListener();
        }
    }
}

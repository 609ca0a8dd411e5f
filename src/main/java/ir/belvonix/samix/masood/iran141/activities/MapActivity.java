package ir.belvonix.samix.masood.iran141.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.masood.iran141.activities.base.BaseMapActivity;

import java.io.IOException;

public class MapActivity extends BaseMapActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, MapActivity.class);
    }

    /**
     * Draws the view into a PNG and offers it to share; text, when given, goes along with it.
     */
    public void takeScreenshot(View view, String text) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Uri uri = getLocalBitmapUri(this, new BitmapDrawable(getResources(), bitmap));
        if (uri == null) {
            throw new IOException("The screenshot could not be saved");
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_screenshot)));
    }

    @Override
    protected void fetchNeededData() {
        // filled in by the main-screen issue
    }

    @Override
    protected void syncWitServer() {
        // filled in by the main-screen issue
    }

    @Override
    protected int getPageTitle() {
        return R.string.app_name;
    }
}

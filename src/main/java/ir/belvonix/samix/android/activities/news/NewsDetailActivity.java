/*
 * Shows one news item passed in the launch intent and lets the user share it. customizeLayout
 * fills the views from the model. It loads the photo with the shared image loader, shows the date
 * through generateCreationDate and shows the time as a 24-hour clock. The share button builds a
 * multi-item send intent whose text is read back from those views, with the photo attached as a
 * file Uri.
 */
package ir.belvonix.samix.android.activities.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.ixrinex.android.util.DialogUtils;
import co.ixrinex.android.util.date.Functions;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseActivity;
import ir.belvonix.samix.masood.iran141.activities.base.BaseMapActivity;
import ir.belvonix.samix.models.NewsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NewsDetailActivity extends BaseActivity {
    private static final String ARG_SELECTED_NEWS = "selectedNews";
    private NewsModel selectedNews;
    private ImageView photo;
    private TextView title, date, time, shortDesc, longDesc;

    public static Intent getIntent(Context context, NewsModel selectedNews) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(ARG_SELECTED_NEWS, selectedNews);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so selectedNews is set before any base setup runs.
        selectedNews = getIntent().getParcelableExtra(ARG_SELECTED_NEWS);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_news_detail;
    }

    @Override
    protected void customizeLayout() {
        photo = (ImageView) findViewById(R.id.news_photo);
        MyApplication.imageLoader.displayImage(selectedNews.imageUrl, photo, MyApplication.newsImageOptions);
        title = (TextView) findViewById(R.id.news_title);
        title.setText(selectedNews.title);
        date = (TextView) findViewById(R.id.news_date);
        date.setText(Functions.generateCreationDate(selectedNews.creationDate, this));
        time = (TextView) findViewById(R.id.news_time);
        // Locale.ENGLISH keeps ASCII digits on any device locale; a creation time of 2:05 pm shows
        // as "14:05".
        time.setText(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(selectedNews.creationDate));
        shortDesc = (TextView) findViewById(R.id.news_short_desc);
        shortDesc.setText(selectedNews.shortDesc);
        longDesc = (TextView) findViewById(R.id.news_long_desc);
        longDesc.setText(selectedNews.longDesc);
    }

    @Override
    public void buttonClick(View view) {
        // Only iv_share is handled; clicks from any other view id do nothing.
        switch (view.getId()) {
            case R.id.iv_share:
                ArrayList<Uri> files = new ArrayList<Uri>();
                try {
                    // Builds a file Uri from the photo's current drawable. Any exception here
                    // stops the whole share, and the user is told.
                    files.add(BaseMapActivity.getLocalBitmapUri(NewsDetailActivity.this, photo.getDrawable()));
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title.getText());
                    // Four lines of text: the title, then the date and time joined by a space,
                    // then the short description, then the long description.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title.getText() + "\n" +
                            date.getText() + " " + time.getText() + "\n" +
                            shortDesc.getText() + "\n" + longDesc.getText());
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    // The wildcard type lets the text and the image file travel in the same
                    // intent.
                    shareIntent.setType("*/*");
                    NewsDetailActivity.this.startActivity(Intent.createChooser(shareIntent, "Share news to.."));
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.getInstance().showMessageDialog(this, R.string.error_title,
                            R.string.something_went_wrong_message, -1, R.string.back_button, 0);
                }
                break;
        }
    }
}
